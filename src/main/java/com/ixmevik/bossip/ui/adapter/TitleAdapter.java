/*
 * Shows a row of text-style samples with one selected position, tracked by list index rather than
 * by id. addItems puts a blank leading entry in front of the first batch. Binding shows the clear
 * icon for any entry without a font color, which includes that blank one. A tap moves the
 * selection, tells the listener and redraws only the old and new rows. FontBackgroundTarget is a
 * Glide bitmap target that hands a loaded bitmap to a StrokeTextView as its font background.
 */
package com.ixmevik.bossip.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixmevik.bossip.R;
import com.ixmevik.bossip.ui.model.TextTemplateBean;
import com.ixmevik.bossip.ui.widget.StrokeTextView;
import com.ixmevik.bossip.utils.AppUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class TitleAdapter extends RecyclerView.Adapter<TitleAdapter.MyHolder> {

    /**
     * Index into items. The default of 0 points at the leading blank entry once items are added.
     */
    public int selectedPosition;
    public OnRecyclerItemListener listener;
    public List<TextTemplateBean> items = new ArrayList<>();
    public CompositeDisposable disposables;
    public String title;

    public TitleAdapter(int selectedPosition, String title) {
        this.selectedPosition = selectedPosition;
        this.title = title;
    }

    public TitleAdapter() {
        // Starts with position 0 selected and a fixed default title.
        this(0, "文字样式");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void addItems(List items) {
        if (items == null) return;
        // The blank entry is added only while the list is empty, so repeated addItems calls keep a
        // single leading entry. After clearItems, the next batch gets a new one.
        if (this.items.isEmpty()) {
            // Leading entry without a style, shown as the clear option
            TextTemplateBean item = new TextTemplateBean();
            item.setViewType(-1);
            this.items.add(item);
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setListener(OnRecyclerItemListener<TextTemplateBean> listener) {
        this.listener = listener;
    }

    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    public List<TextTemplateBean> getItems() {
        return items;
    }

    public TextTemplateBean getItem(int index) {
        return items.get(index);
    }

    /**
     * Example: after addItems with an empty list, size is 1 (only the blank entry), so this
     * returns true.
     */
    public boolean isSingleItem() {
        return items.isEmpty() || items.size() <= 1;
    }

    /**
     * Redraws every row and does not call the listener.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * The new position is read from the holder at tap time. Tapping the row that is already
     * selected changes nothing and sends no callback.
     */
    public final void onItemSelected(final MyHolder holder, final TextTemplateBean item, final View view) {
        final int prev = selectedPosition;
        selectedPosition = holder.getAdapterPosition();
        if (prev != selectedPosition) {
            if (listener != null) listener.onItemClicked(selectedPosition, item);
            // Only the two affected rows are rebound; for example, moving the selection from 0 to
            // 3 rebinds rows 0 and 3.
            notifyItemChanged(prev);
            notifyItemChanged(selectedPosition);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        final TextTemplateBean item = getItem(position);
        holder.background.setSelected(selectedPosition == position);
        // An entry with no font color shows the clear icon in place of a thumbnail; every other
        // entry loads its thumbnail image.
        if (TextUtils.isEmpty(item.getFontColor())) {
            holder.textImage.setVisibility(View.GONE);
            holder.clearIcon.setVisibility(View.VISIBLE);
        } else {
            holder.textImage.setVisibility(View.VISIBLE);
            holder.clearIcon.setVisibility(View.GONE);
            AppUtils.loadImage(holder.itemView.getContext(), item.getThumbnailImage(), holder.textImage, R.mipmap.ic_editor_image_place_hold);
        }
        holder.itemView.setOnClickListener(v -> onItemSelected(holder, item, v));
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_font_sample2, parent, false));
    }

    public static class MyHolder extends RecyclerView.ViewHolder {
        public ImageView clearIcon;
        public ImageView textImage;
        public View background;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            clearIcon = itemView.findViewById(R.id.clear_iv);
            textImage = itemView.findViewById(R.id.text_iv);
            background = itemView.findViewById(R.id.bg_v);
        }
    }

    /**
     * Glide target that passes a finished bitmap to fontView. Clearing the load leaves the view
     * unchanged.
     */
    static class FontBackgroundTarget extends CustomTarget<Bitmap> {

        public StrokeTextView fontView;

        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            // fontView must be assigned before the request delivers its bitmap.
            fontView.setFontBackground(resource);
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {

        }
    }
}
