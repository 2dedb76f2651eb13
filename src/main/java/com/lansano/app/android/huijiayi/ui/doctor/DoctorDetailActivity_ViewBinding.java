/*
 * Connects the activity's views and its share click: the constructor looks up the title, list and
 * refresh views by id into the activity's fields and wires the share view to onClick. unbind
 * clears those fields and the listener.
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

public class DoctorDetailActivity_ViewBinding<T extends DoctorDetailActivity> implements Unbinder {

  protected T target;

  private View shareView;

  @UiThread
  public DoctorDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.doctor_detail_text_title, "field 'mTextTitle'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.hjy_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.hjy_swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    // Kept in a field so that unbind can remove its listener.
    shareView = Utils.findRequiredView(source, R.id.doctor_detail_text_share, "method 'onClick'");
    // A debouncing listener drops rapid repeat taps before they reach onClick.
    shareView.setOnClickListener(new DebouncingOnClickListener() {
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
    // A second unbind throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTextTitle = null;
    target.mRecyclerView = null;
    target.mSwipeRefresh = null;

    shareView.setOnClickListener(null);
    shareView = null;

    this.target = null;
  }
}
