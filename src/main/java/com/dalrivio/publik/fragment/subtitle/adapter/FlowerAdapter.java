/*
 * Lists fancy-text styles for a RecyclerView, each row showing a downloaded cover or, failing
 * that, a built-in drawable. The caller fills the list with addAll and picks a row with setIndex
 * or selectById. A tap goes through the holder's ViewClickListener, which checks the row and then
 * reports it, with its Flower, to the item listener.
 */
package com.dalrivio.publik.fragment.subtitle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.RequestManager;
import com.dalrivio.publik.adapter.BaseRVAdapter;
import com.dalrivio.publik.adapter.IconTextHolder;
import android.text.TextUtils;

import com.dalrivio.publik.model.flower.Flower;

import java.util.ArrayList;
import java.util.List;

/**
 * The fancy-text styles: built-in ones (drawables) and downloaded ones.
 */
public class FlowerAdapter extends BaseRVAdapter<IconTextHolder> {
    public final Context context;
    public final RequestManager requestManager;
    public final ArrayList<Flower> list = new ArrayList<>();

    public FlowerAdapter(Context context, RequestManager requestManager) {
        this.context = context;
        this.requestManager = requestManager;
    }

    /**
     * Replaces the rows with a copy of items, where null gives an empty list, and then checks the
     * row at checked, so that index must refer to the new list.
     */
    public void addAll(List<Flower> items, int checked) {
        list.clear();
        if (items != null) {
            list.addAll(items);
        }
        setChecked(checked);
    }

    public void setIndex(int index) {
        setChecked(index);
    }

    /** Checks the style with this id, or nothing. */
    public void selectById(String id) {
        // Stays -1 when no id matches, so a missing id checks no row; with duplicate ids the first
        // one wins, e.g. ids a, b, b and "b" gives 1.
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(list.get(i).getId(), id)) {
                index = i;
                break;
            }
        }
        setChecked(index);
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
        // The listener rides in the view's tag so onBindViewHolder can give a recycled holder its
        // new position.
        holder.itemView.setTag(listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(IconTextHolder holder, int position) {
        ((ViewClickListener) holder.itemView.getTag()).setPosition(position);
        Flower info = list.get(position);
        holder.bind(requestManager, info.getCover() != null ? info.getCover() : (Object) info.getDrawableId(), "", position == lastCheck);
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
