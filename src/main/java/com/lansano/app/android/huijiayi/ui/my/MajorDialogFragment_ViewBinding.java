/*
 * Binds MajorDialogFragment's RecyclerView field by id, failing at once if the layout lacks that
 * view, and unbind clears the field again. A second unbind throws, because target is null by then.
 */
package com.lansano.app.android.huijiayi.ui.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lansano.app.android.huijiayi.R;

public class MajorDialogFragment_ViewBinding<T extends MajorDialogFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MajorDialogFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.dialog_fragment_list_recycler, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;

    this.target = null;
  }
}
