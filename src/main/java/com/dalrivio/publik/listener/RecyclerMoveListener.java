/*
 * Receives drag and swipe events from RecycItemTouchHelperCallback. It applies moves and removals
 * to the list data and decides whether swiping and long-press dragging are allowed.
 */
package com.dalrivio.publik.listener;

import androidx.recyclerview.widget.RecyclerView;

public interface RecyclerMoveListener {
    //交换位置
    boolean onItemMove(int fromPosition, int toPosition);

    //remove
    boolean onItemRemove(int position);

    //拖动变化，手指松开后，View恢复到正常状态
    void onClearView(RecyclerView.ViewHolder viewHolder, RecyclerView recyclerView);

    //拖拽和侧滑的状态改变
    void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState);

    //侧滑是否开启
    boolean isItemViewSwipeEnabled();

    //拖拽是否开启
    boolean isLongPressDragEnabled();
}
