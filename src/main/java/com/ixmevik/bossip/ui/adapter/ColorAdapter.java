/*
 * Shows the fixed palette from StringUtils.buildBackgroundColors as swatches and highlights the
 * one whose colour string matches selectedColor. A click and setSelectedColor both redraw every
 * row.
 */
package com.ixmevik.bossip.ui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmevik.bossip.R;
import com.ixmevik.bossip.ui.model.BgBean;
import com.ixmevik.bossip.utils.StringUtils;

import java.util.List;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.MyHolder> {
    public List items;
    /**
     * Null means no swatch is highlighted. Matching ignores case, so "#ffffff" selects a "#FFFFFF"
     * entry, and duplicate colours highlight together.
     */
    public String selectedColor;
    public OnRecyclerItemListener itemListener;

    public ColorAdapter() {
        items = StringUtils.buildBackgroundColors();
    }

    public BgBean getItem(int position) {
        return ((BgBean) items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        BgBean item = getItem(position);
        holder.selectView.setSelected(selectedColor != null && selectedColor.equalsIgnoreCase(item.getColor()));
        // Color.parseColor throws IllegalArgumentException if a palette entry is not a colour
        // string it accepts.
        holder.colorView.setBackgroundColor(Color.parseColor(item.getColor()));
        holder.itemView.setOnClickListener(v -> onItemClick(item, holder, v));
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color, parent, false);
        return new MyHolder(itemView);
    }

    public final void onItemClick(BgBean item, MyHolder holder, View v) {
        selectedColor = item.getColor();
        notifyDataSetChanged();
        if (itemListener != null) {
            // The position is read at click time and can be RecyclerView.NO_POSITION (-1) while
            // the row is mid-update.
            itemListener.onItemClicked(holder.getAdapterPosition(), item);
        }
    }

    public void setItemListener(OnRecyclerItemListener<BgBean> listener) {
        this.itemListener = listener;
    }

    /**
     * Unlike a click, sets the highlight without calling the listener.
     */
    public void setSelectedColor(String color) {
        this.selectedColor = color;
        notifyDataSetChanged();
    }

    public static class MyHolder extends RecyclerView.ViewHolder {
        public View selectView;
        public View colorView;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            selectView = itemView.findViewById(R.id.select_v);
            colorView = itemView.findViewById(R.id.color_v);
        }
    }
}
