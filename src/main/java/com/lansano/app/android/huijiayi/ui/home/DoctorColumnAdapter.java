/*
 * Fills each row of the home doctor list with the doctor's avatar, name, optional certification
 * label, department and title, hospital, follower count and a follow button whose colour and label
 * show whether the doctor is already followed. Taps on the follow button are not acted on here;
 * they are forwarded to the listener given at construction, together with the row's button, count
 * view and the count at bind time, so the listener can update that row itself.
 */
package com.lansano.app.android.huijiayi.ui.home;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.roundview.RoundTextView;
import com.flyco.roundview.RoundViewDelegate;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.model.Doctor;
import com.lansano.app.android.huijiayi.ui.base.BaseListAdapter;
import com.lansano.app.android.huijiayi.util2.AppUtils;

class DoctorColumnAdapter extends BaseListAdapter<Doctor> {
  /**
   * May be null, in which case follow taps do nothing.
   */
  private OnFollowClickListener listener;

  DoctorColumnAdapter(Context context, OnFollowClickListener listener) {
    super(context);
    this.listener = listener;
  }

  @Override
  public int getLayoutId() {
    return R.layout.item_home_doctor_column;
  }

  @Override
  public View bindView(int i, View view, ViewHolder holder) {
    ImageView imageView = holder.findView(R.id.doctor_column_image);
    TextView textViewName = holder.findView(R.id.doctor_column_text_name);
    TextView textViewAuth = holder.findView(R.id.doctor_column_text_auth);
    TextView textViewJobTitle = holder.findView(R.id.doctor_column_text_job_title);
    TextView textViewHosp = holder.findView(R.id.doctor_column_text_hosp);
    final RoundTextView textViewFollow = holder.findView(R.id.doctor_column_text_follow);
    final TextView textViewFollowCount = holder.findView(R.id.doctor_column_text_follow_count);
    final Doctor doctor = getItem(i);
    AppUtils.loadDoctorAvatar(app, doctor.mFace, imageView);
    textViewName.setText(doctor.mTruename);
    // A null or empty auth hides the label with GONE so it takes no space; the else branch has to
    // set VISIBLE again because a recycled row may have been hidden for an earlier doctor.
    if (TextUtils.isEmpty(doctor.mAuth)) {
      textViewAuth.setVisibility(View.GONE);
    } else {
      textViewAuth.setVisibility(View.VISIBLE);
      textViewAuth.setText(doctor.mAuth);
    }
    // Department and title are joined through a string resource that takes two format arguments.
    textViewJobTitle.setText(
        app.getString(R.string.two_value_with_space, doctor.mKeshi, doctor.mZhicheng));
    textViewHosp.setText(doctor.mHospital);
    RoundViewDelegate delegate = textViewFollow.getDelegate();
    // The border colour set with setStrokeColor and the text colour are set together so both match
    // the follow state: gray when already followed, blue otherwise.
    if (doctor.mIsFollow) {
      int gray = ContextCompat.getColor(context, R.color.clr_text8);
      delegate.setStrokeColor(gray);
      textViewFollow.setTextColor(gray);
      textViewFollow.setText("已关注");
    } else {
      int blue = ContextCompat.getColor(context, R.color.blue);
      delegate.setStrokeColor(blue);
      textViewFollow.setTextColor(blue);
      textViewFollow.setText("加关注");
    }
    // The count is captured when the row is bound, so the listener receives that value even if it
    // has since changed the count text.
    final int fansNum = doctor.mFansNum;
    textViewFollowCount.setText(String.valueOf(fansNum));
    // A new listener is set on every bind, replacing the one left from the row's previous item, so
    // a recycled row reports the doctor it currently shows.
    textViewFollow.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (listener != null) {
          listener.onFollowClick(doctor.mDoctorId, textViewFollow, textViewFollowCount, fansNum);
        }
      }
    });
    return view;
  }

  /**
   * Receives the tapped doctor's id, that row's follow button and count view, and the follower
   * count captured at bind time.
   */
  interface OnFollowClickListener {
    void onFollowClick(final int doctorId, final RoundTextView textViewFollow,
        final TextView textViewFollowCount, final int fansNum);
  }
}
