/*
 * Shows a list of type entries as selectable name labels and reports a tap on a new entry to the
 * inherited item listener. addAll replaces the whole list and the selected index, then redraws
 * every row. onCreateViewHolder stores one click listener per row view in its tag, and
 * onBindViewHolder updates that listener's position on each bind, so a recycled view reports the
 * row it currently shows. A tap moves selectedIndex, redraws every row so only the new row is bold
 * and selected, then passes the row's position and item to onItemClickListener.
 */
package com.dalrivio.lite.adapter;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.lite.R;
import com.dalrivio.publik.adapter.BaseRVAdapter;
import com.dalrivio.publik.model.bean.TypeBean;

import java.util.ArrayList;

public class SortAdapter extends BaseRVAdapter<SortAdapter.SortHolder> {
    private final ArrayList<TypeBean> types = new ArrayList<>();

    /**
     * Clears the list before copying, so a null or empty list leaves the adapter empty; the
     * selected index is taken as given, without a range check.
     */
    public void addAll(ArrayList<TypeBean> list, int selected) {
        types.clear();
        if (null != list && list.size() > 0) {
            types.addAll(list);
        }
        selectedIndex = selected;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    public TypeBean getItem(int position) {
        return types.get(position);
    }

    @Override
    public void onBindViewHolder(SortHolder holder, int position) {
        ((BaseItemClickListener) (holder.itemView
                .getTag())).setPosition(position);
        // The row's view is marked selected only for selectedIndex. Both branches set the size to
        // 14sp, so only the typeface differs between the selected and other rows.
        holder.getNameView().setText(getItem(position).getName());
        holder.getNameView().setSelected(selectedIndex == position);
        if (selectedIndex == position) {
            holder.getNameView().setTypeface(Typeface.DEFAULT_BOLD);
            holder.getNameView().setTextSize(
                    TypedValue.COMPLEX_UNIT_SP, 14);
        }else {
            holder.getNameView().setTypeface(null);
            holder.getNameView().setTextSize(
                    TypedValue.COMPLEX_UNIT_SP, 14);
        }
    }

    @Override
    public SortHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.velite_item_sort_layout, parent, false);
        BaseItemClickListener listener = new BaseItemClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row that is already selected does nothing, so the listener fires
                // only when the selection changes.
                if (selectedIndex != position) {
                    selectedIndex = position;
                    notifyDataSetChanged();
                    if (null != onItemClickListener) {
                        onItemClickListener.onItemClick(position, getItem(position));
                    }
                }
            }
        };
        v.setOnClickListener(listener);
        v.setTag(listener);
        return new SortHolder(v);
    }

    public static class SortHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;

        public SortHolder(View itemView) {
            super(itemView);
            nameView = ((TextView) itemView.findViewById(R.id.tv_name));
        }

        public TextView getNameView() {
            return nameView;
        }
    }
}
