/*
 * Shows the effects of one sort as rows with a cover, a name, a download icon and a progress ring.
 * A tap on an effect whose unpacked folder already exists checks it at once. Otherwise the zip is
 * downloaded into the download folder, unpacked into the effect's folder, registered with
 * EffectManager and then checked. The download callbacks and binding share downloadingPosition and
 * downloadProgress: only the row being downloaded shows the ring, and no other tap is taken until
 * that download ends.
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
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.utils.FileUtils;
import com.bumptech.glide.RequestManager;
import com.dalrivio.base.BaseRVAdapter;
import com.dalrivio.camera.R;
import com.dalrivio.camera.model.EffectFilterInfo;
import com.dalrivio.camera.model.EffectManager;
import com.dalrivio.camera.ui.ExtRoundRectSimpleDraweeView;
import com.dalrivio.camera.ui.RoundProgressBar;
import com.dalrivio.helper.GlideUtils;
import com.dalrivio.helper.PathUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The camera effects of one sort. A tap on an effect not yet on this device downloads, unpacks and
 * registers it first; then the effect is checked and reported through OnCallBack.
 */
public class EffectsDataAdapter extends BaseRVAdapter<EffectsDataAdapter.ViewHolder> {
    private final Context context;
    private final RequestManager requestManager;
    private final ArrayList<EffectFilterInfo> list = new ArrayList<>();
    private OnCallBack onCallBack;
    /**
     * Holds -1 when no download runs; onClick ignores taps while it holds a row, so at most one
     * effect downloads at a time.
     */
    private int downloadingPosition = -1;
    /**
     * The last progress value reported by the downloader, shown only on the row at
     * downloadingPosition.
     */
    private int downloadProgress = 0;

    public EffectsDataAdapter(Context context, RequestManager requestManager) {
        this.context = context;
        this.requestManager = requestManager;
    }

    public void setOnCallBack(OnCallBack onCallBack) {
        this.onCallBack = onCallBack;
    }

    /**
     * The adapter keeps its own list, so later changes to items do not show here, and null leaves
     * it empty; checking the index also redraws every row.
     */
    public void addAll(List<EffectFilterInfo> items, int checked) {
        list.clear();
        if (items != null) {
            list.addAll(items);
        }
        setChecked(checked);
    }

    /**
     * Checks the effect of file; null or an unknown file checks nothing.
     */
    public void setChecked(String file) {
        int index = -1;
        // Compares by file string and stops at the first match, so duplicates check the earliest
        // row; no match checks -1, which leaves no row checked.
        for (int i = 0; file != null && i < list.size(); i++) {
            if (TextUtils.equals(file, list.get(i).getFile())) {
                index = i;
                break;
            }
        }
        setChecked(index);
    }

    public EffectFilterInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vecamera_item_effect, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        EffectFilterInfo info = list.get(position);
        holder.nameView.setText(info.getName());
        GlideUtils.loadCornerImage(requestManager, holder.iconView, info.getCover(), 4);
        holder.iconView.setChecked(position == mCurrent);
        boolean local = isLocal(info);
        // The download icon shows only for an effect that is neither unpacked nor downloading; the
        // ring shows only on the downloading row.
        holder.downIcon.setVisibility(local || position == downloadingPosition ? View.GONE : View.VISIBLE);
        holder.progressBar.setVisibility(position == downloadingPosition ? View.VISIBLE : View.GONE);
        holder.progressBar.setProgress(downloadProgress);
        // The position is read at click time because the bound position can be stale after inserts
        // or removals; NO_POSITION (-1) is then rejected in onClick.
        holder.itemView.setOnClickListener(v -> onClick(holder.getAdapterPosition()));
    }

    private static boolean isLocal(EffectFilterInfo info) {
        // An effect counts as local when its folder exists as a directory, whether or not the zip
        // is still on disk.
        return new File(EffectManager.getEffectDir(info.getFile())).isDirectory();
    }

    private void onClick(int position) {
        if (position < 0 || position >= list.size() || downloadingPosition != -1) {
            return;
        }
        EffectFilterInfo info = list.get(position);
        if (isLocal(info)) {
            select(position, info);
        } else {
            download(position, info);
        }
    }

    private void select(int position, EffectFilterInfo info) {
        // Checks the row first, so both listeners see it checked; mOnItemClickListener is told
        // before onCallBack.
        setChecked(position);
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(position, info);
        }
        if (onCallBack != null) {
            onCallBack.onItemSelected(position, info);
        }
    }

    private void download(int position, EffectFilterInfo info) {
        // The name is the MD5 of the effect's file string, so one effect always downloads to the
        // same zip path.
        final String zip = PathUtils.getDownloadPath() + "/" + MD5.getMD5(info.getFile()) + ".zip";
        // Set before the first redraw, so the row swaps its download icon for the ring at 0.
        downloadingPosition = position;
        downloadProgress = 0;
        notifyItemChanged(position);
        // The file string's hashCode serves as the download id.
        new DownLoadUtils(context, info.getFile().hashCode(), info.getFile(), zip).DownFile(new IDownListener() {
            @Override
            public void onProgress(long id, int progress) {
                downloadProgress = progress;
                notifyItemChanged(position);
            }

            @Override
            public void Finished(long id, String path) {
                // Cleared before select runs, so the adapter takes taps again once the effect is
                // checked.
                downloadingPosition = -1;
                String dir = EffectManager.getEffectDir(info.getFile());
                try {
                    FileUtils.unzip(zip, dir);
                    info.setLocalPath(dir);
                    EffectManager.getInstance().register(info.getFile(), dir);
                    select(position, info);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed unpack removes the folder; otherwise isLocal would take a partial
                    // folder as an installed effect.
                    FileUtils.deleteAll(dir);
                    failed();
                }
                // Redraws the row in both outcomes, so the ring goes away.
                notifyItemChanged(position);
            }

            @Override
            public void Canceled(long id) {
                // A cancel only restores the row; unlike onFailed, it shows no message.
                downloadingPosition = -1;
                notifyItemChanged(position);
            }

            @Override
            public void onFailed(long id, int code) {
                downloadingPosition = -1;
                notifyItemChanged(position);
                failed();
            }
        });
    }

    private void failed() {
        Toast.makeText(context, R.string.vecamera_download_failed, Toast.LENGTH_SHORT).show();
    }

    public interface OnCallBack {
        void onItemSelected(int position, EffectFilterInfo item);
    }

    /**
     * Marks a holder of an effect's thumbnail request.
     */
    public interface IThumbCallBack {
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ExtRoundRectSimpleDraweeView iconView;
        final TextView nameView;
        final ImageView downIcon;
        final RoundProgressBar progressBar;

        ViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.ivItemImage2);
            nameView = view.findViewById(R.id.tvItemCaption);
            downIcon = view.findViewById(R.id.iv_down);
            progressBar = view.findViewById(R.id.progressBar);
        }
    }
}
