/*
 * Sets drag and swipe directions for ItemTouchHelper from the RecyclerView's layout manager. It
 * hands moves, selection changes and swipes to an OnItemTouchCallbackListener. Long-press drag is
 * on and swiping is off by default, and both are toggled through the public fields. The move,
 * selection and swipe callbacks call the listener without a null check, so it must be non-null.
 */
package com.dalrivio.publik.listener.dragrv;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CustomItemTouchHelperCallback extends ItemTouchHelper.Callback {
    public OnItemTouchCallbackListener listener;
    public String TAG = "CustomItemTouchHelperCallback";
    public boolean longPressDragEnabled = true;
    public boolean swipeEnabled = false;

    public CustomItemTouchHelperCallback(OnItemTouchCallbackListener listener){
        this.listener = listener;
    }


    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int swipeFlag = 0;
        int dragFlag = 0;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Grid is tested before linear because GridLayoutManager is a LinearLayoutManager, and in
        // the other order grids would get one-axis drag. Other managers get flags of 0, so their
        // items never move.
        if (manager instanceof GridLayoutManager) {
            dragFlag = ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN;
        } else if (manager instanceof LinearLayoutManager) {
            int orientation = ((LinearLayoutManager) manager).getOrientation();
            if (orientation == LinearLayoutManager.HORIZONTAL) {//横向
                dragFlag = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                swipeFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            } else {//纵向
                dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                swipeFlag = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            }
        }
            return makeMovementFlags(dragFlag, swipeFlag);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder viewHolder1) {
        // The boolean result tells ItemTouchHelper whether the swap took place.
        return listener.onItemMove(recyclerView,viewHolder,viewHolder1);
    }

    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        // super runs first, so ItemTouchHelper handles the selection change before the listener
        // does.
        super.onSelectedChanged(viewHolder, actionState);
        listener.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        listener.onItemSwiped(viewHolder,direction);
    }
}
