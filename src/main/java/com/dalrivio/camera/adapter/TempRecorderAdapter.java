/*
 * Shows a row of recording templates and tracks one selected row plus the progress of its
 * download. Callers drive state through addData, startDownload, updateDownloadProgress, the
 * markDownload methods, selectTemplate and replaceItem, which set selectedPosition or
 * downloadProgress or replace items and then refresh rows. Each holder owns one
 * TemplateClickListener, kept as the icon's tag so each full bind can store the current position
 * in it. A click checks the icon at once through currentView; if accepted, it selects the row,
 * calls the item-click listener and refreshes every row.
 */
package com.dalrivio.camera.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.dalrivio.base.BaseRVAdapter;
import com.dalrivio.camera.R;
import com.dalrivio.camera.model.AETemplateInfo;
import com.dalrivio.camera.ui.ExtRoundRectSimpleDraweeView;
import com.dalrivio.camera.ui.RoundProgressBar;
import com.dalrivio.helper.GlideUtils;
import com.dalrivio.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class TempRecorderAdapter extends BaseRVAdapter<TempRecorderAdapter.ImageHolder> {

    /**
     * Raw list filled by addData; getItem casts its entries to AETemplateInfo.
     */
    public ArrayList list = new ArrayList();// 数据
    public int selectedPosition = -1;
    public long lastClickTime = 0;
    /**
     * -1 or 0 hides the progress ring; 1 to 99 shows it on the selected row, and 100 lets the
     * selected row show its download icon again if it still has no data.
     */
    public int downloadProgress = -1;
    public final RequestManager requestManager;


    @SuppressLint("NotifyDataSetChanged")
    public void addData(List list, int selectedPosition) {
        this.list.clear();
        if (list != null && !list.isEmpty()) {
            this.list.addAll(list);
        }

        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public TempRecorderAdapter(RequestManager requestManager, Context context) {
        this.requestManager = requestManager;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * 取消选中
     */
    @SuppressLint("NotifyDataSetChanged")
    public void clearSelection() {
        // Refreshes only when something was selected, which avoids a needless full rebind.
        if (selectedPosition != -1) {
            selectedPosition = -1;
            notifyDataSetChanged();
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void markDownloadDone(int selectedPosition) {
        // Clears the downloading flag so clicks on the row are accepted again; progress 0 hides
        // the ring while the row stays selected.
        getItem(selectedPosition).setDownLoading(false);
        //恢复下载状态，清空进度
        this.selectedPosition = selectedPosition;
        this.downloadProgress = 0;
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void markDownloadCancelled(int selectedPosition) {
        // Sets the same state as markDownloadDone and leaves the template's data path as it is.
        getItem(selectedPosition).setDownLoading(false);
        //恢复下载状态，清空进度
        this.selectedPosition = selectedPosition;
        this.downloadProgress = 0;
        notifyDataSetChanged();
    }

    /**
     * 下载中，选中
     */
    public void updateDownloadProgress(int selectedPosition, int progress) {
        this.selectedPosition = selectedPosition;
        this.downloadProgress = progress;
        // No payload is passed, so the three-argument bind defers to the superclass.
        notifyItemRangeChanged(selectedPosition, 1);
    }

    /**
     * 开始下载
     */
    public void startDownload(int i) {
        int lastSelectedPosition = selectedPosition;
        getItem(i).setDownLoading(true);
        //更改下载状态
        selectedPosition = i;
        // Starting at 1 shows the ring before the first progress report.
        downloadProgress = 1;
        // The old selection is refreshed so its highlight clears; e.g. moving from row 2 to row 5
        // refreshes rows 2 and 5.
        if (lastSelectedPosition != -1 && lastSelectedPosition != i) {
            notifyItemRangeChanged(lastSelectedPosition, 1);
        }
        notifyItemRangeChanged(i, 1);
    }

    /**
     * 获取数据
     */
    public AETemplateInfo getItem(int posion) {
        return (AETemplateInfo) list.get(posion);
    }


    @Override
    public void onBindViewHolder(@NonNull ImageHolder imageHolder, int i) {
        //通过TAG绑定position
        ((BaseItemClickListener) imageHolder.iconView.getTag()).setPosition(i);
        updateViewHolder(imageHolder, i);
    }

    @Override
    public void onBindViewHolder(TempRecorderAdapter.ImageHolder imageHolder, int i,
                                 List list) {
        // A non-empty payload redraws state only and leaves the listener's position as it is.
        if (list.isEmpty()) {
            super.onBindViewHolder(imageHolder, i, list);
        } else {
            updateViewHolder(imageHolder, i);
        }
    }

    @NonNull
    @Override
    public TempRecorderAdapter.ImageHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View view = layoutInflater.inflate(R.layout.vecamera_item_recorder_temp, viewGroup, false);
        ImageHolder imageHolder = new ImageHolder(view);

        // 点击监听同时存入TAG，绑定时据此更新position
        TemplateClickListener listener = new TemplateClickListener(this, imageHolder);
        imageHolder.iconView.setOnClickListener(listener);
        imageHolder.iconView.setTag(listener);
        return imageHolder;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void selectTemplate(AETemplateInfo item) {
        if (item != null) {
            for (int i = 0, size = list.size(); i < size; i++) {
                // Selects the first entry with an equal name; if none matches, selection and
                // progress stay unchanged. item.getName() must not be null. A null item clears the
                // selection.
                if (item.getName().equals(((AETemplateInfo) list.get(i)).getName())) {
                    selectedPosition = i;
                    downloadProgress = -1;
                    break;
                }
            }
        } else {
            selectedPosition = -1;
            downloadProgress = -1;
        }
        notifyDataSetChanged();
    }

    /**
     * Icon checked by the latest click, kept so the next click can uncheck it at once without a
     * rebind.
     */
    public ExtRoundRectSimpleDraweeView currentView;

    public static ExtRoundRectSimpleDraweeView getCurrentView(TempRecorderAdapter adapter) {
        return adapter.currentView;
    }

    public static ExtRoundRectSimpleDraweeView setCurrentView(TempRecorderAdapter adapter, ExtRoundRectSimpleDraweeView currentView) {
        adapter.currentView = currentView;
        return currentView;
    }

    public static OnItemClickListener getClickListener(TempRecorderAdapter adapter) {
        return adapter.itemClickListener;
    }

    public static int getSelectedPosition(TempRecorderAdapter adapter) {
        return adapter.selectedPosition;
    }

    public static long getLastClickTime(TempRecorderAdapter adapter) {
        return adapter.lastClickTime;
    }

    public static long setLastClickTime(TempRecorderAdapter adapter, long lastClickTime) {
        adapter.lastClickTime = lastClickTime;
        return lastClickTime;
    }

    public static int setSelectedPosition(TempRecorderAdapter adapter, int selectedPosition) {
        adapter.selectedPosition = selectedPosition;
        return selectedPosition;
    }

    public static OnItemClickListener getItemClickCallback(TempRecorderAdapter adapter) {
        return adapter.itemClickListener;
    }

    //更新指定位置item
    public void replaceItem(AETemplateInfo item, int selectedPosition) {
        // The index must be within the list; only that row is redrawn.
        list.set(selectedPosition, item);
        notifyItemRangeChanged(selectedPosition, 1);
    }

    public final void updateViewHolder(ImageHolder imageHolder, int i) {
        final AETemplateInfo aeTemplateInfo = getItem(i);
        GlideUtils.loadImage(requestManager, imageHolder.iconView, aeTemplateInfo.getIconPath(), true,
                200, 200, 1, R.drawable.vecamera_loading_template);
        imageHolder.titleView.setText(aeTemplateInfo.getName());
        // The download icon hides once data exists, and on the selected row until progress reaches
        // 100.
        if (TextUtils.isEmpty(aeTemplateInfo.getDataPath())) {
            // 标签（选中则隐藏）
            if (selectedPosition == i && downloadProgress != 100) {
                imageHolder.downIcon.setVisibility(View.GONE);
            } else {
                imageHolder.downIcon.setVisibility(View.VISIBLE);
            }
        } else {
            imageHolder.downIcon.setVisibility(View.GONE);
        }
        if (i == selectedPosition) {
            // Checked state is set on every bind, which overrides icons that click handling
            // checked directly.
            imageHolder.iconView.setChecked(true);
            if (downloadProgress > 0) {
                imageHolder.progressLayout.setVisibility(View.VISIBLE);
                imageHolder.progressBar.setProgress(downloadProgress);
            } else {
                imageHolder.progressLayout.setVisibility(View.GONE);
            }
            if (imageHolder.titleView.getText().length() >= 7) {
                imageHolder.titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            } else {
                imageHolder.titleView.setEllipsize(null);
            }
        }
        else {
            // Other rows reset all selection visuals because holders are recycled.
            imageHolder.titleView.setEllipsize(null);
            imageHolder.iconView.setChecked(false);
            imageHolder.progressLayout.setVisibility(View.GONE);
            imageHolder.progressBar.setProgress(0);
        }
    }


    public class ImageHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView downIcon;
        public ExtRoundRectSimpleDraweeView iconView;
        public ViewGroup progressLayout;
        public RoundProgressBar progressBar;

        public ImageHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tvItemCaption);
            downIcon = view.findViewById(R.id.iv_down);
            iconView = view.findViewById(R.id.ivItemImage2);
            progressLayout = view.findViewById(R.id.progressLayout);
            progressBar = view.findViewById(R.id.progressBar);
        }
    }

    static class TemplateClickListener extends BaseRVAdapter<TempRecorderAdapter.ImageHolder>.BaseItemClickListener {
        public final TempRecorderAdapter adapter;
        public final TempRecorderAdapter.ImageHolder holder;

        public TemplateClickListener(TempRecorderAdapter adapter, TempRecorderAdapter.ImageHolder holder) {
            // Qualified superclass call, needed because BaseItemClickListener is an inner class of
            // BaseRVAdapter and requires an enclosing adapter instance.
            adapter.super();
            this.adapter = adapter;
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            // The previously clicked icon is unchecked and this one checked before any test below,
            // so the check mark moves even when the click is then rejected.
            if (TempRecorderAdapter.getCurrentView(this.adapter) != null
                    && TempRecorderAdapter.getCurrentView(this.adapter) != this.holder.iconView) {
                TempRecorderAdapter.getCurrentView(this.adapter).setChecked(false);
            }

            this.holder.iconView.setChecked(true);
            TempRecorderAdapter.setCurrentView(this.adapter, this.holder.iconView);
            if (TempRecorderAdapter.getClickListener(this.adapter) != null) {
                AETemplateInfo templateInfo = this.adapter.getItem(this.position);
                // Rejected when the row is already selected, within 200 ms of the last accepted
                // click, or while the template downloads; the position is the one stored by the
                // last full bind.
                if (this.position != TempRecorderAdapter.getSelectedPosition(this.adapter)
                        && System.currentTimeMillis() - TempRecorderAdapter.getLastClickTime(this.adapter) > 200L
                        && !templateInfo.isDownLoading()) {
                    // Selection is stored before the callback so the listener sees it; the full
                    // refresh then redraws every row's checked state.
                    TempRecorderAdapter.setSelectedPosition(this.adapter, this.position);
                    TempRecorderAdapter.getItemClickCallback(this.adapter).onItemClick(this.position, templateInfo);
                    TempRecorderAdapter.setLastClickTime(this.adapter, System.currentTimeMillis());
                    this.adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
