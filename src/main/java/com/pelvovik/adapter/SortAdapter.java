/*
 * Drives the category strip: mList holds the ISortApi categories and lastCheck the checked one.
 * Binding picks the checked or unchecked icon, falls back to the plain icon, and shows the
 * trimmed, colored name when text mode is on or no icon exists. A tap on another row redraws only
 * the two changed rows and passes the category id, not the item, to the listener; setCurrent
 * checks by id without notifying.
 */
package com.pelvovik.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.pelvovik.R;
import com.pelvovik.model.ISortApi;
import com.pelvovik.utils.glide.GlideUtils;


/**
 * The category strip of the editor's material panels. A row shows the category's icon (checked or
 * unchecked icon by selection) or, without an icon or in text mode, its name. A click on another
 * row checks it and passes the category id on.
 */
public class SortAdapter extends ListRVAdapter<ISortApi, SortAdapter.SortHolder> {
    private final RequestManager mRequestManager;
    private final int mNormalColor;
    private final int mSelectedColor;
    /** Names only, never icons. */
    private final boolean mTextMode;
    /** A point under the checked row. */
    private boolean mShowPoint;

    /**
     * Takes its arguments in the other order and turns both text mode and the point off.
     */
    public SortAdapter(RequestManager requestManager, Context context) {
        this(context, requestManager, false, false);
    }

    public SortAdapter(Context context, RequestManager requestManager, boolean textMode, boolean showPoint) {
        mRequestManager = requestManager;
        mTextMode = textMode;
        mShowPoint = showPoint;
        // Colors are resolved once here; the adapter keeps the ints, not the context.
        mNormalColor = ContextCompat.getColor(context, R.color.pad_btn_text_color);
        mSelectedColor = ContextCompat.getColor(context, R.color.main_orange);
    }

    /**
     * The point cannot be turned off again, and since nothing is redrawn here it appears at the
     * next bind of the checked row.
     */
    public void setPoint() {
        mShowPoint = true;
    }

    /** Checks the row of the category id; an unknown id keeps the checked row. */
    @SuppressLint("NotifyDataSetChanged")
    public void setCurrent(String id) {
        // A null or empty id returns without redrawing; an id matching no category leaves
        // lastCheck as it was but still redraws.
        if (!TextUtils.isEmpty(id)) {
            for (int i = 0; i < mList.size(); i++) {
                if (id.equals(mList.get(i).getId())) {
                    lastCheck = i;
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public SortHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SortHolder(inflateRow(parent, R.layout.vemultitrack_item_sort));
    }

    @Override
    public void onBindViewHolder(@NonNull SortHolder holder, int position) {
        bindRow(holder.itemView, position);
        ISortApi item = mList.get(position);
        boolean checked = position == lastCheck;
        // For a checked row with an empty checked icon getIcon() is used; if that is empty too,
        // the name is shown instead.
        String icon = checked ? item.getIconChecked() : item.getIconUnchecked();
        if (TextUtils.isEmpty(icon)) {
            icon = item.getIcon();
        }
        if (mTextMode || TextUtils.isEmpty(icon)) {
            holder.mIcon.setVisibility(View.GONE);
            holder.mTvName.setVisibility(View.VISIBLE);
            holder.mTvName.setText(item.getName() == null ? "" : item.getName().trim());
            holder.mTvName.setTextColor(checked ? mSelectedColor : mNormalColor);
        } else {
            holder.mTvName.setVisibility(View.GONE);
            holder.mIcon.setVisibility(View.VISIBLE);
            GlideUtils.setCover(mRequestManager, holder.mIcon, icon, 0);
        }
        holder.mPoint.setVisibility(mShowPoint && checked ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onRowClick(int position) {
        // Tapping the checked row does nothing. Only the new row and the previously checked one
        // are rebound, the latter skipped when nothing was checked (-1).
        if (position != lastCheck) {
            int last = lastCheck;
            lastCheck = position;
            notifyItemChanged(position);
            if (last >= 0) {
                notifyItemChanged(last);
            }
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position, mList.get(position).getId());
            }
        }
    }

    static class SortHolder extends RecyclerView.ViewHolder {
        final TextView mTvName;
        final ImageView mIcon;
        final View mPoint;

        SortHolder(@NonNull View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.tv_name);
            mIcon = itemView.findViewById(R.id.icon);
            mPoint = itemView.findViewById(R.id.point);
        }
    }
}
