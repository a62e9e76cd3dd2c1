/*
 * Lists subtitle style presets by their icon alone, with no text. The caller replaces the rows and
 * picks the checked one with addAll. A tap on another row, or on the same row when
 * enableRepeatClick is set, checks it and then passes the PresetStyle to the item listener.
 */
package com.dalrivio.publik.fragment.subtitle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.RequestManager;
import com.dalrivio.publik.adapter.BaseRVAdapter;
import com.dalrivio.publik.adapter.IconTextHolder;
import com.dalrivio.publik.fragment.subtitle.bean.PresetStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * The subtitle style presets.
 */
public class PresetAdapter extends BaseRVAdapter<IconTextHolder> {
    public final Context context;
    public final RequestManager requestManager;
    public final ArrayList<PresetStyle> list = new ArrayList<>();

    public PresetAdapter(Context context, RequestManager requestManager) {
        this.context = context;
        this.requestManager = requestManager;
    }

    /**
     * Copies items rather than keeping the caller's list, so a null list leaves no rows, and then
     * checks the row at checked in that new list.
     */
    public void addAll(List<PresetStyle> items, int checked) {
        list.clear();
        if (items != null) {
            list.addAll(items);
        }
        setChecked(checked);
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
        PresetStyle info = list.get(position);
        // The int icon is boxed as an Object, so bind gets the same argument type through which
        // the other adapters pass a cover string or drawable id.
        holder.bind(requestManager, (Object) info.getIcon(), "", position == lastCheck);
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
