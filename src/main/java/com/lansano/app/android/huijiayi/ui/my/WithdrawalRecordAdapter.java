/*
 * Renders each withdrawal record as a row with its remark and date text. Rows have no click
 * wiring, and data arrives later through setNewData and addData from the activity.
 */
package com.lansano.app.android.huijiayi.ui.my;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.model.WithdrawalRecord;

/**
 * 提现记录适配器
 */
class WithdrawalRecordAdapter extends BaseQuickAdapter<WithdrawalRecord.Data.Record, BaseViewHolder> {
    WithdrawalRecordAdapter() {
        super(R.layout.item_withdrawal_record);
    }

    @Override
    protected void convert(BaseViewHolder helper, WithdrawalRecord.Data.Record item) {
        helper.setText(R.id.withdrawal_record_text_content, item.mRemark)
        .setText(R.id.withdrawal_record_text_date, item.mDate);
    }
}
