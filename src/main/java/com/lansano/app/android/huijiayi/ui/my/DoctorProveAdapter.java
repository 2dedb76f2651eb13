/*
 * Shows doctor certification images in three kinds of row that share one layout and differ only in
 * what is visible and loaded. Normal rows show a loaded image with a delete button, add rows show
 * a fixed add-picture icon, and example rows show a loaded image plus a text label. Clicks on the
 * image and on the delete button go to the adapter's child-click listener.
 */
package com.lansano.app.android.huijiayi.ui.my;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.model.DoctorProve;
import com.lansano.app.android.huijiayi.util2.AppUtils;

/**
 * 医生认证资料adapter
 */

class DoctorProveAdapter extends BaseMultiItemQuickAdapter<DoctorProve, BaseViewHolder> {

    DoctorProveAdapter() {
        // Starts with no data, and all three view types map to item_doctor_info, so convert tells
        // them apart only by view type.
        super(null);
        addItemType(DoctorProve.TYPE_NORMAL, R.layout.item_doctor_info);
        addItemType(DoctorProve.TYPE_ADD, R.layout.item_doctor_info);
        addItemType(DoctorProve.TYPE_EXAMPLE, R.layout.item_doctor_info);
    }

    @Override
    protected void convert(BaseViewHolder helper, DoctorProve item) {
        int itemViewType = helper.getItemViewType();
        helper.setVisible(R.id.item_doctor_info_text, itemViewType == DoctorProve.TYPE_EXAMPLE)
                .setVisible(R.id.item_doctor_info_image_delete, itemViewType == DoctorProve.TYPE_NORMAL)
                .addOnClickListener(R.id.item_doctor_info_image_delete)
                .addOnClickListener(R.id.item_doctor_info_image);
        ImageView imageView = helper.getView(R.id.item_doctor_info_image);
        String uri = null;
        switch (itemViewType) {
            case DoctorProve.TYPE_NORMAL:
                uri = item.url;
                break;
            case DoctorProve.TYPE_ADD:
                imageView.setImageResource(R.mipmap.icon_add_pic);
                break;
            case DoctorProve.TYPE_EXAMPLE:
                uri = item.url;
                break;
        }
        // Add rows keep the local icon, while the other two types load item.url through
        // AppUtils.loadImage with the bg_window colour resource.
        if (itemViewType != DoctorProve.TYPE_ADD) {
            AppUtils.loadImage(mContext, uri, imageView, R.color.bg_window);
        }
    }
}
