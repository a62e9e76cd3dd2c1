/*
 * Lists font styles as preview images with a leading clear row, highlighting the row at
 * selectedPosition. addItems builds the list, onBindViewHolder picks between the clear icon and a
 * loaded preview, and a tap goes through onItemClick, which stores the tapped position, refreshes
 * all rows and only then tells the listener.
 */
package com.ixmevik.bossip.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixmevik.bossip.R;
import com.ixmevik.bossip.ui.model.FontStyleBean;
import com.ixmevik.bossip.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class FontStyleAdapter extends RecyclerView.Adapter<FontStyleAdapter.MyHolder> {

    public int selectedPosition;
    public List items = new ArrayList<>();
    public OnRecyclerItemListener onItemClickListener;

    public FontStyleAdapter() {
        this(0);
    }

    public FontStyleAdapter(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * On an empty list it first adds a placeholder bean marked RecyclerView.INVALID_TYPE, so
     * supplied styles begin at position 1; a non-null empty list still gets the placeholder, and
     * null is ignored.
     */
    public void addItems(List items) {
        if (items == null) return;
        if (this.items.isEmpty()) {
            // Leading "no style" entry
            FontStyleBean item = new FontStyleBean();
            item.setViewType(RecyclerView.INVALID_TYPE);
            this.items.add(item);
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public FontStyleBean getItem(int position) {
        return (FontStyleBean) items.get(position);
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * The full refresh is requested before the listener runs, so the listener sees
     * selectedPosition already updated; an unbound holder yields RecyclerView.NO_POSITION (-1),
     * which highlights no row.
     */
    public final void onItemClick(MyHolder holder, FontStyleBean item, View v) {
        selectedPosition = holder.getAdapterPosition();
        notifyDataSetChanged();
        if (onItemClickListener != null) {
            onItemClickListener.onItemClicked(selectedPosition, item);
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnRecyclerItemListener<FontStyleBean> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_font_style, parent, false);
        return new MyHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        FontStyleBean item = getItem(position);
        // The head image carries the selected state, so its drawable state shows the highlight.
        holder.headImage.setSelected(selectedPosition == position);
        // Only a null primary colour selects the clear icon; an empty string still takes the image
        // branch, unlike the emptiness test in FontSampleAdapter.
        if (item.getPrimaryColour() == null) {
            holder.headImage.setVisibility(View.GONE);
            holder.clearImage.setVisibility(View.VISIBLE);
        } else {
            holder.headImage.setVisibility(View.VISIBLE);
            holder.clearImage.setVisibility(View.GONE);
            AppUtils.loadImage(holder.itemView.getContext(), item.getImage(), holder.headImage, R.mipmap.crop_tile);
        }
        holder.itemView.setOnClickListener(v -> onItemClick(holder, item, v));
    }

    public static class MyHolder extends RecyclerView.ViewHolder {
        public ImageView clearImage;
        public ImageView headImage;

        public MyHolder(View itemView) {
            super(itemView);
            clearImage = itemView.findViewById(R.id.clear_iv);
            headImage = itemView.findViewById(R.id.head_iv);
        }
    }
}
