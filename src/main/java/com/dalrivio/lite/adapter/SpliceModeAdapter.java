/*
 * Shows each SpliceModeInfo as a single icon loaded with Glide: the row at checkedPosition gets
 * getIconP and every other row gets getIconN. A tap moves checkedPosition to that row and rebinds
 * only the old and new rows so their icons swap. The listener is told after that.
 */
package com.dalrivio.lite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.dalrivio.lite.R;
import com.dalrivio.lite.model.SpliceModeInfo;

import java.util.List;

/**
 * The splice layouts as icons; the checked one shows its checked icon.
 */
public class SpliceModeAdapter extends RecyclerView.Adapter<SpliceModeAdapter.ModeHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position, SpliceModeInfo info);
    }

    public final List<SpliceModeInfo> list;
    public final RequestManager requestManager;
    public final Context context;
    /**
     * Row index of the checked layout, given by the caller and then moved by taps.
     */
    public int checkedPosition;
    public OnItemClickListener listener;

    public SpliceModeAdapter(List<SpliceModeInfo> list, int checkedPosition, RequestManager requestManager, Context context) {
        this.list = list;
        this.checkedPosition = checkedPosition;
        this.requestManager = requestManager;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ModeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ModeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.velite_item_splice_mode, parent, false));
    }

    @Override
    public void onBindViewHolder(ModeHolder holder, int position) {
        SpliceModeInfo info = list.get(position);
        requestManager.load(position == checkedPosition ? info.getIconP() : info.getIconN()).into(holder.icon);
        // The whole row is clickable, not only the icon.
        holder.itemView.setOnClickListener(v -> {
            int p = holder.getAdapterPosition();
            if (p == RecyclerView.NO_POSITION) {
                return;
            }
            // The old index is kept before it is overwritten so its row can go back to its normal
            // icon. For example, checked 0 and tap 2: rows 0 and 2 are rebound, 0 with iconN and 2
            // with iconP. Tapping the row already checked rebinds it twice with no visible change.
            int old = checkedPosition;
            checkedPosition = p;
            notifyItemChanged(old);
            notifyItemChanged(p);
            // The listener runs after the state update, so it already sees the new
            // checkedPosition.
            if (listener != null) {
                listener.onItemClick(p, list.get(p));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return list == null ? 0 : list.size();
    }

    public static class ModeHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;

        public ModeHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.ivIcon);
        }
    }
}
