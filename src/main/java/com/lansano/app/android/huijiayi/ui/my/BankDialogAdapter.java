/*
 * Binds each bank entry of a list dialog to one text row showing its Chinese name. A click on that
 * text reaches the adapter's child-click listener.
 */
package com.lansano.app.android.huijiayi.ui.my;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.model.Bank;

import java.util.List;

/**
 * 自定义对话框adapter
 */
class BankDialogAdapter extends BaseQuickAdapter<Bank.BankArr, BaseViewHolder> {

    /**
     * The bank list is given at construction, and every row uses the shared dialog item layout.
     */
    BankDialogAdapter(List<Bank.BankArr> data) {
        super(R.layout.item_dialog_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Bank.BankArr item) {
        helper.setText(R.id.item_dialog_text, item.bank_cn).addOnClickListener(R.id.item_dialog_text);

    }
}
