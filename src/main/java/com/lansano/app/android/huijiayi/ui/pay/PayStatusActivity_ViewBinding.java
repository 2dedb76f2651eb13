/*
 * Wires PayStatusActivity's views. The title, content and progress views are looked up by id and
 * cast into their fields. The listen and share views are found once, cast into their fields and
 * given debouncing listeners that both call target.onClick(v), where the view id picks the action.
 * unbind clears every field and both listeners, and it throws if the bindings were already
 * cleared.
 */
package com.lansano.app.android.huijiayi.ui.pay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lansano.app.android.huijiayi.R;

public class PayStatusActivity_ViewBinding<T extends PayStatusActivity> implements Unbinder {
  protected T target;

  private View viewListen;

  private View viewShare;

  @UiThread
  public PayStatusActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.pay_status_text_title, "field 'mTextTitle'", TextView.class);
    target.mTextContent = Utils.findRequiredViewAsType(source, R.id.pay_status_text_content, "field 'mTextContent'", TextView.class);
    // The same View object serves as both the field and the click source, so the id that onClick
    // receives matches its case labels.
    viewListen = Utils.findRequiredView(source, R.id.pay_status_text_listen, "field 'mTextListen' and method 'onClick'");
    target.mTextListen = Utils.castView(viewListen, R.id.pay_status_text_listen, "field 'mTextListen'", TextView.class);
    viewListen.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    viewShare = Utils.findRequiredView(source, R.id.pay_status_text_share, "field 'mTextShare' and method 'onClick'");
    target.mTextShare = Utils.castView(viewShare, R.id.pay_status_text_share, "field 'mTextShare'", TextView.class);
    viewShare.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mFrameProgress = Utils.findRequiredViewAsType(source, R.id.view_frame_progress, "field 'mFrameProgress'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated unbind finds target null and throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTextTitle = null;
    target.mTextContent = null;
    target.mTextListen = null;
    target.mTextShare = null;
    target.mFrameProgress = null;

    // Both listeners are detached before the view references are dropped, so neither view keeps
    // the activity reachable through a listener.
    viewListen.setOnClickListener(null);
    viewListen = null;
    viewShare.setOnClickListener(null);
    viewShare = null;

    this.target = null;
  }
}
