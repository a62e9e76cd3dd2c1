/*
 * Holds a list of ISortApi categories and tracks one selected row through the base adapter's
 * selectedIndex. Each row is drawn as a Glide icon, as a text label or, for an entry whose id is
 * "0", as a drawable resource. The selection changes from row taps, which go through a
 * ViewClickListener stored as each row view's tag, or from setCurrent, setCurrentIndex,
 * selectNext, selectPrevious and selectByName. Taps and the select methods report the new index
 * and the item's id to itemClickListener. Taps and setCurrentIndex refresh only the old and new
 * rows with a payload, which limits the bind to bindItem, while the other paths redraw every row.
 */
package com.dalrivio.publik.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.dalrivio.bean.ISortApi;
import com.dalrivio.publik.R;
import com.dalrivio.publik.listener.OnItemClickListener;
import com.dalrivio.helper.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @des 通用分类适配器
 */
public class SortAdapter extends BaseRVAdapter<SortAdapter.SortHolder> {
    public final RequestManager requestManager;
    public ArrayList<ISortApi> items = new ArrayList<>();
    /**
     * Label text colors for unselected and selected rows, resolved once from resources in the
     * constructor.
     */
    public int normalColor;
    public int selectedColor;
    /**
     * Only setPoint turns this on; when set, the selected icon row also shows its point image.
     */
    public boolean showPoint = false;
    /**
     * When true, the id "0" entry draws its unchecked icon while it is not selected; when false,
     * it always draws the checked icon.
     */
    public boolean selectNone = false;

    public SortAdapter(Context context, RequestManager requestManager) {
        this.requestManager = requestManager;
        normalColor = ContextCompat.getColor(context, R.color.vepub_setting_color);
        selectedColor = ContextCompat.getColor(context, R.color.white);
    }

    /**
     * A null or empty list empties the adapter. The index is stored as given, so -1 means nothing
     * selected and getCurrent falls back to the first item.
     */
    public void addAll(List<ISortApi> dataList, int index) {
        items.clear();
        if (null != dataList && dataList.size() > 0) {
            items.addAll(dataList);
        }
        selectedIndex = index;
        notifyDataSetChanged();
    }

    /**
     * Behaves the same as addAll, but only accepts an ArrayList.
     */
    public void resetItems(ArrayList<ISortApi> dataList, int index) {
        items.clear();
        if (null != dataList && dataList.size() > 0) {
            items.addAll(dataList);
        }
        selectedIndex = index;
        notifyDataSetChanged();
    }

    /**
     * Returns the item's id, not the item; this id string is what every listener call in this
     * class receives.
     */
    private String getItem(int position) {
        return items.get(position).getId();
    }

    /**
     * If the index is out of range, this falls back to the first item. For example, with three
     * items and selectedIndex 5 (or -1), it returns the id at index 0. An empty list yields null.
     */
    public String getCurrent() {
        if (items.size() > 0 && selectedIndex != -1 && selectedIndex < items.size()) {
            return items.get(selectedIndex).getId();
        } else if (items.size() > 0) {
            return items.get(0).getId();
        }
        return null;
    }

