/*
 * Backs a reorderable strip of scene clips whose final entry is a trailing add slot that shows no
 * cover, number or data. Each holder gets its delete, add and cover click listeners once at
 * creation, stored as view tags, and each bind only updates the position they report; taps flow
 * out through OnItemClickListener. The drag callbacks record the long-pressed row, keep the last
 * slot fixed, reorder items by adjacent swaps and rebind everything once the drag ends. Missing
 * cover files are generated on a shared single-thread pool and loaded through Glide, while
 * durations come from layerInfos by the same index as items.
 */
package com.dalrivio.lite.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.models.AEFragmentInfo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;
import com.dalrivio.lite.R;
import com.dalrivio.lite.model.LayerInfo;
import com.dalrivio.publik.listener.RecyclerMoveListener;
import com.dalrivio.publik.model.VideoOb;
import com.dalrivio.publik.ui.ExtRoundRectSimpleDraweeView;
import com.dalrivio.helper.DateTimeUtils;
import com.dalrivio.publik.utils.Utils;
import com.dalrivio.helper.GlideUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 视频片段适配器
 *
 */

public class AESortMediaAdapter extends RecyclerView.Adapter<AESortMediaAdapter.ViewHolder> implements RecyclerMoveListener {
    public LayoutInflater inflater;
    /**
     * Scenes in display order; dragging, binding and removal all treat the last element as the add
     * slot.
     */
    public final List<Scene> items = new ArrayList<>();
    public final RequestManager requestManager;
    // 用来控制编辑按钮或替换按钮的显示
    public List<AEFragmentInfo> fragmentInfos = new ArrayList<>();
    /**
     * Holds at most 100 waiting tasks; once it is full, further cover jobs go to handleRejected.
     */
    public final static BlockingQueue workQueue = new ArrayBlockingQueue(100);
    /**
     * Static, so every adapter instance shares one worker thread and cover jobs run one at a time
     * in submission order. The two-second keep-alive only affects threads above the core size of
     * one, so the single worker stays alive.
     */
    public final static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(1, 1, 2, TimeUnit.SECONDS, workQueue, AESortMediaAdapter::handleRejected);
    public OnItemClickListener listener;
    /**
     * Set by the long-press listeners before a drag can start; isLongPressDragEnabled compares it
     * with the last index.
     */
    public int selectedPosition = -1;// 要拖动的位置
    /**
     * Row drawn as checked by updateItemState; -1 means no row shows the drag or edit overlay.
     */
    public int checkedPosition = -1;// 要选择的位置
    /**
     * Written while the checked row is bound and read when a cover is tapped, so it reflects the
     * latest bind of that row.
     */
    public boolean editEnabled;// 编辑按钮是否可以点击
    /**
     * Time of the most recent cover tap, whether accepted or ignored; dispatchItemAction measures
     * its 500 ms gap against it.
     */
    public long lastClickTime;

    public AESortMediaAdapter(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    public boolean swipeEnabled = false;

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Returns false when the last pressed row is the add slot, which keeps that slot from
        // being dragged. With an empty list and no press both sides are -1, so dragging is also
        // off.
        return selectedPosition !=items.size()-1;
    }

    /**
     * Cleared by onClearView after the refresh, so each drag produces one rebind and one onMove.
     */
    public boolean needsRefresh = false;// 拖动结束时是否需要整体刷新

