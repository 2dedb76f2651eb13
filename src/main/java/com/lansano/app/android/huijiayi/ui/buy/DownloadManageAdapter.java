/*
 * Binds downloaded items into the item_download_manage layout, where each row has a checkbox
 * showing whether the item is in the selection list. Status 100 counts as completed and hides the
 * status text; status 2 shows a waiting label; other values show the percentage.
 * DownloadManageActivity changes the selection through selectItem, deselectItem and clearSelection
 * and reads it back to total sizes and delete rows. Membership uses List.contains and remove, so
 * rows match by Download.equals.
 */
package com.lansano.app.android.huijiayi.ui.buy;

import android.widget.CheckBox;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.model.Download;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class DownloadManageAdapter extends BaseQuickAdapter<Download, BaseViewHolder> {
    /**
     * Live selection list that the activity also iterates and removes from directly.
     */
    private List<Download> selectedItems = new ArrayList<>();

    DownloadManageAdapter() {
        super(R.layout.item_download_manage);
    }

    @Override
    protected void convert(BaseViewHolder helper, Download item) {
        bindHolder(helper, item);
    }

    protected void bindHolder(BaseViewHolder holder, Download item) {
        // Completed rows get no status text because setVisible below hides that view.
        boolean completed = item.mStatus == 100;
        if (!completed) {
            TextView status = holder.getView(R.id.item_download_manage_text_status);
            if (item.mStatus == 2) {
                status.setText("待下载");
            } else {
                status.setText(String.format(Locale.CHINA, "已下载%d%%", item.mProgress));
            }
        }
        if (selectedItems != null) {
            CheckBox checkBox = holder.getView(R.id.item_download_manage_check_box);
            // The checkbox is set explicitly both ways, so a recycled view never keeps another
            // row's checked state.
            if (selectedItems.contains(item)) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        }
        // Registering the checkbox sends its taps to the activity's ItemListener child-click
        // handler.
        holder.setText(R.id.item_download_manage_text_title, item.mSubject)
                .setVisible(R.id.item_download_manage_text_status, !completed)
                .setText(R.id.item_download_manage_text_size, item.mSize)
                .addOnClickListener(R.id.item_download_manage_check_box);
    }

    /**
     * Returns the list itself, not a copy.
     */
    List<Download> getSelectedItems() {
        return selectedItems;
    }

    void selectItem(Download item) {
        // Adds without checking for an existing entry.
        selectedItems.add(item);
    }

    void deselectItem(Download download) {
        // Removes only the first entry equal to the given item.
        selectedItems.remove(download);
    }

    int getSelectedCount() {
        return selectedItems.size();
    }

    void clearSelection() {
        selectedItems.clear();
    }
}
