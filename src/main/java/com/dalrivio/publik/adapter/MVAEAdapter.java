package com.dalrivio.publik.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.RequestManager;
import com.dalrivio.publik.R;
import com.dalrivio.publik.model.MVWebInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The MV themes, a "none" entry first. The items being downloaded show the progress the host
 * keeps per url; tapping the checked item again asks for the preview to restart.
 */
public class MVAEAdapter extends BaseRVAdapter<IconTextHolder> {

    /** The host's download progress (0-100) per MV url. */
    public interface IDownloading {
        HashMap getDownloadingMap();
    }

    /** Asked to restart the preview; one for the whole app, set by the MV screen. */
    private static Runnable reloadListener;

    public static void setOnReloadListener(Runnable listener) {
        reloadListener = listener;
    }

    public final Context context;
    public final IDownloading downloading;
    public final RequestManager requestManager;
    public final ArrayList<MVWebInfo> list = new ArrayList<>();

    public MVAEAdapter(Context context, IDownloading downloading, RequestManager requestManager) {
        this.context = context;
        this.downloading = downloading;
        this.requestManager = requestManager;
    }

    /** Whether position 0 is the "none" entry. */
    public boolean hasNoneItem() {
        return true;
    }

    public void addAll(List<MVWebInfo> items, int checked) {
        list.clear();
        if (items != null) {
            list.addAll(items);
        }
        setChecked(checked);
    }

    public void setCheckItem(int position) {
        setChecked(position);
    }

    /** The download of the item at position began. */
    public void startDownload(int position) {
        notifyItemChanged(position);
    }

    /** Download progress of the item at position (the download's task id). */
    public void setProgress(int position, int progress) {
        if (position >= 0 && position < list.size()) {
            notifyItemChanged(position);
        }
    }

    /** The download of the item at position ended without a file. */
    public void cancelDownload(int position) {
        if (position >= 0 && position < list.size()) {
            downloading.getDownloadingMap().remove(list.get(position).getUrl());
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public IconTextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        IconTextHolder holder = IconTextHolder.create(parent);
        ViewClickListener listener = new ViewClickListener();
        holder.itemView.setOnClickListener(listener);
        holder.itemView.setTag(listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(IconTextHolder holder, int position) {
        ((ViewClickListener) holder.itemView.getTag()).setPosition(position);
        MVWebInfo info = list.get(position);
        boolean none = hasNoneItem() && position == 0;
        holder.bind(requestManager, none ? (Object) R.drawable.vepub_none : (TextUtils.isEmpty(info.getCover()) ? null : info.getCover()),
                none ? context.getString(R.string.none) : info.getName(), position == lastCheck);
        Object progress = info.getUrl() == null ? null : downloading.getDownloadingMap().get(info.getUrl());
        holder.setProgress(progress instanceof Integer ? (Integer) progress : -1);
    }

    public class ViewClickListener extends BaseItemClickListener {
        @Override
        public void onClick(View v) {
            if (lastCheck == position) {
                if (reloadListener != null) {
                    reloadListener.run();
                }
            } else if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position, list.get(position));
            }
        }
    }
}
