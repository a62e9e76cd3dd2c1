/*
 * Backs a paged list of ending videos with a toggled single selection and an optional load-more
 * row. Entries are told apart by id. addItems puts an add entry with id -2 in front of the first
 * batch, an entry with id -1 is drawn as a clear option, and other ids show a cover with play and
 * fullscreen buttons. selectedId holds the chosen id, or -1 for none, and onItemClick reports
 * noneItem when the selection ends up empty. Row counts follow the same page and pageCount rule as
 * MusicAdapter.
 */
package com.ixmevik.bossip.ui.adapter;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmevik.bossip.R;
import com.ixmevik.bossip.ui.vo.VideoEndVO;
import com.ixmevik.bossip.utils.AppUtils;
import com.ixmevik.bossip.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoEndAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public OnRecyclerItemListener listener;
    public List<VideoEndVO> items = new ArrayList<>();
    public int page = 1, pageCount = 1;

    /**
     * -1 means no selection; hasSelection treats any id of 0 or above as selected.
     */
    public int selectedId = -1;
    /**
     * Shared entry with id -1 that is passed to the listener in place of the tapped entry whenever
     * the selection becomes empty.
     */
    public VideoEndVO noneItem;

    public VideoEndAdapter() {
        noneItem = new VideoEndVO();
        noneItem.setId(-1);
    }

    @Override
    public int getItemCount() {
        // Example: with 4 items and page below pageCount there are 5 rows, and the last is the
        // load-more row.
        return hasNoMore() ? getDataSize() : getDataSize() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < getDataSize() ? 0 : 1;
    }

    public void addItems(List items) {
        if (items == null) return;
        // Only the first batch after an empty list gets the add entry, so there is at most one at
        // the front.
        if (this.items.isEmpty()) {
            // Leading "add" entry, marked by id -2
            VideoEndVO item = new VideoEndVO();
            item.setId(-2);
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

    public boolean hasSelection() {
        return selectedId > -1;
    }

    public int getDataSize() {
        return items.size();
    }

    public VideoEndVO getItem(int position) {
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
                holder = new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_end, parent, false));
                break;
        }
        return holder;
    }

    /**
     * Example: with selectedId 5, tapping id 5 clears it to -1 and the listener gets noneItem,
     * while tapping id 8 selects 8 and the listener gets that entry. Tapping the clear entry
     * always ends at -1. Tapping the add entry (-2) leaves the selection alone and reports the add
     * entry itself.
     */
    public final void onItemClick(final VideoEndVO item, final int position, final View view) {
        // Ids -1 (clear) and above toggle the selection; the add entry (-2) does not
        if (item.getId() >= -1) {
            if (selectedId == item.getId()) {
                selectedId = -1;
            } else {
                selectedId = item.getId();
            }
        }
        if (listener != null)
            listener.onItemClicked(position, selectedId == -1 && item.getId() != -2 ?
                    noneItem : item);
        // Only taps that may change the selection redraw the list; the add entry does not trigger
        // a redraw.
        if (item.getId() >= -1) {
            notifyDataSetChanged();
        }
    }

    public final void onUsedClick(final int position, final VideoEndVO item, final View view) {
        if (listener != null) listener.onItemClicked(position, 2, item);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyHolder) {
            final MyHolder h = (MyHolder) holder;
            final VideoEndVO item = getItem(position);
            // Ids are compared directly, so the clear entry (-1) shows as selected whenever
            // nothing else is.
            h.background.setSelected(selectedId == item.getId());
            if (item.getId() == -1) {
                h.clearLayout.setVisibility(View.VISIBLE);
                h.addLayout.setVisibility(View.GONE);
                h.fullscreenButton.setVisibility(View.GONE);
                h.playButton.setVisibility(View.GONE);
                // The bitmap is cleared so that a recycled holder does not keep a cover from the
                // entry it showed before.
                h.coverImage.setImageBitmap(null);
            } else if (item.getId() == -2) {
                h.clearLayout.setVisibility(View.GONE);
                h.addLayout.setVisibility(View.VISIBLE);
                h.fullscreenButton.setVisibility(View.GONE);
                h.playButton.setVisibility(View.GONE);
                h.coverImage.setImageBitmap(null);
            } else {
                h.clearLayout.setVisibility(View.GONE);
                h.addLayout.setVisibility(View.GONE);
                h.fullscreenButton.setVisibility(View.VISIBLE);
                h.playButton.setVisibility(View.VISIBLE);
                AppUtils.loadImageScale(h.itemView.getContext(), item.getCoverUrl(), h.coverImage, R.mipmap.ic_editor_image_place_hold);
            }
            h.itemView.setOnClickListener(v -> onItemClick(item, position, v));
            // The fullscreen button reports sub-position 2; the play button gets no listener here.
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
        public View background;
        public VideoView videoView;
        public ImageView fullscreenButton;
        public ImageView playButton;
        public View clearLayout;
        public View addLayout;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.head_iv);
            background = itemView.findViewById(R.id.bg_v);
            videoView = itemView.findViewById(R.id.video_view);
            fullscreenButton = itemView.findViewById(R.id.fullscreen_iv);
            clearLayout = itemView.findViewById(R.id.clear_layout);
            playButton = itemView.findViewById(R.id.play_iv);
            addLayout = itemView.findViewById(R.id.add_layout);
        }
    }
}
