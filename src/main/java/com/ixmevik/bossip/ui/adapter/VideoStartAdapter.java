/*
 * Backs a paged list of starting videos with a single selection that a tap always sets and never
 * toggles off. addItems places an add entry with id -1 ahead of the first batch. That entry is
 * never drawn as selected, while other entries show a cover, a fullscreen button and one of two
 * badges chosen by isType. Row taps go to the listener with no sub-position, the fullscreen button
 * with sub-position 2, and the load-more row with sub-position 1. Row counts use the same page and
 * pageCount rule as the other paged adapters.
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
import com.ixmevik.bossip.ui.vo.VideoStartVO;
import com.ixmevik.bossip.utils.AppUtils;
import com.ixmevik.bossip.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoStartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public OnRecyclerItemListener listener;
    public List<VideoStartVO> items = new ArrayList<>();

    /**
     * Starts at -1, the same id as the add entry; binding forces that entry unselected so that the
     * two do not match.
     */
    public int selectedId = -1;

    public final int pageSize = 20;
    public int page = 1, pageCount = 1;

    @Override
    public int getItemCount() {
        // Example: with 10 items and no further pages there are exactly 10 rows; an empty list
        // gives 0.
        return hasNoMore() ? getDataSize() : getDataSize() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < getDataSize() ? 0 : 1;
    }

    public void addItems(List items) {
        if (items == null) return;
        // The add entry is inserted only when the list is empty, so it stays single and always at
        // position 0.
        if (this.items.isEmpty()) {
            // Leading "add" entry, marked by id -1
            VideoStartVO item = new VideoStartVO();
            item.setId(-1);
            this.items.add(item);
        }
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

    public VideoStartVO getItem(int position) {
        return items.get(position);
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
                holder = new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_start, parent, false));
                break;
        }
        return holder;
    }

    /**
     * The listener is called before the selection changes. Tapping the add entry sets selectedId
     * to -1, which leaves no row drawn as selected. Example: with selectedId 4, tapping the add
     * entry leaves nothing highlighted, and tapping the entry with id 4 again keeps it selected.
     */
    public final void onItemClick(final int position, final VideoStartVO item, final View view) {
        if (listener != null) listener.onItemClicked(position, item);
        selectedId = item.getId();
        notifyDataSetChanged();
    }

    public final void onUsedClick(final int position, final VideoStartVO item, final View view) {
        if (listener != null) listener.onItemClicked(position, 2, item);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyHolder) {
            final MyHolder h = (MyHolder) holder;
            final VideoStartVO item = getItem(position);
            if (item.getId() == -1) {
                h.addLayout.setVisibility(View.VISIBLE);
                h.fullscreenButton.setVisibility(View.GONE);
                h.mineText.setVisibility(View.GONE);
                h.officialText.setVisibility(View.GONE);
                // The cover is cleared so that a recycled holder does not keep another entry's
                // image.
                h.coverImage.setImageBitmap(null);
                // Set explicitly, because with selectedId at -1 an id comparison would otherwise
                // mark this entry as selected.
                h.background.setSelected(false);
            } else {

                h.addLayout.setVisibility(View.GONE);
                h.fullscreenButton.setVisibility(View.VISIBLE);
                // isType true shows the mine badge and false shows the official badge, so exactly
                // one of the two is visible.
                h.officialText.setVisibility(item.isType() ? View.GONE : View.VISIBLE);
                h.mineText.setVisibility(item.isType() ? View.VISIBLE : View.GONE);
                h.background.setSelected(selectedId == item.getId());
                AppUtils.loadImageScale(h.itemView.getContext(), item.getCoverUrl(), h.coverImage, R.mipmap.ic_editor_image_place_hold);
            }
            h.itemView.setOnClickListener(v -> onItemClick(position, item, v));
            // The fullscreen button reports sub-position 2 with the bound item.
            h.fullscreenButton.setOnClickListener(v -> onUsedClick(position, item, v));
        } else if (holder instanceof LoadMoreHolder) {
            holder.itemView.setOnClickListener(v -> {
                // The load-more row reports sub-position 1 with a null item.
                if (listener != null) listener.onItemClicked(position, 1, null);
            });
        }
    }

    public static class MyHolder extends RecyclerView.ViewHolder {
        public ImageView coverImage;
        public TextView mineText;
        public TextView officialText;
        public View background;
        public ImageView fullscreenButton;
        public View addLayout;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.head_iv);
            mineText = itemView.findViewById(R.id.mine_tv);
            officialText = itemView.findViewById(R.id.guanfang_tv);
            background = itemView.findViewById(R.id.bg_v);
            fullscreenButton = itemView.findViewById(R.id.fullscreen_iv);
            addLayout = itemView.findViewById(R.id.add_layout);
        }
    }
}
