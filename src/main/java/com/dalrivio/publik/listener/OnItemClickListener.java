/*
 * Callback for an item click, passing an id and the item's data.
 */
package com.dalrivio.publik.listener;

public interface OnItemClickListener<T> {
    void onItemClick(int id, T data);
}
