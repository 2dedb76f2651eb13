/*
 * Connects DownloadManageActivity to its layout. It looks up the recycler view, swipe-refresh
 * layout and size label, and routes taps on the delete text to the activity's onClick. unbind
 * nulls those fields and removes the click listener, and a second call throws
 * IllegalStateException because target is already null.
 */
package com.lansano.app.android.huijiayi.ui.buy;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lansano.app.android.huijiayi.R;

public class DownloadManageActivity_ViewBinding<T extends DownloadManageActivity>
        implements Unbinder {
    /**
     * Null after unbind; this is what the second-call check relies on.
     */
    protected T target;

    /**
     * Kept so unbind can detach the click listener.
     */
    private View deleteView;

    @UiThread
    public DownloadManageActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has the wrong type. The quoted
        // string names the field in that error message.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.hjy_recycler_view,
                "field 'mRecyclerView'", RecyclerView.class);
        target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.hjy_swipe_refresh,
                "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
        target.mTextSize = Utils.findRequiredViewAsType(source, R.id.download_manage_text_size,
                "field 'mTextSize'", TextView.class);
        deleteView = Utils.findRequiredView(source, R.id.download_manage_text_delete, "method " +
                "'onClick'");
        // DebouncingOnClickListener drops repeat clicks that arrive in quick succession, so fast
        // double taps open one dialog.
        deleteView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRecyclerView = null;
        target.mSwipeRefresh = null;
        target.mTextSize = null;

        // Removing the listener drops its reference to the activity.
        deleteView.setOnClickListener(null);
        deleteView = null;

        this.target = null;
    }
}
