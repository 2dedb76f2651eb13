/*
 * Connects HomeFragment's view fields to its layout and wires its touch and click handlers in the
 * ButterKnife binding pattern. The constructor looks up every required view by id, throwing if one
 * is missing or of the wrong type, stores it on the fragment and attaches listeners that call back
 * into the fragment. unbind reverses this by nulling the fragment's fields, detaching the
 * listeners and dropping its own references, and it can run only once.
 */
package com.lansano.app.android.huijiayi.ui.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.view.HuiJiaYiGridView;
import com.lansano.app.android.huijiayi.view.HuiJiaYiListView;
import com.youth.banner.Banner;

public class HomeFragment_ViewBinding<T extends HomeFragment> implements Unbinder {
  protected T target;

  /**
   * Views that were given listeners are kept so unbind can detach them; views bound only as fields
   * need no such reference.
   */
  private View playerButtonView;

  private View refreshTextView;

  private View allExpertsTextView;

  @UiThread
  public HomeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.mConstraintLayout = Utils.findRequiredViewAsType(source, R.id.fragment_home_constraint, "field 'mConstraintLayout'", ConstraintLayout.class);
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.fragment_home_banner, "field 'mBanner'", Banner.class);
    target.mGridDisease = Utils.findRequiredViewAsType(source, R.id.fragment_home_grid_disease, "field 'mGridDisease'", HuiJiaYiGridView.class);
    View view;
    // The player button is both a field and a touch target, so it is found once and then cast;
    // whatever the fragment's onTouch returns decides whether the touch event is consumed.
    view = Utils.findRequiredView(source, R.id.fragment_home_button_player, "field 'mButtonPlayer' and method 'onTouch'");
    target.mButtonPlayer = Utils.castView(view, R.id.fragment_home_button_player, "field 'mButtonPlayer'", ImageButton.class);
    playerButtonView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
    target.mListDoctorSaid = Utils.findRequiredViewAsType(source, R.id.fragment_home_list_doctor_said, "field 'mListDoctorSaid'", HuiJiaYiListView.class);
    target.mListDoctorColumn = Utils.findRequiredViewAsType(source, R.id.fragment_home_list_doctor_column, "field 'mListDoctorColumn'", HuiJiaYiListView.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.fragment_home_swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.fragment_home_text_refresh, "method 'onClick'");
    refreshTextView = view;
    // DebouncingOnClickListener ignores further clicks until its posted reset runs, so a rapid
    // double tap reaches the fragment's onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Both text views go to the same fragment onClick, which has to tell them apart by view id.
    view = Utils.findRequiredView(source, R.id.fragment_home_text_all_experts, "method 'onClick'");
    allExpertsTextView = view;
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
    // Calling unbind again after the target has been cleared throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mConstraintLayout = null;
    target.mBanner = null;
    target.mGridDisease = null;
    target.mButtonPlayer = null;
    target.mListDoctorSaid = null;
    target.mListDoctorColumn = null;
    target.mSwipeRefresh = null;

    // Listeners are removed before the references are dropped so the views no longer reach the
    // fragment through the anonymous listeners.
    playerButtonView.setOnTouchListener(null);
    playerButtonView = null;
    refreshTextView.setOnClickListener(null);
    refreshTextView = null;
    allExpertsTextView.setOnClickListener(null);
    allExpertsTextView = null;

    this.target = null;
  }
}
