package com.ixmevik.bossip.ui.widget;

/**
 * Item changing listener
 */
public interface OnItemChangeListener {
    /**
     * onItemMoved
     *
     * @param from drag from
     * @param to   drag to
     */
    void onItemMoved(int from, int to);

    /**
     * Determine whether it can be moved to the specified position
     *
     * @param at position
     * @return whether the item can be dropped there
     */
    boolean canDropAt(int at);
}
