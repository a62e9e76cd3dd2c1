/*
 * Lists the frames of a GIF with a thumbnail and duration each, marking the frame at lastCheck. A
 * tap on an unmarked frame reports onItemClick. A tap on the marked frame reports onDelete, unless
 * it is the only frame, which reports onItemClick. A long press starts a drag: each onItemMove
 * swaps the two positions and keeps lastCheck on the same frame. When the drag ends, onClearView
 * redraws once and calls onMove. Swiping is off and onItemRemove removes nothing.
 */
package com.dalrivio.publik.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.models.MediaObject;
import com.bumptech.glide.RequestManager;
import com.dalrivio.helper.DateTimeUtils;
import com.dalrivio.publik.listener.RecyclerMoveListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The frames of a GIF: a tap picks a frame, a tap on the picked frame deletes it, and a long
 * press drags it into another place.
 */
public class GifAdapter extends RecyclerView.Adapter<IconTextHolder> implements RecyclerMoveListener {

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onDelete(int position);

        /** A drag ended: getList() holds the new order. */
        void onMove();
    }

    public final Context context;
    public final RequestManager requestManager;
    public final ArrayList<MediaObject> list = new ArrayList<>();
    /**
     * Starts at 0, so the first frame is marked until setLastCheck says otherwise.
     */
    public int lastCheck = 0;
    public OnItemClickListener listener;
    public boolean moved = false;

    public GifAdapter(Context context, RequestManager requestManager) {
        this.context = context;
        this.requestManager = requestManager;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void addAll(List<MediaObject> items) {
        list.clear();
        // items must be non-null here; there is no null check as in the other adapters.
        list.addAll(items);
        notifyDataSetChanged();
    }

    public ArrayList<MediaObject> getList() {
        return list;
    }

    public void setLastCheck(int index) {
        lastCheck = index;
        notifyDataSetChanged();
    }

    public void update(int index, MediaObject mediaObject) {
        list.set(index, mediaObject);
        notifyItemChanged(index);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public IconTextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return IconTextHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(IconTextHolder holder, int position) {
        MediaObject media = list.get(position);
        // The duration is multiplied by 1000 and cast to long before formatting; for example, 0.25
        // becomes 250.
        holder.bind(requestManager, media.getMediaPath(), DateTimeUtils.formatDuration((long) (media.getDuration() * 1000)),
                position == lastCheck);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time, because drags move rows without rebinding them. A
            // row no longer in the adapter gives a negative index and is ignored.
            int index = holder.getAdapterPosition();
            if (listener == null || index < 0) {
                return;
            }
            // The size check keeps the last remaining frame from being deleted by a tap.
            if (index == lastCheck && list.size() > 1) {
                listener.onDelete(index);
            } else {
                listener.onItemClick(index);
            }
        });
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Collections.swap(list, fromPosition, toPosition);
        // The mark follows its frame through the swap. With lastCheck 2, moving 2 to 3 makes it 3,
        // and moving 3 to 2 also makes it 3.
        if (lastCheck == fromPosition) {
            lastCheck = toPosition;
        } else if (lastCheck == toPosition) {
            lastCheck = fromPosition;
        }
        notifyItemMoved(fromPosition, toPosition);
        moved = true;
        return true;
    }

    @Override
    public boolean onItemRemove(int position) {
        return false;
    }

    @Override
    public void onClearView(RecyclerView.ViewHolder viewHolder, RecyclerView recyclerView) {
        // The flag makes this act only after a drag that moved something, not after a long press
        // released in place.
        if (moved) {
            moved = false;
            notifyDataSetChanged();
            if (listener != null) {
                listener.onMove();
            }
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }
}