    @Override
    public boolean onItemMove(int from, int to) {
        // Any move onto or off the add slot is refused, so it stays last.
        if (from == items.size() - 1 || to == items.size() - 1)
            return false;

        // Moves by adjacent swaps so the rows in between shift by one. For example, from 1 to 3
        // swaps (1,2) and then (2,3): the moved scene ends at 3, and the old 2 and 3 end at 1 and
        // 2.
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(items, i, i - 1);
            }
        }
        // Only animates the move; holders keep stale numbers and click positions until onClearView
        // rebinds everything.
        notifyItemMoved(from, to);

        return true;
    }

    @Override
    public boolean onItemRemove(int position) {
        // Removal is left to the listener; the list is unchanged here, and true is returned
        // whether or not a listener is set.
        if (listener != null) {
            listener.onDelete(position);
        }
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only a drag start arms the end-of-drag refresh; other states leave the flag as it was.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            needsRefresh = true;// 拖动开始，标记可刷新，拖动结束时刷新剪辑
        }
        // A null holder gets no overlay or vibration; any other holder shows its drag overlay and
        // vibrates.
        if (viewHolder != null){
            ((ViewHolder) viewHolder).drag.setVisibility(View.VISIBLE);
            Utils.vibrate(viewHolder.itemView.getContext());
        }
        if (listener!=null){
            // Called for every state passed in, not only for drags.
            listener.onSelectionChanged();
        }
    }

    @Override
    public void onClearView(RecyclerView.ViewHolder viewHolder, RecyclerView rv) {
        if (needsRefresh) {
            // Notifying while RecyclerView is computing layout throws IllegalStateException, so
            // the full rebind is posted to run after the current pass.
            if (rv.isComputingLayout()) {
                rv.post(this::notifyDataSetChanged);
            } else {
                notifyDataSetChanged();
            }
            // Cleared at once, so a later clear without a new drag skips the refresh and onMove.
            needsRefresh = false;

            if (listener!=null){
                listener.onMove();
            }
        }
        // Hides the overlay; the next bind shows it again if this row is the checked one.
        if (viewHolder != null){
            ((ViewHolder) viewHolder).drag.setVisibility(View.GONE);
        }
    }

    public void addAll(List<Scene> list) {

        // Replaces the contents rather than the reference, so the list returned by getItems stays
        // the same object; null or empty input leaves the strip empty.
        items.clear();

        if (list != null && list.size() > 0) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public MediaObject getItem(int position) {
        if (position < 0 || position > getItemCount() - 1) {
            return null;
        }

        // Returns the scene's first media; only indices outside 0 to size-1 give null.
        return items.get(position).getAllMedia().get(0);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setFragmentInfos(List<AEFragmentInfo> fragmentInfos) {
        // Stored by reference, so the caller's later changes show up on the next bind.
        this.fragmentInfos = fragmentInfos;
    }

    /**
     * Live list, not a copy; changes made through it bypass the notify calls.
     */
    public List<Scene> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // 刷新选中状态
        updateItemState(holder, position);

        // 加号点击
        final ViewClickListener clickListener = (ViewClickListener) holder.add.getTag();
        // The listener was attached in onCreateViewHolder; only its position changes here, because
        // holders are reused for other rows.
        clickListener.setPosition(position);

        // 片段点击（最后一个加号不算片段，没有封面）
        final ViewImgClickListener imgClickListener = (ViewImgClickListener) holder.cover.getTag();
        imgClickListener.setPosition(position);

        // 叉叉点击
        final ViewDeleteClickListener evl = (ViewDeleteClickListener) holder.delete.getTag();
        evl.setPosition(position);

        // The last index is the add slot, so its number and data area stay hidden.
        if (position >= items.size() - 1) {
            holder.add.setVisibility(View.GONE);
            holder.dataLayout.setVisibility(View.GONE);
            holder.mediaNumText.setVisibility(View.GONE);
        } else {
            holder.mediaNumText.setVisibility(View.VISIBLE);
            holder.add.setVisibility(View.GONE);
            holder.dataLayout.setVisibility(View.VISIBLE);

            // 序号
            holder.mediaNumText.setText(Integer.toString(position + 1));

            final MediaObject mediaObject = getItem(position);
            if (mediaObject != null) {
                holder.bottomLayout.setVisibility(View.VISIBLE);

                // 持续时间
                holder.duration.setVisibility(View.VISIBLE);
                // layerInfos is indexed by the same position as items, so it needs an entry for
                // every clip row; the duration comes from the layer, not from the media object.
                holder.duration.setText(DateTimeUtils.formatDuration(layerInfos.get(position).getDuration()));

                // 类型
                holder.ivType.setVisibility(View.VISIBLE);
                if (mediaObject.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
                    holder.ivType.setImageResource(R.drawable.veliteuisdk_edit_item_video);
                } else {
                    Object tag = mediaObject.getTag();
                    // Non-video media shows the text icon only when its tag is a VideoOb with
                    // isExtPic equal to 1; any other tag, including null, shows the image icon.
                    if (tag instanceof VideoOb && ((VideoOb) tag).isExtPic == 1) {
                        holder.ivType.setImageResource(R.drawable.veliteuisdk_edit_item_text);
                    } else {
                        holder.ivType.setImageResource(R.drawable.veliteuisdk_edit_item_image);
                    }
                }

                // 封面
                final String coverPath = Utils.getCoverPath(mediaObject);
                // A missing cover file is generated on the shared worker; an existing one is
                // loaded at once.
                if (!FileUtils.isExist(coverPath)) {
                    threadPool.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
                        @Override
                        public void onBackground() {
                            Utils.createCover(mediaObject.copy(), coverPath);
                        }

                        @Override
                        public void onEnd() {
                            // The holder may have been rebound to another row while the cover was
                            // generating, so the result is dropped unless the holder still sits at
                            // the bound position.
                            if (holder.getAdapterPosition() != position) {
                                return;
                            }
                            // If generation left no file, the media's own path is loaded as the
                            // thumbnail source instead.
                            if (!FileUtils.isExist(coverPath)) {
                                setCover(holder.cover, mediaObject.getMediaPath());
                            } else {
                                setCover(holder.cover, coverPath);
                            }
                        }
                    });
                } else {
                    setCover(holder.cover, coverPath);
                }
            }
        }

        // 拖动
        holder.itemView.setOnLongClickListener(view -> onItemLongPress(position, view));
        holder.add.setOnLongClickListener(view -> {
            selectedPosition = position;
            return false;
        });
    }

    public List<LayerInfo> layerInfos = new ArrayList<>();

    public void setLayerInfos(List<LayerInfo> layerInfos) {
        this.layerInfos = layerInfos;
    }

    public void updateItemState(final ViewHolder holder, final int position) {
        // Only the checked row shows the drag handle, the checked cover and the edit label; every
        // other row hides them.
        if (position == checkedPosition) {
            holder.cover.setChecked(true);
            holder.drag.setVisibility(View.VISIBLE);

            // Uses the first fragment's size: 720x1280 gives the edit label with editEnabled on,
            // while 720x0 gives the replace label with editEnabled off.
            if (fragmentInfos.size() > 0) {
                int width = fragmentInfos.get(0).getWidth();
                int height = fragmentInfos.get(0).getHeight();
                if (width > 0 && height > 0) {// 编辑面板窗口是有尺寸的才显示编辑按钮
                    editEnabled = true;
                    holder.edit.setText(com.dalrivio.publik.R.string.veliteuisdk_click_edit);
                } else {
                    editEnabled = false;
                    holder.edit.setText(R.string.veliteuisdk_click_replace);
                }
            } else {
                // With no fragment info at all, the row is treated as editable.
                editEnabled = true;
                holder.edit.setText(com.dalrivio.publik.R.string.veliteuisdk_click_edit);
            }
            holder.editOrThumb.setVisibility(View.VISIBLE);
        } else {
            holder.drag.setVisibility(View.GONE);
            holder.cover.setChecked(false);
            holder.editOrThumb.setVisibility(View.GONE);
        }
    }

    public final void setCover(ImageView imageView, String path) {
        // Loads a 150x150 thumbnail through the injected RequestManager, passing the default
        // drawable.
        GlideUtils.loadThumbnail(requestManager, imageView, path, true, 150, 150, 2, com.dalrivio.publik.R.drawable.vepub_ve_default);
    }

    public final boolean onItemLongPress(int pos, View view) {
        selectedPosition = pos;
        return false;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivType, editOrThumb, delete, add;
        public View bottomLayout;
        public TextView duration, edit,
                mediaNumText;
        public RelativeLayout previewFrame;

        public ExtRoundRectSimpleDraweeView cover;
        public FrameLayout drag;
        public RelativeLayout dataLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            bottomLayout = itemView.findViewById(R.id.buttomLayout);
            ivType = (ImageView) itemView.findViewById(R.id.ivItemType);
            editOrThumb = (ImageView) itemView.findViewById(R.id.edit_or_th_img);
            previewFrame = (RelativeLayout) itemView.findViewById(R.id.previewFrame);
            delete = (ImageView) itemView.findViewById(R.id.part_delete);
            duration = (TextView) itemView.findViewById(R.id.item_duration);
            mediaNumText = (TextView) itemView.findViewById(R.id.tv_media_num);
            edit = (TextView) itemView.findViewById(R.id.edit_or_th);
            cover = (ExtRoundRectSimpleDraweeView) itemView.findViewById(R.id.cover);
            drag = (FrameLayout) itemView.findViewById(R.id.fl_drag);
            dataLayout = (RelativeLayout) itemView.findViewById(R.id.rl_data);
            add = (ImageView) itemView.findViewById(R.id.btn_add);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is created from the first parent's context and reused for later rows.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        View itemView = inflater.inflate(R.layout.veliteuisdk_item_sort_media, parent, false);
        final ViewHolder holder = new ViewHolder(itemView);

        // 叉叉按钮
        final ViewDeleteClickListener vl = new ViewDeleteClickListener();
        holder.delete.setOnClickListener(vl);
        holder.delete.setTag(vl);

        // 加号按钮
        final ViewClickListener vcl = new ViewClickListener();
        holder.add.setOnClickListener(vcl);
        holder.add.setTag(vcl);

        // 片段
        final ViewImgClickListener ievl = new ViewImgClickListener();
        holder.cover.setOnClickListener(ievl);
        holder.cover.setTag(ievl);

        return holder;
    }

    /**
     * 删除
     */
    public class ViewDeleteClickListener implements View.OnClickListener {

        /**
         * Row index last set by onBindViewHolder; it is stale after a move until the full rebind.
         */
        public int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Reports the bound position; the list is changed only if the listener acts, for
                // example by calling removeItem.
                listener.onDelete(position);
            }
        }
    }

    /**
     * 添加
     */
    public class ViewClickListener implements View.OnClickListener {

        public int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Forwarded as an add action for the bound position.
                listener.onItemClick(position);
            }
        }
    }

    /**
     * 片段
     */
    public class ViewImgClickListener implements View.OnClickListener {

        public int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Cover taps always pass tooFewClips as false, together with the adapter's current
            // editEnabled.
            dispatchItemAction(position, false, editEnabled);
        }
    }

    public void dispatchItemAction(int position, boolean tooFewClips, boolean editEnabled) {
        final long time = System.currentTimeMillis();
        // Taps within 500 ms of the previous one are ignored. Because lastClickTime is updated
        // even for ignored taps, taps at 0, 400 and 800 ms let only the first through.
        if (time - lastClickTime > 500) {
            if (listener != null) {
                listener.onItemToggled(position, tooFewClips, editEnabled);
                // The checked row changes only when a listener is set; the whole list is rebound
                // so the old row clears its overlay.
                checkedPosition = position;
                notifyDataSetChanged();
            }
        }
        lastClickTime = System.currentTimeMillis();
    }

    public void resetSelection() {
        // Checks the first row rather than clearing the selection.
        checkedPosition = 0;
        notifyDataSetChanged();
    }

    public void removeItem(int pos) {
        // Only real clips can be removed; the add slot and out-of-range indices are ignored.
        if (pos >= 0 && pos < items.size() - 1) {
            items.remove(pos);
            notifyDataSetChanged();
        }
    }

    public interface OnItemClickListener {
        /**
         * 触发加号时回调
         */
        void onItemClick(int position);

        /**
         * 触发叉叉删除时回调
         */
        void onDelete(int position);

        /**
         * 点击片段时回调
         *
         * @param editSingleClip 回调是否可编辑按钮
         */
        void onItemToggled(int position, boolean tooFewClips, boolean editSingleClip);

        /**
         * Invoked from onSelectedChanged for every state change it receives.
         */
        void onSelectionChanged();

        /**
         * Invoked once after a drag ends and the list has been rebound.
         */
        void onMove();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setCheckedPosition(int checkedPosition) {
        this.checkedPosition = checkedPosition;
        // Full rebind so that both the old and the new checked rows redraw.
        notifyDataSetChanged();
    }

    public void setEditEnabled(boolean editEnabled) {
        // Kept only until the checked row is next bound, where updateItemState overwrites it.
        this.editEnabled = editEnabled;
    }

    /**
     * Rejected cover jobs are discarded, so the affected row keeps whatever its cover view already
     * showed.
     */
    public static void handleRejected(Runnable r, ThreadPoolExecutor executor) {
    }
}
