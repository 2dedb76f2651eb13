/*
 * Connects BatchDoctorSaidActivity to its layout. Four views are looked up by id and stored in the
 * activity's fields. The check-all box and the three action texts get click listeners that forward
 * to the activity's onClick. unbind reverses all of this and may be called only once.
 */
package com.lansano.app.android.huijiayi.ui.doctor;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lansano.app.android.huijiayi.R;

public class BatchDoctorSaidActivity_ViewBinding<T extends BatchDoctorSaidActivity> implements Unbinder {
  protected T target;

  /**
   * The four clickable views are kept here so unbind can detach their listeners; the three action
   * texts have no field of their own in the activity.
   */
  private View viewCheckAll;

  private View viewTextAdded;

  private View viewTextHide;

  private View viewTextDelete;

  @UiThread
  public BatchDoctorSaidActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from source, and the typed variants also
    // throw when the view has another class, so a layout mismatch fails here rather than later.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.hjy_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.hjy_swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.batch_said_check_all, "field 'mCheckAll' and method 'onClick'");
    target.mCheckAll = Utils.castView(view, R.id.batch_said_check_all, "field 'mCheckAll'", CheckBox.class);
    viewCheckAll = view;
    // DebouncingOnClickListener filters out rapid repeated clicks, so a quick double tap on an
    // action reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTextCount = Utils.findRequiredViewAsType(source, R.id.batch_said_text_count, "field 'mTextCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.batch_said_text_added, "method 'onClick'");
    viewTextAdded = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.batch_said_text_hide, "method 'onClick'");
    viewTextHide = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.batch_said_text_delete, "method 'onClick'");
    viewTextDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mSwipeRefresh = null;
    target.mCheckAll = null;
    target.mTextCount = null;

    // Removing the listeners stops these views from holding a reference to the activity after
    // unbind.
    viewCheckAll.setOnClickListener(null);
    viewCheckAll = null;
    viewTextAdded.setOnClickListener(null);
    viewTextAdded = null;
    viewTextHide.setOnClickListener(null);
    viewTextHide = null;
    viewTextDelete.setOnClickListener(null);
    viewTextDelete = null;

    this.target = null;
  }
}
