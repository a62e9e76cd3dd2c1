package com.dalrivio.publik.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Base of the lists that follow the play position (progress, ms) as the timeline scrolls: each
 * row shows only while the position is inside its item.
 */
public abstract class BaseScrollAdapter<E, VH extends RecyclerView.ViewHolder> extends BaseRVAdapter<VH> {
    public ArrayList<E> list = new ArrayList<>();
    public int progress = 0;

    public E getItem(int position) {
        return list.get(position);
    }

    /** The play position moved: the rows are redrawn for it. */
    public void setProgress(int progress) {
        if (this.progress != progress) {
            this.progress = progress;
            notifyDataSetChanged();
        }
    }
}
