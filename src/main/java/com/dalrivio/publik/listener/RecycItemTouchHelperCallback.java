/*
 * Sets up ItemTouchHelper drag and swipe for a RecyclerView and passes each gesture to a
 * RecyclerMoveListener, which owns the data changes. The directions depend on the layout. Grids
 * drag any way and never swipe. Linear lists drag along the axis chosen by vertical and swipe
 * across it when swipeEnabled is set. Swiping also needs the listener's consent, and long-press
 * drag needs a listener that allows it.
 */
package com.dalrivio.publik.listener;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class RecycItemTouchHelperCallback extends ItemTouchHelper.Callback {

    public boolean vertical = false;
    public boolean swipeEnabled = true;
    /**
     * When set, the adapter's last item cannot be picked up for dragging. Other items can still be
     * moved onto its position, because onMove does not check it.
     */
    public boolean lastItemLocked = false;
    public RecyclerMoveListener moveListener;

    public void setLastItemLocked(boolean lastItemLocked) {
        this.lastItemLocked = lastItemLocked;
    }

    //设置拖拽和滑动的监听
    public RecycItemTouchHelperCallback(RecyclerMoveListener moveListener, boolean swipeEnabled, boolean vertical) {
        this.moveListener = moveListener;
        this.vertical = vertical;
        this.swipeEnabled = swipeEnabled;
    }

    /**
     * Leaves swipeEnabled at its default of true.
     */
    public RecycItemTouchHelperCallback(RecyclerMoveListener moveListener, boolean vertical) {
        this.moveListener = moveListener;
        this.vertical = vertical;
    }


    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Lets ItemTouchHelper reset the view's drag state before the listener reacts to the
        // release.
        super.clearView(recyclerView, viewHolder);
        if (moveListener != null){
            moveListener.onClearView(viewHolder, recyclerView);
        }
    }

    //设置拖拽方向
    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Grid layouts ignore both vertical and swipeEnabled.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            // 拖拽标志位
            // 上\下\左\右
            /**
             * 创建动作的标识(状态)
             * 第一个参数：拖拽标志位
             * 第二个参数 ：侧滑删除标志位
             * @param dragFlags 拖拽方向
             * @param swipeFlags 侧滑删除方向
             */
            int dragFlags = lastItemLocked && viewHolder.getAdapterPosition() == recyclerView.getAdapter().getItemCount() - 1 ? 0 : ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        } else {
            if (vertical) {
                int dragFlags = lastItemLocked && viewHolder.getAdapterPosition() == recyclerView.getAdapter().getItemCount() - 1 ? 0 : ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                int swipeFlags = swipeEnabled ? ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : 0;
                return makeMovementFlags(dragFlags, swipeFlags);
            } else {
                int dragFlags = lastItemLocked && viewHolder.getAdapterPosition() == recyclerView.getAdapter().getItemCount() - 1 ? 0 : ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                int swipeFlags = swipeEnabled ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 00;
                return makeMovementFlags(dragFlags, swipeFlags);
            }
        }
    }

    /**
     * 控制是否可以滑动删除
     */
    @Override
    public boolean isItemViewSwipeEnabled() {
        if (moveListener != null && swipeEnabled) {
            return moveListener.isItemViewSwipeEnabled();
        }
        return false;
    }

    /**
     * 是否可以拖拽
     */
    @Override
    public boolean isLongPressDragEnabled() {
        if (moveListener == null) {
            return false;
        } else {
            return moveListener.isLongPressDragEnabled();
        }
    }

    //拖拽前后需要处理的事务
    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder holder, @NonNull RecyclerView.ViewHolder target) {
        // Items of different view types never swap. The result tells ItemTouchHelper whether the
        // move took place, and with no listener it reports true.
        if (holder.getItemViewType() != target.getItemViewType()) {
            return false;
        } else {
            return moveListener != null ? moveListener.onItemMove(holder.getAdapterPosition(), target.getAdapterPosition()) : true;
        }
    }


    //拖拽选中时候产生的回调
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (moveListener != null) {
            moveListener.onSelectedChanged(viewHolder, actionState);
        }
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        if (moveListener != null) {
            // Only reports the position; removing the item and notifying the adapter are up to the
            // listener.
            moveListener.onItemRemove(viewHolder.getAdapterPosition());
        }
    }
}
