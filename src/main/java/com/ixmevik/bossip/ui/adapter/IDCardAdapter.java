/*
 * Shows text templates as thumbnail images with a leading no-template row, highlighting the row at
 * selectedPosition. addItems builds the list with that leading row, onBindViewHolder tells it
 * apart by its RecyclerView.INVALID_TYPE view type, and taps go through onItemClick, which ignores
 * a repeat of the current selection and otherwise tells the listener and refreshes only the old
 * and new rows. FontBackgroundTarget is a Glide target that hands a loaded bitmap to a
 * StrokeTextView as its font background.
 */
package com.ixmevik.bossip.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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

public class IDCardAdapter extends RecyclerView.Adapter<IDCardAdapter.MyHolder> {

    public int selectedPosition;
    public String sampleText;
    public List items = new ArrayList<>();
    public OnRecyclerItemListener onItemClickListener;
    public CompositeDisposable disposables;

    public IDCardAdapter() {
        this(0, "文字样式");
    }

    public IDCardAdapter(int selectedPosition, String sampleText) {
        this.selectedPosition = selectedPosition;
        this.sampleText = sampleText;
    }

    /**
     * The leading entry is made only when the list is empty and the incoming list has at least one
     * template, because its fields are copied from objects.get(0); it gets position 0 and the
     * INVALID_TYPE marker, so the given templates begin at index 1. An empty incoming list
     * therefore adds nothing, unlike the font adapters.
     */
    public void addItems(List objects) {
        if (objects == null) return;
        if (items.isEmpty() && !objects.isEmpty()) {
            // Leading "no template" entry, copied from the first template
            TextTemplateBean item1 = (TextTemplateBean) objects.get(0);
            TextTemplateBean item = new TextTemplateBean();
            item.setFontSize(item1.getFontSize());
            item.setPosition(0);
            item.setBackgroundImage(item1.getBackgroundImage());
            item.setBold(item1.isBold());
            item.setBorderColor(item1.getBorderColor());
            item.setBorderWidth(item1.getBorderWidth());
            item.setFontFamily(item1.getFontFamily());
            item.setFontFamilyTitle(item1.getFontFamilyTitle());
            item.setId(item1.getId());
            item.setFontColor(item1.getFontColor());
            item.setItalic(item1.isItalic());
            item.setTextShadow(item1.getTextShadow());
            item.setViewType(RecyclerView.INVALID_TYPE);
            items.add(item);
        }
        items.addAll(objects);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public TextTemplateBean getItem(int position) {
        return (TextTemplateBean) items.get(position);
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * selectedPosition is written before the repeat check, so re-tapping the selected row returns
     * without calling the listener or redrawing. For a move from 0 to 3, only rows 0 and 3 are
     * rebound, which flips their selected backgrounds.
     */
    public final void onItemClick(MyHolder holder, TextTemplateBean item, View v) {
        final int previousSelectedPosition = selectedPosition;
        selectedPosition = holder.getAdapterPosition();
        if (previousSelectedPosition == selectedPosition) return;
        if (onItemClickListener != null) {
            onItemClickListener.onItemClicked(selectedPosition, item);
        }
        notifyItemChanged(previousSelectedPosition);
        notifyItemChanged(selectedPosition);
    }

    /**
     * Same narrow refresh as onItemClick but with no listener call, so selecting from code does
     * not report a click.
     */
    public void setSelectedPosition(int selectedPosition) {
        final int previousSelectedPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        if (previousSelectedPosition == selectedPosition) return;
        notifyItemChanged(previousSelectedPosition);
        notifyItemChanged(selectedPosition);
    }

    public void setOnItemClickListener(OnRecyclerItemListener<TextTemplateBean> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_font_sample2, parent, false);
        return new MyHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        TextTemplateBean item = getItem(position);
        holder.backgroundView.setSelected(selectedPosition == position);
        // The placeholder is recognised by its view-type marker rather than by missing data, since
        // it carries fields copied from the first template.
        if (item.getViewType() == RecyclerView.INVALID_TYPE) {
            holder.textImage.setVisibility(View.GONE);
            holder.clearImage.setVisibility(View.VISIBLE);
        } else {
            holder.textImage.setVisibility(View.VISIBLE);
            holder.clearImage.setVisibility(View.GONE);
            AppUtils.loadImage(holder.itemView.getContext(), item.getThumbnailImage(), holder.textImage, R.mipmap.ic_editor_image_place_hold);
        }
        holder.itemView.setOnClickListener(v -> onItemClick(holder, item, v));
    }

    /**
     * True for zero or one entries; since addItems adds the leading entry together with any
     * templates, a single template makes two entries and returns false.
     */
    public boolean isSingleItem() {
        return items.isEmpty() || items.size() <= 1;
    }

    public static class MyHolder extends RecyclerView.ViewHolder {
        public ImageView clearImage;
        public ImageView textImage;
        public View backgroundView;

        public MyHolder(View itemView) {
            super(itemView);
            clearImage = itemView.findViewById(R.id.clear_iv);
            textImage = itemView.findViewById(R.id.text_iv);
            backgroundView = itemView.findViewById(R.id.bg_v);
        }
    }

    /**
     * Glide target whose onResourceReady passes the bitmap to textView.setFontBackground, so
     * textView must be assigned before a load completes; clearing the load leaves the text view
     * unchanged.
     */
    static class FontBackgroundTarget extends CustomTarget<Bitmap> {

        public StrokeTextView textView;

        @Override
        public void onLoadCleared(Drawable placeholder) {
        }

        @Override
        public void onResourceReady(Bitmap resource, Transition transition) {
            textView.setFontBackground(resource);
        }
    }
}
