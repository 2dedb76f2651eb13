/*
 * A FrameLayout that consumes every touch reaching its own onTouchEvent. Children still get
 * touches first, but touches none of them take never pass to views behind it.
 */
package com.lansano.app.android.huijiayi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class HuiJiaYiFrameLayout extends FrameLayout {


    public HuiJiaYiFrameLayout(Context context) {
        super(context);
    }

    public HuiJiaYiFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HuiJiaYiFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return true;
    }
}
