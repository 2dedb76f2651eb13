/*
 * A GridView measured with the height spec below, so it takes the full height of all its rows.
 */
package com.lansano.app.android.huijiayi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class HuiJiaYiGridView extends GridView{

	public HuiJiaYiGridView(Context context) {
		super(context);
	}

	public HuiJiaYiGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//不会滚动
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2,MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
	
	
}
