/*
 * A ViewPager that ignores swipes while scrollLocked is true, which both constructors set. Pages
 * then change only through setCurrentItem, which passes its arguments through unchanged.
 */
package com.lansano.app.android.huijiayi.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager {

	private boolean scrollLocked;

	// 默认禁止滚屏
	public NoScrollViewPager(Context context) {
		super(context);
		scrollLocked = true;
	}

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		scrollLocked = true;
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}

	/* 禁止触摸事件 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (scrollLocked) {
			// Returning false from both touch methods leaves the gesture to the parent and
			// children, so the pager neither drags nor claims a swipe.
			return false;
		} else {
			return super.onTouchEvent(ev);
		}
	}

	/* 禁止事件拦截 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (scrollLocked) {
			return false;
		} else {
			return super.onInterceptTouchEvent(ev);
		}
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(item, smoothScroll);
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item);
	}
}
