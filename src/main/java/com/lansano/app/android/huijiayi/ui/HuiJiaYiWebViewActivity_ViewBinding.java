/*
 * Fills the four view fields of HuiJiaYiWebViewActivity from a root view and clears them again.
 * The constructor looks each one up by id and type, and unbind sets them back to null; unbind may
 * run only once per instance.
 */
package com.lansano.app.android.huijiayi.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lansano.app.android.huijiayi.R;

public class HuiJiaYiWebViewActivity_ViewBinding<T extends HuiJiaYiWebViewActivity> implements Unbinder {
    protected T target;

    @UiThread
    public HuiJiaYiWebViewActivity_ViewBinding(T target, View source) {
        this.target = target;
        // findRequiredViewAsType throws an exception naming the field when the id is missing or
        // the view has another type.
        target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.web_view_text_title, "field 'mTextTitle'", TextView.class);
        target.mTextClose = Utils.findRequiredViewAsType(source, R.id.web_view_text_close, "field 'mTextClose'", TextView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.web_view_progress, "field 'mProgressBar'", ProgressBar.class);
        target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.web_view_swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTextTitle = null;
        target.mTextClose = null;
        target.mProgressBar = null;
        target.mSwipeRefresh = null;

        this.target = null;
    }
}
