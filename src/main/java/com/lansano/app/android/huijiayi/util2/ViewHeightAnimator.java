/*
 * Expands or collapses a view by animating its layout height. toggle measures the target height
 * when showing, or reads the current height when hiding, and animateHeight drives a ValueAnimator
 * that writes each frame's value into the view's LayoutParams.
 */
package com.lansano.app.android.huijiayi.util2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

public class ViewHeightAnimator {

    /**
     * @param view        动画对象
     * @param fromHeight  动画开始高度
     * @param toHeight    动画结束高度
     * @param setVisible  true时动画开始时设为VISIBLE，false时动画结束时设为GONE
     * @param duration    动画执行时间
     */
    private static void animateHeight(final View view, int fromHeight, int toHeight, final boolean setVisible, long duration) {
        ValueAnimator animator = ValueAnimator.ofInt(fromHeight, toHeight);
        // The view must already have LayoutParams, i.e. sit in a parent; after the animation the
        // height stays at toHeight as a fixed pixel value rather than wrap_content.
        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layoutParams.height = (int) animation.getAnimatedValue();
                view.setLayoutParams(layoutParams);
                view.requestLayout();
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                // Showing before the first frame lets the growing height be seen; hiding only at
                // the end keeps the view visible while it shrinks.
                if(setVisible) {
                    view.setVisibility(View.VISIBLE);
                }
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(!setVisible) {
                    view.setVisibility(View.GONE);
                }
            }
        });


        animator.setDuration(duration);
        animator.start();
    }

    /**
     * 切换视图高度从0变为wrap_content或者从wrap_content变为0表现出展开收缩的效果
     * @param whichView  动画表现的对象View
     * @param isShow     true表示从0变为wrap_context,false表示从wrap_content变为0
     * @param duration   动画执行事件,毫秒为单位
     */
    public static void toggle(Activity activity, View whichView, boolean isShow, long duration) {
        if (isShow) {//do show
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            // AT_MOST with the screen size lets the view measure its content height, capped at the
            // screen, regardless of the fixed height an earlier collapse left in its LayoutParams.
            whichView.measure(View.MeasureSpec.makeMeasureSpec(point.x, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(point.y, View.MeasureSpec.AT_MOST));
            animateHeight(whichView, 0, whichView.getMeasuredHeight(), true, duration);
        } else {//do hide
            // getHeight is the last laid-out height, so a view not yet laid out animates from 0 to
            // 0 and simply ends up GONE.
            animateHeight(whichView, whichView.getHeight(), 0, false, duration);
        }
    }

}
