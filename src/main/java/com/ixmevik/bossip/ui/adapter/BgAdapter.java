/*
 * Backs a paged grid of background choices made of image tiles, an optional upload tile and solid
 * colour swatches, with a load-more footer row added while more pages remain. Callers fill items
 * through addItems, set currentPage and pageCount, and register an OnRecyclerItemListener. Item
 * clicks come back as onItemClicked(position, item), footer clicks as (position, 1, null) and
 * remove clicks as (position, 2, item). Selection is held as an id, and selectedPosition is
 * refreshed during binding so a later click can redraw the row that held the old highlight.
 */
package com.ixmevik.bossip.ui.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmevik.bossip.R;
import com.ixmevik.bossip.ui.model.BgBean;
import com.ixmevik.bossip.utils.AppUtils;
import com.ixmevik.bossip.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class BgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Sentinel for no selection, kept apart from -1, which addPlaceholder gives the upload tile.
     */
    public static int NO_SELECTION_ID = -3;
    public int selectedId = NO_SELECTION_ID;
    /**
     * Row where the selected id was last bound; onBindViewHolder writes it and onItemClick reads
     * it to refresh the old highlight.
     */
    public int selectedPosition = -1;
    public List items;
    public boolean editMode;
    public int currentPage, pageCount;
    public OnRecyclerItemListener itemListener;

    public BgAdapter() {
        currentPage = 1;
        pageCount = 1;
        items = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // Adds one footer row after the data while pages remain. For example, 10 items with
        // currentPage 1 and pageCount 3 gives 11 rows, with the footer at position 10.
        return isLastPage() ? dataSize() : dataSize() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Adapter view type 1 means only the footer. The upload placeholder lies inside dataSize,
        // so it is type 0 and binds through MyHolder, where its bean viewType of 1 picks the
        // upload layout.
        return position >= dataSize() ? 1 : 0;
    }

    public void addItems(boolean editMode, List items) {
        this.editMode = editMode;
        // The placeholder goes in only when the list starts empty, so it stays at position 0 ahead
        // of the first page.
        if (this.items.isEmpty()) {
            addPlaceholder(editMode);
        }
        // A null list still records editMode and may add the placeholder, but returns without
        // notifying, so the view is not refreshed here.
        if (items == null) return;
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public final boolean addPlaceholder(boolean editMode) {
        // Returns true only when a tile was added, which needs edit mode on and an empty list.
        if (!editMode || !items.isEmpty()) return false;
        BgBean item = new BgBean();
        item.setId(-1);
        item.setViewType(1);
        items.add(item);
        return true;
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public int dataSize() {
        return items.size();
    }

    public BgBean getItem(int position) {
        return ((BgBean) items.get(position));
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public boolean isLastPage() {
        // An empty list counts as the last page, so no footer shows before anything has loaded.
        return currentPage >= pageCount || dataSize() == 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyHolder) {
            MyHolder viewHolder = (MyHolder) holder;
            BgBean item = getItem(position);
            // The remove button shows only on image tiles in edit mode.
            viewHolder.removeImage.setVisibility(editMode && item.getViewType() == 0 ? View.VISIBLE : View.GONE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) viewHolder.bgView.getLayoutParams();
            // Each branch sets the ratio and background because holders are reused across tile
            // kinds and would otherwise keep the previous tile's look.
            if (item.getViewType() == 0) {
                viewHolder.addLayout.setVisibility(View.GONE);
                layoutParams.dimensionRatio = "9:16";
                viewHolder.headImage.setBackgroundColor(Color.parseColor("#343544"));
                AppUtils.loadImage(viewHolder.itemView.getContext(), item.getUrl(), viewHolder.headImage, R.mipmap.ic_editor_image_place_hold);
            } else if (item.getViewType() == 1) {
                layoutParams.dimensionRatio = "9:16";
                viewHolder.headImage.setImageBitmap(null);
                viewHolder.addLayout.setVisibility(View.VISIBLE);
                viewHolder.addText.setText("上传背景\n（限制30M內）");
                viewHolder.headImage.setBackgroundColor(Color.parseColor("#343544"));
            } else {
                viewHolder.headImage.setImageBitmap(null);
                viewHolder.addLayout.setVisibility(View.GONE);
                layoutParams.dimensionRatio = "9:9";
                viewHolder.headImage.setBackgroundColor(Color.parseColor(item.getColor()));
            }
            // Selection is matched by id, so it follows an item that changes position; binding the
            // match records its row.
            if (selectedId == item.getId()) {
                selectedPosition = position;
                viewHolder.bgView.setSelected(true);
            } else {
                viewHolder.bgView.setSelected(false);
            }
            viewHolder.itemView.setOnClickListener(v -> onItemClick(position, item, v));
            viewHolder.removeImage.setOnClickListener(v -> onRemoveClick(position, item, v));
        } else if (holder instanceof LoadMoreHolder) {
            holder.itemView.setOnClickListener(v -> {
                if (itemListener != null) {
                    itemListener.onItemClicked(position, 1, null);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            TextView textView = new TextView(parent.getContext());
            textView.setText(R.string.load_more);
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setPadding(0, DensityUtils.dp2px(parent.getContext(), 10.0F), 0, DensityUtils.dp2px(parent.getContext(), 10.0F));
            textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            textView.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.text_3));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            return new LoadMoreHolder(textView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false);
            return new MyHolder(itemView);
        }
    }

    public final void onItemClick(int position, BgBean item, View v) {
        // Clicking the upload tile never changes the selection but is still passed to the
        // listener.
        if (item.getViewType() != 1) {
            // A second click on the selected item clears the selection.
            if (selectedId == item.getId()) {
                selectedId = NO_SELECTION_ID;
            } else {
                selectedId = item.getId();
                // Redraws the row that held the old highlight. For example, with the selection at
                // row 2, a click on row 4 refreshes rows 2 and 4.
                if (selectedPosition != position) {
                    notifyItemChanged(selectedPosition);
                }
            }
            notifyItemChanged(position);
        }
        if (itemListener != null) {
            itemListener.onItemClicked(position, item);
        }
    }

    public final void onRemoveClick(int position, BgBean item, View v) {
        if (itemListener != null) {
            itemListener.onItemClicked(position, 2, item);
        }
    }

    public boolean ensurePlaceholder() {
        // Forces an edit-mode placeholder and refreshes only when one was actually added to an
        // empty list.
        if (addPlaceholder(true)) {
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    public void setItemListener(OnRecyclerItemListener listener) {
        this.itemListener = listener;
    }

    public static class MyHolder extends RecyclerView.ViewHolder {
        public ImageView headImage;
        public View addLayout;
        public TextView addText;
        public ImageView removeImage;
        public View bgView;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            headImage = itemView.findViewById(R.id.head_iv);
            addLayout = itemView.findViewById(R.id.add_layout);
            addText = itemView.findViewById(R.id.add_tv);
            removeImage = itemView.findViewById(R.id.remove_iv);
            bgView = itemView.findViewById(R.id.bg_v);
        }
    }
}
