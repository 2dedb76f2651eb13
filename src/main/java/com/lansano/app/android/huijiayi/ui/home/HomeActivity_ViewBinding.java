/*
 * Binds HomeActivity's views from its layout with ButterKnife and routes clicks on the four tabs
 * and both player controls to HomeActivity.onClick. The constructor finds each required view,
 * casts it into the activity's field, and attaches a DebouncingOnClickListener, keeping each
 * clicked view so unbind can detach it. unbind clears the activity's fields and listeners, and a
 * second call throws.
 */
package com.lansano.app.android.huijiayi.ui.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lansano.app.android.huijiayi.R;

public class HomeActivity_ViewBinding<T extends HomeActivity> implements Unbinder {
  /**
   * Activity being bound; set to null by unbind, which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Views kept only so unbind can remove their click listeners.
   */
  private View viewTextHome;

  private View viewTextBuy;

  private View viewTextFollow;

  private View viewImagePlayer;

  private View viewTextMy;

  private View viewTextPlayer;

  @UiThread
  public HomeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the view is missing or of another type; the text names the
    // field in that error.
    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.home_text_title, "field 'mTextTitle'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.home_view_pager, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.tab_text_home, "field 'mTextHome' and method 'onClick'");
    target.mTextHome = Utils.castView(view, R.id.tab_text_home, "field 'mTextHome'", TextView.class);
    viewTextHome = view;
    // The debouncing listener drops a click that follows another too quickly, so a double tap does
    // not, for example, start LoginActivity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_text_buy, "field 'mTextBuy' and method 'onClick'");
    target.mTextBuy = Utils.castView(view, R.id.tab_text_buy, "field 'mTextBuy'", TextView.class);
    viewTextBuy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_text_follow, "field 'mTextCollect' and method 'onClick'");
    target.mTextCollect = Utils.castView(view, R.id.tab_text_follow, "field 'mTextCollect'", TextView.class);
    viewTextFollow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_image_player, "field 'mImagePlayer' and method 'onClick'");
    target.mImagePlayer = Utils.castView(view, R.id.tab_image_player, "field 'mImagePlayer'", ImageView.class);
    viewImagePlayer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_text_my, "field 'mTextMy' and method 'onClick'");
    target.mTextMy = Utils.castView(view, R.id.tab_text_my, "field 'mTextMy'", TextView.class);
    viewTextMy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The player label has no field in the activity; it is looked up only to attach the click
    // handler.
    view = Utils.findRequiredView(source, R.id.tab_text_player, "method 'onClick'");
    viewTextPlayer = view;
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
    // Guards against unbinding twice, since every view field below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Once these are null, activity code that checks mImagePlayer or mViewPager for null treats
    // the views as gone.
    target.mTextTitle = null;
    target.mViewPager = null;
    target.mTextHome = null;
    target.mTextBuy = null;
    target.mTextCollect = null;
    target.mImagePlayer = null;
    target.mTextMy = null;

    viewTextHome.setOnClickListener(null);
    viewTextHome = null;
    viewTextBuy.setOnClickListener(null);
    viewTextBuy = null;
    viewTextFollow.setOnClickListener(null);
    viewTextFollow = null;
    viewImagePlayer.setOnClickListener(null);
    viewImagePlayer = null;
    viewTextMy.setOnClickListener(null);
    viewTextMy = null;
    viewTextPlayer.setOnClickListener(null);
    viewTextPlayer = null;

    // Clearing the target last marks the binding as released for the check above.
    this.target = null;
  }
}
