/*
 * Backs a RecyclerView of screenshot thumbnails that the user can reorder by long-press drag and
 * delete with an icon. addAll replaces the displayed paths. A second parallel list, filled through
 * setOrderedItems, is swapped in step with every move, so getOrderedItems returns the user's
 * current order. Each row shows its 1-based position, the image loaded through GlideUtils and a
 * delete button that reports the bound position to the registered OnItemListener.
 */
package com.dalrivio.publik.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.google.android.material.imageview.ShapeableImageView;
import com.dalrivio.publik.R;
import com.dalrivio.publik.listener.RecyclerMoveListener;
import com.dalrivio.helper.GlideUtils;

import java.util.ArrayList;
import java.util.Collections;

public class VideoScreenshotAdapter extends BaseRVAdapter<VideoScreenshotAdapter.VideoScreenshotHolder> implements RecyclerMoveListener {
    /**
     * Image path strings, cast to String when bound; index i here must line up with index i in
     * orderedItems.
     */
    public ArrayList items = new ArrayList();
    public ArrayList orderedItems = new ArrayList();
    public RequestManager requestManager;
    public OnItemListener itemListener;

    public VideoScreenshotAdapter(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    @Override
    public void onClearView(RecyclerView.ViewHolder viewHolder, RecyclerView recyclerView) {
        // Rebinding every row after a drag ends refreshes the 1-based numbers and the positions
        // captured by the delete handlers, which notifyItemMoved alone leaves as they were.
        notifyDataSetChanged();
    }

    public void addAll(ArrayList paths) {
        items.clear();
        items.addAll(paths);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list do not
     * reach it; it needs at least as many entries as items, or the second swap in onItemMove
     * throws.
     */
    public void setOrderedItems(ArrayList orderedItems) {
        this.orderedItems.clear();
        this.orderedItems.addAll(orderedItems);
    }

    public ArrayList getOrderedItems() {
        return orderedItems;
    }

    @Override
    public void onBindViewHolder(final VideoScreenshotHolder holder, int position) {
        // Numbering starts at 1: position 0 shows "1".
        holder.numberView.setText(Integer.toString(position + 1));
        GlideUtils.loadImage(requestManager, holder.iconView, (String) items.get(position));
        holder.deleteView.setOnClickListener(view -> {
            OnItemListener listener = itemListener;
            if (listener != null) {
                // This is the position captured at bind time; the full rebind in onClearView keeps
                // it current after drags.
                listener.onDelete(position);
            }
        });
    }

    @Override
    public VideoScreenshotHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vepub_item_screenshot, parent, false);
        return new VideoScreenshotHolder(view);
    }

    public void setOnItemListener(OnItemListener listener) {
        this.itemListener = listener;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {

    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean onItemMove(int startPosition, int targetPosition) {
        // Both lists are swapped at the same indices so orderedItems keeps matching the displayed
        // order, e.g. moving 0 to 1 turns [a, b] into [b, a] in each.
        Collections.swap(items, startPosition, targetPosition);
        Collections.swap(orderedItems, startPosition, targetPosition);
        notifyItemMoved(startPosition, targetPosition);
        return true;
    }

    @Override
    public boolean onItemRemove(int position) {
        return false;
    }

    public class VideoScreenshotHolder extends RecyclerView.ViewHolder {
        public TextView numberView;

        public ImageView deleteView;
        public ShapeableImageView iconView;

        public VideoScreenshotHolder(View itemView) {
            super(itemView);
            numberView = itemView.findViewById(R.id.tvNum);
            deleteView = itemView.findViewById(R.id.ivDelete);
            iconView = itemView.findViewById(R.id.iv_icon);
        }
    }

    public interface OnItemListener {
        void onDelete(int position);
    }
}
