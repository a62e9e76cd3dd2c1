/*
 * Lists subtitle fonts with their icon and name, dimming fonts that have a url but are not
 * downloaded yet. The caller fills the list with addData, marks a row with startDownload while its
 * file is fetched, and checks a row through setChecked, which also ends the download mark. A tap
 * checks the row before the listener hears of it.
 */
package com.dalrivio.publik.fragment.subtitle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.RequestManager;
import com.dalrivio.publik.adapter.BaseRVAdapter;
import com.dalrivio.publik.adapter.IconTextHolder;
import com.dalrivio.publik.model.TtfInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The subtitle fonts; a font not downloaded yet is shown dimmed.
 */
public class FontAdapter extends BaseRVAdapter<IconTextHolder> {
    public final Context context;
    public final RequestManager requestManager;
    public final ArrayList<TtfInfo> list = new ArrayList<>();
    /** The row whose download is running, or -1. */
    public int downloading = -1;

    public FontAdapter(Context context, RequestManager requestManager) {
        this.context = context;
        this.requestManager = requestManager;
    }

    public void addData(List<TtfInfo> items) {
        list.clear();
        if (items != null) {
            list.addAll(items);
        }
        notifyDataSetChanged();
    }

    /** Shows that the font at position is being downloaded. */
    public void startDownload(int position) {
        downloading = position;
        notifyDataSetChanged();
    }

    @Override
    public void setChecked(int index) {
        // Checking any row clears the download mark, so after the next check no row is given the
        // download progress.
        downloading = -1;
        super.setChecked(index);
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
        // Without a name the text falls back to local_path, which String.valueOf turns into "null"
        // when that is null as well.
        holder.bind(requestManager, info.icon, info.name != null ? info.name : String.valueOf(info.local_path), position == lastCheck);
        // A font with no url counts as built in and stays fully opaque, like a downloaded one;
        // only a fetchable font not yet on disk gets 0.5.
        holder.icon.setAlpha(info.isdownloaded() || info.url == null ? 1f : 0.5f);
        // The downloading row gets a fixed 50, as the adapter keeps no real percentage; every
        // other row gets -1.
        holder.setProgress(position == downloading ? 50 : -1);
    }

    public class ViewClickListener extends BaseItemClickListener {
        @Override
        public void onClick(View v) {
            if (lastCheck != position || enableRepeatClick) {
                setChecked(position);
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, list.get(position));
                }
            }
        }
    }
}
