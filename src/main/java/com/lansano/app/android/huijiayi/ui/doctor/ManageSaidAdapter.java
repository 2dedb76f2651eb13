/*
 * Renders each post for editing as an item_doctor_said_manage row, with convert delegating to
 * bindSaid and edit-button clicks going to the adapter's child-click listener.
 */
package com.lansano.app.android.huijiayi.ui.doctor;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.model.ManageSaid;

class ManageSaidAdapter extends BaseQuickAdapter<ManageSaid.Data.Said, BaseViewHolder> {

    ManageSaidAdapter() {
        super(R.layout.item_doctor_said_manage, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, ManageSaid.Data.Said item) {
        bindSaid(helper, item);
    }

    protected void bindSaid(BaseViewHolder helper, ManageSaid.Data.Said item) {
        // The status label shows only when mStatus is 0. The count comes from mSupportNum through
        // the admire_count string resource.
        helper.setText(R.id.item_doctor_said_manage_text_title, item.mSubject)
              .setText(R.id.item_doctor_said_manage_text_date, item.mAddtime)
              .setVisible(R.id.item_doctor_said_manage_text_status, item.mStatus == 0)
              .setText(R.id.item_doctor_said_manage_text_count,
                      mContext.getString(R.string.admire_count, item.mSupportNum))
              .addOnClickListener(R.id.item_doctor_said_manage_text_edit);
    }
}
