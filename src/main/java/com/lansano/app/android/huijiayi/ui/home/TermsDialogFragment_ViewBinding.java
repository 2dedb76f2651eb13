/*
 * Binds TermsDialogFragment's views from a source view. The constructor looks up the content
 * TextView and the action view, and each lookup is required to succeed. It then wires a debounced
 * click on the action view to target.onClick. unbind reverses this: it clears the field and the
 * listener, and allows only one call.
 */
package com.lansano.app.android.huijiayi.ui.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lansano.app.android.huijiayi.R;

public class TermsDialogFragment_ViewBinding implements Unbinder {
  private TermsDialogFragment target;

  /**
   * Kept so unbind can detach the click listener it set.
   */
  private View actionView;

  @UiThread
  public TermsDialogFragment_ViewBinding(final TermsDialogFragment target, View source) {
    this.target = target;

    View view;
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.dialog_fragment_terms_content, "field 'mTvContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.dialog_fragment_terms_action, "method 'onClick'");
    actionView = view;
    // The debouncing listener drops rapid repeat clicks, so onClick does not run twice for a
    // double tap.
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
    TermsDialogFragment target = this.target;
    // target is set to null on the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvContent = null;

    // Removing the listener stops it from holding a reference to the fragment after unbinding.
    actionView.setOnClickListener(null);
    actionView = null;
  }
}
