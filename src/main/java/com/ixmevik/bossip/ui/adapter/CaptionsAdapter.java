/*
 * Lists caption styles as preview images, with a built-in no-caption entry at position 0 that
 * shows a clear icon instead. Selection is tracked by position and defaults to 0, so the clear
 * entry starts selected. A click on a different row moves the highlight and informs the
 * OnRecyclerItemListener.
 */
package com.ixmevik.bossip.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmevik.bossip.R;
import com.ixmevik.bossip.ui.model.CaptionsBean;
import com.ixmevik.bossip.utils.AppUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class CaptionsAdapter extends RecyclerView.Adapter<CaptionsAdapter.MyHolder> {
    public List items;
    public int selectedPosition;
    public OnRecyclerItemListener itemListener;
    public CompositeDisposable disposables;

    public CaptionsAdapter() {
        this(0);
    }

    public CaptionsAdapter(int selectedPosition) {
        items = new ArrayList();
        this.selectedPosition = selectedPosition;
    }

    public void addItems(List items) {
        if (items == null) return;
        // The clear entry is built once with default style values and marked by viewType -1, which
        // onBindViewHolder checks.
        if (this.items.isEmpty()) {
            CaptionsBean item = new CaptionsBean();
            item.setFontSize(16);
            item.setFontNameLinux("MaokenAssortedSans");
            item.setPrimaryColour("#FFFFFF");
            item.setOutlineColour("#000000");
            item.setHlPrimaryColour("#FFA200");
            item.setHlOutlineColour("#000000");
            item.setViewType(-1);
            this.items.add(item);
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public CaptionsBean getItem(int position) {
        return ((CaptionsBean) items.get(position));
    }

    public boolean hasNoRealItems() {
        // True when only the built-in entry is present, or nothing at all, such as size 1 after
        // loading an empty list.
        return items.isEmpty() || items.size() <= 1;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_captions, parent, false);
        return new CaptionsAdapter.MyHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        CaptionsBean item = getItem(position);
        holder.bgView.setSelected(selectedPosition == position);

        if (item.getViewType() == -1) {
            holder.textImage.setVisibility(View.GONE);
            holder.clearImage.setVisibility(View.VISIBLE);
        } else {
            holder.textImage.setVisibility(View.VISIBLE);
            holder.clearImage.setVisibility(View.GONE);
            AppUtils.loadImage(holder.itemView.getContext(), item.getImage(), holder.textImage, R.mipmap.ic_editor_image_place_hold);
        }
        // Passes the holder rather than the bound position, so the click reads the row's place at
        // click time.
        holder.itemView.setOnClickListener(v -> onItemClick(holder, item, v));
    }

    public final void onItemClick(MyHolder holder, CaptionsBean item, View v) {
        int oldSelectedPosition = selectedPosition;
        // Read at click time so a row that moved since binding is still resolved correctly;
        // NO_POSITION, while the adapter has pending changes, makes the click a no-op.
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) return;
        selectedPosition = position;
        // Clicking the selected row does nothing, not even a listener call. Otherwise both the old
        // and new rows are redrawn, for example rows 0 and 3.
        if (oldSelectedPosition != selectedPosition) {
            if (itemListener != null) {
                itemListener.onItemClicked(selectedPosition, item);
            }
            notifyItemChanged(oldSelectedPosition);
            notifyItemChanged(selectedPosition);
        }
    }

    public void setItemListener(OnRecyclerItemListener<CaptionsBean> listener) {
        this.itemListener = listener;
    }

    /**
     * Sets the selection without calling the listener, then redraws every row because the old row
     * is not tracked here.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public static class MyHolder extends RecyclerView.ViewHolder {
        public ImageView clearImage;
        public AppCompatImageView textImage;
        public View bgView;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            clearImage = itemView.findViewById(R.id.clear_iv);
            textImage = itemView.findViewById(R.id.text_tv);
            bgView = itemView.findViewById(R.id.bg_v);
        }
    }
}
