/*
 * Lists subtitle animations with cover and name, where a cover is either an image string or a
 * number naming a built-in drawable. The caller loads the rows with setData, finds a saved choice
 * with getPosition, marks a download with startDown, and checks rows through setChecked, which
 * ends the download mark. A tap checks the row first and then reports its AnimInfo.
 */
package com.dalrivio.publik.fragment.subtitle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.RequestManager;
import com.dalrivio.publik.adapter.BaseRVAdapter;
import com.dalrivio.publik.adapter.IconTextHolder;
import com.dalrivio.publik.model.AnimInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The subtitle animations of one sort; the one being downloaded shows its progress.
 */
public class SubtitleAnimAdapter extends BaseRVAdapter<IconTextHolder> {
    public final Context context;
    public final RequestManager requestManager;
    public final ArrayList<AnimInfo> list = new ArrayList<>();
    /** The row whose download is running, or -1. */
    public int downloading = -1;

    public SubtitleAnimAdapter(Context context, RequestManager requestManager) {
        this.context = context;
        this.requestManager = requestManager;
    }

    public void setData(List<AnimInfo> items) {
        list.clear();
        if (items != null) {
            list.addAll(items);
        }
        notifyDataSetChanged();
    }

    /** The row of the animation whose code, or built-in cover (drawable id), is id, or -1. */
    public int getPosition(String id) {
        // Returns the first match, comparing id with the code as text, e.g. code 12 matches "12",
        // and then with the cover's resource id.
        for (int i = 0; i < list.size(); i++) {
            AnimInfo info = list.get(i);
            if (String.valueOf(info.getCode()).equals(id)
                    || (info.getResourceId() != 0 && String.valueOf(info.getResourceId()).equals(id))) {
                return i;
            }
        }
        return -1;
    }

    public void startDown(int position) {
        downloading = position;
        notifyDataSetChanged();
    }

    @Override
    public void setChecked(int index) {
        // Checking any row, including the one just downloaded, clears the download mark before the
        // base class checks it.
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
        AnimInfo info = list.get(position);
        // A null cover falls back to getResourceId, which then gives 0 because parsing null fails.
        holder.bind(requestManager, info.getCover() != null ? info.getCover() : (Object) info.getResourceId(), info.getName(), position == lastCheck);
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
