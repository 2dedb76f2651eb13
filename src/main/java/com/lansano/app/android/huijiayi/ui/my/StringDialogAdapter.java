/*
 * Binds a list of plain strings to dialog rows, one text view per string, and routes clicks on
 * that text to the adapter's child-click listener.
 */
package com.lansano.app.android.huijiayi.ui.my;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lansano.app.android.huijiayi.R;

import java.util.List;

/**
 * 自定义对话框adapter
 */
class StringDialogAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Uses the same row layout as the bank dialog list.
     */
    StringDialogAdapter(List<String> data) {
        super(R.layout.item_dialog_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.item_dialog_text, item).addOnClickListener(R.id.item_dialog_text);
    }
}
