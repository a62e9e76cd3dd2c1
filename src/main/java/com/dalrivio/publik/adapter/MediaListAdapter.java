/*
 * Feeds an AdapterView with ImageItem cells, reusing convertView and drawing a thumbnail through
 * GalleryImageFetcher, a duration for videos and a check mark for selected items. hasHeader
 * decides the optional header cell again on every call, so getCount and getItem shift every media
 * index by one while the host reports append mode. getItem returns null for that header, and
 * getView draws any null item as the text-picture entry. A tap on a cell goes to ClickListener
 * with its grid position, and a tap on a cell's add button goes to IAdapterListener.onAdd.
 */
package com.dalrivio.publik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvaza.base.cache.GalleryImageFetcher;
import com.alvaza.base.gallery.IVideo;
import com.dalrivio.publik.R;
import com.dalrivio.publik.model.ImageItem;
import com.dalrivio.helper.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of local media (album pages and the local video music list). When the host appends and
 * the text entry is not hidden, cell 0 is the text-picture entry and the media start at cell 1.
 */
public class MediaListAdapter extends BaseAdapter {

    /** The host of the grid. */
    public interface IAdapterListener {
        /** How many items may still be picked; -1 means no limit. */
        int getNum();

        /**
         * hasHeader reads this on every call, so its answer decides whether cell 0 is the header,
         * unless hideText was set.
         */
        boolean isAppend();

        boolean isShowAddBtn();

        void onEdit(int position);

        boolean isSelectMode();

        /** The add button of a cell (shown when isShowAddBtn) was tapped. */
        void onAdd(ImageItem item);

        default void onItemClick(ImageItem item) {
        }
    }

    /** A tap on a cell, by its position in the grid. */
    public interface ClickListener {
        void onClick(int position);
    }

    public final Context context;
    /**
     * Not final: recycle sets it to null, and after that getView leaves thumbnails unloaded.
     */
    public GalleryImageFetcher imageFetcher;
    public final boolean hideText;
    public boolean includeAll = false;
    public final ArrayList<ImageItem> items = new ArrayList<>();
    public IAdapterListener adapterListener;
    public ClickListener clickListener;

    public MediaListAdapter(Context context, GalleryImageFetcher imageFetcher, boolean hideText) {
        this.context = context;
        this.imageFetcher = imageFetcher;
        this.hideText = hideText;
    }

    public void setIncludeAll(boolean includeAll) {
        this.includeAll = includeAll;
    }

    public void setAdapterListener(IAdapterListener listener) {
        this.adapterListener = listener;
    }

    public void setIAdapterListener(IAdapterListener listener) {
        setAdapterListener(listener);
    }

    public void setOnItemClickListener(ClickListener listener) {
        this.clickListener = listener;
    }

    public void setClickListener(ClickListener listener) {
        setOnItemClickListener(listener);
    }

    /** Whether cell 0 is the text-picture entry. */
    public boolean hasHeader() {
        return !hideText && adapterListener != null && adapterListener.isAppend();
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list are
     * not seen until the next update. A null list empties the grid.
     */
    public void update(List<ImageItem> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void replace(List<ImageItem> list) {
        update(list);
    }

    /**
     * Drops the items and the fetcher without notifying, so getCount then counts only the header,
     * if there is one.
     */
    public void recycle() {
        items.clear();
        imageFetcher = null;
    }

    @Override
    public int getCount() {
        return items.size() + (hasHeader() ? 1 : 0);
    }

    @Override
    public ImageItem getItem(int position) {
        // With the header on, position 0 maps to index -1 and gives null, and position 3 gives
        // items[2]. Without the header, positions map straight to indexes.
        int index = hasHeader() ? position - 1 : position;
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.vepub_item_media_grid, parent, false);
        }
        ImageView thumb = convertView.findViewById(R.id.ivMediaThumb);
        TextView duration = convertView.findViewById(R.id.tvMediaDuration);
        View check = convertView.findViewById(R.id.ivMediaChecked);
        View add = convertView.findViewById(R.id.ivMediaAdd);
        final ImageItem item = getItem(position);
        // The add button's listener is set even while the button is hidden. It reads
        // adapterListener at the time of the tap.
        add.setVisibility(item != null && adapterListener != null && adapterListener.isShowAddBtn() ? View.VISIBLE : View.GONE);
        add.setOnClickListener(v -> adapterListener.onAdd(item));
        // Null here means the header cell, or a position past the items. Such a cell is drawn as
        // the text-picture entry with no check mark.
        if (item == null) {
            thumb.setImageResource(R.drawable.vepub_text_pic);
            duration.setText(R.string.vepub_text_pic);
            check.setVisibility(View.GONE);
        } else {
            if (imageFetcher != null) {
                imageFetcher.loadImage(item.image, thumb);
            }
            // Only IVideo items show a duration. Other items get an empty string, which clears any
            // text left in a reused view.
            duration.setText(item.image instanceof IVideo
                    ? DateTimeUtils.formatDuration(((IVideo) item.image).getDuration()) : "");
            check.setVisibility(item.selected ? View.VISIBLE : View.GONE);
        }
        // A new listener is made on every call so that it holds this cell's position.
        // ClickListener gets the raw grid position with the header counted, so a host maps it to
        // an item through getItem.
        convertView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onClick(position);
            }
        });
        return convertView;
    }
}
