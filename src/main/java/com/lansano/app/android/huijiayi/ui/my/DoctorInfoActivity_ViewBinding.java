/*
 * Butter Knife view binding for DoctorInfoActivity. The constructor looks up every required view
 * by id, assigns it to the target's fields, and attaches debouncing click listeners to the ID
 * photo, its delete icon, the ID sample and the submit button, each forwarding to target.onClick.
 * Those four views are kept so unbind can detach the listeners and then clear every field.
 */
package com.lansano.app.android.huijiayi.ui.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lansano.app.android.huijiayi.R;

public class DoctorInfoActivity_ViewBinding<T extends DoctorInfoActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the listener from these views.
   */
  private View viewImageId;

  private View viewImageDelete;

  private View viewImageIdExample;

  private View viewSubmitAuth;

  @UiThread
  public DoctorInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each clickable view: it is found, then cast, then given its listener.
    View view;
    // Butter Knife throws if the id is absent or the view has another type, naming the field from
    // the description string.
    target.mTextIdHint = Utils.findRequiredViewAsType(source, R.id.doctor_info_text_id_hint, "field 'mTextIdHint'", TextView.class);
    target.mEditName = Utils.findRequiredViewAsType(source, R.id.doctor_info_edit_name, "field 'mEditName'", EditText.class);
    target.mEditIdNumber = Utils.findRequiredViewAsType(source, R.id.doctor_info_edit_id_number, "field 'mEditIdNumber'", EditText.class);
    target.mEditHospital = Utils.findRequiredViewAsType(source, R.id.doctor_info_edit_hospital, "field 'mEditHospital'", EditText.class);
    target.mEditDepartment = Utils.findRequiredViewAsType(source, R.id.doctor_info_edit_department, "field 'mEditDepartment'", EditText.class);
    view = Utils.findRequiredView(source, R.id.doctor_info_image_id, "field 'mImageId' and method 'onClick'");
    target.mImageId = Utils.castView(view, R.id.doctor_info_image_id, "field 'mImageId'", ImageView.class);
    viewImageId = view;
    // The debouncing listener ignores further clicks until its reset runs on the main thread, so a
    // double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.doctor_info_image_delete, "field 'mImageDelete' and method 'onClick'");
    target.mImageDelete = Utils.castView(view, R.id.doctor_info_image_delete, "field 'mImageDelete'", ImageView.class);
    viewImageDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.doctor_info_image_id_example, "field 'mImageIdExample' and method 'onClick'");
    target.mImageIdExample = Utils.castView(view, R.id.doctor_info_image_id_example, "field 'mImageIdExample'", ImageView.class);
    viewImageIdExample = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTextProveTitle = Utils.findRequiredViewAsType(source, R.id.doctor_info_text_prove_title, "field 'mTextProveTitle'", TextView.class);
    target.mTextProveHint = Utils.findRequiredViewAsType(source, R.id.doctor_info_text_prove_hint, "field 'mTextProveHint'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.doctor_info_recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.mFrameProgress = Utils.findRequiredViewAsType(source, R.id.view_frame_progress, "field 'mFrameProgress'", FrameLayout.class);
    // The submit button has no field, so only its click listener is bound.
    view = Utils.findRequiredView(source, R.id.doctor_info_text_submit_auth, "method 'onClick'");
    viewSubmitAuth = view;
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
    // this.target is nulled at the end of unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTextIdHint = null;
    target.mEditName = null;
    target.mEditIdNumber = null;
    target.mEditHospital = null;
    target.mEditDepartment = null;
    target.mImageId = null;
    target.mImageDelete = null;
    target.mImageIdExample = null;
    target.mTextProveTitle = null;
    target.mTextProveHint = null;
    target.mRecyclerView = null;
    target.mFrameProgress = null;

    // Removing the listeners drops their references to the target.
    viewImageId.setOnClickListener(null);
    viewImageId = null;
    viewImageDelete.setOnClickListener(null);
    viewImageDelete = null;
    viewImageIdExample.setOnClickListener(null);
    viewImageIdExample = null;
    viewSubmitAuth.setOnClickListener(null);
    viewSubmitAuth = null;

    this.target = null;
  }
}
