/*
 * Shows keying choices as icons, downloads the file for any choice that needs one, and reports the
 * chosen item through the inherited onItemClickListener. Items 0 and 1 report as soon as they are
 * clicked. A later item goes through startDown, which reports at once when a local path is set or
 * otherwise starts a DownLoadUtils transfer keyed by the item's position. The download callbacks
 * share one progress value and one downloadingPosition, so only one row's progress ring is drawn.
 * On success the item gets its local path and is reported again if it is still the checked one.
 */
package com.dalrivio.lite.demo.matting.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.google.android.material.imageview.ShapeableImageView;
import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.alvaza.base.lib.utils.CoreUtils;
import com.dalrivio.lite.R;
import com.dalrivio.publik.adapter.BaseRVAdapter;
import com.dalrivio.publik.model.VideoMattingInfo;
import com.dalrivio.publik.ui.RoundProgressBar;
import com.dalrivio.helper.PathUtils;
import com.dalrivio.publik.utils.Utils;
import com.dalrivio.helper.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class KeyingAdapter extends BaseRVAdapter<KeyingAdapter.ImageHolder> {
    private final RequestManager requestManager;
    private Context context;
    private ArrayList items = new ArrayList<>();
    /**
     * Positions now downloading, stored as strings; startDown refuses a position already listed
     * and allows at most 10 entries.
     */
    private ArrayList downloading = new ArrayList<>();
    /**
     * Shared by every download: each onProgress call overwrites it and redraws the whole list.
     */
    private int progress = 1;
    /**
     * Row whose ring is drawn, or -1 when none; startDown sets it and each ending callback resets
     * it.
     */
    private int downloadingPosition = -1;

    public KeyingAdapter(Context context, RequestManager requestManager) {
        this.requestManager = requestManager;
        this.context = context;
    }

    private void downFile(final int position, final String url, String filePath) {
        notifyDataSetChanged();
        // The position is passed as the download id, which each callback casts back to int to find
        // the row.
        DownLoadUtils downLoadUtils = new DownLoadUtils(context, position,
                url, filePath);
        downLoadUtils.setConfig(0, 50, 100);
        downLoadUtils.DownFile(new IDownListener() {
            @Override
            public void Canceled(long id) {
                // Cancel and failure both drop the position from downloading, so a later click can
                // start the download again.
                downloadingPosition = -1;
                progress = 0;
                endDown((int) id);
            }

            @Override
            public void Finished(long id, String filePath) {
                downloadingPosition = -1;
                progress = 100;
                downFinished((int) id, filePath);
            }

            @Override
            public void onFailed(long id, int state) {
                progress = 0;
                downloadingPosition = -1;
                endDown((int) id);
            }

            @Override
            public void onProgress(long id, int progress) {
                KeyingAdapter.this.progress = progress;
                KeyingAdapter.this.notifyDataSetChanged();
            }
        });

    }


    /**
     * A position outside the list only loses its downloading entry. Otherwise the item gains its
     * local path, so the next startDown on it reports at once instead of downloading.
     */
    private void downFinished(int position, String localPath) {
        if (position < 0 || position >= items.size()) {
            endDown(position);
            return;
        }
        endDown(position);
        VideoMattingInfo style = getItem(position);
        style.setLocalPath(localPath);
        items.set(position, style);
        if (checkedPosition == position) {
            // 下载后又选中该项,自启动
            if (this.onItemClickListener != null) {
                this.onItemClickListener.onItemClick(position, style);
            }
        }
    }

    private void endDown(int position) {
        downloading.remove(String.valueOf(position));
        notifyDataSetChanged();
    }

    /**
     * Replaces the list and the checked row; null or empty input leaves the adapter empty.
     */
    public void addAll(ArrayList items, int selectedPosition) {
        this.items.clear();
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
        checkedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private VideoMattingInfo getItem(int position) {
        return (VideoMattingInfo) items.get(position);
    }

    private void onItemClicked(int position, VideoMattingInfo item, View view) {
        // Items 0 and 1 need no file and are reported directly; later items may first need a
        // download.
        if(position>1){
            startDown(position);
        }else{
            onItemClickListener.onItemClick(position, item);
        }
        // Set even when the click only started a download, so the row shows as selected together
        // with its progress ring.
        checkedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, final int position) {
        VideoMattingInfo vm = getItem(position);
        // Item 0 gets its own background colour. When item 0 is checked and has a drawable, the
        // gray variant replaces that drawable.
        if (position == 0) {
            ImageHolder.getIconView(holder).setBackgroundColor(context.getResources().getColor(R.color.velite_matting_bg_p));
        } else {
            ImageHolder.getIconView(holder).setBackgroundColor(context.getResources().getColor(R.color.velite_matting_bg_n));
        }
        if (vm.getDrawableId() != 0) {
            if (checkedPosition == 0 && position == 0) {
                GlideUtils.showDrawable(requestManager, ImageHolder.getIconView(holder), R.drawable.velite_matting_none_gray_n, 0);
            } else {
                GlideUtils.showDrawable(requestManager, ImageHolder.getIconView(holder), vm.getDrawableId(), 0);
            }
        } else {
            GlideUtils.showImage(requestManager, ImageHolder.getIconView(holder), vm.getIcon(), 0);
        }
        // The selection frame shows on the checked row only, and the adjust panel shows only when
        // that row is past position 1.
        ImageHolder.getSourceImage(holder).setVisibility(checkedPosition == position ? View.VISIBLE : View.GONE);
        if (checkedPosition > 1 && checkedPosition == position) {
            ImageHolder.getAdjustLayout(holder).setVisibility(View.VISIBLE);
        } else {
            ImageHolder.getAdjustLayout(holder).setVisibility(View.GONE);
        }

        ImageHolder.getIconView(holder).setOnClickListener(v -> onItemClicked(position, vm, v));
        // Hidden first because views are recycled. It shows again only on the checked row that is
        // downloading: with checked 3 and downloading 3 the ring shows, with checked 3 and
        // downloading 4 it does not.
        ImageHolder.getProgressBar(holder).setVisibility(View.GONE);
        if (position == checkedPosition && checkedPosition > 1 && downloadingPosition == position) {
            ImageHolder.getProgressBar(holder).setProgress(progress);
            ImageHolder.getProgressBar(holder).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            ImageHolder.getProgressBar(holder).setProgress(progress);
        }
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.velite_item_keying_layout, parent, false);
        return new ImageHolder(view);
    }

    public void startDown(final int position) {
        VideoMattingInfo materialStyle = getItem(position);
        if (materialStyle == null) {
            return;
        }
        if (TextUtils.isEmpty(materialStyle.getLocalPath())) {
            // Marked as the shown download before the duplicate, range and limit checks, so even a
            // refused request moves the ring to this row at 0.
            downloadingPosition = position;
            progress = 0;
            // The toast does not stop the request; the download is still attempted.
            if (CoreUtils.checkNetworkInfo(context) == 0) {
                Utils.showToast(context, com.dalrivio.publik.R.string.please_check_network);
            }
            if (downloading.contains(String.valueOf(position))) {
                return;
            }
            if (position < 0 || position >= items.size()) {
                return;
            }
            if (downloading.size() >= 10) {
                return;
            }
            downloading.add(String.valueOf(position));
            notifyDataSetChanged();
            String savePath = PathUtils.getKeyingFilePath(materialStyle.getFile());
            downFile(position, materialStyle.getFile(), savePath);
        } else {
            onItemClickListener.onItemClick(position, materialStyle);
        }

    }

    public class ImageHolder extends RecyclerView.ViewHolder {
        public ShapeableImageView sourceImage;
        public ShapeableImageView iconView;
        private RoundProgressBar progressBar;
        private LinearLayout adjustLayout;

        public ImageHolder(View view) {
            super(view);
            sourceImage = view.findViewById(R.id.sdv_src);
            iconView = view.findViewById(R.id.icon);
            progressBar = view.findViewById(R.id.progressBar);
            adjustLayout = view.findViewById(R.id.llAdjust);
        }

        private static RoundProgressBar getProgressBar(ImageHolder holder) {
            return holder.progressBar;
        }

        private static ShapeableImageView getIconView(ImageHolder holder) {
            return holder.iconView;
        }

        private static ShapeableImageView getSourceImage(ImageHolder holder) {
            return holder.sourceImage;
        }

        private static LinearLayout getAdjustLayout(ImageHolder holder) {
            return holder.adjustLayout;
        }

    }

}
