/*
 * Connects DoctorSaidDetailActivity's recycler, refresh layout, mView and buy text to their views
 * inside a source view, and routes taps on the buy and share views to the activity's onClick. The
 * buy view is both a field and a click target, while the share view is only a click target; both
 * are kept in fields so unbind can reach them. unbind nulls the activity's fields, removes both
 * click listeners and drops the kept views, and may run only once.
 */
package com.lansano.app.android.huijiayi.ui.doctor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lansano.app.android.huijiayi.R;

public class DoctorSaidDetailActivity_ViewBinding<T extends DoctorSaidDetailActivity>
        implements Unbinder {
    
    protected T target;
    
    private View buyView;
    private View shareView;
    
    @UiThread
    public DoctorSaidDetailActivity_ViewBinding(final T target, View source) {
        this.target = target;
    
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.hjy_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.hjy_swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
        target.mView = Utils.findRequiredView(source, R.id.doctor_side_detail_view, "field 'mView'");
        View view = Utils.findRequiredView(source, R.id.doctor_side_detail_text_buy, "field 'mTextBuy' and method 'onClick'");
        target.mTextBuy = Utils.castView(view, R.id.doctor_side_detail_text_buy, "field 'mTextBuy'", TextView.class);
        buyView = view;
        // A debouncing listener passes repeated quick taps on as a single onClick. Both listeners
        // forward the tapped view itself, so onClick receives the view that was clicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onClick(source);
            }
        });
        view = Utils.findRequiredView(source, R.id.doctor_side_detail_text_share, "method 'onClick'");
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onClick(source);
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
        target.mView = null;
        target.mTextBuy = null;
    
        // The listeners capture target, so they are removed; otherwise the views would keep the
        // activity reachable after unbind.
        buyView.setOnClickListener(null);
        buyView = null;
        shareView.setOnClickListener(null);
        shareView = null;
    
        this.target = null;
    }
    
}
