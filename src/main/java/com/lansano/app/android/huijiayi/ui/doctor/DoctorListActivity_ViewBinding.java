/*
 * Connects DoctorListActivity's title, recycler and swipe-refresh fields to the views with ids
 * doctor_list_text_title, hjy_recycler_view and hjy_swipe_refresh inside a source view.
 * Utils.findRequiredViewAsType fails when a view is missing or has the wrong type, and unbind
 * clears all three fields again.
 */
package com.lansano.app.android.huijiayi.ui.doctor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lansano.app.android.huijiayi.R;

public class DoctorListActivity_ViewBinding<T extends DoctorListActivity> implements Unbinder {
    protected T target;

    @UiThread
    public DoctorListActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.doctor_list_text_title, "field 'mTextTitle'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.hjy_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.hjy_swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // unbind may run only once: the first call sets target to null, so a second call throws
        // here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTextTitle = null;
        target.mRecyclerView = null;
        target.mSwipeRefresh = null;

        this.target = null;
    }
}
