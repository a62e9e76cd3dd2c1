/*
 * Keeps its own copy of the templates and reads download progress from two sources. One is a
 * position-keyed map updated through onDownloadStart, setProgress, onDownloadFinished and
 * onDownloadFailed. The other is the provider's url-keyed map, consulted only when the position
 * has no entry. Binding shows the progress as a percentage and marks checkedIndex as selected. A
 * tap either plays the preview (checked and downloaded) or goes to the listener.
 */
package com.dalrivio.lite.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.dalrivio.lite.R;
import com.dalrivio.publik.model.particle.AETemplateInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The music-album AE templates of a category: cover, name, and the download state of each (the
 * fragment's map of url to progress); the checked one is outlined. A tap on the checked item
 * plays the preview.
 */
public class MusicAEAdapter extends RecyclerView.Adapter<MusicAEAdapter.AEHolder> {

    public interface DownloadStateProvider {
        /**
         * Raw map; only values that are Integer count as progress.
         */
        HashMap getDownloadMap();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, AETemplateInfo info);
    }

    public interface OnPlayListener {
        void onPlay();
    }

    /**
     * Static, so one listener is shared by every adapter instance and replaced by each
     * setOnPlayListener call.
     */
    private static OnPlayListener playListener;

    public static void setOnPlayListener(OnPlayListener listener) {
        playListener = listener;
    }

    public final Context context;
    public final DownloadStateProvider stateProvider;
    public final RequestManager requestManager;
    public final List<AETemplateInfo> list = new ArrayList<>();
    /**
     * Keyed by adapter position, so an entry applies to whatever item sits at that position.
     */
    public final HashMap<Integer, Integer> progress = new HashMap<>();
    /**
     * -1 means that no item is checked.
     */
    public int checkedIndex = -1;
    public OnItemClickListener listener;

    public MusicAEAdapter(Context context, DownloadStateProvider stateProvider, RequestManager requestManager) {
        this.context = context;
        this.stateProvider = stateProvider;
        this.requestManager = requestManager;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the elements, casting each one to AETemplateInfo; a null list leaves the adapter
     * empty. Progress entries are kept.
     */
    public void setData(List data, int checked) {
        list.clear();
        if (data != null) {
            for (Object o : data) {
                list.add((AETemplateInfo) o);
            }
        }
        checkedIndex = checked;
        notifyDataSetChanged();
    }

    public void clear() {
        list.clear();
        // Progress is dropped as well, since its positions would no longer match the items.
        progress.clear();
        checkedIndex = -1;
        notifyDataSetChanged();
    }

    /**
     * Notifies only the old and the new row instead of rebinding all rows.
     */
    public void setCheckItem(int index) {
        int old = checkedIndex;
        checkedIndex = index;
        notifyItemChanged(old);
        notifyItemChanged(index);
    }

    public void onDownloadStart(int position) {
        // An entry of 0 makes the row show "0%" at once.
        progress.put(position, 0);
        notifyItemChanged(position);
    }

    public void setProgress(int position, int value) {
        progress.put(position, value);
        notifyItemChanged(position);
    }

    public void onDownloadFinished(int position) {
        // After removal, the row falls back to the provider's map, so the percentage stays visible
        // while that map still holds the url.
        progress.remove(position);
        notifyItemChanged(position);
    }

    public void onDownloadFailed(int position) {
        progress.remove(position);
        notifyItemChanged(position);
    }

    @Override
    public AEHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AEHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.velite_item_music_ae, parent, false));
    }

    @Override
    public void onBindViewHolder(AEHolder holder, int position) {
        AETemplateInfo info = list.get(position);
        holder.name.setText(info.getName());
        // The cover url comes first, then the icon path; when both are empty the image is cleared,
        // so a recycled row shows no old cover.
        String cover = !TextUtils.isEmpty(info.getCoverUrl()) ? info.getCoverUrl() : info.getIconPath();
        if (!TextUtils.isEmpty(cover)) {
            requestManager.load(cover).into(holder.cover);
        } else {
            holder.cover.setImageDrawable(null);
        }
        Integer p = progress.get(position);
        HashMap states = stateProvider != null ? stateProvider.getDownloadMap() : null;
        // Example: with no local entry and a provider map of {url: 40}, the row shows "40%".
        if (p == null && states != null && info.getUrl() != null && states.get(info.getUrl()) instanceof Integer) {
            p = (Integer) states.get(info.getUrl());
        }
        holder.state.setVisibility(p != null ? View.VISIBLE : View.GONE);
        if (p != null) {
            holder.state.setText(p + "%");
        }
        holder.itemView.setSelected(position == checkedIndex);
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            // Tapping the checked template when it has a data path plays the preview; a checked
            // template without a data path goes to the listener again.
            if (pos == checkedIndex && !TextUtils.isEmpty(list.get(pos).getDataPath())) {
                if (playListener != null) {
                    playListener.onPlay();
                }
                return;
            }
            if (listener != null) {
                listener.onItemClick(pos, list.get(pos));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class AEHolder extends RecyclerView.ViewHolder {
        public final ImageView cover;
        public final TextView name;
        public final TextView state;

        public AEHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.ivCover);
            name = itemView.findViewById(R.id.tvName);
            state = itemView.findViewById(R.id.tvState);
        }
    }
}
