/*
 * Binds PlayerActivity's views by id and routes their clicks to the activity. The constructor
 * needs the activity's layout in place, because each lookup throws if its id is absent from
 * source, and the quoted field or method text is used in that error message. It fills the target's
 * view fields and keeps its own references to the eight clickable views. unbind later uses those
 * references to detach the listeners, and it is meant to be called once, when the views are no
 * longer needed.
 */
package com.lansano.app.android.huijiayi.ui.player;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lansano.app.android.huijiayi.R;

public class PlayerActivity_ViewBinding<T extends PlayerActivity> implements Unbinder {
  /**
   * The activity whose fields are filled; it becomes null after unbind, which is how a second
   * unbind is detected.
   */
  protected T target;

  private View doctorView;

  private View playButton;

  private View nextButton;

  private View previousButton;

  /**
   * The close, list, back and forward views have no field on the target; these references exist
   * only so unbind can clear their listeners.
   */
  private View closeButton;

  private View listButton;

  private View backButton;

  private View forwardButton;

  @UiThread
  public PlayerActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.player_text_title, "field 'mTextTitle'", TextView.class);
    View view;
    // Views bound to both a field and onClick are found once as a plain View and then cast, so the
    // cast error can name the field while the same instance receives the listener.
    view = Utils.findRequiredView(source, R.id.player_text_doctor, "field 'mTextDoctor' and method 'onClick'");
    target.mTextDoctor = Utils.castView(view, R.id.player_text_doctor, "field 'mTextDoctor'", TextView.class);
    doctorView = view;
    // Every listener passes the clicked view itself to the single onClick, so the activity tells
    // the buttons apart by the view's id; the debouncing base drops further clicks, on any bound
    // view, until a re-enable posted to the main thread has run.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mImageIcon = Utils.findRequiredViewAsType(source, R.id.player_image_icon, "field 'mImageIcon'", ImageView.class);
    target.mTextSubject = Utils.findRequiredViewAsType(source, R.id.player_text_subject, "field 'mTextSubject'", TextView.class);
    target.mTextEmpty = Utils.findRequiredViewAsType(source, R.id.player_text_empty, "field 'mTextEmpty'", TextView.class);
    // The two seek bar side views are kept as plain View with no cast.
    target.mViewLeft = Utils.findRequiredView(source, R.id.player_seek_bar_left, "field 'mViewLeft'");
    target.mViewRight = Utils.findRequiredView(source, R.id.player_seek_bar_right, "field 'mViewRight'");
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.player_seek_bar, "field 'mSeekBar'", SeekBar.class);
    target.mTextStart = Utils.findRequiredViewAsType(source, R.id.player_text_start, "field 'mTextStart'", TextView.class);
    target.mTextEnd = Utils.findRequiredViewAsType(source, R.id.player_text_end, "field 'mTextEnd'", TextView.class);
    view = Utils.findRequiredView(source, R.id.player_button, "field 'mButtonPlayer' and method 'onClick'");
    target.mButtonPlayer = Utils.castView(view, R.id.player_button, "field 'mButtonPlayer'", ImageButton.class);
    playButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.player_button_next, "field 'mButtonNext' and method 'onClick'");
    target.mButtonNext = Utils.castView(view, R.id.player_button_next, "field 'mButtonNext'", ImageButton.class);
    nextButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.player_button_previous, "field 'mButtonPrevious' and method 'onClick'");
    target.mButtonPrevious = Utils.castView(view, R.id.player_button_previous, "field 'mButtonPrevious'", ImageButton.class);
    previousButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This view has no field, so the description names only the method; a missing id still throws.
    view = Utils.findRequiredView(source, R.id.player_button_close, "method 'onClick'");
    closeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.player_button_list, "method 'onClick'");
    listButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.player_button_back, "method 'onClick'");
    backButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.player_button_forward, "method 'onClick'");
    forwardButton = view;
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
    // A second call finds target null and throws instead of touching views that were already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTextTitle = null;
    target.mTextDoctor = null;
    target.mImageIcon = null;
    target.mTextSubject = null;
    target.mTextEmpty = null;
    target.mViewLeft = null;
    target.mViewRight = null;
    target.mSeekBar = null;
    target.mTextStart = null;
    target.mTextEnd = null;
    target.mButtonPlayer = null;
    target.mButtonNext = null;
    target.mButtonPrevious = null;

    // Each listener captures target, so detaching them keeps a view that outlives the activity
    // from holding the activity reachable.
    doctorView.setOnClickListener(null);
    doctorView = null;
    playButton.setOnClickListener(null);
    playButton = null;
    nextButton.setOnClickListener(null);
    nextButton = null;
    previousButton.setOnClickListener(null);
    previousButton = null;
    closeButton.setOnClickListener(null);
    closeButton = null;
    listButton.setOnClickListener(null);
    listButton = null;
    backButton.setOnClickListener(null);
    backButton = null;
    forwardButton.setOnClickListener(null);
    forwardButton = null;

    // Clearing the field marks the binding as released for the null check at the top.
    this.target = null;
  }
}
