/*
 * A ListView measured with the height spec below, so it lays out every row and is as tall as its
 * content.
 */
package com.lansano.app.android.huijiayi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class HuiJiaYiListView extends ListView {

	public HuiJiaYiListView(Context context) {
		super(context);
	}

	public HuiJiaYiListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HuiJiaYiListView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//不会滚动
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2,MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
