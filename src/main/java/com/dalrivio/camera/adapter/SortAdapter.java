/*
 * Shows sort categories as a strip, drawing each item in one of three forms chosen by its data.
 * The item with id "0" shows a local drawable whose resource id is parsed from an icon field. An
 * item without a checked icon shows its name as text. Any other item shows its checked or
 * unchecked icon, loaded from its icon fields. mCurrent marks the selected item; clicks and
 * selectPosition move it and refresh only the old and new rows with a string payload, which the
 * three-argument onBindViewHolder routes to bindItem. getCurrent falls back to the first item when
 * the selection is invalid.
 */
package com.dalrivio.camera.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.dalrivio.base.BaseRVAdapter;
import com.dalrivio.camera.R;
import com.dalrivio.camera.model.ISortApi;
import com.dalrivio.helper.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class SortAdapter extends BaseRVAdapter<SortAdapter.SortHolder> {
    public ArrayList items = new ArrayList();
    public final RequestManager requestManager;
    public int textColorNormal, textColorSelected;
    /**
     * When true, the selected icon-style row also shows the dot view.
     */
    public boolean showCheckedDot = false;
    /**
     * Chooses which icon field supplies the drawable resource id for the id "0" item; it has no
     * effect on the other icon rows.
     */
    public boolean useUncheckedIcon = true;

    public SortAdapter(Context context, RequestManager requestManager) {
        this.requestManager = requestManager;
        textColorNormal = ContextCompat.getColor(context, R.color.vecamera_item_sort_text_color_n);
        textColorSelected = ContextCompat.getColor(context, com.dalrivio.music.R.color.vemusic_theme_color);
    }

    private String getSortId(int pos) {
        return ((ISortApi) items.get(pos)).getId();
    }

    public void addAll(List added, int current) {
        items.clear();
        if (added != null && added.size() > 0) {
            items.addAll(added);
        }
        mCurrent = current;
        notifyDataSetChanged();
    }

    //当前选中项的id，选中项无效时取第一项
    public String getCurrent() {
        if (items.size() > 0) {
            // Falls back to index 0 when mCurrent is -1 or past the end. With 4 items and mCurrent
            // 6, the first item's id is returned.
            int index = mCurrent != -1 && mCurrent < items.size() ? mCurrent : 0;
            return ((ISortApi) items.get(index)).getId();
        }
        // Null only when the list is empty.
        return null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewClickListener extends BaseItemClickListener {
        @Override
        public void onClick(View view) {
            // Only the two affected rows are redrawn, both through the payload path. The previous
            // row is skipped when pre is negative, meaning nothing was selected before.
            if (mCurrent != mPosition) {
                int pre = mCurrent;
                mCurrent = mPosition;
                notifyItemChanged(mPosition, "" + mPosition);
                if (pre >= 0) {
                    notifyItemChanged(pre, "" + mPosition);
                }
                if (mOnItemClickListener != null) {
                    // Reports the position together with the category id, not the item object.
                    mOnItemClickListener.onItemClick(mPosition, getSortId(mPosition));
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(SortHolder holder, int position, List payloads) {
        // An empty payload list means the superclass does a full bind. A non-empty list comes from
        // the notifyItemChanged calls with a string payload and goes straight to bindItem.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }
        bindItem(holder, position);
    }

    @Override
    public void onBindViewHolder(SortHolder holder, int position) {
        ((ViewClickListener) holder.itemView.getTag()).setPosition(position);
        bindItem(holder, position);
    }

    @Override
    public SortHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View convertView = inflater.inflate(R.layout.vecamera_item_sort_layout, parent, false);
        SortHolder holder = new SortHolder(convertView);
        ViewClickListener listener = new ViewClickListener();
        holder.itemView.setOnClickListener(listener);
        holder.itemView.setTag(listener);
        return holder;
    }

    public void selectPosition(int pos) {
        // Uses the same two-row refresh as a click, but does not call mOnItemClickListener, so
        // selection changes made by code are not reported.
        if (mCurrent != pos) {
            int pre = mCurrent;
            mCurrent = pos;
            notifyItemChanged(pos, "" + pos);
            if (pre >= 0) {
                notifyItemChanged(pre, "" + pos);
            }
        }
    }

    public final void bindItem(SortHolder holder, int position) {
        ISortApi sort = (ISortApi) items.get(position);
        ((ViewClickListener) holder.itemView.getTag()).setPosition(position);
        // The id "0" item ends up drawn only through noneIconView, with the name and the icon
        // container hidden. Its icon field must hold a decimal drawable resource id. A non-numeric
        // value throws NumberFormatException, which is caught and printed, and then no image is
        // loaded.
        if ("0".equals(sort.getId())) {
            SortHolder.getNoneIconView(holder).setVisibility(View.VISIBLE);
            SortHolder.getNameView(holder).setVisibility(View.VISIBLE);
            SortHolder.getIconContainer(holder).setVisibility(View.GONE);
            SortHolder.getNameView(holder).setVisibility(View.GONE);
            try {
                int srcResId = Integer.parseInt(useUncheckedIcon ? sort.getIconUnchecked() : sort.getIconChecked());
                GlideUtils.loadResource(requestManager, SortHolder.getNoneIconView(holder), srcResId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (TextUtils.isEmpty(sort.getIconChecked())) {
            SortHolder.getNameView(holder).setVisibility(View.VISIBLE);
            SortHolder.getIconContainer(holder).setVisibility(View.GONE);
            SortHolder.getNoneIconView(holder).setVisibility(View.GONE);
            SortHolder.getNameView(holder).setText(sort.getName().trim());
            SortHolder.getNameView(holder).setTextColor(mCurrent == position ? textColorSelected : textColorNormal);
        } else {
            // In the icon form, the checked or the unchecked icon URL is loaded depending on
            // whether this row is selected.
            SortHolder.getNameView(holder).setVisibility(View.GONE);
            SortHolder.getIconContainer(holder).setVisibility(View.VISIBLE);
            SortHolder.getNoneIconView(holder).setVisibility(View.GONE);
            SortHolder.getIconView(holder).setVisibility(View.VISIBLE);
            if (mCurrent == position) {
                // The dot appears only when showCheckedDot is set; unselected icon rows always
                // hide it.
                if (showCheckedDot) {
                    SortHolder.getPointView(holder).setVisibility(View.VISIBLE);
                }
                GlideUtils.loadImage(requestManager, SortHolder.getIconView(holder), sort.getIconChecked());
            } else {
                SortHolder.getPointView(holder).setVisibility(View.GONE);
                GlideUtils.loadImage(requestManager, SortHolder.getIconView(holder), sort.getIconUnchecked());
            }
        }
    }

    /**
     * 设置选中项
     */
    public void setCurrent(String id) {
        // Takes the first item whose id matches. A miss leaves mCurrent as it was but still
        // redraws every row.
        if (TextUtils.isEmpty(id)) return;
        for (int i = 0; i < items.size(); i++) {
            if (id.equals(((ISortApi) items.get(i)).getId())) {
                mCurrent = i;
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list rather than a copy, so a caller's changes alter what is shown
     * once a refresh is triggered.
     */
    public ArrayList getItems() {
        return items;
    }

    public static class SortHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public ImageView noneIconView;
        public TextView nameView;
        public FrameLayout iconContainer;
        public ImageView pointView;

        public SortHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.sdv_src);
            noneIconView = itemView.findViewById(R.id.sdv_none);
            nameView = itemView.findViewById(R.id.tv_name);
            iconContainer = itemView.findViewById(R.id.fl_icon);
            pointView = itemView.findViewById(R.id.point);
        }

        public static ImageView getNoneIconView(SortHolder holder) {
            return holder.noneIconView;
        }

        public static TextView getNameView(SortHolder holder) {
            return holder.nameView;
        }

        public static FrameLayout getIconContainer(SortHolder holder) {
            return holder.iconContainer;
        }

        public static ImageView getIconView(SortHolder holder) {
            return holder.iconView;
        }

        public static ImageView getPointView(SortHolder holder) {
            return holder.pointView;
        }
    }
}
