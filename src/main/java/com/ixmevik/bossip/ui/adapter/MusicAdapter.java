/*
 * Backs a paged list of music entries with a single selection that a tap toggles, followed by a
 * tappable load-more row while more pages remain. Callers append pages with addItems and keep page
 * and pageCount current. hasNoMore reads those two fields to decide whether getItemCount adds the
 * extra row, and getItemViewType gives that row type 1. All taps go to the one listener: a row tap
 * uses the two-argument callback, the used button reports sub-position 2, and the load-more row
 * reports sub-position 1 with a null item.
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

import com.noober.background.view.BLTextView;
import com.ixmevik.bossip.R;
import com.ixmevik.bossip.ui.model.MusicBean;
import com.ixmevik.bossip.utils.AppUtils;
import com.ixmevik.bossip.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class MusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May stay null; every callback site checks it first. It is a raw type, so items reach it
     * unchecked.
     */
    public OnRecyclerItemListener listener;
    public List<MusicBean> items = new ArrayList<>();
    /**
     * Page counters that the caller maintains. At the defaults of 1 and 1, hasNoMore is true and
     * no load-more row is added.
     */
    public int page = 1, pageCount = 1;

    /**
     * Id of the selected entry, or null when nothing is selected. It is compared through intValue
     * against item ids.
     */
    public Integer selectedId;

    @Override
    public int getItemCount() {
        // Example: with 5 items, page 1 and pageCount 3 there are 6 rows and the last is the
        // load-more row. An empty list gives 0 rows whatever the page counters say.
        return hasNoMore() ? getDataSize() : getDataSize() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only positions past the data, which is just the appended load-more row, get type 1.
        return position < getDataSize() ? 0 : 1;
    }

    /**
     * A null list is ignored. Elements are expected to be MusicBean, because getItem reads them
     * back with that type during binding. The whole list is refreshed because the load-more row
     * may appear or vanish as well.
     */
    public void addItems(List items) {
        if (items == null) return;
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setListener(OnRecyclerItemListener listener) {
        this.listener = listener;
    }

    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    public int getDataSize() {
        return items.size();
    }

    public MusicBean getItem(int position) {
        return items.get(position);
    }

    public Integer getSelectedId() {
        return selectedId;
    }

    /**
     * Does not notify the adapter, so the caller must refresh the list for the change to show.
     */
    public void setSelectedId(Integer selectedId) {
        this.selectedId = selectedId;
    }

    public boolean isListEmpty() {
        return items.isEmpty();
    }

    // True when the last page is reached or nothing is loaded, so no load-more row is shown
    public boolean hasNoMore() {
        return page >= pageCount || getDataSize() == 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case 1:
                // The load-more row is built in code rather than inflated: full width, 10dp of
                // vertical padding, centred 13sp text.
                TextView text = new TextView(parent.getContext());
                text.setText(R.string.load_more);
                text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                text.setPadding(0, DensityUtils.dp2px(parent.getContext(), 10f), 0, DensityUtils.dp2px(parent.getContext(), 10f));
                text.setGravity(Gravity.CENTER);
                text.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.text_3));
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
                holder = new LoadMoreHolder(text);
                break;
            default:
                // attachToRoot is false because RecyclerView attaches the row itself.
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_bg_music, parent, false);
                holder = new MyHolder(view);
        }
        return holder;
    }

    /**
     * Reports the tap first, before the selection changes, then toggles the selection: tapping the
     * selected entry clears it, and tapping any other entry replaces it. The whole list is redrawn
     * because the position of the previously selected row is not kept.
     */
    public final void selectItem(final MyHolder holder, final MusicBean item, final View view) {
        if (listener != null) listener.onItemClicked(holder.getAdapterPosition(), item);
        // Example: if selectedId is 7, tapping item 7 sets it to null, while tapping item 9 sets
        // it to 9.
        if (selectedId != null && selectedId.intValue() == item.getId()) {
            selectedId = null;
        } else {
            selectedId = item.getId();
        }
        notifyDataSetChanged();
    }

    public final void onUsedClick(final int position, final MusicBean item, final View view) {
        if (listener != null) listener.onItemClicked(position, 2, item);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyHolder) {
            final MyHolder h = (MyHolder) holder;
            final MusicBean item = getItem(position);
            AppUtils.loadImage(h.itemView.getContext(), item.getThumbnailUrl(), h.coverImage, R.mipmap.ic_default_music);
            h.nameText.setText(item.getTitle());
            h.durationText.setText(item.getDuration());
            // The background's selected state is what marks the chosen entry on screen.
            h.backgroundImage.setSelected(selectedId != null && selectedId.intValue() == item.getId());
            h.itemView.setOnClickListener(v -> selectItem(h, item, v));
            // The used button reports sub-position 2 and carries the bound item.
            h.usedButton.setOnClickListener(v -> onUsedClick(position, item, v));
        } else if (holder instanceof LoadMoreHolder) {
            holder.itemView.setOnClickListener(v -> {
                // The load-more row reports sub-position 1 with no item, so the listener must tell
                // it apart by that sub-position.
                if (listener != null) listener.onItemClicked(position, 1, null);
            });
        }
    }

    public static class MyHolder extends RecyclerView.ViewHolder {
        public ImageView coverImage;
        public TextView nameText;
        public TextView durationText;
        public BLTextView usedButton;
        public ImageView backgroundImage;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.head_iv);
            nameText = itemView.findViewById(R.id.name_tv);
            durationText = itemView.findViewById(R.id.duration_tv);
            usedButton = itemView.findViewById(R.id.used_tv);
            backgroundImage = itemView.findViewById(R.id.bg_iv);
        }
    }
}
