/*
 * Binds the bank card screen's views into the target activity's fields and routes taps on five
 * views to the target's single onClick through debouncing listeners. The constructor looks up
 * every view first. Each clickable view is also kept in a private field so that unbind can detach
 * its listener. unbind clears the fields, listeners and target once, and a second call throws.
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

import com.lansano.app.android.huijiayi.R;

/**
 * The type parameter lets a subclass of AddBankCardActivity reuse this binding while its fields
 * are still filled in.
 */
public class AddBankCardActivity_ViewBinding<T extends AddBankCardActivity> implements Unbinder {
  protected T target;

  /**
   * These five views are held only so unbind can remove their listeners; the back and save views
   * have no field on the target.
   */
  private View viewBankValue;

  private View viewProvinceValue;

  private View viewCityValue;

  private View viewBack;

  private View viewSave;

  @UiThread
  public AddBankCardActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The lookup throws if the id is absent from source or the view is not a TextView; the quoted
    // text names the field in that error message.
    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.add_bank_card_text_title, "field 'mTextTitle'", TextView.class);
    target.mTextHint = Utils.findRequiredViewAsType(source, R.id.add_bank_card_text_hint, "field 'mTextHint'", TextView.class);
    target.mEditName = Utils.findRequiredViewAsType(source, R.id.add_bank_card_edit_name, "field 'mEditName'", EditText.class);
    target.mEditNumber = Utils.findRequiredViewAsType(source, R.id.add_bank_card_edit_number, "field 'mEditNumber'", EditText.class);
    target.mEditNumberConfirm = Utils.findRequiredViewAsType(source, R.id.add_bank_card_edit_number_confirm, "field 'mEditNumberConfirm'", EditText.class);
    // One lookup serves both the field and the click listener, so the view is found once and then
    // cast for the field.
    view = Utils.findRequiredView(source, R.id.add_bank_card_text_bank_value, "field 'mTextBankValue' and method 'onClick'");
    target.mTextBankValue = Utils.castView(view, R.id.add_bank_card_text_bank_value, "field 'mTextBankValue'", TextView.class);
    viewBankValue = view;
    // The debouncing listener drops a rapid repeat tap, so double tapping does not run onClick
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_bank_card_text_province_value, "field 'mTextProvinceValue' and method 'onClick'");
    target.mTextProvinceValue = Utils.castView(view, R.id.add_bank_card_text_province_value, "field 'mTextProvinceValue'", TextView.class);
    viewProvinceValue = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_bank_card_text_city_value, "field 'mTextCityValue' and method 'onClick'");
    target.mTextCityValue = Utils.castView(view, R.id.add_bank_card_text_city_value, "field 'mTextCityValue'", TextView.class);
    viewCityValue = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mFrameProgress = Utils.findRequiredViewAsType(source, R.id.view_frame_progress, "field 'mFrameProgress'", FrameLayout.class);
    // Back and save are wired for clicks only, so each gets the description "method 'onClick'" and
    // no cast.
    view = Utils.findRequiredView(source, R.id.add_bank_card_text_back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_bank_card_text_save, "method 'onClick'");
    viewSave = view;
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
    // A null target means unbind already ran, so calling it twice fails fast instead of touching
    // cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTextTitle = null;
    target.mTextHint = null;
    target.mEditName = null;
    target.mEditNumber = null;
    target.mEditNumberConfirm = null;
    target.mTextBankValue = null;
    target.mTextProvinceValue = null;
    target.mTextCityValue = null;
    target.mFrameProgress = null;

    // Removing each listener drops the anonymous class that holds target, so the views no longer
    // keep the activity reachable.
    viewBankValue.setOnClickListener(null);
    viewBankValue = null;
    viewProvinceValue.setOnClickListener(null);
    viewProvinceValue = null;
    viewCityValue.setOnClickListener(null);
    viewCityValue = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewSave.setOnClickListener(null);
    viewSave = null;

    // Clearing target last is what makes the guard above reject any later unbind.
    this.target = null;
  }
}
