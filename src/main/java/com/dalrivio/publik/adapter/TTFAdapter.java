/*
 * Lists TtfInfo fonts as icon-and-name rows, framing lastCheck and dimming the icons of fonts that
 * are not downloaded, except for row 0. replaceData swaps all the rows and leaves the checked
 * position unchanged. Taps go to the item click listener without checking the row, so the host
 * checks a row through setCheck.
 */
package com.dalrivio.publik.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.RequestManager;
import com.dalrivio.publik.model.TtfInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The fonts: the default font first, then the fetched ones; a font not yet downloaded shows its
 * icon dimmed.
 */
public class TTFAdapter extends BaseRVAdapter<IconTextHolder> {
    public final Context context;
    public final boolean hasSearchKey;
    public final RequestManager requestManager;
    public final boolean showDelete;
    public final ArrayList<TtfInfo> list = new ArrayList<>();

    public TTFAdapter(Context context, boolean hasSearchKey, RequestManager requestManager, boolean showDelete) {
        this.context = context;
        this.hasSearchKey = hasSearchKey;
        this.requestManager = requestManager;
        this.showDelete = showDelete;
    }

    /**
     * Does not touch lastCheck, unlike the addData-style methods of the other adapters.
     */
    public void replaceData(List<TtfInfo> items) {
        list.clear();
        if (items != null) {
            list.addAll(items);
        }
        notifyDataSetChanged();
    }

    /** Redraws the rows, e.g. after a download finished. */
    public void refreshData() {
        notifyDataSetChanged();
    }

    public void setCheck(int position) {
        setChecked(position);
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
        TtfInfo info = list.get(position);
        // A font without a name is labelled with the file name of local_path, so /fonts/Sans.ttf
        // gives Sans.ttf.
        String label = TextUtils.isEmpty(info.name) ? new java.io.File(String.valueOf(info.local_path)).getName() : info.name;
        // An empty icon string is turned into null, so bind shows the default drawable.
        holder.bind(requestManager, TextUtils.isEmpty(info.icon) ? null : info.icon, label, position == lastCheck);
        // Row 0 always stays at full alpha, and other rows stay at half alpha until isdownloaded
        // is true. Alpha is set on every bind because reused holders keep their old alpha.
        holder.icon.setAlpha(position == 0 || info.isdownloaded() ? 1f : 0.5f);
    }

    public class ViewClickListener extends BaseItemClickListener {
        @Override
        public void onClick(View v) {
            // Only the callback runs here and the row is not checked. The callback is skipped for
            // the checked row while repeat clicks are off.
            if (lastCheck != position || enableRepeatClick) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, list.get(position));
                }
            }
        }
    }
}
