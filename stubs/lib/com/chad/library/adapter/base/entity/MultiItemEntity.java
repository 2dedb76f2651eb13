/*
 * Replacement for BaseRecyclerViewAdapterHelper 2.9's MultiItemEntity: an item that names its own
 * view type, read by BaseMultiItemQuickAdapter.
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
