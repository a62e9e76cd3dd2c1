/*
 * Lists sort categories as text labels, marking the mCurrent row through the TextView's selected
 * state. Each row gets one click listener, stored as the view's tag and told its position on every
 * bind. Tapping a different row updates mCurrent, refreshes all rows, and reports the position
 * together with the item. setCurrent chooses the selection by category id instead of by index.
 */
package com.dalrivio.camera.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.base.BaseRVAdapter;
import com.dalrivio.camera.R;
import com.dalrivio.camera.model.ISortApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类Adapter
 */

public class RVSortAdapter extends BaseRVAdapter<RVSortAdapter.SortHolder> {
    public final ArrayList items = new ArrayList();

    public void addAll(List list, int current) {
        items.clear();
        if (list != null && list.size() > 0) {
            items.addAll(list);
        }
        mCurrent = current;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A bounds-checked lookup: it returns null for -1, or for pos equal to the size. getItemAt
     * throws IndexOutOfBoundsException for those same values.
     */
    public ISortApi getItemOrNull(int pos) {
        if (pos < 0 || pos >= items.size()) {
            return null;
        }
        return (ISortApi) items.get(pos);
    }

    public ISortApi getItemAt(int pos) {
        return (ISortApi) items.get(pos);
    }

    @Override
    public void onBindViewHolder(SortHolder holder, int position) {
        ((BaseItemClickListener) holder.itemView.getTag()).setPosition(position);
        SortHolder.getNameView(holder).setText(getItemAt(position).getName());
        SortHolder.getNameView(holder).setSelected(mCurrent == position);
    }

    @Override
    public SortHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View convertView = inflater.inflate(R.layout.vecamera_item_sort_layout_2, parent, false);
        BaseItemClickListener listener = new BaseItemClickListener() {
            @Override
            public void onClick(View it) {
                // Tapping the current row does nothing. Otherwise a full refresh is needed because
                // both the old and the new labels change their selected state.
                if (mCurrent != mPosition) {
                    mCurrent = mPosition;
                    notifyDataSetChanged();
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.onItemClick(mPosition, items.get(mCurrent));
                }
            }
        };
        convertView.setOnClickListener(listener);
        convertView.setTag(listener);
        return new SortHolder(convertView);
    }

    /**
     * 设置选中项
     */
    public void setCurrent(String id) {
        // A null or empty id returns without refreshing. An id that matches no item keeps the old
        // mCurrent, but all rows are still refreshed.
        if (TextUtils.isEmpty(id)) return;
        for (int i = 0; i < items.size(); i++) {
            if (id.equals(((ISortApi) items.get(i)).getId())) {
                mCurrent = i;
                break;
            }
        }
        notifyDataSetChanged();
    }

    public static class SortHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;

        public SortHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
        }

        public static TextView getNameView(SortHolder holder) {
            return holder.nameView;
        }
    }
}
