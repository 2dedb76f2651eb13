/*
 * Connects the six buttons in ShareDialogFragment's layout to its onClick(View) method, passing
 * the tapped view so the fragment can switch on its id. Each view is kept in a field so that
 * unbind can detach its listener. The constructor fails if any of the six ids is missing from the
 * layout. unbind clears all six listeners and the target, and a second call throws
 * IllegalStateException.
 */
package com.lansano.app.android.huijiayi.ui.doctor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lansano.app.android.huijiayi.R;

public class ShareDialogFragment_ViewBinding<T extends ShareDialogFragment> implements Unbinder {
  /**
   * unbind sets this to null, which marks the binding as cleared.
   */
  protected T target;

  private View wechatView;

  private View qqView;

  private View weiboView;

  private View wechatPyqView;

  private View qzoneView;

  private View cancelView;

  @UiThread
  public ShareDialogFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.share_text_wechat, "method 'onClick'");
    wechatView = view;
    // Each button gets its own DebouncingOnClickListener, which drops a tap that arrives before
    // the previous click has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the tapped view, whose id onClick uses to pick the share target.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_text_qq, "method 'onClick'");
    qqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_text_weibo, "method 'onClick'");
    weiboView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_text_wechat_pyq, "method 'onClick'");
    wechatPyqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_text_qzone, "method 'onClick'");
    qzoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_text_cancel, "method 'onClick'");
    cancelView = view;
    // Cancel also calls onClick, which dismisses the sheet and matches no share case.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Each listener is removed before its field is nulled; the anonymous listeners capture target,
    // so leaving them attached would keep the fragment reachable from its views.
    wechatView.setOnClickListener(null);
    wechatView = null;

    qqView.setOnClickListener(null);
    qqView = null;

    weiboView.setOnClickListener(null);
    weiboView = null;

    wechatPyqView.setOnClickListener(null);
    wechatPyqView = null;

    qzoneView.setOnClickListener(null);
    qzoneView = null;

    cancelView.setOnClickListener(null);
    cancelView = null;

    this.target = null;
  }
}
