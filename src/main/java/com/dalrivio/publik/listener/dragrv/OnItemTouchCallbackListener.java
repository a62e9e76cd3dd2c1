/*
 * Receives events from CustomItemTouchHelperCallback. It performs a drag move between two holders
 * and returns whether it happened, reacts to selection changes, and handles a swiped item with its
 * direction.
 */
package com.dalrivio.publik.listener.dragrv;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public interface OnItemTouchCallbackListener {
    boolean onItemMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1);

    void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState);

    void onItemSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction);

}
