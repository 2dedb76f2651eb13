/*
 * Binds each Doctor into an item_home_doctor_column row. convert hands every row to bindDoctor,
 * which fills the name, the optional auth badge, the mKeshi and mZhicheng line, the hospital, the
 * fan count and the avatar, and styles the follow button by follow state. Clicks on the follow
 * button are only registered here with addOnClickListener, so the host's child-click listener
 * receives them.
 */
package com.lansano.app.android.huijiayi.ui.doctor;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.roundview.RoundTextView;
import com.flyco.roundview.RoundViewDelegate;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.model.Doctor;
import com.lansano.app.android.huijiayi.util2.AppUtils;

class DoctorColumnAdapter extends BaseQuickAdapter<Doctor, BaseViewHolder> {

    DoctorColumnAdapter() {
        // Passing a null list starts the adapter with no items until the host supplies data.
        super(R.layout.item_home_doctor_column, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, Doctor item) {
        bindDoctor(helper, item);
    }

    protected void bindDoctor(BaseViewHolder helper, Doctor item) {
        // A null or empty mAuth hides the badge and also blanks its text, so a reused row never
        // shows the previous doctor's badge.
        boolean authEmpty = TextUtils.isEmpty(item.mAuth);

        helper.setText(R.id.doctor_column_text_name, item.mTruename)
              .setVisible(R.id.doctor_column_text_auth, !authEmpty)
              .setText(R.id.doctor_column_text_auth, authEmpty ? "" : item.mAuth)
              .setText(R.id.doctor_column_text_job_title,
                      mContext.getString(R.string.two_value_with_space, item.mKeshi, item.mZhicheng))
              .setText(R.id.doctor_column_text_hosp, item.mHospital)
              .setText(R.id.doctor_column_text_follow_count, String.valueOf(item.mFansNum))
              .addOnClickListener(R.id.doctor_column_text_follow);

        RoundTextView follow = helper.getView(R.id.doctor_column_text_follow);
        RoundViewDelegate delegate = follow.getDelegate();
        // Both branches set the stroke, the text colour and the label, because the view is reused
        // and must be fully reset: a followed doctor gets 已关注 in clr_text8, any other doctor gets
        // 加关注 in blue.
        if (item.mIsFollow) {
            int color = ContextCompat.getColor(mContext, R.color.clr_text8);
            delegate.setStrokeColor(color);
            follow.setTextColor(color);
            follow.setText("已关注");
        } else {
            int color = ContextCompat.getColor(mContext, R.color.blue);
            delegate.setStrokeColor(color);
            follow.setTextColor(color);
            follow.setText("加关注");
        }

        AppUtils.loadDoctorAvatar(mContext, item.mFace, helper.getView(R.id.doctor_column_image));
    }
}
