/*
 * Binds the layout's views into EditDoctorInfoActivity's fields and routes clicks on four views to
 * its onClick. The constructor looks up each id in source, casting where a field is assigned, and
 * attaches a DebouncingOnClickListener to the avatar, example image, major text and save button.
 * It keeps those four views so unbind can detach their listeners later. unbind clears every bound
 * field, the listeners and the target, and can run only once.
 */
package com.lansano.app.android.huijiayi.ui.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lansano.app.android.huijiayi.R;

public class EditDoctorInfoActivity_ViewBinding<T extends EditDoctorInfoActivity> implements Unbinder {
  /**
   * Activity whose fields are filled; unbind sets it to null, which is how a second unbind is
   * detected.
   */
  protected T target;

  /**
   * Kept only so unbind can remove this view's click listener; the next three fields serve the
   * same purpose.
   */
  private View imageIconView;

  private View imageExampleView;

  private View majorIdView;

  private View saveView;

  @UiThread
  public EditDoctorInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The findRequired helpers throw when the id is missing from source, and the quoted text names
    // the field or method in that error.
    target.mTextIcon = Utils.findRequiredViewAsType(source, R.id.edit_doctor_info_text_icon, "field 'mTextIcon'", TextView.class);
    view = Utils.findRequiredView(source, R.id.edit_doctor_info_image_icon, "field 'mImageIcon' and method 'onClick'");
    target.mImageIcon = Utils.castView(view, R.id.edit_doctor_info_image_icon, "field 'mImageIcon'", ImageView.class);
    imageIconView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a fast double tap reaches onClick
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_doctor_info_image_example, "field 'mImageExample' and method 'onClick'");
    target.mImageExample = Utils.castView(view, R.id.edit_doctor_info_image_example, "field 'mImageExample'", ImageView.class);
    imageExampleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mEditName = Utils.findRequiredViewAsType(source, R.id.edit_doctor_info_edit_name, "field 'mEditName'", EditText.class);
    target.mEditHospital = Utils.findRequiredViewAsType(source, R.id.edit_doctor_info_edit_hospital, "field 'mEditHospital'", EditText.class);
    target.mEditDepartment = Utils.findRequiredViewAsType(source, R.id.edit_doctor_info_edit_department, "field 'mEditDepartment'", EditText.class);
    view = Utils.findRequiredView(source, R.id.edit_doctor_info_text_major_id, "field 'mTextViewMajorId' and method 'onClick'");
    target.mTextViewMajorId = Utils.castView(view, R.id.edit_doctor_info_text_major_id, "field 'mTextViewMajorId'", TextView.class);
    majorIdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mEditInfo = Utils.findRequiredViewAsType(source, R.id.edit_doctor_info_edit_info, "field 'mEditInfo'", EditText.class);
    target.mTextLength = Utils.findRequiredViewAsType(source, R.id.edit_doctor_info_text_length, "field 'mTextLength'", TextView.class);
    target.mFrameProgress = Utils.findRequiredViewAsType(source, R.id.view_frame_progress, "field 'mFrameProgress'", FrameLayout.class);
    // The save button has no field in the activity, so it is looked up only to receive its
    // listener.
    view = Utils.findRequiredView(source, R.id.edit_doctor_info_text_save, "method 'onClick'");
    saveView = view;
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
    // A second unbind finds target null and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTextIcon = null;
    target.mImageIcon = null;
    target.mImageExample = null;
    target.mEditName = null;
    target.mEditHospital = null;
    target.mEditDepartment = null;
    target.mTextViewMajorId = null;
    target.mEditInfo = null;
    target.mTextLength = null;
    target.mFrameProgress = null;

    // Listeners are removed so these views no longer hold a reference back to the activity.
    imageIconView.setOnClickListener(null);
    imageIconView = null;
    imageExampleView.setOnClickListener(null);
    imageExampleView = null;
    majorIdView.setOnClickListener(null);
    majorIdView = null;
    saveView.setOnClickListener(null);
    saveView = null;

    this.target = null;
  }
}
