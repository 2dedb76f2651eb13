/*
 * Lists the user's bank cards on the earnings screen, one row per card. Each row shows the bank
 * name, an icon chosen from the bank code, and a card-number tail with the holder name. The update
 * text is wired to the child-click listener.
 */
package com.lansano.app.android.huijiayi.ui.my;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.model.EarningsInfo;
import com.lansano.app.android.huijiayi.util2.AppUtils;

import java.util.Locale;

/**
 * 我的收入页面的银行卡列表adapter
 */
class EarningsBankAdapter extends BaseQuickAdapter<EarningsInfo.Data.Bank, BaseViewHolder> {

    EarningsBankAdapter() {
        super(R.layout.item_my_earnings, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, EarningsInfo.Data.Bank item) {
        helper.setText(R.id.item_earnings_text_bank, item.mBankName)
                .setText(R.id.item_earnings_text_info, String.format(Locale.CHINA, "尾号%1$s（%2$s）", item.mCardno, item.mUsername))
                .setImageResource(R.id.item_earnings_image, AppUtils.getBankIconRes(item.mBank))
                .addOnClickListener(R.id.item_earnings_text_update);
    }
}
