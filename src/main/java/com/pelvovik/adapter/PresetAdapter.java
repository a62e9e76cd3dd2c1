package com.pelvovik.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.pelvovik.R;
import com.pelvovik.listener.BaseItemClickListener;
import com.pelvovik.model.PresetStyle;
import com.pelvovik.ui.ExtListItemStyle;
import com.pelvovik.utils.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The text style presets (one icon each); a tap checks the preset and passes it on.
 */
public class PresetAdapter extends BaseRVAdapter<PresetAdapter.PresetHolder> {
    private final ArrayList<PresetStyle> mList = new ArrayList<>();
    private final RequestManager mRequestManager;

    public PresetAdapter(RequestManager requestManager) {
        mRequestManager = requestManager;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void addAll(List<PresetStyle> list, int checked) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        lastCheck = checked;
        notifyDataSetChanged();
    }

    /** Checks the row without telling the listener. */
    public void setLastCheck(int position) {
        setChecked(position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @NonNull
    @Override
    public PresetHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vemultitrack_item_preset, parent, false);
        BaseItemClickListener listener = new BaseItemClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (lastCheck != position || enableRepeatClick) {
                    setChecked(position);
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position, mList.get(position));
                    }
                }
            }
        };
        view.setOnClickListener(listener);
        view.setTag(listener);
        return new PresetHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PresetHolder holder, int position) {
        ((BaseItemClickListener) holder.itemView.getTag()).setPosition(position);
        GlideUtils.setCover(mRequestManager, holder.mIcon, mList.get(position).getIcon());
        holder.mBorder.setSelected(position == lastCheck);
    }

    static class PresetHolder extends RecyclerView.ViewHolder {
        final ImageView mIcon;
        final ExtListItemStyle mBorder;

        PresetHolder(@NonNull View itemView) {
            super(itemView);
            mIcon = itemView.findViewById(R.id.icon);
            mBorder = itemView.findViewById(R.id.ivBorder);
        }
    }
}
