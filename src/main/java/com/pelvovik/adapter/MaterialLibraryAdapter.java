/*
 * Shows cloud materials as covers with name and length. addAll appends each page to mList instead
 * of replacing it, so the list grows as pages load, and a row tap only passes the material on
 * without checking any row. The row layout's download and preview views are kept hidden.
 */
package com.pelvovik.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.pelvovik.R;
import com.pelvovik.model.MaterialLibrary;
import com.pelvovik.utils.DateTimeUtils;
import com.pelvovik.utils.glide.GlideUtils;

import java.util.List;

/**
 * The user's cloud materials (a grid of covers with name and length); a tap passes the material on.
 * Pages that arrive are added to the end.
 */
public class MaterialLibraryAdapter extends ListRVAdapter<MaterialLibrary, MaterialLibraryAdapter.MaterialHolder> {
    private final Context mContext;
    private final RequestManager mRequestManager;

    public MaterialLibraryAdapter(Context context, RequestManager requestManager) {
        mContext = context;
        mRequestManager = requestManager;
    }

    /**
     * Unlike the inherited addAll(list, checked), this keeps the items already shown and leaves
     * lastCheck alone; a null page adds nothing but still redraws the list.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void addAll(List<MaterialLibrary> list) {
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MaterialHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MaterialHolder(inflateRow(parent, R.layout.vemultitrack_item_material));
    }

    /**
     * Overrides the default so a tap never calls setChecked: no row gets marked, and the listener
     * only receives the position and its MaterialLibrary.
     */
    @Override
    protected void onRowClick(int position) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(position, mList.get(position));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MaterialHolder holder, int position) {
        bindRow(holder.itemView, position);
        MaterialLibrary item = mList.get(position);
        GlideUtils.setCover(mRequestManager, holder.mIvCover, item.getCover());
        holder.mTvName.setText(item.getName());
        // A length of zero or less leaves the time blank; a positive one is formatted by
        // DateTimeUtils.stringForTime.
        holder.mTvTime.setText(item.getDuration() > 0 ? DateTimeUtils.stringForTime(item.getDuration()) : "");
        // Both views are hidden on every bind, so a recycled row never shows them.
        holder.mIvDown.setVisibility(View.GONE);
        holder.mIvPreview.setVisibility(View.GONE);
    }

    static class MaterialHolder extends RecyclerView.ViewHolder {
        final ImageView mIvCover;
        final TextView mTvName;
        final TextView mTvTime;
        final View mIvDown;
        final View mIvPreview;

        MaterialHolder(@NonNull View view) {
            super(view);
            mIvCover = view.findViewById(R.id.iv_cover);
            mTvName = view.findViewById(R.id.tvName);
            mTvTime = view.findViewById(R.id.tv_time);
            mIvDown = view.findViewById(R.id.iv_down);
            mIvPreview = view.findViewById(R.id.btn_preview);
        }
    }
}
