/*
 * Connects AboutUsActivity's three TextView fields to the views with matching ids inside a source
 * view, and clears those fields again on unbind.
 */
package com.lansano.app.android.huijiayi.ui.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lansano.app.android.huijiayi.R;

public class AboutUsActivity_ViewBinding<T extends AboutUsActivity> implements Unbinder {
  protected T target;

  @UiThread
  public AboutUsActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception that names the field if the id is missing or
    // the view is not a TextView.
    target.mTextVersion = Utils.findRequiredViewAsType(source, R.id.about_us_text_version_value, "field 'mTextVersion'", TextView.class);
    target.mTextPhone = Utils.findRequiredViewAsType(source, R.id.about_us_text_phone_number, "field 'mTextPhone'", TextView.class);
    target.mTextEmail = Utils.findRequiredViewAsType(source, R.id.about_us_text_email_value, "field 'mTextEmail'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTextVersion = null;
    target.mTextPhone = null;
    target.mTextEmail = null;

    this.target = null;
  }
}
