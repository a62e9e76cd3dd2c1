package com.pelvovik.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.pelvovik.R;
import com.pelvovik.listener.BaseItemClickListener;
import com.pelvovik.model.MaterialLibrary;
import com.pelvovik.utils.DateTimeUtils;
import com.pelvovik.utils.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's cloud materials (a grid of covers with name and length); a tap passes the material on.
 * Pages that arrive are added to the end.
 */
public class MaterialLibraryAdapter extends BaseRVAdapter<MaterialLibraryAdapter.MaterialHolder> {
    private final ArrayList<MaterialLibrary> mList = new ArrayList<>();
    private final Context mContext;
    private final RequestManager mRequestManager;

    public MaterialLibraryAdapter(Context context, RequestManager requestManager) {
        mContext = context;
        mRequestManager = requestManager;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void addAll(List<MaterialLibrary> list) {
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public MaterialLibrary getItem(int position) {
        return position >= 0 && position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @NonNull
    @Override
    public MaterialHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vemultitrack_item_material, parent, false);
        BaseItemClickListener listener = new BaseItemClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, mList.get(position));
                }
            }
        };
        view.setOnClickListener(listener);
        view.setTag(listener);
        return new MaterialHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MaterialHolder holder, int position) {
        ((BaseItemClickListener) holder.itemView.getTag()).setPosition(position);
        MaterialLibrary item = mList.get(position);
        GlideUtils.setCover(mRequestManager, holder.mIvCover, item.getCover());
        holder.mTvName.setText(item.getName());
        holder.mTvTime.setText(item.getDuration() > 0 ? DateTimeUtils.stringForTime(item.getDuration()) : "");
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
