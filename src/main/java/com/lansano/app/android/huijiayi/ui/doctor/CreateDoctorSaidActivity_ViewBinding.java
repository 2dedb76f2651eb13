/*
 * Connects CreateDoctorSaidActivity to its layout. The constructor looks up twenty views by id,
 * stores them in the activity's fields and gives seven views a click listener that forwards to the
 * activity's onClick. Five of those seven are also stored as fields, while the custom and publish
 * texts are only clickable. unbind undoes both steps and can run only once, since it throws when
 * target is already null. Every lookup fails at bind time if a view is missing or has the wrong
 * type.
 */
package com.lansano.app.android.huijiayi.ui.doctor;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lansano.app.android.huijiayi.R;

public class CreateDoctorSaidActivity_ViewBinding<T extends CreateDoctorSaidActivity> implements Unbinder {
  /**
   * Held until unbind; setting it to null marks the binding as cleared.
   */
  protected T target;

  /**
   * The seven clickable views are kept here only so unbind can remove their listeners.
   */
  private View viewToggleAudio;

  private View viewTextAudio;

  private View viewImageAudio;

  private View viewImageAudioDelete;

  private View viewToggleReward;

  private View viewTextCustom;

  private View viewTextPublish;

  @UiThread
  public CreateDoctorSaidActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent from source; the typed form also checks the class,
    // e.g. mEditSubject must be an EditText.
    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.create_said_text_pic_title, "field 'mTextTitle'", TextView.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.create_said_image, "field 'mImage'", ImageView.class);
    target.mTextHint = Utils.findRequiredViewAsType(source, R.id.create_said_text_hint, "field 'mTextHint'", TextView.class);
    target.mEditSubject = Utils.findRequiredViewAsType(source, R.id.create_said_edit_subject, "field 'mEditSubject'", EditText.class);
    target.mEditContent = Utils.findRequiredViewAsType(source, R.id.create_said_edit_content, "field 'mEditContent'", EditText.class);
    target.mTextContentLength = Utils.findRequiredViewAsType(source, R.id.create_said_text_content_length, "field 'mTextContentLength'", TextView.class);
    // A view that is both a field and a click target is looked up once, cast to its field type and
    // then given the listener.
    view = Utils.findRequiredView(source, R.id.create_said_toggle_audio, "field 'mToggleAudio' and method 'onClick'");
    target.mToggleAudio = Utils.castView(view, R.id.create_said_toggle_audio, "field 'mToggleAudio'", ToggleButton.class);
    viewToggleAudio = view;
    // Every listener here calls the same target.onClick(View), so the activity tells the sources
    // apart by view id; debouncing filters out rapid repeated clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mRelativeAudio = Utils.findRequiredViewAsType(source, R.id.create_said_relative_audio, "field 'mRelativeAudio'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.create_said_text_audio, "field 'mTextAudio' and method 'onClick'");
    target.mTextAudio = Utils.castView(view, R.id.create_said_text_audio, "field 'mTextAudio'", TextView.class);
    viewTextAudio = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.create_said_image_audio, "field 'mImageAudio' and method 'onClick'");
    target.mImageAudio = Utils.castView(view, R.id.create_said_image_audio, "field 'mImageAudio'", ImageView.class);
    viewImageAudio = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTextAudioTime = Utils.findRequiredViewAsType(source, R.id.create_said_text_audio_time, "field 'mTextAudioTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.create_said_image_audio_delete, "field 'mImageAudioDelete' and method 'onClick'");
    target.mImageAudioDelete = Utils.castView(view, R.id.create_said_image_audio_delete, "field 'mImageAudioDelete'", ImageView.class);
    viewImageAudioDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTextHide = Utils.findRequiredViewAsType(source, R.id.create_said_text_hide, "field 'mTextHide'", TextView.class);
    target.mToggleHide = Utils.findRequiredViewAsType(source, R.id.create_said_toggle_hide, "field 'mToggleHide'", ToggleButton.class);
    target.mTextReward = Utils.findRequiredViewAsType(source, R.id.create_said_text_reward, "field 'mTextReward'", TextView.class);
    view = Utils.findRequiredView(source, R.id.create_said_toggle_reward, "field 'mToggleReward' and method 'onClick'");
    target.mToggleReward = Utils.castView(view, R.id.create_said_toggle_reward, "field 'mToggleReward'", ToggleButton.class);
    viewToggleReward = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Bound as a plain View with no type check, so any view with this id is accepted.
    target.mDividerPrice = Utils.findRequiredView(source, R.id.create_said_divider_price, "field 'mDividerPrice'");
    target.mEditPrice = Utils.findRequiredViewAsType(source, R.id.create_said_edit_price, "field 'mEditPrice'", EditText.class);
    target.mTextUnchangeable = Utils.findRequiredViewAsType(source, R.id.create_said_text_unchangeable, "field 'mTextUnchangeable'", TextView.class);
    target.mFrameProgress = Utils.findRequiredViewAsType(source, R.id.view_frame_progress, "field 'mFrameProgress'", FrameLayout.class);
    // The custom and publish texts are click-only: no activity field refers to them, only the
    // local fields kept for unbind.
    view = Utils.findRequiredView(source, R.id.create_said_text_custom, "method 'onClick'");
    viewTextCustom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.create_said_text_publish, "method 'onClick'");
    viewTextPublish = view;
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
    // Fails fast on a second call instead of reaching the listener fields below, which would
    // already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clears all twenty view fields in the activity, so code that touches them after unbind sees
    // null.
    target.mTextTitle = null;
    target.mImage = null;
    target.mTextHint = null;
    target.mEditSubject = null;
    target.mEditContent = null;
    target.mTextContentLength = null;
    target.mToggleAudio = null;
    target.mRelativeAudio = null;
    target.mTextAudio = null;
    target.mImageAudio = null;
    target.mTextAudioTime = null;
    target.mImageAudioDelete = null;
    target.mTextHide = null;
    target.mToggleHide = null;
    target.mTextReward = null;
    target.mToggleReward = null;
    target.mDividerPrice = null;
    target.mEditPrice = null;
    target.mTextUnchangeable = null;
    target.mFrameProgress = null;

    // Detaching each listener drops that view's reference to target, and nulling the local field
    // drops this object's reference to the view.
    viewToggleAudio.setOnClickListener(null);
    viewToggleAudio = null;
    viewTextAudio.setOnClickListener(null);
    viewTextAudio = null;
    viewImageAudio.setOnClickListener(null);
    viewImageAudio = null;
    viewImageAudioDelete.setOnClickListener(null);
    viewImageAudioDelete = null;
    viewToggleReward.setOnClickListener(null);
    viewToggleReward = null;
    viewTextCustom.setOnClickListener(null);
    viewTextCustom = null;
    viewTextPublish.setOnClickListener(null);
    viewTextPublish = null;

    // Cleared last, since this is the value the guard at the top checks.
    this.target = null;
  }
}
