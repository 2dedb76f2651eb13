/*
 * Wires PayActivity's views and its confirm click. The constructor looks up each required view in
 * source by id and stores it in the activity's fields, and unbind reverses all of it.
 */
package com.lansano.app.android.huijiayi.ui.pay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lansano.app.android.huijiayi.R;

public class PayActivity_ViewBinding<T extends PayActivity> implements Unbinder {
  protected T target;

  private View viewConfirm;

  @UiThread
  public PayActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mTextMoney = Utils.findRequiredViewAsType(source, R.id.pay_text_money, "field 'mTextMoney'", TextView.class);
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.pay_radio_group, "field 'mRadioGroup'", RadioGroup.class);
    target.mRadioWechat = Utils.findRequiredViewAsType(source, R.id.pay_radio_wechat, "field 'mRadioWechat'", RadioButton.class);
    target.mRadioAlipay = Utils.findRequiredViewAsType(source, R.id.pay_radio_alipay, "field 'mRadioAlipay'", RadioButton.class);
    target.mFrameProgress = Utils.findRequiredViewAsType(source, R.id.view_frame_progress, "field 'mFrameProgress'", FrameLayout.class);
    // The confirm view is kept only so its listener can be attached now and detached in unbind.
    // DebouncingOnClickListener forwards each click to target.onClick().
    viewConfirm = Utils.findRequiredView(source, R.id.pay_text_confirm, "method 'onClick'");
    viewConfirm.setOnClickListener(new DebouncingOnClickListener() {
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
    // A second unbind finds target already null and throws, so a binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTextMoney = null;
    target.mRadioGroup = null;
    target.mRadioWechat = null;
    target.mRadioAlipay = null;
    target.mFrameProgress = null;

    // The listener is removed before the reference is dropped, so the view no longer holds the
    // activity through the listener.
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;

    this.target = null;
  }
}
