/*
 * Shows a list of sort categories as a name with an icon image, reading each item through
 * ISortApi. addAll replaces the items and the stored selection index, then refreshes everything.
 * Binding fills in the name, loads the icon through Glide with a corner value of 0, and attaches a
 * click handler to the icon only. The click passes the row position and the raw item to
 * mOnItemClickListener without changing mCurrent, and binding never reads mCurrent, so no
 * selection is drawn here.
 */
package com.dalrivio.camera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.google.android.material.imageview.ShapeableImageView;
import com.dalrivio.base.BaseRVAdapter;
import com.dalrivio.camera.R;
import com.dalrivio.camera.model.ISortApi;
import com.dalrivio.helper.GlideUtils;

import java.util.ArrayList;

/**
 * 分类Adapter
 */

public class MusicSortAdapter extends BaseRVAdapter<MusicSortAdapter.SortHolder> {
    public final ArrayList items = new ArrayList();
    public final RequestManager requestManager;

    public Context context;

    public MusicSortAdapter(RequestManager requestManager, Context context) {
        this.context = context;
        this.requestManager = requestManager;
    }

    /**
     * A null or empty list clears the adapter; current is stored but is not used when binding.
     */
    public void addAll(ArrayList list, int current) {
        items.clear();
        if (list != null && list.size() > 0) {
            items.addAll(list);
        }
        mCurrent = current;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(SortHolder holder, final int position) {

        SortHolder.getNameView(holder).setText(((ISortApi) items.get(position)).getName());

        GlideUtils.loadCornerImage(requestManager, SortHolder.getIconView(holder), ((ISortApi) items.get(position)).getIcon(), 0);

        // A new listener is set on each bind and captures this bind's position. Only taps on the
        // icon are reported, not taps elsewhere in the row.
        SortHolder.getIconView(holder).setOnClickListener(view -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position, items.get(position));
            }
        });
    }

    @Override
    public SortHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View convertView = inflater.inflate(R.layout.vecamera_item_music_sort_layout, parent, false);
        return new SortHolder(convertView);
    }

    public static class SortHolder extends RecyclerView.ViewHolder {
        public final ShapeableImageView iconView;
        public final TextView nameView;

        public SortHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
        }

        public static TextView getNameView(SortHolder holder) {
            return holder.nameView;
        }

        public static ShapeableImageView getIconView(SortHolder holder) {
            return holder.iconView;
        }
    }
}
