/*
 * Lists the text presets as icons loaded through Glide, with the checked preset drawn on its
 * border view. A row tap reaches the inherited check-and-notify handling only when it changes the
 * check or repeat clicks are enabled.
 */
package com.pelvovik.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.pelvovik.R;
import com.pelvovik.model.PresetStyle;
import com.pelvovik.ui.ExtListItemStyle;
import com.pelvovik.utils.glide.GlideUtils;

/**
 * The text style presets (one icon each); a tap checks the preset and passes it on.
 */
public class PresetAdapter extends ListRVAdapter<PresetStyle, PresetAdapter.PresetHolder> {
    private final RequestManager mRequestManager;

    public PresetAdapter(RequestManager requestManager) {
        mRequestManager = requestManager;
    }

    /** Checks the row without telling the listener. */
    public void setLastCheck(int position) {
        // setChecked stores the position in lastCheck and redraws every row; -1 clears the check.
        setChecked(position);
    }

    @NonNull
    @Override
    public PresetHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PresetHolder(inflateRow(parent, R.layout.vemultitrack_item_preset));
    }

    @Override
    protected void onRowClick(int position) {
        // enableRepeatClick starts false in BaseRVAdapter, so by default tapping the preset
        // already checked does nothing, while tapping another checks it and calls the listener
        // with its PresetStyle.
        if (lastCheck != position || enableRepeatClick) {
            super.onRowClick(position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull PresetHolder holder, int position) {
        bindRow(holder.itemView, position);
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
