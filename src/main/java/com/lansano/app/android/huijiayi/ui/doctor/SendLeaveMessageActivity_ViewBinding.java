/*
 * Wires SendLeaveMessageActivity's views. The constructor fills the edit field and the progress
 * frame and routes clicks on the submit view to onClick, and unbind clears them again. unbind may
 * run only once; a second call throws IllegalStateException because target is already null.
 */
package com.lansano.app.android.huijiayi.ui.doctor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lansano.app.android.huijiayi.R;

public class SendLeaveMessageActivity_ViewBinding<T extends SendLeaveMessageActivity> implements Unbinder {
  protected T target;

  private View submitView;

  @UiThread
  public SendLeaveMessageActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A required lookup fails when the layout lacks the id, and the error message names the field
    // or method it was meant for.
    target.mLeaveMsgEdit = Utils.findRequiredViewAsType(source, R.id.send_leave_msg_edit, "field 'mLeaveMsgEdit'", EditText.class);
    target.mFrameProgress = Utils.findRequiredViewAsType(source, R.id.view_frame_progress, "field 'mFrameProgress'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.send_leave_msg_text_submit, "method 'onClick'");
    submitView = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // handled, which limits duplicate submits.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLeaveMsgEdit = null;
    target.mFrameProgress = null;

    // submitView is kept only so that its listener can be removed here.
    submitView.setOnClickListener(null);
    submitView = null;

    this.target = null;
  }
}
