/*
 * Shows a row of aspect-ratio choices, each an icon background and a name string taken from two
 * parallel resource-id lists. The choice at the inherited lastCheck is highlighted. Tapping an
 * icon moves the selection, tells this adapter's own click listener the position, and redraws
 * every row so the old highlight clears.
 */
package com.pelvovik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.R;
import com.pelvovik.listener.OnItemClickListener;

import java.util.ArrayList;

public class ProportionAdapter extends BaseRVAdapter<ProportionAdapter.ViewHolder> {
    private ArrayList<Integer> mDrawables = new ArrayList<>();
    private ArrayList<Integer> mNames = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    private int colorP;
    private int colorN;

    /**
     * The adapter keeps the caller's lists themselves, not copies. mNames must be at least as long
     * as mDrawables, because the item count comes from mDrawables alone.
     */
    public ProportionAdapter(Context mContext, ArrayList<Integer> mDrawables, ArrayList<Integer> mNames) {
        this.mDrawables.clear();
        this.mNames.clear();
        this.mDrawables = mDrawables;
        this.mNames = mNames;
        // colorN colours unselected names and colorP the selected one.
        colorN = ContextCompat.getColor(mContext, R.color.pad_btn_text_color);
        colorP = ContextCompat.getColor(mContext, R.color.main_orange);
    }

    @Override
    public int getItemCount() {
        return mDrawables.size();
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.mIcon.setBackgroundResource(mDrawables.get(position));
        holder.mName.setText(mNames.get(position));
        holder.mIcon.setSelected(lastCheck == position);
        holder.mName.setTextColor(lastCheck == position ? colorP : colorN);
        holder.mIcon.setOnClickListener(v -> {
            lastCheck = position;
            if (mOnItemClickListener != null) {
                // No item object is passed, so listeners work from the position alone.
                mOnItemClickListener.onItemClick(position, null);
            }
            notifyDataSetChanged();
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_proportion, viewGroup, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mIcon;
        TextView mName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mIcon = itemView.findViewById(R.id.icon);
            mName = itemView.findViewById(R.id.name);
        }
    }
}
