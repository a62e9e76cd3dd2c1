/*
 * Generic click callback over an item type; delete clicks do nothing unless overridden.
 */
package com.pelvovik.listener;

public interface OnItemClickListener<selectedItem> {
    void onItemClick(int position, selectedItem item);

    default void onItemDeleteClick(int position, selectedItem item){
    }
}
