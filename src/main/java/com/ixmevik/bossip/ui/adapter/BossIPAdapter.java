/*
 * Backs a paged grid of digital-human presets, with an add tile at position 0 and a load-more
 * footer while pages remain. The first loaded page sets the default selection, and clicks on real
 * items move the highlight by id. Every click, along with footer clicks as (position, 1, null),
 * goes to the OnRecyclerItemListener.
 */
package com.ixmevik.bossip.ui.adapter;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmevik.bossip.R;
import com.ixmevik.bossip.ui.model.DigitalHumanBean;
import com.ixmevik.bossip.utils.AppUtils;
import com.ixmevik.bossip.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class BossIPAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public int selectedPosition;
    /**
     * Starts at -1, the same id the add tile gets, so until a real item is chosen the add tile
     * binds as selected.
     */
    public int selectedId = -1;
    public List items;
    public int currentPage, pageCount;
    public OnRecyclerItemListener itemListener;

    public BossIPAdapter() {
        currentPage = 1;
        pageCount = 1;
        items = new ArrayList<>();
    }

    public void addItems(List items) {
        if (items == null) return;
        // The add tile is inserted once, when the list is empty, even if the incoming page is
        // empty too.
        if (this.items.isEmpty()) {
            DigitalHumanBean item = new DigitalHumanBean();
            item.setId(-1);
            item.setViewType(1);
            this.items.add(item);
        }
        // Select the first item of the first loaded page by default
        if (!items.isEmpty() && selectedId == -1) {
            selectedId = ((DigitalHumanBean) items.get(0)).getId();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Counts one extra footer row unless this is the last page or the list is empty.
        return isLastPage() ? dataSize() : dataSize() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Footer positions start at dataSize. The add tile is inside the data, so it binds through
        // MyHolder.
        return position >= dataSize() ? 1 : 0;
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public int dataSize() {
        return items.size();
    }

    public DigitalHumanBean getItem(int position) {
        return ((DigitalHumanBean) items.get(position));
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public boolean isLastPage() {
        return currentPage >= pageCount || dataSize() == 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyHolder) {
            MyHolder viewHolder = (MyHolder) holder;
            DigitalHumanBean item = getItem(position);
            // Bean viewType 0 shows the preview image. Every other value shows the add layout, and
            // the bitmap is cleared so a reused row shows no old image.
            if (item.getViewType() == 0) {
                viewHolder.addLayout.setVisibility(View.GONE);
                AppUtils.loadImage(viewHolder.itemView.getContext(), item.getPreviewImage(), viewHolder.headImage, R.mipmap.ic_editor_image_place_hold);
            } else {
                viewHolder.headImage.setImageBitmap(null);
                viewHolder.addLayout.setVisibility(View.VISIBLE);
            }
            // Binding the selected id records its row, which onItemClick later uses to clear the
            // old highlight.
            if (selectedId == item.getId()) {
                selectedPosition = position;
                viewHolder.bgView.setSelected(true);
            } else {
                viewHolder.bgView.setSelected(false);
            }
            viewHolder.itemView.setOnClickListener(v -> onItemClick(position, item, v));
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
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_boss_ip, parent, false);
            return new MyHolder(itemView);
        }
    }

    public final void onItemClick(int position, DigitalHumanBean item, View v) {
        // Only real items take the selection, and a second click does not clear it. For example,
        // with the selection at row 3, a click on row 5 refreshes rows 3 and 5, and the rebind
        // sets selectedPosition to 5.
        if (item.getViewType() == 0) {
            selectedId = item.getId();
            if (selectedPosition != position) {
                notifyItemChanged(selectedPosition);
            }
            notifyItemChanged(position);
        }
        // The listener is told about every click, including clicks on the add tile.
        if (itemListener != null) {
            itemListener.onItemClicked(position, item);
        }
    }

    public void setItemListener(OnRecyclerItemListener listener) {
        this.itemListener = listener;
    }

    public static class MyHolder extends RecyclerView.ViewHolder {
        public ImageView headImage;
        public View addLayout;
        public View bgView;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            headImage = itemView.findViewById(R.id.head_iv);
            addLayout = itemView.findViewById(R.id.add_layout);
            bgView = itemView.findViewById(R.id.bg_v);
        }
    }
}
