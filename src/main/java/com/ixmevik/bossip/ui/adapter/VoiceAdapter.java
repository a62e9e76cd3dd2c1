/*
 * Feeds a RecyclerView from a public list of VoiceBean. The selection is kept twice, in each
 * bean's selected flag and in selectedId. addItems applies selectedId again, so a voice picked
 * earlier stays marked when its tab is loaded again. Every change redraws the whole list.
 */
package com.ixmevik.bossip.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmevik.bossip.R;
import com.ixmevik.bossip.ui.model.VoiceBean;
import com.ixmevik.bossip.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Voices of one tab. The item whose id is selectedId is marked; tapping an item selects it, tapping
 * the selected one clears the selection. The listener gets the item after the change.
 */
public class VoiceAdapter extends RecyclerView.Adapter<VoiceAdapter.MyHolder> {
    /**
     * Public and mutable. A change made through this list directly is not shown until the adapter
     * is notified.
     */
    public List<VoiceBean> items = new ArrayList<>();
    /**
     * -1 means no selection. Set it before addItems to mark that voice in the lists added next.
     */
    public int selectedId = -1;
    private OnRecyclerItemListener<VoiceBean> listener;

    /** Adds the voices of tab categoryId, marking the one with selectedId. */
    public void addItems(int categoryId, List<VoiceBean> list) {
        if (list == null) return;
        for (VoiceBean bean : list) {
            // Writes categoryId into each bean's type, so beans from different tabs can be told
            // apart.
            bean.setType(categoryId);
            // For example, with selectedId 7 only the bean with id 7 is marked, and all others are
            // cleared.
            bean.setSelected(bean.getId() == selectedId);
        }
        // Appends rather than replaces. Adding the same list twice shows every voice twice, so
        // call clearItems before loading another tab.
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public void setListener(OnRecyclerItemListener<VoiceBean> listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_voice, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        VoiceBean item = items.get(position);
        holder.nameText.setText(item.getName());
        holder.layout.setSelected(item.isSelected());
        AppUtils.loadImage(holder.itemView.getContext(), item.getPreviewImage(), holder.image, R.mipmap.ic_editor_image_place_hold);
        // The position is read at tap time, not at bind, because the holder may have moved since.
        // The item, though, is the one captured at bind.
        holder.itemView.setOnClickListener(v -> onItemClick(holder.getAdapterPosition(), item));
    }

    public final void onItemClick(int position, VoiceBean item) {
        // Toggle. Tapping the marked voice with id 5 gives select false, clears every flag and
        // sets selectedId to -1. Tapping another voice marks only that one.
        boolean select = !item.isSelected();
        for (VoiceBean bean : items) {
            bean.setSelected(false);
        }
        item.setSelected(select);
        selectedId = select ? item.getId() : -1;
        notifyDataSetChanged();
        if (listener != null) {
            // Called after the change, so item.isSelected() tells the listener whether the tap
            // selected or cleared the voice.
            listener.onItemClicked(position, item);
        }
    }

    public static class MyHolder extends RecyclerView.ViewHolder {
        public View layout;
        public ImageView image;
        public TextView nameText;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.voice_name_layout);
            image = itemView.findViewById(R.id.voice_name_iv);
            nameText = itemView.findViewById(R.id.voice_name_tv);
        }
    }
}
