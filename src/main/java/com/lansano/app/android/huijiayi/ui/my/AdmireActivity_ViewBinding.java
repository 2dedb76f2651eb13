/*
 * Connects the views of the admire screen to AdmireActivity's fields and sends their clicks to its
 * onClick, then undoes both in unbind. The constructor looks up each view by id under source and
 * casts it to the field's widget type. The description string names the field or method for the
 * error ButterKnife raises when an id is missing. The six amount radio buttons and the pay text
 * get a debouncing click listener. Those seven views are also kept in private fields, because
 * unbind needs them to detach the listeners. unbind works once per instance; a second call throws.
 */
package com.lansano.app.android.huijiayi.ui.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lansano.app.android.huijiayi.R;

public class AdmireActivity_ViewBinding<T extends AdmireActivity> implements Unbinder {
  /**
   * Set by the constructor and nulled at the end of unbind; that null is what marks the bindings
   * as cleared.
   */
  protected T target;

  /**
   * The seven views below are held only so unbind can remove their click listeners; the target has
   * its own typed field for each of them except the pay text.
   */
  private View viewRadioOne;

  private View viewRadioTwo;

  private View viewRadioThree;

  private View viewRadioFour;

  private View viewRadioFive;

  private View viewRadioSix;

  private View viewTextPay;

  /**
   * Must run on the main thread once the layout under source exists, because every lookup is
   * required and the listeners go onto live views.
   */
  @UiThread
  public AdmireActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTextHint = Utils.findRequiredViewAsType(source, R.id.admire_text_hint, "field 'mTextHint'", TextView.class);
    // The view is fetched untyped first so that one reference can be cast into the field, stored
    // for unbind and given the listener.
    view = Utils.findRequiredView(source, R.id.admire_radio_one, "field 'mRadioOne' and method 'onClick'");
    target.mRadioOne = Utils.castView(view, R.id.admire_radio_one, "field 'mRadioOne'", RadioButton.class);
    viewRadioOne = view;
    // Each listener captures target and passes on the clicked view, so AdmireActivity.onClick
    // tells the six amounts and the pay button apart by id; the debouncing base class drops quick
    // repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.admire_radio_two, "field 'mRadioTwo' and method 'onClick'");
    target.mRadioTwo = Utils.castView(view, R.id.admire_radio_two, "field 'mRadioTwo'", RadioButton.class);
    viewRadioTwo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.admire_radio_three, "field 'mRadioThree' and method 'onClick'");
    target.mRadioThree = Utils.castView(view, R.id.admire_radio_three, "field 'mRadioThree'", RadioButton.class);
    viewRadioThree = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The radio groups and the other plain lookups below get no listener, so unbind only nulls
    // their fields.
    target.mRadioGroupOne = Utils.findRequiredViewAsType(source, R.id.admire_radio_group_one, "field 'mRadioGroupOne'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.admire_radio_four, "field 'mRadioFour' and method 'onClick'");
    target.mRadioFour = Utils.castView(view, R.id.admire_radio_four, "field 'mRadioFour'", RadioButton.class);
    viewRadioFour = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.admire_radio_five, "field 'mRadioFive' and method 'onClick'");
    target.mRadioFive = Utils.castView(view, R.id.admire_radio_five, "field 'mRadioFive'", RadioButton.class);
    viewRadioFive = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.admire_radio_six, "field 'mRadioSix' and method 'onClick'");
    target.mRadioSix = Utils.castView(view, R.id.admire_radio_six, "field 'mRadioSix'", RadioButton.class);
    viewRadioSix = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mRadioGroupTwo = Utils.findRequiredViewAsType(source, R.id.admire_radio_group_two, "field 'mRadioGroupTwo'", RadioGroup.class);
    target.mEditMoney = Utils.findRequiredViewAsType(source, R.id.admire_edit_money, "field 'mEditMoney'", EditText.class);
    target.mTextPayment = Utils.findRequiredViewAsType(source, R.id.admire_text_payment, "field 'mTextPayment'", TextView.class);
    target.mRadioWechat = Utils.findRequiredViewAsType(source, R.id.admire_radio_wechat, "field 'mRadioWechat'", RadioButton.class);
    target.mRadioAlipay = Utils.findRequiredViewAsType(source, R.id.admire_radio_alipay, "field 'mRadioAlipay'", RadioButton.class);
    target.mRadioGroupPay = Utils.findRequiredViewAsType(source, R.id.admire_radio_group_pay, "field 'mRadioGroupPay'", RadioGroup.class);
    target.mFrameProgress = Utils.findRequiredViewAsType(source, R.id.view_frame_progress, "field 'mFrameProgress'", FrameLayout.class);
    // Bound for its click alone: no target field receives this view.
    view = Utils.findRequiredView(source, R.id.admire_text_pay, "method 'onClick'");
    viewTextPay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails fast instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTextHint = null;
    target.mRadioOne = null;
    target.mRadioTwo = null;
    target.mRadioThree = null;
    target.mRadioGroupOne = null;
    target.mRadioFour = null;
    target.mRadioFive = null;
    target.mRadioSix = null;
    target.mRadioGroupTwo = null;
    target.mEditMoney = null;
    target.mTextPayment = null;
    target.mRadioWechat = null;
    target.mRadioAlipay = null;
    target.mRadioGroupPay = null;
    target.mFrameProgress = null;

    // Removing each listener drops the view's reference to the captured target, so a view that
    // outlives the activity does not keep the activity reachable.
    viewRadioOne.setOnClickListener(null);
    viewRadioOne = null;
    viewRadioTwo.setOnClickListener(null);
    viewRadioTwo = null;
    viewRadioThree.setOnClickListener(null);
    viewRadioThree = null;
    viewRadioFour.setOnClickListener(null);
    viewRadioFour = null;
    viewRadioFive.setOnClickListener(null);
    viewRadioFive = null;
    viewRadioSix.setOnClickListener(null);
    viewRadioSix = null;
    viewTextPay.setOnClickListener(null);
    viewTextPay = null;

    this.target = null;
  }
}
