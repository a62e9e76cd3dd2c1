/*
 * Shows a row of sticker templates with Glide-loaded icons, and tracks one selected row plus the
 * progress of the download shown on it. A click on a template with no unpacked data goes through
 * onClickItem, which selects it and hands it to the item-click listener. TemplateDownloadListener
 * handles the download callbacks: it clears the downloader and the downloading flag, unzips a
 * finished archive into a folder named from the URL's hash, and refreshes rows. selectedPosition
 * and downloadProgress are shared by binding, clicks and those callbacks.
 */
package com.dalrivio.camera.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.google.android.material.imageview.ShapeableImageView;
import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.utils.FileUtils;
import com.dalrivio.base.BaseRVAdapter;
import com.dalrivio.camera.R;
import com.dalrivio.camera.model.AETemplateInfo;
import com.dalrivio.camera.ui.RoundProgressBar;
import com.dalrivio.helper.GlideUtils;
import com.dalrivio.helper.PathUtils;
import com.dalrivio.listener.OnItemClickListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StickerDataAdapter extends BaseRVAdapter<StickerDataAdapter.ImageHolder> {

    /**
     * Raw list whose entries getItem casts to AETemplateInfo; a row at index 0 with a null name
     * and icon path is drawn as the "none" choice.
     */
    public ArrayList list;// 数据
    /**
     * Index of the selected row, -1 for none; clicks set it before the listener is called, and the
     * download callbacks read it to pick the row to refresh.
     */
    public int selectedPosition = -1;
    public LayoutInflater inflater;
    /**
     * Time in milliseconds of the last accepted debounced click; onClickItem ignores clicks within
     * 200 ms of it.
     */
    public long lastClickTime = 0;
    public RequestManager requestManager;

    /**
     * Current download, or null; each of the Canceled, Finished and onFailed callbacks sets it
     * back to null.
     */
    public DownLoadUtils downloader;
    /**
     * Last reported percentage of the running download; the progress ring shows only above 0, and
     * the selected row's download icon stays hidden until it reaches 100.
     */
    public int downloadProgress = 0;

    /**
     * onToast skips when this is null, but binding reads it without a check.
     */
    public Context context;

    /**
     * Static accessors for TemplateDownloadListener. The setter returns the value it stored.
     */
    public static DownLoadUtils setDownloader(StickerDataAdapter adapter, DownLoadUtils downloader) {
        adapter.downloader = downloader;
        return downloader;
    }

    public static Context getContext(StickerDataAdapter adapter) {
        return adapter.context;
    }

    public static void showToast(StickerDataAdapter adapter, String value) {
        adapter.onToast(value);
    }

    /**
     * These four getters and getSelectedPositionAfterFinish all read selectedPosition at call
     * time, not at download start. A progress, failure or cancel callback therefore refreshes
     * whichever row is selected when it arrives; Finished refreshes the template's own row.
     */
    public static int getSelectedPositionOnFailed(StickerDataAdapter adapter) {
        return adapter.selectedPosition;
    }

    public static int getSelectedPositionOnCancel(StickerDataAdapter adapter) {
        return adapter.selectedPosition;
    }

    public static int getSelectedPositionOnProgress(StickerDataAdapter adapter) {
        return adapter.selectedPosition;
    }

    public static int getSelectedPositionOnFinish(StickerDataAdapter adapter) {
        return adapter.selectedPosition;
    }

    public static OnItemClickListener getItemClickListener(StickerDataAdapter adapter) {
        return adapter.itemClickListener;
    }

    public static int getSelectedPositionAfterFinish(StickerDataAdapter adapter) {
        return adapter.selectedPosition;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * 处理单项点击
     */
    public final void onClickItem(int From) {
        // Clicks are dropped when no listener is set, when the row is already selected, within 200
        // ms of the last accepted click, or while the template downloads. No row is refreshed
        // here.
        if (itemClickListener != null) {

            AETemplateInfo templateInfo = getItem(From);
            if (From != selectedPosition) {
                if (System.currentTimeMillis() - lastClickTime > 200 && !templateInfo.isDownLoading()) {
                    selectedPosition = From;
                    itemClickListener.onItemClick(From, templateInfo);
                    lastClickTime = System.currentTimeMillis();
                }
            }
        }

    }

    public final void onToast(String value) {
        if (null != context) {
            Toast toast = Toast.makeText(context, null, Toast.LENGTH_SHORT);
            toast.setText(value);
            toast.show();
        }
    }

    /**
     * 获取数据
     */
    public AETemplateInfo getItem(int posion) {
        return (AETemplateInfo) list.get(posion);
    }

    public File getCacheFile(String url) {
        // 以url的hashCode作为目录名
        String filename = Integer.toString(url.hashCode());
        return new File(PathUtils.getDownloadPath(), filename);
    }

    public final void onStickerClick(int position, AETemplateInfo item, View view) {
        if (selectedPosition != position) {
            AETemplateInfo info = getItem(position);
            // Rows without unpacked data go through the debounced, download-aware onClickItem,
            // except row 0 with a null name, which has nothing to download. That row and rows with
            // data are selected at once with a full refresh and no 200 ms debounce.
            if (TextUtils.isEmpty(info.getDataPath()) && (position != 0 || item.getName() != null)) {
                onClickItem(position);
            } else {
                itemClickListener.onItemClick(position, info);
                selectedPosition = position;
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder imageHolder, int i) {
        final AETemplateInfo aeTemplateInfo = getItem(i);
        if (aeTemplateInfo == null) {
            return;
        }
        // Row 0 with no name and no icon is the "none" entry: it gets its own background, a gray
        // placeholder and a fixed caption instead of template data.
        if (i == 0 && aeTemplateInfo.getName() == null && aeTemplateInfo.getIconPath() == null) {
            imageHolder.iconView.setBackground(context.getResources().getDrawable(R.drawable.vecamera_none_bg));
            // 有default占位图则用Glide加载
            GlideUtils.loadImage(requestManager, imageHolder.iconView, null, true,
                    200, 200, 1, R.drawable.vecamera_none_gray);
            imageHolder.titleView.setText(R.string.vecamera_new_none);
        } else {
            // Resets the background, since a recycled holder may still carry the none row's
            // background.
            imageHolder.iconView.setBackgroundColor(context.getResources().getColor(com.dalrivio.common.R.color.transparent));
            GlideUtils.loadImage(requestManager, imageHolder.iconView, aeTemplateInfo.getIconPath(), true,
                    200, 200, 1, R.drawable.vecamera_loading_template);
            imageHolder.titleView.setText(aeTemplateInfo.getName());
        }
        // Download icon: hidden once data is unpacked, hidden on the selected row while its
        // progress is below 100, and never shown for the none entry.
        if (TextUtils.isEmpty(aeTemplateInfo.getDataPath())) {
            if (selectedPosition == i && downloadProgress != 100) {
                imageHolder.downIcon.setVisibility(View.GONE);
            } else {
                if (i == 0 && aeTemplateInfo.getName() == null && aeTemplateInfo.getIconPath() == null) {
                    imageHolder.downIcon.setVisibility(View.GONE);
                } else {
                    imageHolder.downIcon.setVisibility(View.VISIBLE);
                }
            }
        } else {
            imageHolder.downIcon.setVisibility(View.GONE);
        }

        // The lambda captures this bind's position and item, so the row must be rebound after its
        // position changes for clicks to reach the right entry.
        imageHolder.iconView.setOnClickListener(v -> onStickerClick(i, aeTemplateInfo, v));

        updateItemState(imageHolder, i);
    }

    @Override
    public void onBindViewHolder(StickerDataAdapter.ImageHolder holder, int position,
                                 List payloads) {
        // A payload, such as the progress value from onProgress, means only selection and progress
        // changed, so icon loading is skipped; with no payload the superclass's bind runs.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            updateItemState(holder, position);
        }
    }

    @NonNull
    @Override
    public StickerDataAdapter.ImageHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Created once from the first parent's context and reused for later rows.
        if (null == inflater) {
            inflater = LayoutInflater.from(viewGroup.getContext());
        }
        View view = inflater.inflate(R.layout.vecamera_item_sticker, viewGroup, false);
        return new ImageHolder(view);
    }

    public void unzipTemplate(final AETemplateInfo item, final File zipFile) {
        final File localTemplateDir = getCacheFile(item.getUrl());
        // 解压到当前本地的临时文件夹
        try {
            // On IOException the data path is left unchanged, so a template that had none still
            // shows the download icon and still takes the download click path.
            String path = FileUtils.unzip(zipFile, localTemplateDir);
            item.setDataPath(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void updateItemState(ImageHolder holder, int i) {
        holder.iconView.setStrokeColor(selectedPosition == i ? AppCompatResources.getColorStateList(context, com.dalrivio.music.R.color.vemusic_progress_between) : AppCompatResources.getColorStateList(context, com.dalrivio.common.R.color.transparent));

        if (i == selectedPosition) {
            if (downloadProgress > 0) {
                holder.progressLayout.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress(downloadProgress);
            } else {
                holder.progressLayout.setVisibility(View.GONE);
            }
            // Titles of 7 or more characters scroll as a marquee, only on the selected row.
            if (holder.titleView.getText().length() >= 7) {
                holder.titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            } else {
                holder.titleView.setEllipsize(null);
            }
        } else {
            // Progress is reset to 0 because a recycled holder may still show another row's
            // progress.
            holder.titleView.setEllipsize(null);
            holder.progressLayout.setVisibility(View.GONE);
            holder.progressBar.setProgress(0);
        }

    }


    public class ImageHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView downIcon;
        public ShapeableImageView iconView;
        public ViewGroup progressLayout;
        public RoundProgressBar progressBar;

        public ImageHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tvItemCaption);
            downIcon = view.findViewById(R.id.iv_down);
            iconView = view.findViewById(R.id.icon);
            progressLayout = view.findViewById(R.id.progressLayout);
            progressBar = view.findViewById(R.id.progressBar);
        }
    }

    public static String getZipPath(AETemplateInfo item) {
        // Built from the download folder, the URL's MD5, the template's update time and ".zip", so
        // a template with a new update time gets a new archive name while its unzip folder from
        // getCacheFile stays the same.
        return PathUtils.getDownloadPath() + "/" + MD5.getMD5(item.getUrl()) + item.getUpdatetime() + ".zip";
    }

    /**
     * Its fields are assigned by whoever creates it; all three must be set before any callback,
     * since each method dereferences them.
     */
    static class TemplateDownloadListener implements IDownListener {
        public AETemplateInfo template;
        public RoundProgressBar progressBar;
        public StickerDataAdapter adapter;

        @Override
        public void Canceled(long id) {
            // A cancel is reported with the same download-failed message as a failure.
            StickerDataAdapter.setDownloader(this.adapter, null);
            this.template.setDownLoading(false);
            StickerDataAdapter.showToast(this.adapter,
                    StickerDataAdapter.getContext(this.adapter).getString(R.string.vecamera_download_failed));
            this.progressBar.setVisibility(View.GONE);
            this.adapter.notifyItemRangeChanged(StickerDataAdapter.getSelectedPositionOnCancel(this.adapter), 1);
        }

        @Override
        public void Finished(long id, String path) {
            StickerDataAdapter.setDownloader(this.adapter, null);
            this.template.setDownLoading(false);
            this.progressBar.setVisibility(View.GONE);
            // The archive is read from getZipPath, not from the path argument, so the download
            // must have been written to that location.
            File zipFile = new File(StickerDataAdapter.getZipPath(this.template));
            this.adapter.unzipTemplate(this.template, zipFile);
            // Called after unzipping, so the listener sees the new data path, or an empty one if
            // unzipping failed. Only while the template's row is still selected, so another item
            // picked during the download stays chosen.
            int position = this.adapter.list.indexOf(this.template);
            if (position == StickerDataAdapter.getSelectedPositionOnFinish(this.adapter)) {
                StickerDataAdapter.getItemClickListener(this.adapter).onItemClick(position, this.template);
            }
            this.adapter.notifyItemRangeChanged(position, 1);
        }

        @Override
        public void onFailed(long id, int code) {
            StickerDataAdapter.setDownloader(this.adapter, null);
            this.template.setDownLoading(false);
            // A code of -1 shows the network message; any other code shows the generic
            // download-failed message.
            if (code == -1) {
                StickerDataAdapter.showToast(this.adapter,
                        StickerDataAdapter.getContext(this.adapter).getString(com.dalrivio.music.R.string.vemusic_please_check_network));
            } else {
                StickerDataAdapter.showToast(this.adapter,
                        StickerDataAdapter.getContext(this.adapter).getString(R.string.vecamera_download_failed));
            }

            this.progressBar.setVisibility(View.GONE);
            this.adapter.notifyItemRangeChanged(StickerDataAdapter.getSelectedPositionOnFailed(this.adapter), 1);
        }

        @Override
        public void onProgress(long id, int progress) {
            // Moves the bar directly, and stores the progress for updateItemState, which the payload
            // runs without a full rebind.
            this.progressBar.setProgress(progress);
            this.adapter.downloadProgress = progress;
            this.adapter.notifyItemRangeChanged(StickerDataAdapter.getSelectedPositionOnProgress(this.adapter), 1, progress);
        }
    }
}
