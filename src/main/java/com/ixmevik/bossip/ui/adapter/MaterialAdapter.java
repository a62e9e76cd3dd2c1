/*
 * Feeds a drag-to-reorder RecyclerView of chosen material tiles, loading a thumbnail for each and,
 * for video items, a duration read off the main thread. Rows come from the shared items list cast
 * to FileVO: an entry with a negative id binds as the add button, and the others bind as
 * thumbnails with a remove icon. When the list holds exactly one item, an extra example tile is
 * appended that opens a bottom-sheet preview when tapped. Each move reorders the list in place and
 * posts the whole list on EventBus under a tag picked by type.
 */
package com.ixmevik.bossip.ui.adapter;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.ixmevik.bossip.R;
import com.ixmevik.bossip.ui.vo.FileVO;
import com.ixmevik.bossip.ui.widget.OnItemChangeListener;
import com.ixmevik.bossip.utils.AppUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.simple.eventbus.EventBus;

public class MaterialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemChangeListener {
    /**
     * A value of 0 makes moves post under "selectMaterial"; any other value posts under
     * "selectMixedMaterialsList".
     */
    public int type;
    /**
     * Volatile so that any thread reading it sees a list swapped in by setData; the caller's list
     * object is held directly, not copied.
     */
    public volatile List items;

    public MaterialAdapter(List items, int type) {
        this.items = items;
        this.type = type;
    }

    /**
     * Closes the example sheet; showExampleDialog binds it to the sheet's confirm button.
     */
    public static void dismissDialog(final BottomSheetDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Moves the item one adjacent swap at a time so the items in between shift by one. For
     * example, a move from 0 to 3 swaps (0,1), (1,2), (2,3), leaving the old item 0 at index 3 and
     * items 1-3 at 0-2.
     */
    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(items, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);

        // Listeners receive the reordered list object itself, after the swaps are done.
        if(type == 0)
            EventBus.getDefault().post(items, "selectMaterial");
        else
            EventBus.getDefault().post(items, "selectMixedMaterialsList");
    }

    /**
     * Decided by the target item's own flag, so the position passed in must lie within items.
     */
    @Override
    public boolean canDropAt(int dropPosition) {
        return getItem(dropPosition).isDropEnable();
    }

    /**
     * With exactly one data item the count becomes 2, and index 1 falls past the data, where
     * getItemViewType maps it to the example tile. With 0 items, or with 2 or more, no example row
     * appears.
     */
    @Override
    public int getItemCount() {
        int count = getDataCount();
        if (count == 1) count++;
        return count;
    }

    /**
     * Type 1 is any position past the data, which is the example slot, and 0 is a data row;
     * onCreateViewHolder relies on the same two values.
     */
    @Override
    public int getItemViewType(int position) {
        return position >= getDataCount() ? 1 : 0;
    }

    public int getDataCount() {
        return items.size();
    }

    /**
     * Holds the views of a data row or the add button, looked up once here so that each bind only
     * toggles visibility.
     */
    public static class MyHolder extends RecyclerView.ViewHolder {
        public ImageView headImage;
        public ImageView headBgImage;
        public View addLayout;
        public ImageView removeIcon;

        public ImageView playIcon;
        public TextView durationText;
        public View addMaterialLayout;
        public View aiPeituLayout;

        public MyHolder(View itemView) {
            super(itemView);
            headImage = (ImageView) itemView.findViewById(R.id.head_iv);
            headBgImage = itemView.findViewById(R.id.head_bg_iv);
            addLayout = itemView.findViewById(R.id.add_layout);
            removeIcon = (ImageView) itemView.findViewById(R.id.remove_iv);

            playIcon = itemView.findViewById(R.id.video_play_iv);
            durationText = itemView.findViewById(R.id.video_duration_tv);
            addMaterialLayout = itemView.findViewById(R.id.add_material_lyt);
            aiPeituLayout = itemView.findViewById(R.id.ai_peitu_lyt);
        }
    }

