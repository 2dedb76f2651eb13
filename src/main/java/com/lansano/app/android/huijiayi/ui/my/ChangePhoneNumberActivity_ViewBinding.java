/*
 * Attaches the phone-number change screen's views to the activity's fields and sends their clicks
 * to the activity's single onClick method. unbind later reverses both steps. The constructor finds
 * each view in the source hierarchy by resource id and casts it to the field's type. Five
 * clickable views get a listener that forwards to target.onClick, and the binding keeps its own
 * reference to each one so it can detach that listener later. unbind clears the target's fields,
 * removes the listeners and then drops the target, so it can run successfully only once.
 */
package com.lansano.app.android.huijiayi.ui.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.view.VerificationCodeView;

public class ChangePhoneNumberActivity_ViewBinding<T extends ChangePhoneNumberActivity> implements Unbinder {
  protected T target;

  /**
   * These view references exist only so unbind can remove the click listeners it set; the activity
   * reads its views through its own fields instead.
   */
  private View viewAreaCode;

  private View viewVerCode;

  private View viewMessageCode;

  private View viewSubmit;

  /**
   * The refresh view has no matching field on the activity and is kept here only for its click
   * listener.
   */
  private View viewRefresh;

  @UiThread
  public ChangePhoneNumberActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // This one local is reused for every clickable view, and each value is stored in its own field
    // right after lookup.
    View view;
    target.mTextHead = Utils.findRequiredViewAsType(source, R.id.change_phone_number_text, "field 'mTextHead'", TextView.class);
    target.mEditPhone = Utils.findRequiredViewAsType(source, R.id.change_phone_number_edit_phone, "field 'mEditPhone'", EditText.class);
    // The description string names the field and method being bound, and the lookup reports it if
    // the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.change_phone_number_text_area_code, "field 'mTextAreaCode' and method 'onClick'");
    target.mTextAreaCode = Utils.castView(view, R.id.change_phone_number_text_area_code, "field 'mTextAreaCode'", TextView.class);
    viewAreaCode = view;
    // The debouncing listener drops repeat taps that arrive in quick succession, so a double tap
    // reaches onClick once; onClick has to tell the views apart by the clickedView it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mEditVerCode = Utils.findRequiredViewAsType(source, R.id.change_phone_number_edit_ver_code, "field 'mEditVerCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.change_phone_number_text_ver_code, "field 'mTextVerCode' and method 'onClick'");
    target.mTextVerCode = Utils.castView(view, R.id.change_phone_number_text_ver_code, "field 'mTextVerCode'", VerificationCodeView.class);
    viewVerCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mEditMessageCode = Utils.findRequiredViewAsType(source, R.id.change_phone_number_edit_code, "field 'mEditMessageCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.change_phone_number_text_code, "field 'mTextMessageCode' and method 'onClick'");
    target.mTextMessageCode = Utils.castView(view, R.id.change_phone_number_text_code, "field 'mTextMessageCode'", TextView.class);
    viewMessageCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.change_phone_number_text_submit, "field 'mTextSubmit' and method 'onClick'");
    target.mTextSubmit = Utils.castView(view, R.id.change_phone_number_text_submit, "field 'mTextSubmit'", RoundTextView.class);
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mFrameProgress = Utils.findRequiredViewAsType(source, R.id.view_frame_progress, "field 'mFrameProgress'", FrameLayout.class);
    // Only a click handler is bound here, with no cast, because no activity field receives this
    // view.
    view = Utils.findRequiredView(source, R.id.change_phone_number_text_refresh, "method 'onClick'");
    viewRefresh = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is set to null at the end of the first unbind, so calling unbind a second time
    // stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTextHead = null;
    target.mEditPhone = null;
    target.mTextAreaCode = null;
    target.mEditVerCode = null;
    target.mTextVerCode = null;
    target.mEditMessageCode = null;
    target.mTextMessageCode = null;
    target.mTextSubmit = null;
    target.mFrameProgress = null;

    // Removing the listeners stops the views from calling back into an activity whose bindings are
    // already cleared.
    viewAreaCode.setOnClickListener(null);
    viewAreaCode = null;
    viewVerCode.setOnClickListener(null);
    viewVerCode = null;
    viewMessageCode.setOnClickListener(null);
    viewMessageCode = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
    viewRefresh.setOnClickListener(null);
    viewRefresh = null;

    this.target = null;
  }
}
