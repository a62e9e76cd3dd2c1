/*
 * Shows StyleInfo rows with their icons and a single download marker, and shows names only when
 * showName is set. The host marks a row with startDown and clears the mark through setCheckItem.
 * Every tap is passed on, including a tap on the checked row, so checking and downloading are left
 * to the host.
 */
package com.dalrivio.publik.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.RequestManager;
import com.dalrivio.publik.model.StyleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The styles of one sort (subtitle presets, bubbles); the one being downloaded shows its
 * progress.
 */
public class StyleAdapter extends BaseRVAdapter<IconTextHolder> {
    public final RequestManager requestManager;
    public final Context context;
    public final boolean showName;
    public final ArrayList<StyleInfo> list = new ArrayList<>();
    /** The row whose download is running, or -1. */
    public int downloading = -1;

    public StyleAdapter(RequestManager requestManager, Context context, boolean showName) {
        this.requestManager = requestManager;
        this.context = context;
        this.showName = showName;
    }

    public void addAll(List<StyleInfo> items, int checked) {
        list.clear();
        if (items != null) {
            list.addAll(items);
        }
        setChecked(checked);
    }

    public void setCheckItem(int position) {
        // Clearing the marker here ends the download display and sets the new check in one step.
        downloading = -1;
        setChecked(position);
    }

    /** The row of the style with this id, or -1. */
    public int getPosition(String id) {
        // Compares ids with TextUtils.equals, so a null id matches a style whose id is also null.
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(list.get(i).getId(), id)) {
                return i;
            }
        }
        return -1;
    }

    /** Shows that the style at position is being downloaded. */
    public void startDown(int position) {
        downloading = position;
        // Redraws every row because the previously marked row has to lose its bar as well.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public IconTextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        IconTextHolder holder = IconTextHolder.create(parent);
        ViewClickListener listener = new ViewClickListener();
        holder.itemView.setOnClickListener(listener);
        holder.itemView.setTag(listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(IconTextHolder holder, int position) {
        ((ViewClickListener) holder.itemView.getTag()).setPosition(position);
        StyleInfo info = list.get(position);
        holder.bind(requestManager, info.getIcon(), showName ? info.getName() : "", position == lastCheck);
        // The bar shows no real progress. The marked row gets a fixed 50, and every other row
        // hides the bar by passing -1.
        holder.setProgress(position == downloading ? 50 : -1);
    }

    public class ViewClickListener extends BaseItemClickListener {
        @Override
        public void onClick(View v) {
            // This listener neither checks lastCheck nor calls setChecked, so the host decides
            // what a tap does.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position, list.get(position));
            }
        }
    }
}
