/*
 * Shows the TransitionInfo rows of one sort with cover and name, framing lastCheck. setData
 * replaces the rows and sets the check by position. A tap on a row that is not checked checks it
 * and passes its TransitionInfo on.
 */
package com.dalrivio.publik.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.RequestManager;
import com.dalrivio.publik.model.TransitionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The transitions of one sort.
 */
public class TransitionAdapter extends BaseRVAdapter<IconTextHolder> {
    public final RequestManager requestManager;
    public final ArrayList<TransitionInfo> list = new ArrayList<>();
    public final Context context;
    public TransitionAdapter(Context context, RequestManager requestManager) {
        this.context = context;
        this.requestManager = requestManager;
    }

    public void setData(List<TransitionInfo> items, int checked) {
        list.clear();
        if (items != null) {
            list.addAll(items);
        }
        setChecked(checked);
    }

    /**
     * Returns null instead of throwing for a position outside the list, such as -1.
     */
    public TransitionInfo getItem(int position) {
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
        // The tag lets onBindViewHolder find this listener and give it the holder's current
        // position when the holder is reused.
        holder.itemView.setTag(listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(IconTextHolder holder, int position) {
        ((ViewClickListener) holder.itemView.getTag()).setPosition(position);
        TransitionInfo info = list.get(position);
        // getCover is passed unchanged. bind chooses by value: an Integer is shown as a resource,
        // a null gets the default drawable, and anything else is loaded through the
        // RequestManager.
        holder.bind(requestManager, info.getCover(), info.getName(), position == lastCheck);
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
