/*
 * ButterKnife binding for BuyFragment. The constructor finds the two tab buttons and the pager by
 * id, casts them to their field types, and throws if any is missing or mistyped. Both buttons get
 * a click listener that forwards to BuyFragment.onClick. The views are kept in fields so unbind
 * can detach the listeners after clearing the target's fields.
 */
package com.lansano.app.android.huijiayi.ui.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.lansano.app.android.huijiayi.R;

public class BuyFragment_ViewBinding<T extends BuyFragment> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listeners set on these views.
   */
  private View buyedView;
  private View downloadedView;

  @UiThread
  public BuyFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.buy_text_buyed, "field 'mTextBuyed' and method 'onClick'");
    target.mTextBuyed = Utils.castView(view, R.id.buy_text_buyed, "field 'mTextBuyed'", RoundTextView.class);
    buyedView = view;
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled, so onClick runs once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.buy_text_downloaded, "field 'mTextDownloaded' and method 'onClick'");
    target.mTextDownloaded = Utils.castView(view, R.id.buy_text_downloaded, "field 'mTextDownloaded'", RoundTextView.class);
    downloadedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.buy_view_pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call, or one after the target is cleared, fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTextBuyed = null;
    target.mTextDownloaded = null;
    target.mViewPager = null;

    // Listeners are detached before the view references are dropped; they are needed for that
    // call.
    buyedView.setOnClickListener(null);
    buyedView = null;
    downloadedView.setOnClickListener(null);
    downloadedView = null;

    this.target = null;
  }
}
