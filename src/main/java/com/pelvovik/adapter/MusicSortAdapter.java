/*
 * Shows a list of ISortApi entries, each as a Glide-loaded icon and a name, and tracks one
 * selected index in the inherited lastCheck. Callers fill the list with addAll. They move the
 * selection by index with setLastCheck or by id with setCurrent, and read it back through
 * getCurrent or getItem. A tap on an icon goes to the inherited item click listener along with the
 * tapped entry.
 */
package com.pelvovik.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.google.android.material.imageview.ShapeableImageView;
import com.pelvovik.R;
import com.pelvovik.model.ISortApi;
import com.pelvovik.utils.glide.GlideUtils;

import java.util.ArrayList;

public class MusicSortAdapter extends BaseRVAdapter<MusicSortAdapter.SortHolder> {
    /**
     * The adapter owns this list; addAll clears and refills it instead of keeping the caller's
     * list.
     */
    private final ArrayList<ISortApi> mISortApis = new ArrayList<>();
    private Context mContext;
    private final RequestManager mRequestManager;

    public MusicSortAdapter(RequestManager requestManager, Context context) {
        this.mContext = context;
        this.mRequestManager = requestManager;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void addAll(ArrayList<ISortApi> data, int checked) {
        mISortApis.clear();
        if (data != null && data.size() > 0) {
            mISortApis.addAll(data);
        }
        this.lastCheck = checked;
        notifyDataSetChanged();
    }

    public ISortApi get(int position) {
        if (position >= 0 && position < mISortApis.size()) {
            return mISortApis.get(position);
        }
        return null;
    }

    public String getCurrent() {
        // Falls back to the first entry when the selection can't be used: with three entries and
        // lastCheck -1 or 5, entry 0's id is returned; with no entries, null.
        if (mISortApis.size() > 0) {
            if (lastCheck != -1 && lastCheck < mISortApis.size()) {
                return mISortApis.get(lastCheck).getId();
            } else {
                return mISortApis.get(0).getId();
            }
        }
        return null;
    }

    /**
     * Unlike getCurrent, this returns null for an out-of-range index instead of falling back to
     * entry 0.
     */
    public ISortApi getItem() {
        if (lastCheck >= 0 && lastCheck < mISortApis.size()) {
            return mISortApis.get(lastCheck);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return mISortApis.size();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setCurrent(String code) {
        // An empty code changes nothing and skips the refresh. A code with no match keeps the old
        // selection but still refreshes.
        if (!TextUtils.isEmpty(code)) {
            for (int i = 0; i < mISortApis.size(); i++) {
                // The first entry with an equal id wins.
                if (code.equals(mISortApis.get(i).getId())) {
                    lastCheck = i;
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setLastCheck(int lastCheck) {
        this.lastCheck = lastCheck;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull SortHolder holder, final int position) {
        holder.mTvName.setText(mISortApis.get(position).getName());
        GlideUtils.setCover(mRequestManager, holder.mSrc, mISortApis.get(position).getIcon(), 0);
        // Only the icon is clickable, and the handler uses the position captured when the row was
        // bound.
        holder.mSrc.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position, mISortApis.get(position));
            }
        });
    }

    @NonNull
    @Override
    public SortHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Uses the pad layout when isPad reports true for the adapter's context. Both layouts must
        // contain the icon and tv_name views that SortHolder looks up.
        if (isPad(mContext)) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pad_sort_layout, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music_sort_layout, parent, false);
        }
        return new SortHolder(view);
    }

    public static class SortHolder extends RecyclerView.ViewHolder {
        private final ShapeableImageView mSrc;
        private final TextView mTvName;

        public SortHolder(@NonNull View itemView) {
            super(itemView);
            mSrc = itemView.findViewById(R.id.icon);
            mTvName = itemView.findViewById(R.id.tv_name);
        }
    }
}
