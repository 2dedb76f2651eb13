/*
 * Renders each DoctorSaid as an item_doctor_detail row, with convert delegating every row to
 * bindDoctorSaid.
 */
package com.lansano.app.android.huijiayi.ui.doctor;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.model.DoctorSaid;

class DoctorDetailAdapter extends BaseQuickAdapter<DoctorSaid, BaseViewHolder> {

    DoctorDetailAdapter() {
        super(R.layout.item_doctor_detail, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, DoctorSaid item) {
        bindDoctorSaid(helper, item);
    }

    protected void bindDoctorSaid(BaseViewHolder helper, DoctorSaid item) {
        // The free tag shows only when mIsFree is exactly 1; any other value, such as 0 or 2,
        // hides it. The listen count is formatted through the heard_count string resource.
        helper.setText(R.id.item_doctor_detail_text_title, item.mSubject)
              .setText(R.id.item_doctor_detail_text_date, item.mAddtime)
              .setVisible(R.id.item_doctor_detail_text_free, item.mIsFree == 1)
              .setText(R.id.item_doctor_detail_text_heard,
                      mContext.getString(R.string.heard_count, item.mListenNum));
    }
}
