/*
 * Connects LoginActivity's annotated fields and click handlers to the inflated views. The
 * constructor looks up each view by ID and checks its type, then stores it in the activity's
 * field. For clickable views it also sets a debouncing listener that forwards to onClick or
 * onLoginClick. It keeps its own reference to every clickable view, so unbind can later detach the
 * listeners and null the activity's fields; unbind may run only once.
 */
package com.lansano.app.android.huijiayi.ui.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.view.VerificationCodeView;

/**
 * T may be LoginActivity or a subclass; target stays non-null until unbind, which is how a second
 * unbind is caught.
 */
public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  /**
   * These view fields are held only so unbind can remove their listeners.
   */
  private View viewVerCode;

  private View viewMessageCode;

  private View viewRefresh;

  private View viewSubmit;

  private View viewWechat;

  private View viewQq;

  private View viewWeibo;

  /**
   * Required lookups throw an exception naming the field or method when no view has the ID, so a
   * layout missing any of these views cannot bind.
   */
  @UiThread
  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mEditPhone = Utils.findRequiredViewAsType(source, R.id.login_edit_phone, "field 'mEditPhone'", EditText.class);
    target.mEditVerCode = Utils.findRequiredViewAsType(source, R.id.login_edit_ver_code, "field 'mEditVerCode'", EditText.class);
    // One lookup serves both the mTextVerCode field and its click listener; castView then checks
    // that it is a VerificationCodeView.
    view = Utils.findRequiredView(source, R.id.login_text_ver_code, "field 'mTextVerCode' and method 'onClick'");
    target.mTextVerCode = Utils.castView(view, R.id.login_text_ver_code, "field 'mTextVerCode'", VerificationCodeView.class);
    viewVerCode = view;
    // DebouncingOnClickListener collapses a burst of taps into a single handler call, so a quick
    // double tap does not fire two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mEditMessageCode = Utils.findRequiredViewAsType(source, R.id.login_edit_message_code, "field 'mEditMessageCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.login_text_message_code, "field 'mTextMessageCode' and method 'onClick'");
    target.mTextMessageCode = Utils.castView(view, R.id.login_text_message_code, "field 'mTextMessageCode'", TextView.class);
    viewMessageCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mFrameProgress = Utils.findRequiredViewAsType(source, R.id.view_frame_progress, "field 'mFrameProgress'", FrameLayout.class);
    target.mServiceContract = Utils.findRequiredViewAsType(source, R.id.login_check_box, "field 'mServiceContract'", CheckBox.class);
    target.mTextServiceContract = Utils.findRequiredViewAsType(source, R.id.login_text_service_contract, "field 'mTextServiceContract'", TextView.class);
    // Refresh, submit and the three social views have no field, only a listener, so they are kept
    // only in these private references.
    view = Utils.findRequiredView(source, R.id.login_text_refresh, "method 'onClick'");
    viewRefresh = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_text_submit, "method 'onClick'");
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The three social views forward to onLoginClick rather than onClick.
    view = Utils.findRequiredView(source, R.id.login_text_wechat, "method 'onLoginClick'");
    viewWechat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_text_qq, "method 'onLoginClick'");
    viewQq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_text_weibo, "method 'onLoginClick'");
    viewWeibo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields lets the activity drop its view references after unbinding.
    target.mEditPhone = null;
    target.mEditVerCode = null;
    target.mTextVerCode = null;
    target.mEditMessageCode = null;
    target.mTextMessageCode = null;
    target.mFrameProgress = null;
    target.mServiceContract = null;
    target.mTextServiceContract = null;

    // Removing each listener breaks the view's link back to target, since every listener captures
    // the final target.
    viewVerCode.setOnClickListener(null);
    viewVerCode = null;
    viewMessageCode.setOnClickListener(null);
    viewMessageCode = null;
    viewRefresh.setOnClickListener(null);
    viewRefresh = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
    viewWechat.setOnClickListener(null);
    viewWechat = null;
    viewQq.setOnClickListener(null);
    viewQq = null;
    viewWeibo.setOnClickListener(null);
    viewWeibo = null;

    // Nulling target last marks the binding as cleared for the check above.
    this.target = null;
  }
}
