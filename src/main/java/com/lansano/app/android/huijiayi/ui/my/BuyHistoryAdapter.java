/*
 * Fills a purchase-history list, one row per DoctorSaid item, showing its subject, date and money
 * as text.
 */
package com.lansano.app.android.huijiayi.ui.my;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.model.DoctorSaid;

/**
 * 购买医说的历史记录的adapter
 */
class BuyHistoryAdapter extends BaseQuickAdapter<DoctorSaid, BaseViewHolder> {
    /**
     * No data list is passed here, so items must be supplied later through the adapter's data
     * methods.
     */
    BuyHistoryAdapter() {
        super(R.layout.item_buy_history);
    }

    @Override
    protected void convert(BaseViewHolder helper, DoctorSaid item) {
        helper.setText(R.id.buy_history_text_title, item.mSubject)
                .setText(R.id.buy_history_text_date, item.mAddtime)
                .setText(R.id.buy_history_text_money, item.mMoney);

    }
}
