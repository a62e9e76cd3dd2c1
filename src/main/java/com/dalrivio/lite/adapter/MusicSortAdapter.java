/*
 * Shows IMusicApi entries as an icon with its menu text, loading the icons through the given Glide
 * RequestManager. addAll replaces the whole list and rebinds every row. A tap on an icon reports
 * that row's position and entry to the listener.
 */
package com.dalrivio.lite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.dalrivio.lite.R;
import com.dalrivio.publik.model.IMusicApi;

import java.util.ArrayList;

/**
 * The cloud music categories (IMusicApi: icon and name) of the lite music panel; a tap on an
 * icon picks the category.
 */
public class MusicSortAdapter extends RecyclerView.Adapter<MusicSortAdapter.SortHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position, Object item);
    }

    /**
     * Raw list: getItem casts each entry to IMusicApi, so an entry of any other type throws
     * ClassCastException when its row is bound.
     */
    public final ArrayList items = new ArrayList();
    public final RequestManager requestManager;
    public final Context context;
    /**
     * -1 until addAll sets it, together with the list.
     */
    public int current = -1;
    public OnItemClickListener listener;

    public MusicSortAdapter(RequestManager requestManager, Context context) {
        this.requestManager = requestManager;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * A null list leaves the panel empty rather than failing, and notifyDataSetChanged then
     * rebinds every row with the new content.
     */
    public void addAll(ArrayList list, int current) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        this.current = current;
        notifyDataSetChanged();
    }

    public IMusicApi getItem(int position) {
        return (IMusicApi) items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(SortHolder holder, int position) {
        IMusicApi item = getItem(position);
        holder.nameView.setText(item.getMenu());
        requestManager.load(item.getIcon()).into(holder.iconView);
        // Only the icon is clickable, not the whole row. The position is read at tap time rather
        // than captured at bind, because rows can shift after binding. NO_POSITION (a row being
        // removed or not yet laid out) is ignored.
        holder.iconView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION && listener != null) {
                listener.onItemClick(pos, items.get(pos));
            }
        });
    }

    @Override
    public SortHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SortHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.vecamera_item_music_sort_layout, parent, false));
    }

    public static class SortHolder extends RecyclerView.ViewHolder {
        public final ImageView iconView;
        public final TextView nameView;

        public SortHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon);
            nameView = itemView.findViewById(R.id.tv_name);
        }
    }
}
