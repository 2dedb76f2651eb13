/*
 * Connects DoctorSaidManageActivity's recycler and swipe-refresh fields to the hjy_recycler_view
 * and hjy_swipe_refresh views inside a source view. unbind sets both fields to null and throws if
 * the bindings were already cleared.
 */
package com.lansano.app.android.huijiayi.ui.doctor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lansano.app.android.huijiayi.R;

public class DoctorSaidManageActivity_ViewBinding<T extends DoctorSaidManageActivity> implements Unbinder {

    protected T target;

    @UiThread
    public DoctorSaidManageActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.hjy_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.hjy_swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // target is set to null at the end of unbind, which is why a second call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRecyclerView = null;
        target.mSwipeRefresh = null;

        this.target = null;
    }
}
