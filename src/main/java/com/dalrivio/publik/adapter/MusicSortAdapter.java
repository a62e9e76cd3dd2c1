/*
 * Shows a list of IMusicApi entries, each row carrying a Glide-loaded icon and the entry's menu
 * text, and reports taps on the icon to the item click listener held by the base adapter. addAll
 * replaces the whole list and the selected index together and then redraws every row, so callers
 * always pass the complete data set.
 */
package com.dalrivio.publik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.google.android.material.imageview.ShapeableImageView;
import com.dalrivio.publik.R;
import com.dalrivio.publik.listener.OnItemClickListener;
import com.dalrivio.publik.model.IMusicApi;
import com.dalrivio.helper.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @des 音频分组界面的适配器
 */
public class MusicSortAdapter extends BaseRVAdapter<MusicSortAdapter.ImageHolder> {
    /**
     * Backing list read by getItemCount and getItem; only addAll replaces its contents.
     */
    public ArrayList<IMusicApi> items = new ArrayList<>();
    public final RequestManager requestManager;
    public Context context;

    public MusicSortAdapter(Context context, RequestManager requestManager) {
        this.requestManager = requestManager;
        this.context = context;
    }

    /**
     * A null or empty list just empties the adapter. The select value goes into the base class's
     * selectedIndex as given and is not compared with the list size.
     */
    public void addAll(ArrayList<IMusicApi> items, int select) {
        this.items.clear();
        if (null != items && items.size() > 0) {
            this.items.addAll(items);
        }
        selectedIndex = select;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public final IMusicApi getItem(int i) {
        return items.get(i);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder holder, final int i) {
        final IMusicApi item = getItem(i);
        GlideUtils.loadImage(requestManager, holder.getIcon(), item.getIcon());
        holder.getName().setText(item.getMenu());
        // The handler captures the bound position i and looks the item up again when tapped, so it
        // reports whatever sits at i at that moment. The listener is copied to a local so the null
        // check and the call use the same reference.
        holder.getIcon().setOnClickListener(v -> {
            OnItemClickListener listener = itemClickListener;
            if (listener != null) {
                listener.onItemClick(i, getItem(i));
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder holder, final int i, List list) {
        super.onBindViewHolder(holder, i, list);
        if (list.isEmpty()) {
            onBindViewHolder(holder, i);
        }

    }


    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // Inflates with the constructor's context, not the parent's; the parent only supplies
        // layout params because attachToRoot is false.
        View view = LayoutInflater.from(context).inflate(R.layout.vepub_music_sort_layout, parent, false);
        return new ImageHolder(view);
    }


    public class ImageHolder extends RecyclerView.ViewHolder {

        public ShapeableImageView icon;
        public TextView name;

        public ImageHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            name = itemView.findViewById(R.id.tv_name);
        }

        private ShapeableImageView getIcon() {
            return icon;
        }

        private TextView getName() {
            return name;
        }
    }
}
