/*
 * Shows a grid of media folders, each row with the folder's bucket name, its item count and a
 * square thumbnail of its first image. addAll replaces the folder list and redraws. Each bound row
 * stores its position on the click listener attached when its view was created. A click marks the
 * row through the inherited lastCheck and hands the folder's IDirInfo to the item listener.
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
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.dalrivio.publik.R;
import com.dalrivio.publik.model.IDirInfo;
import com.dalrivio.publik.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class DirAdapter extends BaseRVAdapter<DirAdapter.ViewHolder> {
    /**
     * Raw list whose elements are cast to IDirInfo by getDirInfo, so addAll must be given IDirInfo
     * objects.
     */
    public List items = new ArrayList<IDirInfo>();
    public LayoutInflater inflater;
    public GalleryImageFetcher imageFetcher;

    public DirAdapter(Context context, boolean reselect,
                      GalleryImageFetcher imageFetcher) {
        this.imageFetcher = imageFetcher;
        // When true, a click on the already checked row is reported again instead of being
        // ignored.
        this.enableRepeatClick = reselect;
        this.inflater = LayoutInflater.from(context);
    }

    public void addAll(List items) {
        // Clears first, so a null or empty list leaves the adapter empty rather than keeping the
        // old folders.
        this.items.clear();
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public final IDirInfo getDirInfo(int position) {
        return (IDirInfo) items.get(position);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ((ViewClickListener) holder.itemView.getTag()).setPosition(position);

        IDirInfo dirInfo = getDirInfo(position);
        holder.nameText.setText(dirInfo.getBucketName());
        final List<ImageItem> imageItems = dirInfo.getList();
        // A null image list is shown as a count of 0.
        int size;
        if (imageItems != null) {
            size = imageItems.size();
        } else {
            size = 0;
        }
        holder.countText.setText(Integer.toString(size));

        // The size check guards get(0). An empty folder, or one whose first image is invalid,
        // falls back to the failed-image drawable and never reaches loadImage.
        if (size > 0
                && imageItems.get(0).image.isValid()) {
            imageFetcher.loadImage(imageItems.get(0).image, holder.thumbnail);
        } else {
            holder.thumbnail.setImageResource(
                    R.drawable.vepub_gallery_image_failed);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.vepub_item_gallery_dir_layout, parent, false);
        ViewClickListener listener = new ViewClickListener();
        v.setOnClickListener(listener);
        // The listener is kept as the view's tag so onBindViewHolder can update its position when
        // the view is recycled for another row.
        v.setTag(listener);
        return new ViewHolder(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public PreviewFrameLayout aspectFrame;
        public ImageView thumbnail;
        public TextView nameText;
        public TextView countText;

        public ViewHolder(View v) {
            super(v);
            aspectFrame = (PreviewFrameLayout) v.findViewById(R.id.aspDir);
            // A ratio of 1 keeps each thumbnail frame square.
            aspectFrame.setAspectRatio(1d);
            thumbnail = (ImageView) v.findViewById(R.id.ivPhotoListThumbnail);
            nameText = (TextView) v.findViewById(R.id.tvDirName);
            countText = (TextView) v.findViewById(R.id.tvDirNum);
        }
    }

    public class ViewClickListener extends BaseItemClickListener {
        @Override
        public void onClick(View v) {
            // With repeat clicks off, a second click on row 3 while lastCheck is 3 does nothing. A
            // click on any other row updates lastCheck, redraws all rows and then reports that
            // folder.
            if (enableRepeatClick || lastCheck != position) {
                lastCheck = position;
                notifyDataSetChanged();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position,
                            getDirInfo(position));
                }
            }
        }
    }
}
