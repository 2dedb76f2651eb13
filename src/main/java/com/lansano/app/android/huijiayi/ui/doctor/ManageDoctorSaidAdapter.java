/*
 * Lists a doctor's posts for management, with a checkbox per row, and keeps the chosen items in
 * selectedSaids. The host calls select and deselect when a checkbox click arrives through the
 * registered child click. bindSaid shows list membership each time a row is bound, and
 * clearSelected empties the list.
 */
package com.lansano.app.android.huijiayi.ui.doctor;

import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.model.ManageSaid;

import java.util.ArrayList;
import java.util.List;

class ManageDoctorSaidAdapter extends BaseQuickAdapter<ManageSaid.Data.Said, BaseViewHolder> {
    /**
     * contains and remove match items through their equals. add accepts duplicates, so selecting
     * one item twice counts it twice, and a single deselect removes only one occurrence.
     */
    private List<ManageSaid.Data.Said> selectedSaids;

    ManageDoctorSaidAdapter() {
        super(R.layout.item_manage_doctor_said, null);
        selectedSaids = new ArrayList<>();
    }

    @Override
    protected void convert(BaseViewHolder helper, ManageSaid.Data.Said item) {
        bindSaid(helper, item);
    }

    protected void bindSaid(BaseViewHolder helper, ManageSaid.Data.Said item) {
        // The checked state is set both ways because checkboxes are reused across rows.
        if (selectedSaids != null) {
            CheckBox check = helper.getView(R.id.item_manage_said_check);
            if (selectedSaids.contains(item)) {
                check.setChecked(true);
            } else {
                check.setChecked(false);
            }
        }

        helper.setText(R.id.item_manage_doctor_said_text_title, item.mSubject)
              .setText(R.id.item_manage_doctor_said_text_date, item.mAddtime)
              .setVisible(R.id.item_manage_doctor_said_text_status, item.mStatus == 0)
              .addOnClickListener(R.id.item_manage_said_check);
    }

    List<ManageSaid.Data.Said> getSelectedSaids() {
        // Returns the live list, so a caller that changes it also changes the selection.
        return selectedSaids;
    }

    void select(ManageSaid.Data.Said said) {
        selectedSaids.add(said);
    }

    void deselect(ManageSaid.Data.Said said) {
        selectedSaids.remove(said);
    }

    int getSelectedCount() {
        return selectedSaids.size();
    }

    void clearSelected() {
        selectedSaids.clear();
    }
}
