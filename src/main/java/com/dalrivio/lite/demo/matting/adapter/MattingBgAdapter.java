/*
 * Shows background choices as covers with names, downloads the image for any choice without a
 * local copy, and reports the picked item through the inherited onItemClickListener. Each row view
 * carries one ViewClickListener in its tag, and binding gives it the row's position. A click
 * updates checkedPosition, then calls startDown for rows past 1 without a local path and reports
 * every other row directly. startDown keys a DownLoadUtils transfer by position, and the callbacks
 * share one progress value and one downloadingPosition for the single ring drawn. On success
 * downFinished stores the path and reports the item again if it is still checked.
 */
package com.dalrivio.lite.demo.matting.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.google.android.material.imageview.ShapeableImageView;
import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.alvaza.base.lib.utils.CoreUtils;
import com.dalrivio.publik.R;
import com.dalrivio.publik.adapter.BaseRVAdapter;
import com.dalrivio.publik.listener.OnItemClickListener;
import com.dalrivio.publik.model.IStyle;
import com.dalrivio.publik.ui.RoundProgressBar;
import com.dalrivio.helper.PathUtils;
import com.dalrivio.publik.utils.Utils;
import com.dalrivio.helper.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class MattingBgAdapter extends BaseRVAdapter<MattingBgAdapter.ImageHolder> {

    private final RequestManager requestManager;
    private Context context;
    private ArrayList<IStyle> items = new ArrayList<>();
    /**
     * Positions being downloaded, kept as strings; startDown checks it for duplicates and against
     * a cap of 10.
     */
    private ArrayList downloading = new ArrayList<>();
    private int progress = 1;
    /**
     * When set, row 1 loads a video thumbnail from this path into its image after loading its
     * drawable.
     */
    private String coverPath = null;
    private int downloadingPosition = -1;

    public MattingBgAdapter(Context context, RequestManager requestManager) {
        this.requestManager = requestManager;
        this.context = context;
    }

    /**
     * The position doubles as the download id, so the callbacks can cast it back to find the row.
     */
    private void downFile(int postion, String strLogo, String saveDir) {
        notifyDataSetChanged();
        DownLoadUtils downLoadUtils = new DownLoadUtils(context, postion,
                strLogo, saveDir);
        downLoadUtils.setConfig(0, 50, 100);
        downLoadUtils.DownFile(new IDownListener() {
            @Override
            public void Canceled(long id) {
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
                MattingBgAdapter.this.progress = progress;
                MattingBgAdapter.this.notifyDataSetChanged();
            }
        });
    }


    /**
     * An out-of-range position only loses its downloading entry. Otherwise the path is stored
     * before endDown, so the redraw that endDown triggers already hides that row's download
     * marker.
     */
    private void downFinished(int position, String saveDir) {
        if (position < 0 || position >= items.size()) {
            endDown(position);
            return;
        }
        IStyle style = getItem(position);
        style.setLocalPath(saveDir);
        items.set(position, style);
        if (checkedPosition == position) {
            if (this.onItemClickListener != null) {
                this.onItemClickListener.onItemClick(position, style);
            }
        }
        endDown(position);
    }

    private void endDown(int position) {
        downloading.remove(String.valueOf(position));
        notifyDataSetChanged();
    }

    /**
     * Moves the highlight without reporting anything to the click listener.
     */
    public void setCheck(int postion) {
        checkedPosition = postion;
        notifyDataSetChanged();
    }

    /**
     * Replaces the list and the checked row; null or empty input leaves no items.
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

    private IStyle getItem(int position) {
        return items.get(position);
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, final int position) {
        ((ViewClickListener) holder.itemView.getTag()).setPosition(position);
        // The ring and the download marker start hidden on each bind, since views are recycled.
        ImageHolder.getProgressBar(holder).setVisibility(View.GONE);
        ImageHolder.getIconBg(holder).setVisibility(View.GONE);
        if (position == checkedPosition) {
            ImageHolder.getNameView(holder).setSelected(true);
            // The ring shows only on the checked row, when that row is past position 1 and is the
            // current download.
            if (checkedPosition > 1 && downloadingPosition == position) {
                ImageHolder.getProgressBar(holder).setProgress(progress);
                ImageHolder.getProgressBar(holder).setVisibility(View.VISIBLE);
            }
        } else {
            ImageHolder.getNameView(holder).setSelected(false);
        }
        ImageHolder.getSourceImage(holder).setStrokeColor(checkedPosition == position ? AppCompatResources.getColorStateList(context, R.color.vepub_main_hl_color)
                : AppCompatResources.getColorStateList(context, R.color.transparent));
        IStyle materialStyle = getItem(position);
        // The download marker shows on a row past 1 that has no local copy and is not downloading
        // now; row 4 without a path shows it until its download starts.
        if (position > 1 && TextUtils.isEmpty(materialStyle.getLocalPath()))
            if (downloadingPosition != position) {
                ImageHolder.getIconBg(holder).setVisibility(View.VISIBLE);
            }

        // Items with a drawable load the drawable; all others load their cover.
        if (materialStyle.getDrawableId() != 0) {
            GlideUtils.loadDrawable(requestManager, ImageHolder.getSourceImage(holder), materialStyle.getDrawableId());
            if (position == 1 && coverPath != null) {
                setCover(ImageHolder.getSourceImage(holder), coverPath);
            }
        } else {
            GlideUtils.loadImage(requestManager, ImageHolder.getSourceImage(holder), materialStyle.getCover());
        }
        ImageHolder.getNameView(holder).setText(materialStyle.getName());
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
        View view = LayoutInflater.from(context).inflate(com.dalrivio.lite.R.layout.velite_item_matting_bg_layout, parent, false);
        ViewClickListener listener = new ViewClickListener();
        view.setOnClickListener(listener);
        view.setTag(listener);
        return new ImageHolder(view);
    }

    /**
     * Sets the shown download and zero progress before any check, so even a refused request moves
     * the ring to this row.
     */
    public void startDown(final int position) {
        downloadingPosition = position;
        progress = 0;
        // With no network this only shows a toast; the request goes on.
        if (CoreUtils.checkNetworkInfo(context) == 0) {
            Utils.showToast(context, R.string.please_check_network);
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
        IStyle materialStyle = getItem(position);
        if (materialStyle == null) {
            return;
        }
        // The file is already on disk, so this undoes the download bookkeeping made above and
        // reports the item directly.
        if (TextUtils.isEmpty(materialStyle.getLocalPath()))
        {
            String filePath = PathUtils.getMattingBgPath(materialStyle.getGlidePath());
            downFile(position, materialStyle.getGlidePath(), filePath);
        }else {
            downloadingPosition = -1;
            endDown(position);
            onItemClickListener.onItemClick(position, materialStyle);
        }
    }

    public class ImageHolder extends RecyclerView.ViewHolder {
        public ShapeableImageView sourceImage;
        public TextView nameView;
        private ImageView iconBg;
        private RoundProgressBar progressBar;

        public ImageHolder(View view) {
            super(view);
            sourceImage = view.findViewById(com.dalrivio.lite.R.id.sdv_src);
            nameView = view.findViewById(com.dalrivio.lite.R.id.tvName);
            iconBg = view.findViewById(com.dalrivio.lite.R.id.iconBg);
            progressBar = view.findViewById(com.dalrivio.lite.R.id.progressBar);
        }

        private static RoundProgressBar getProgressBar(ImageHolder holder) {
            return holder.progressBar;
        }

        private static ImageView getIconBg(ImageHolder holder) {
            return holder.iconBg;
        }

        private static TextView getNameView(ImageHolder holder) {
            return holder.nameView;
        }

        private static ShapeableImageView getSourceImage(ImageHolder holder) {
            return holder.sourceImage;
        }
    }


    public class ViewClickListener extends BaseItemClickListener {

        @Override
        public void onClick(View view) {
            // Both helpers return checkedPosition, so a second click on the checked row is ignored
            // unless that row is 0 or 1: clicking checked row 3 again does nothing, while checked
            // row 0 or 1 is reported again.
            if (getSelectedPosition(MattingBgAdapter.this) == position && getCheckedPosition(MattingBgAdapter.this) != 1 && position != 0)
                return;
            setSelectedPosition(MattingBgAdapter.this, position);
            // Rows past 1 without a local copy start a download; every other row, including rows 0
            // and 1, is reported at once.
            if (position > 1 && TextUtils.isEmpty(getStyleOf(MattingBgAdapter.this, position).getLocalPath())) {
                startDown(position);
            } else {
                getItemClickListener(MattingBgAdapter.this).onItemClick(position, getStyleOf(MattingBgAdapter.this, position));
            }
            // A full redraw updates both the old and the new selection.
            notifyDataSetChanged();
        }

    }
    private static int getSelectedPosition(MattingBgAdapter adapter) {
        return adapter.checkedPosition;
    }

    private static int getCheckedPosition(MattingBgAdapter adapter) {
        return adapter.checkedPosition;
    }

    private static IStyle getStyleOf(MattingBgAdapter adapter, int position) {
        return adapter.getItem(position);
    }

    private static OnItemClickListener getItemClickListener(MattingBgAdapter adapter) {
        return adapter.onItemClickListener;
    }

    /**
     * Assigns the new checked position and returns it.
     */
    private static int setSelectedPosition(MattingBgAdapter adapter, int position) {
        return adapter.checkedPosition = position;
    }

    /**
     * Loads a thumbnail of the video at videoPath into imageView through GlideUtils.
     */
    private void setCover(ImageView imageView, String videoPath) {
        GlideUtils.loadThumbnail(requestManager, imageView, videoPath, true, 150, 150, 2, R.drawable.vepub_ve_default);
    }

}
