/*
 * Attaches a click listener to the change-phone-number view that calls
 * AccountSecurityActivity.onClick, and removes the listener on unbind.
 */
package com.lansano.app.android.huijiayi.ui.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lansano.app.android.huijiayi.R;

public class AccountSecurityActivity_ViewBinding<T extends AccountSecurityActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove the listener set on this view.
   */
  private View viewChangePhoneNumber;

  @UiThread
  public AccountSecurityActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.account_text_change_phone_number, "method 'onClick'");
    viewChangePhoneNumber = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a double tap does not open the next
    // screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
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
    // Throws on a second unbind, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    // Removing the listener drops its reference to target, so the view no longer holds on to the
    // activity.
    viewChangePhoneNumber.setOnClickListener(null);
    viewChangePhoneNumber = null;

    this.target = null;
  }
}
