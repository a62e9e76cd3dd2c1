package com.pelvovik.adapter;

import android.annotation.SuppressLint;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over items of type T: fill it, read an item, and by default a row click checks
 * the row and passes its item on.
 */
public abstract class ListRVAdapter<T, VH extends RecyclerView.ViewHolder> extends BaseRVAdapter<VH> {
    protected final ArrayList<T> mList = new ArrayList<>();

    /** Replaces the items and checks row checked (-1 none). */
    @SuppressLint("NotifyDataSetChanged")
    public void addAll(List<T> list, int checked) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        lastCheck = checked;
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return position >= 0 && position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    protected void onRowClick(int position) {
        setChecked(position);
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(position, mList.get(position));
        }
    }
}
