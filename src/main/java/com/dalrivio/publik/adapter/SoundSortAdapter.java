/*
 * Shows each IMusicApi sort's menu text as a tab, selected when its position equals lastCheck. A
 * tap on another tab checks it and reports it to the item click listener. When data arrives and
 * nothing is checked yet, the first tab becomes the checked one.
 */
package com.dalrivio.publik.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.publik.R;
import com.dalrivio.publik.model.IMusicApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs of the cloud sound sorts; the checked tab is highlighted.
 */
public class SoundSortAdapter extends BaseRVAdapter<SoundSortAdapter.SortHolder> {
    public final ArrayList<IMusicApi> sorts = new ArrayList<>();

    public void setData(List<IMusicApi> list) {
        sorts.clear();
        if (list != null) {
            sorts.addAll(list);
        }
        // Checks tab 0 only when lastCheck is below 0 and the list has tabs. An earlier check is
        // kept as it is.
        if (lastCheck < 0 && !sorts.isEmpty()) {
            lastCheck = 0;
        }
        notifyDataSetChanged();
    }

    public void setCheck(int position) {
        setChecked(position);
    }

    @Override
    public int getItemCount() {
        return sorts.size();
    }

    @Override
    public SortHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vepub_item_sort_text, parent, false);
        ViewClickListener listener = new ViewClickListener();
        view.setOnClickListener(listener);
        // The tag lets onBindViewHolder find this listener again and update its position when the
        // holder is reused.
        view.setTag(listener);
        return new SortHolder(view);
    }

    @Override
    public void onBindViewHolder(SortHolder holder, int position) {
        ((ViewClickListener) holder.itemView.getTag()).setPosition(position);
        holder.name.setText(sorts.get(position).getMenu());
        holder.name.setSelected(position == lastCheck);
    }

    public static class SortHolder extends RecyclerView.ViewHolder {
        public final TextView name;

        public SortHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tvSortName);
        }
    }

    public class ViewClickListener extends BaseItemClickListener {
        @Override
        public void onClick(View v) {
            // A tap on the tab that is already checked does nothing, because this listener has no
            // repeat-click option.
            if (lastCheck != position) {
                setChecked(position);
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, sorts.get(position));
                }
            }
        }
    }
}
