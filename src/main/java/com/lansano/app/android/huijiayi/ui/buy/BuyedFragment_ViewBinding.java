/*
 * Connects BuyedFragment's RecyclerView and SwipeRefreshLayout fields to views found by id in
 * source, failing when a required view is missing or has the wrong type. unbind nulls both fields
 * and the target.
 */
package com.lansano.app.android.huijiayi.ui.buy;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lansano.app.android.huijiayi.R;

public class BuyedFragment_ViewBinding<T extends BuyedFragment> implements Unbinder {

    protected T target;

    @UiThread
    public BuyedFragment_ViewBinding(T target, View source) {
        this.target = target;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.hjy_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.hjy_swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // Nulling target below makes a second unbind throw instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRecyclerView = null;
        target.mSwipeRefresh = null;

        this.target = null;
    }
}
