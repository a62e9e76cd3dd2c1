/*
 * Shows the device's photos or videos in a grid filled page by page. update replaces the contents
 * with a first page and addData appends later pages; both record in noMoreData whether more pages
 * remain. Each row's click listener is made once per view, kept in the view's tag and given the
 * row's position on every bind. A tap therefore reports the current position and its ImageItem.
 * Thumbnails come from the optional fetcher, a duration shows only for IVideo items, and a check
 * mark follows item.selected.
 */
package com.dalrivio.publik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.cache.GalleryImageFetcher;
import com.alvaza.base.gallery.IVideo;
import com.dalrivio.helper.DateTimeUtils;
import com.dalrivio.publik.R;
import com.dalrivio.publik.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the photos or videos of the device; a tap reports the position and the item.
 */
public class GalleryAdapter extends BaseRVAdapter<GalleryAdapter.ViewHolder> {
    public final Context context;
    public final boolean isVideo;
    public final GalleryImageFetcher imageFetcher;
    public final ArrayList<ImageItem> items = new ArrayList<>();
    /** Whether the last page was added; no more pages follow. */
    public boolean noMoreData = false;

    public GalleryAdapter(Context context, boolean isVideo, GalleryImageFetcher imageFetcher) {
        this.context = context;
        this.isVideo = isVideo;
        this.imageFetcher = imageFetcher;
    }

    /** Replaces the items. */
    public void addAll(List<ImageItem> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** Adds a page of items after those shown. */
    public void addData(boolean noMoreData, List<ImageItem> list) {
        // The flag is stored even when list is null, so a last call without items still marks the
        // end.
        this.noMoreData = noMoreData;
        if (list != null) {
            // The size is taken before adding. With 30 items shown and a page of 20, rows 30 to 49
            // are reported inserted, so only the new rows bind.
            int start = items.size();
            items.addAll(list);
            notifyItemRangeInserted(start, list.size());
        }
    }

    /** Replaces the items with a first page. */
    public void update(boolean noMoreData, List<ImageItem> list) {
        this.noMoreData = noMoreData;
        addAll(list);
    }

    public ImageItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vepub_item_media_grid, parent, false);
        // Kept in the tag so each bind only updates its position instead of creating a new
        // listener.
        ViewClickListener listener = new ViewClickListener();
        view.setOnClickListener(listener);
        view.setTag(listener);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ((ViewClickListener) holder.itemView.getTag()).setPosition(position);
        ImageItem item = items.get(position);
        // With no fetcher, the thumbnail view is left as the recycled row had it.
        if (imageFetcher != null) {
            imageFetcher.loadImage(item.image, holder.thumb);
        }
        // Other items get an empty text, so a recycled row does not keep an earlier video's
        // duration.
        holder.duration.setText(item.image instanceof IVideo
                ? DateTimeUtils.formatDuration(((IVideo) item.image).getDuration()) : "");
        holder.checked.setVisibility(item.selected ? View.VISIBLE : View.GONE);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumb;
        public final TextView duration;
        public final View checked;

        public ViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.ivMediaThumb);
            duration = itemView.findViewById(R.id.tvMediaDuration);
            checked = itemView.findViewById(R.id.ivMediaChecked);
        }
    }

    public class ViewClickListener extends BaseItemClickListener {
        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position, items.get(position));
            }
        }
    }
}
