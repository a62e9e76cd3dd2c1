/*
 * Shows a paged list of material items that can be selected, and, in manage mode, deleted through
 * a per-row remove icon. appendItems fills the shared list, putting an id -1 add placeholder first
 * when manage mode starts it empty. getItemCount appends a load-more footer until currentPage
 * reaches totalPages. Taps toggle selection under selectionKey, and the footer, item and delete
 * clicks are all routed to one OnRecyclerItemListener, with codes 1 and 2 telling the footer and
 * delete apart.
 */
package com.ixmevik.bossip.ui.adapter;

import android.media.MediaMetadataRetriever;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixmevik.bossip.R;
import com.ixmevik.bossip.ui.vo.FileVO;
import com.ixmevik.bossip.utils.AppUtils;
import com.ixmevik.bossip.utils.DensityUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class MaterialYunAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final int pageSize = 20;
    /**
     * While currentPage is below totalPages one footer row follows the data, so page 2 of 4
     * holding 40 items gives 41 rows.
     */
    public int currentPage = 1, totalPages = 1;

    public List items;
    /**
     * Set by appendItems and read at bind time to decide whether unselected items show a remove
     * icon.
     */
    public boolean manageMode;

    /**
     * Every isSelected and setSelected call passes this key, so the shown selection follows the
     * key that was set last.
     */
    public int selectionKey;

    public OnRecyclerItemListener listener;

    public MaterialYunAdapter(List data) {
        this.items = data;
    }

    /**
     * Empties the shared list in place, which the caller sees through its own reference.
     */
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof MyHolder) {
            MyHolder itemHolder = (MyHolder) viewHolder;
            final FileVO vo = getItem(position);
            // Only an id of exactly -1 is the add placeholder. Its bitmap is cleared and its icons
            // are hidden because the holder may be recycled from an item row.
            if (vo.getId() == -1) {
                //添加按钮
                itemHolder.thumbImage.setImageBitmap(null);
                itemHolder.addLayout.setVisibility(View.VISIBLE);
                itemHolder.removeIcon.setVisibility(View.GONE);
                itemHolder.playIcon.setVisibility(View.GONE);
                itemHolder.durationText.setVisibility(View.GONE);
                itemHolder.selectedView.setVisibility(View.GONE);
            } else {
                itemHolder.addLayout.setVisibility(View.GONE);
                // This first setting is overridden by the selection branch below, where a selected
                // item hides the remove icon even in manage mode.
                itemHolder.removeIcon.setVisibility(manageMode ? View.VISIBLE : View.GONE);

                // File type 1 is handled as video and starts an async duration lookup for this
                // holder.
                if(vo.getFileType() == 1)
                {
                    itemHolder.playIcon.setVisibility(View.VISIBLE);
                    itemHolder.durationText.setVisibility(View.VISIBLE);
                    loadDuration(itemHolder, vo.getUrl());
                }
                else
                {
                    itemHolder.durationText.setVisibility(View.GONE);
                    itemHolder.playIcon.setVisibility(View.GONE);
                }

                if(vo.isSelected(selectionKey))
                {
                    itemHolder.removeIcon.setVisibility(View.GONE);
                    itemHolder.selectedView.setVisibility(View.VISIBLE);
                }
                else
                {
                    itemHolder.removeIcon.setVisibility(manageMode ? View.VISIBLE : View.GONE);
                    itemHolder.selectedView.setVisibility(View.GONE);
                }

                AppUtils.loadImageScale(itemHolder.itemView.getContext(), vo.getUrl(), itemHolder.thumbImage, R.mipmap.ic_editor_image_place_hold);
            }
            // Both listeners capture the bind-time position; onItemClick redraws using the
            // holder's current adapter position instead.
            itemHolder.itemView.setOnClickListener((view)->onItemClick(vo, itemHolder, position, view));
            itemHolder.removeIcon.setOnClickListener((view)->onDeleteClick(position, vo, view));
        } else if (viewHolder instanceof LoadMoreHolder) {
            // A footer tap reports code 1 with no item.
            viewHolder.itemView.setOnClickListener((view)->{
                if (listener != null) listener.onItemClicked(position, 1, null);
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Type 1 builds the footer in code: the text fills the width and wraps its height, with
        // 10dp of padding above and below.
        if (viewType == 1) {
            TextView text = new TextView(viewGroup.getContext());
            text.setText(R.string.load_more);
            text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int padding = DensityUtils.dp2px(viewGroup.getContext(), 10);
            text.setPadding(0,padding ,0,padding);
            text.setGravity(Gravity.CENTER);
            text.setTextColor(ContextCompat.getColor(viewGroup.getContext(), R.color.text_3));
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            return new LoadMoreHolder(text);
        }
        return new MyHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_material_yun, viewGroup, false));
    }

    /**
     * The placeholder goes in only when the list is empty and manage is true, so it is inserted
     * once, ahead of the first page. A null data returns after that step without a notify.
     */
    public void appendItems(List data, boolean manage) {
        this.manageMode = manage;
        if (this.items.isEmpty() && manage) {
            FileVO empty = new FileVO();
            empty.setId(-1);
            this.items.add(empty);
        }
        if (data == null) return;
        this.items.addAll(data);
        notifyDataSetChanged();
    }

    public int getDataCount() {
        return items.size();
    }

    public FileVO getItem(int position) {
        return (FileVO) items.get(position);
    }

    @Override
    public int getItemCount() {
        // Once loading has finished only the data rows are counted; until then one footer row
        // follows them.
        if (isLoadFinished()) {
            return getDataCount();
        }
        return getDataCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {

        // A position at or past the data count is the footer.
        return position >= getDataCount() ? 1 : 0;
    }

    public boolean isLoadFinished() {
        // An empty list also counts as finished, so no footer is shown for it.
        return currentPage >= totalPages || getDataCount() == 0;
    }


    /**
     * Holds the views of an item row or the placeholder, including the remove icon and the
     * selection overlay.
     */
    public static class MyHolder extends RecyclerView.ViewHolder {
        public ImageView thumbImage;
        public View addLayout;
        public ImageView removeIcon;
        public ImageView playIcon;
        public View selectedView;
        public TextView durationText;

        public MyHolder(View itemView) {
            super(itemView);
            thumbImage = (ImageView) itemView.findViewById(R.id.head_iv);
            addLayout = itemView.findViewById(R.id.add_layout);
            removeIcon = (ImageView) itemView.findViewById(R.id.remove_iv);
            playIcon = itemView.findViewById(R.id.video_play_iv);
            selectedView = itemView.findViewById(R.id.selected_tv);
            durationText = itemView.findViewById(R.id.video_duration_tv);
        }
    }

    /**
     * Selecting a new item is skipped when the listener reports checkItemClickable false, while
     * deselecting always goes through. The flag flips before the redraw and before the listener is
     * told.
     */
    public final void onItemClick(FileVO vo, MyHolder itemHolder, int position, View view) {
        if (vo.getId() != -1) {
            if (listener != null && !vo.isSelected(selectionKey) && !listener.checkItemClickable()) return;
            vo.setSelected(!vo.isSelected(selectionKey), selectionKey);
            notifyItemChanged(itemHolder.getAdapterPosition());
            if (listener != null) listener.onItemClicked(position, vo);
        } else if (vo.getId() == -1) {
            if (listener != null) listener.onItemClicked(position, vo);
        }
    }

    /**
     * Delete taps report code 2 with the item and leave the list unchanged; removal happens only
     * if the caller calls removeItem.
     */
    public final void onDeleteClick(int position, FileVO vo, View view) {
        if (listener != null) listener.onItemClicked(position, 2, vo);
    }

    /**
     * Locates the row by list index, so the item must still be in items.
     */
    public void refreshItem(FileVO vo) {
        notifyItemChanged(items.indexOf(vo));
    }

    /**
     * Removes by object, taking the first equal entry, and then rebinds every row.
     */
    public void removeItem(int position, FileVO vo) {
        items.remove(vo);
        notifyDataSetChanged();
    }

    public void setItemListener(OnRecyclerItemListener listener) {
        this.listener = listener;
    }
    public void setSelectionKey(int key) {
        selectionKey = key;

    }
    /**
     * Returns milliseconds from the file's metadata. Every exception is caught, so an unreadable
     * source or a missing or non-numeric value returns 0; the retriever is released in finally
     * either way.
     */
    public long getVideoDuration(final String videoPath) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        long duration = 0;

        try {
            mmr.setDataSource(videoPath, new HashMap<String, String>());

            String duration_ = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = Long.parseLong(duration_);

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                mmr.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return duration;
    }

    /**
     * The path becomes the label's tag before the io-thread lookup starts. On the main thread the
     * result is applied only while the tag is still this same path object, so a recycled holder
     * rebound to another item ignores it.
     */
    public final void loadDuration(final MyHolder viewHolder, final String path) {
        viewHolder.durationText.setTag(path);
        Observable.create((emitter) -> {emitDuration(path, emitter);})
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((time)->{
                    if (path == viewHolder.durationText.getTag()) setDurationText(viewHolder, (Integer)time);
                });
    }

    /**
     * Truncates to whole seconds, so 59999 ms emits 59.
     */
    public final void emitDuration(String path, ObservableEmitter emitter)
    {
        emitter.onNext((int) (getVideoDuration(path) / 1000L));
    }

    /**
     * Formats the seconds as padded minutes and seconds, so 59 gives "00:59" and 600 gives
     * "10:00".
     */
    public static void setDurationText(final MyHolder viewHolder, final Integer duration)
    {
        viewHolder.durationText.setText(String.format("%02d:%02d", duration / 60, duration % 60));
    }
}
