/*
 * Keeps a list of CoverInfo rows and shows each one as an IconTextHolder with its icon and name,
 * framing the row whose position equals the base class's lastCheck. One ViewClickListener is made
 * per holder and kept in the item view's tag, so each bind only moves it to a new position. A tap
 * then checks that row and hands its CoverInfo to the item click listener.
 */
package com.dalrivio.publik.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.RequestManager;
import com.dalrivio.publik.model.CoverInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Icon and name rows (the blend modes).
 */
public class ImageTextAdapter extends BaseRVAdapter<IconTextHolder> {
    public final RequestManager requestManager;
    public final ArrayList<CoverInfo> list = new ArrayList<>();

    public ImageTextAdapter(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    /**
     * Replaces the rows instead of appending to them, and a null list leaves the adapter empty.
     * The checked row is then set by position through setChecked.
     */
    public void addData(List<CoverInfo> items, int checked) {
        list.clear();
        if (items != null) {
            list.addAll(items);
        }
        setChecked(checked);
    }

    /**
     * Returns null instead of throwing when the position is out of range, for example -1 or
     * list.size().
     */
    public CoverInfo getItem(int position) {
        return position >= 0 && position < list.size() ? list.get(position) : null;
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
        // The tag lets onBindViewHolder find this same listener and point it at the holder's
        // current row, because a recycled holder is reused for other positions.
        holder.itemView.setTag(listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(IconTextHolder holder, int position) {
        ((ViewClickListener) holder.itemView.getTag()).setPosition(position);
        CoverInfo info = list.get(position);
        holder.bind(requestManager, info.getIcon(), info.getName(), position == lastCheck);
    }

    public class ViewClickListener extends BaseItemClickListener {
        @Override
        public void onClick(View v) {
            // A tap on the row that is already checked is ignored unless enableRepeatClick is set.
            if (lastCheck != position || enableRepeatClick) {
                setChecked(position);
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, list.get(position));
                }
            }
        }
    }
}