    /**
     * An empty or null id changes nothing and skips the redraw. An id with no match keeps the old
     * selection but still redraws. Only the first match is used.
     */
    public void setCurrent(String id) {
        if (!TextUtils.isEmpty(id)) {
            for (int i = 0; i < items.size(); i++) {
                if (id.equals(items.get(i).getId())) {
                    selectedIndex = i;
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    public ISortApi getItemAt(int position) {
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    public ArrayList<ISortApi> getItems() {
        return items;
    }

    /**
     * Does not wrap past the last item; from -1 it moves to index 0. Unlike setCurrentIndex, it
     * notifies the listener and then redraws every row.
     */
    public void selectNext() {
        if (selectedIndex < items.size() - 1) {
            selectedIndex++;
            OnItemClickListener listener = itemClickListener;
            if (listener != null) {
                listener.onItemClick(selectedIndex, getItem(selectedIndex));
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Stops at index 0 and also refuses to step onto an entry whose id is "0". For example, with
     * ids ["0","a","b"] and selectedIndex 1, nothing changes.
     */
    public void selectPrevious() {
        if (selectedIndex > 0) {
            if (!"0".equals(getItem(selectedIndex - 1))) {
                selectedIndex--;
                OnItemClickListener listener = itemClickListener;
                if (listener != null) {
                    listener.onItemClick(selectedIndex, getItem(selectedIndex));
                }
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 设置当前选中索引
     */
    public void setCurrentIndex(int position) {
        // Moves the selection without calling itemClickListener. Only the new row and, when one
        // existed, the old row are rebound. The non-empty payload routes them to bindItem alone.
        if (selectedIndex != position) {
            int lastPosition = selectedIndex;
            selectedIndex = position;
            notifyItemChanged(position, position + "");
            //如果之前没有选中项，则 lastPosition小于0
            if (lastPosition >= 0) {
                notifyItemChanged(lastPosition, position + "");
            }
        }
    }

    /**
     * Selects the first item whose name equals the argument and reports it. Every row is redrawn
     * even when no name matches.
     */
    public void selectByName(String name) {
        for (int i = 0; i < items.size(); i++) {
            String itemName = items.get(i).getName();
            if (name.equals(itemName)) {
                this.selectedIndex = i;
                OnItemClickListener listener = itemClickListener;
                if (listener != null) {
                    listener.onItemClick(selectedIndex, getItem(selectedIndex));
                }
                break;
            }
        }
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull SortHolder holder, int i) {
        // The full bind refreshes the tag listener's position, so a recycled row view reports the
        // position it now shows.
        ViewClickListener listener = (ViewClickListener) holder.itemView.getTag();
        listener.setPosition(i);
        bindItem(holder, i);
    }

    @Override
    public void onBindViewHolder(@NonNull SortHolder holder, int i, List list) {
        // An empty payload list defers to the base implementation. Payloaded updates from
        // selection changes only redraw the row and leave the tag listener's position as it was.
        if (list.isEmpty()) {
            super.onBindViewHolder(holder, i, list);
        } else {
            bindItem(holder, i);
        }

    }


    @NonNull
    @Override
    public SortHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vepub_item_sort_layout, parent, false);

        //把ViewHolder的position通过ViewClickListener监听器传递给当前的item视图
        ViewClickListener listener = new ViewClickListener();
        //点击监听
        view.setOnClickListener(listener);
        view.setTag(listener);

        return new SortHolder(view);
    }

    public class SortHolder extends RecyclerView.ViewHolder {
        public ImageView noneImage;
        public TextView nameText;
        public FrameLayout iconFrame;
        public ImageView srcImage;
        public ImageView pointImage;

        public SortHolder(@NonNull View itemView) {
            super(itemView);
            srcImage = itemView.findViewById(R.id.sdv_src);
            noneImage = itemView.findViewById(R.id.sdv_none);
            nameText = itemView.findViewById(R.id.tv_name);
            iconFrame = itemView.findViewById(R.id.fl_icon);
            pointImage = itemView.findViewById(R.id.point);
        }

        private ImageView getNoneImage() {
            return noneImage;
        }

        private TextView getNameText() {
            return nameText;
        }

        private FrameLayout getIconFrame() {
            return iconFrame;
        }

        private ImageView getSrcImage() {
            return srcImage;
        }

        private ImageView getPointImage() {
            return pointImage;
        }
    }

    /**
     * 给列表设置item点击监听
     */
    public class ViewClickListener extends BaseItemClickListener {

        @Override
        public void onClick(View v) {
            // Tapping the already selected row does nothing, so the listener fires only on a real
            // change. The old row is notified only when lastPosition is not negative.
            if (selectedIndex != position) {
                int lastPosition = selectedIndex;
                selectedIndex = position;
                notifyItemChanged(position, position + "");
                //如果之前没有选中项，则 lastPosition小于0
                if (lastPosition >= 0) {
                    notifyItemChanged(lastPosition, position + "");
                }
                OnItemClickListener listener = itemClickListener;
                if (listener != null)
                    listener.onItemClick(position, getItem(position));
            }
        }
    }

    public void setPoint() {
        this.showPoint = true;
    }

    /**
     * Chooses one of three layouts per row. The id "0" entry shows the none image with a resource
     * icon, an entry with no checked icon shows a colored text label, and any other entry shows a
     * Glide image that switches between its checked and unchecked URLs by selection.
     */
    public final void bindItem(@NonNull SortHolder holder, int i) {
        final ISortApi item = items.get(i);
        if ("0".equals(item.getId())) {
            holder.getNoneImage().setVisibility(View.VISIBLE);
            holder.getNameText().setVisibility(View.VISIBLE);

            holder.getIconFrame().setVisibility(View.GONE);
            holder.getNameText().setVisibility(View.GONE);

            try {
                int iconId;
                // For the id "0" entry, the checked icon is used when the row is selected or when
                // selectNone is false, so the unchecked icon appears only for an unselected row
                // with selectNone on.
                if (selectedIndex == i || !selectNone) {
                    iconId = Integer.parseInt(item.getIconChecked());
                } else {
                    iconId = Integer.parseInt(item.getIconUnchecked());
                }
                // The icon fields are parsed as int resource ids. A value that fails to parse is
                // caught and printed, and no image is loaded for that bind.
                GlideUtils.loadResource(requestManager, holder.getNoneImage(), iconId);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        } else {
            //图标
            if (TextUtils.isEmpty(item.getIconChecked())) {
                holder.getNameText().setVisibility(View.VISIBLE);
                holder.getIconFrame().setVisibility(View.GONE);
                holder.getNoneImage().setVisibility(View.GONE);
                holder.getNameText().setText(item.getName().trim());
                holder.getNameText().setTextColor(selectedIndex == i ? selectedColor : normalColor);
            } else {
                holder.getNameText().setVisibility(View.GONE);
                holder.getIconFrame().setVisibility(View.VISIBLE);
                holder.getNoneImage().setVisibility(View.GONE);
                holder.getSrcImage().setVisibility(View.VISIBLE);
                // The point image is hidden on every unselected icon row and shown on the selected
                // one only when showPoint is set.
                if (selectedIndex == i) {
                    if (showPoint)
                        holder.getPointImage().setVisibility(View.VISIBLE);

                    GlideUtils.loadImage(requestManager, holder.getSrcImage(), item.getIconChecked());
                } else {
                    holder.getPointImage().setVisibility(View.GONE);
                    GlideUtils.loadImage(requestManager, holder.getSrcImage(), item.getIconUnchecked());
                }
            }
        }
    }

    /**
     * Redraws every row because the icon choice for the id "0" entry depends on this flag.
     */
    public void setSelectNone(boolean close) {
        this.selectNone = close;
        notifyDataSetChanged();
    }
}
