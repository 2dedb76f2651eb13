/*
 * Binds each followed Doctor to one row of item_doctor_follow. Department and title are joined
 * into a single line through the two_value_with_space string, the fan count is shown as text, and
 * the avatar is loaded into the row's image through AppUtils.
 */
package com.lansano.app.android.huijiayi.ui.follow;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.model.Doctor;
import com.lansano.app.android.huijiayi.util2.AppUtils;

class FollowDoctorAdapter extends BaseQuickAdapter<Doctor, BaseViewHolder> {

    FollowDoctorAdapter() {
        // Starts with no data; FollowFragment fills the list later with setNewData or addData.
        super(R.layout.item_doctor_follow, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, Doctor doctor) {
        bindDoctor(holder, doctor);
    }

    /**
     * Called for every row by convert; it only reads the Doctor and writes into the holder's
     * views.
     */
    protected void bindDoctor(BaseViewHolder holder, Doctor doctor) {
        holder.setText(R.id.item_doctor_follow_text_name, doctor.mTruename)
                .setText(R.id.item_doctor_follow_text_job_title,
                        mContext.getString(R.string.two_value_with_space, doctor.mKeshi, doctor.mZhicheng))
                .setText(R.id.item_doctor_follow_text_hosp, doctor.mHospital)
                .setText(R.id.item_doctor_follow_text_date, doctor.mLastUptime)
                .setText(R.id.item_doctor_follow_text_follow_count, String.valueOf(doctor.mFansNum));

        ImageView imageView = holder.getView(R.id.item_doctor_follow_image);
        AppUtils.loadDoctorAvatar(mContext, doctor.mFace, imageView);
    }
}