    /**
     * Holds the example tile, whose item_material_example layout supplies the head_bg_iv image.
     */
    public static class ExampleHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public ExampleHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.head_bg_iv);
        }

    }

    public FileVO getItem(int position) {
        return (FileVO) items.get(position);
    }

    /**
     * Returns the video length in milliseconds as read from the file's metadata. Every exception
     * is caught, so it returns 0 when the source can't be opened or the value is missing or not a
     * number. It blocks while reading, which is why loadDuration calls it on the io scheduler.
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
                // Called in finally so the retriever is freed on both the success and failure
                // paths.
                mmr.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return duration;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof MyHolder) {
            MyHolder itemHolder = (MyHolder) viewHolder;
            FileVO vo = getItem(position);
            // Any negative id marks the add-button placeholder.
            if (vo.getId() < 0) {
                //添加按钮
                itemHolder.addLayout.setVisibility(View.VISIBLE);
                itemHolder.removeIcon.setVisibility(View.GONE);
                itemHolder.headImage.setVisibility(View.GONE);

                itemHolder.durationText.setVisibility(View.GONE);
                // Clearing the tag makes a duration still loading for this recycled holder fail
                // its check in loadDuration, so that result is dropped.
                itemHolder.durationText.setTag(null);
                itemHolder.playIcon.setVisibility(View.GONE);
                itemHolder.headBgImage.setVisibility(View.GONE);
            } else {
                // The background frame is shown only for the row at position 1.
                itemHolder.headBgImage.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
                itemHolder.addLayout.setVisibility(View.GONE);
                itemHolder.removeIcon.setVisibility(View.VISIBLE);

                itemHolder.headImage.setVisibility(View.VISIBLE);
                itemHolder.durationText.setVisibility(View.VISIBLE);
                itemHolder.playIcon.setVisibility(View.VISIBLE);

                // 加载缩略图时将它的大小做缩小处理
                AppUtils.loadImageScale(itemHolder.itemView.getContext(), vo.getUrl(), itemHolder.headImage, R.mipmap.ic_editor_image_place_hold);
                // File type 1 is handled as video, with a play icon, a duration label and an async
                // lookup. Other types hide both views and clear the tag so that a pending lookup
                // can't write into them.
                if(vo.getFileType() == 1)
                {
                    itemHolder.playIcon.setVisibility(View.VISIBLE);
                    itemHolder.durationText.setVisibility(View.VISIBLE);
                    loadDuration(itemHolder, vo.getUrl());
                }
                else
                {
                    itemHolder.playIcon.setVisibility(View.GONE);
                    itemHolder.durationText.setVisibility(View.GONE);
                    itemHolder.durationText.setTag(null);
                }

            }
        }
        else if(viewHolder instanceof ExampleHolder)
        {
            ExampleHolder itemHolder = (ExampleHolder) viewHolder;
            // The example image depends on whether the first item has id -1: a lone add button
            // shows example1, and a lone real item shows example2.
            int example = ((FileVO) items.get(0)).getId() == -1 ? R.mipmap.ic_materal_example1 : R.mipmap.ic_materal_example2;
            itemHolder.image.setImageResource(example);
            itemHolder.itemView.setOnClickListener((view)->onExampleClick(itemHolder, example, view));
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // viewType 1 comes from getItemViewType for the slot just after the data.
        if(viewType == 1)
            return new ExampleHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_material_example, viewGroup, false));
        else
            return new MyHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_material, viewGroup, false));
    }

    /**
     * Converts milliseconds to whole seconds by truncation, so 125400 ms emits 125, and a failed
     * lookup emits 0.
     */
    public final void emitDuration(String path, ObservableEmitter emitter)
    {
        emitter.onNext((int) (getVideoDuration(path) / 1000L));
    }

    /**
     * The path is stored as the label's tag before the lookup starts. Because holders are
     * recycled, the result is applied on the main thread only if the tag still equals this path
     * when it arrives.
     */
    public final void loadDuration(final MyHolder viewHolder, final String path) {
        viewHolder.durationText.setTag(path);
        Observable.create((emitter) -> {emitDuration(path, emitter);})
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((time)->{
                    if (path != null && path.equals(viewHolder.durationText.getTag()))
                        showDuration(viewHolder, (Integer)time);
                });
    }


    /**
     * Formats seconds as two-digit minutes and seconds, so 125 gives "02:05". Minutes don't roll
     * over into hours, so 3725 gives "62:05".
     */
    public static void showDuration(MyHolder holder, Integer duration)
    {
        holder.durationText.setText(String.format("%02d:%02d", duration / 60, duration % 60));
    }

    /**
     * Positions past the data, such as the example slot, are never draggable.
     */
    public boolean canDrag(int position) {
        if (position >= items.size()) return false;
        return getItem(position).isDragEnable();
    }

    /**
     * Removes by object, so the first equal entry is taken out, and then every row is rebound.
     */
    public void removeItem(int position, FileVO vo) {
        items.remove(vo);
        notifyDataSetChanged();
    }

    /**
     * Replaces the list reference and the event-tag choice together, then rebinds every row.
     */
    public void setData(List data, int type) {
        this.items = data;
        this.type = type;
        notifyDataSetChanged();
    }

    public final void showExampleDialog(Context context, int example) {
        final BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.NoBorderDialogTheme);
        dialog.setContentView(R.layout.dialog_material_example);
        ImageView headImage = (ImageView) dialog.findViewById(R.id.image_iv);
        headImage.setImageResource(example);
        dialog.findViewById(R.id.confirm_tv).setOnClickListener((view)->dismissDialog(dialog, view));
        dialog.show();
    }

    /**
     * Opens the preview with the same image resource the tile is showing.
     */
    public final void onExampleClick(ExampleHolder holder, int example, View view) {
        showExampleDialog(holder.itemView.getContext(), example);
    }
}
