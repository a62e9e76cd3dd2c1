/*
 * Shows a horizontal strip of the media slots a template needs, each with a 1-based number, a
 * thumbnail or an empty placeholder, and a duration. setItems fills the shared items list and
 * leaves out TEXT entries. updateSelected maps a playback time to the slot that covers it. A click
 * on a thumbnail also changes the selection. Both paths write the inherited selectedPosition and
 * then refresh every row, so the selection marker and edit layout move together.
 */
package com.dalrivio.lite.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.alvaza.base.lib.utils.FileUtils;
import com.dalrivio.lite.R;
import com.dalrivio.lite.model.AEMediaInfo;
import com.dalrivio.publik.adapter.BaseRVAdapter;
import com.dalrivio.publik.utils.Utils;
import com.dalrivio.helper.GlideUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Holds its own items list and a Glide RequestManager that bindItem uses for every thumbnail load.
 */
public class AEMediaAdapter extends BaseRVAdapter<AEMediaAdapter.ViewHolder> {
    public List<AEMediaInfo> items = new ArrayList<>();
    public LayoutInflater inflater;
    public RequestManager requestManager;
    public String tag = "AEModeAdapter";

    public AEMediaAdapter(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the ordinal of the item's media type, but onCreateViewHolder inflates
        // the same layout for every type.
        return getItem(position).getMediaType().ordinal();
    }

    public AEMediaInfo getItem(int position) {
        // Returns null outside 0..size-1. With 3 items, position 3 or -1 gives null.
        return (position >= 0 && position <= getItemCount() - 1) ? items.get(position) : null;
    }

    /**
     * Selects the media covering the given time; among overlapping ones the one starting last wins.
     */
    public int updateSelected(int time) {
        final int size = items.size();
        AEMediaInfo select = null;
        // The millisecond time is converted with Utils.ms2s into the unit used by start time and
        // duration.
        float temp = Utils.ms2s(time);
        for (int i = 0; i < size; i++) {
            final AEMediaInfo item = items.get(i);
            // A slot covers the half-open range [start, start + duration), and slots without a
            // media object are skipped. With A (start 0, duration 5) and B (start 3, duration 4),
            // time 4 lies in both ranges, and B wins because it starts later.
            if (item.getMediaObject() != null && item.getStartTime() <= temp
                    && temp < (item.getStartTime() + item.getDuration())) {
                // With `>=`, a tie on start time goes to the later index.
                if (select == null || item.getStartTime() >= select.getStartTime()) {
                    select = item;
                }
            }
        }

        // When no slot covers the time, selection falls back to index 0, not -1. indexOf returns
        // the first equal element.
        int index = select == null ? 0 : items.indexOf(select);
        // The full refresh runs only when the selection actually changes, so calls on every
        // playback tick stay cheap.
        if (selectedPosition != index) {
            selectedPosition = index;
            notifyDataSetChanged();
        }
        return selectedPosition;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflater is taken once from the first parent's context and reused.
        if (null == inflater) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        View view = inflater.inflate(R.layout.veliteuisdk_item_ae_media_image_layout, parent, false);
        return new ViewHolder(view);
    }

    public void setItem(int index, AEMediaInfo item) {
        // A negative index or a null item leaves the list unchanged, yet a refresh still runs. An
        // index at or past the size makes ArrayList.set throw.
        if (index >= 0 && null != item) {
            items.set(index, item);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full bind, which is handed to the superclass. A payload
        // update also rebinds the whole item, because bindItem ignores payload contents.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            bindItem(holder, position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public final void bindItem(ViewHolder holder, int position) {
        AEMediaInfo item = items.get(position);
        holder.numberText.setText("" + (position + 1));
        if (item.getMediaObject() != null) {
            holder.itemImage.setVisibility(View.VISIBLE);
            // Uses the stored thumbnail when that file exists, otherwise the media file itself.
            String coverPath = FileUtils.isExist(item.getThumbPath()) ? item.getThumbPath()
                    : item.getMediaObject().getMediaPath();
            GlideUtils.loadImage(requestManager, holder.itemImage, coverPath);
            holder.selectView.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
            // Locale.CHINA gives a dot decimal separator and one decimal place, so 2.54 becomes
            // "2.5s".
            holder.durationText.setText(String.format(Locale.CHINA, "%.1fs", item.getMediaObject().getDuration()));
        } else {
            // An empty slot shows its required duration instead of a media object's length, and
            // never shows the select marker.
            holder.durationText.setText(String.format(Locale.CHINA, "%.1fs", item.getDuration()));
            holder.selectView.setVisibility(View.GONE);
            holder.itemImage.setVisibility(View.GONE);
        }
        // The selected slot swaps its duration text for the edit layout, whether or not it holds
        // media.
        if (selectedPosition == position) {
            holder.durationText.setVisibility(View.GONE);
            holder.editLayout.setVisibility(View.VISIBLE);
        } else {
            holder.editLayout.setVisibility(View.GONE);
            holder.durationText.setVisibility(View.VISIBLE);
        }
        // The lambda captures the position of this bind. Every bind replaces it, so the full
        // refreshes keep it current.
        holder.itemImage.setOnClickListener(v -> handleItemClick(position, holder, v));

    }

    public final void handleItemClick(int position, ViewHolder holder, View v) {
        // Selection is stored before the listener runs, so the listener already sees the new
        // position. The refresh afterwards redraws the highlight.
        selectedPosition = position;
        onItemClickListener.onItemClick(position, holder.itemImage);
        notifyDataSetChanged();
    }

    /**
     * Copies entries into the adapter's own list, so positions and displayed numbers count only
     * non-text media. For example, [video, text, image] shows as slots 1 and 2.
     */
    public void setItems(List<AEMediaInfo> list) {
        items.clear();
        for (int i = 0, size = list.size(); i < size; i++) {
            AEMediaInfo info = list.get(i);
            if (info.getMediaType() == AEMediaInfo.MediaType.TEXT) {
                continue;
            }
            items.add(info);
        }
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView durationText, numberText;
        public ImageView itemImage, editImage;
        public LinearLayout editLayout;
        public View selectView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            editLayout = itemView.findViewById(R.id.rl_edit);
            numberText = itemView.findViewById(R.id.tv_number);
            editImage = itemView.findViewById(R.id.iv_edit);
            durationText = itemView.findViewById(R.id.tvDuration);
            itemImage = itemView.findViewById(R.id.ivItemImage);
            selectView = itemView.findViewById(R.id.v_ae_select);
        }
    }
}
