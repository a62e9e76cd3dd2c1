/*
 * Callback contract shared by the list adapters. Only the two-argument onItemClicked must be
 * implemented; the other hooks default to doing nothing or to returning true.
 */
package com.ixmevik.bossip.ui.adapter;

public interface OnRecyclerItemListener<T> {

    default boolean checkItemClickable() {
        return true;
    }

    void onItemClicked(int position, T item);


    default boolean onLoadPage(int page, boolean pullToRefresh) {
        return true;
    }

    default void onItemClicked(int position, int subPosition, T item) {
    }

    default void onMessageCopy(String content, T item) {
    }

    default void onItemLongClicked(int position, T item) {
    }
}
