/*
 * Binds MyFragment's view fields and click handlers to its layout. The constructor finds each
 * required view by id, throwing if one is absent or of the wrong type, assigns the fields, and
 * routes clicks on the doctor entry, earnings, profile area, purchase log and settings to the
 * fragment's single onClick. Each clicked view is also kept here so unbind can detach its
 * listener; unbind clears the fragment's fields and these references and throws if called a second
 * time.
 */
package com.lansano.app.android.huijiayi.ui.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lansano.app.android.huijiayi.R;

public class MyFragment_ViewBinding<T extends MyFragment> implements Unbinder {
  protected T target;

  /**
   * The five clickable views are held only so unbind can remove their listeners.
   */
  private View doctorTextView;

  private View earningsTextView;

  private View myInfoView;

  private View buyLogView;

  private View settingsView;

  @UiThread
  public MyFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.mImageIcon = Utils.findRequiredViewAsType(source, R.id.my_image_icon, "field 'mImageIcon'", RoundedImageView.class);
    target.mTextName = Utils.findRequiredViewAsType(source, R.id.my_text_name, "field 'mTextName'", TextView.class);
    target.mTextPhone = Utils.findRequiredViewAsType(source, R.id.my_text_phone, "field 'mTextPhone'", TextView.class);
    target.mTextHospital = Utils.findRequiredViewAsType(source, R.id.my_text_hospital, "field 'mTextHospital'", TextView.class);
    View view;
    // Views that are both fields and click targets are found once and then cast, so one lookup
    // serves both roles.
    view = Utils.findRequiredView(source, R.id.my_text_doctor, "field 'mTextDoctor' and method 'onClick'");
    target.mTextDoctor = Utils.castView(view, R.id.my_text_doctor, "field 'mTextDoctor'", TextView.class);
    doctorTextView = view;
    // Every listener here is a DebouncingOnClickListener, which ignores clicks until its posted
    // reset runs, so a double tap does not start two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTextStatus = Utils.findRequiredViewAsType(source, R.id.my_text_status, "field 'mTextStatus'", TextView.class);
    view = Utils.findRequiredView(source, R.id.my_text_earnings, "field 'mTextEarnings' and method 'onClick'");
    target.mTextEarnings = Utils.castView(view, R.id.my_text_earnings, "field 'mTextEarnings'", TextView.class);
    earningsTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The divider is bound as a plain View with no cast, since the fragment only changes its
    // visibility.
    target.mDividerEarnings = Utils.findRequiredView(source, R.id.my_divider_earnings, "field 'mDividerEarnings'");
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.fragment_my_swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    // The profile area, purchase log and settings have click handlers but no field in the
    // fragment.
    view = Utils.findRequiredView(source, R.id.my_view, "method 'onClick'");
    myInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_text_buy_log, "method 'onClick'");
    buyLogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_text_settings, "method 'onClick'");
    settingsView = view;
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
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mImageIcon = null;
    target.mTextName = null;
    target.mTextPhone = null;
    target.mTextHospital = null;
    target.mTextDoctor = null;
    target.mTextStatus = null;
    target.mTextEarnings = null;
    target.mDividerEarnings = null;
    target.mSwipeRefresh = null;

    // Listeners are removed before the references are released, leaving the views with no callback
    // into the fragment.
    doctorTextView.setOnClickListener(null);
    doctorTextView = null;
    earningsTextView.setOnClickListener(null);
    earningsTextView = null;
    myInfoView.setOnClickListener(null);
    myInfoView = null;
    buyLogView.setOnClickListener(null);
    buyLogView = null;
    settingsView.setOnClickListener(null);
    settingsView = null;

    this.target = null;
  }
}
