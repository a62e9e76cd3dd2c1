package com.dalrivio.listener;

/**
 * A click on a list row: its position and item.
 */
public interface OnItemClickListener<E> {
    void onItemClick(int position, E item);
}
