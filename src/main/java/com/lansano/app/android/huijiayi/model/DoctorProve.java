/*
 * List item for a multi-type adapter: getItemType returns the type passed to the constructor, and
 * the constants name the three type values.
 */
package com.lansano.app.android.huijiayi.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class DoctorProve implements MultiItemEntity {
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_ADD = 2;
    public static final int TYPE_EXAMPLE = 3;
    /**
     * There is no setter, so changing an item's type means creating a new item.
     */
    private int itemType;
    public String url;

    public DoctorProve(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
