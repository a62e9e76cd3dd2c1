/*
 * Drives a RecyclerView of filter entries, each drawn with a caption, a cover image and one of
 * three states: downloaded (selectable, highlighted when it is the current row), downloading
 * (progress bar) or not yet downloaded (download icon). The selected row lives in the inherited
 * mCurrent, while downloadingPosition and downloadProgress record the single row that shows
 * progress. Callers move these through addAll and the select and download methods, which trigger
 * either a full refresh or a one-row refresh with a string payload. Payload refreshes go through
 * the three-argument onBindViewHolder straight to bindItem, while full binds also give the row's
 * click listener its position. Clicks are ignored while any download is marked.
 */
package com.dalrivio.camera.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.dalrivio.base.BaseRVAdapter;
import com.dalrivio.camera.model.WebFilterInfo;
import com.dalrivio.camera.ui.ExtListItemStyle;
import com.dalrivio.camera.ui.ExtRoundRectSimpleDraweeView;
import com.dalrivio.camera.ui.RoundProgressBar;
import com.dalrivio.common.R;
import com.dalrivio.helper.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends BaseRVAdapter<FilterAdapter.ViewHolder> {

    public final RequestManager requestManager;
    /**
     * Raw list holding WebFilterInfo entries; getItem casts each element, so anything else added
     * through addAll fails there with a ClassCastException.
     */
    public List items = new ArrayList<>();
    public LayoutInflater inflater;

    public String logTag = "FilterLookupAdapter";
    public int unselectedTextColor, selectedTextColor;

    /**
     * -1 means no download is marked. Any other value shows the progress bar on that row if its
     * file is missing, and it blocks clicks in ViewClickListener.
     */
    public int downloadingPosition = -1;
    public int downloadProgress = 0;
    public final int coverSize;
    public final int smallCoverSize;

    public FilterAdapter(Context context, RequestManager requestManager) {
        this.requestManager = requestManager;
        // Both colours are white here, so selection changes the caption colour only if a caller
        // reassigns one of these public fields.
        selectedTextColor = unselectedTextColor = ContextCompat.getColor(context, R.color.white);
        // Half the pixel size of 56dp, using integer division: if dpToPixel(56) returned 168,
        // coverSize would be 84. It is the size passed to loadRoundedImage for rows without a
        // cover.
        coverSize = CoreUtils.dpToPixel(56) / 2;
        smallCoverSize = CoreUtils.dpToPixel(35) / 2;
    }

    /**
     * Replaces the whole list and the selection; a null or empty list leaves the adapter empty.
     * Progress is reset to 0, but downloadingPosition keeps its value.
     */
    public void addAll(List added, int index) {
        items.clear();
        if (added != null && added.size() > 0) {
            items.addAll(added);
        }
        mCurrent = index;
        downloadProgress = 0;
        notifyDataSetChanged();
    }

    public WebFilterInfo getItem(int pos) {
        // Out-of-range positions give null instead of throwing. With 3 items, pos 3 or -1 returns
        // null, and bindItem then draws nothing.
        if (pos < 0 || pos > getItemCount() - 1) {
            return null;
        }
        return (WebFilterInfo) items.get(pos);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List payloads) {
        // An empty payload list means a full bind, handled by the superclass. A non-empty one
        // comes from the notifyItemRangeChanged calls that pass a string payload, and it only
        // redraws the row contents.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }
        bindItem(holder, position);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ((ViewClickListener) holder.itemView.getTag()).setPosition(position);
        bindItem(holder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is created once from the first parent's context and reused for later
        // holders.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        View convertView = inflater.inflate(com.dalrivio.camera.R.layout.vecamera_filter_list_item, parent, false);
        ViewClickListener listener = new ViewClickListener();
        convertView.setOnClickListener(listener);
        convertView.setTag(listener);
        return new ViewHolder(convertView);
    }

    public void selectPosition(int index) {
        mCurrent = index;
        notifyDataSetChanged();
    }

    //复位下载状态并选中
    public void resetAndSelectPosition(int index) {
        // Clears the download marker so clicks are accepted again, but keeps downloadProgress as
        // it was.
        downloadingPosition = -1;
        mCurrent = index;
        notifyDataSetChanged();
    }

    /**
     * 刷新指定的该点<br>
     * 1-重置已经在进行的下载模式<br>
     * 2-重置进度为0<br>
     * 3-重新设置下标
     */
    public void selectPositionWithReset(int index) {
        downloadingPosition = -1;
        downloadProgress = 0;
        //刷新特定位置
        if (mCurrent == index) {
            notifyItemRangeChanged(index, 1, "" + index);
        } else {
            mCurrent = index;
            notifyDataSetChanged();
        }
    }

    public void setDownloading(int index, int progress) {
        downloadingPosition = index;
        mCurrent = index;
        downloadProgress = progress;
        // Only the row at index is redrawn, through the payload path, so the progress bar updates
        // without rebinding the other rows.
        notifyItemRangeChanged(index, 1, "" + index);
    }

    //用来标识正在下载、正在使用
    public void markDownloading(int position) {
        downloadingPosition = position;
        // Progress starts at 1 rather than 0.
        downloadProgress = 1;
        if (mCurrent == position) {
            notifyItemRangeChanged(position, 1, "" + position);
        } else {
            mCurrent = position;
            notifyDataSetChanged();
        }
    }

    public class ViewClickListener extends BaseItemClickListener {

        @Override
        public void onClick(View it) {
            if (downloadingPosition != -1) {//正在下载中，拦截点击
                return;
            }
            // Clicking the selected row does nothing unless enableRepeatClick is set.
            if (mCurrent != mPosition || enableRepeatClick) {//去除重复刷新
                // The old and new rows are refreshed without a payload, so each gets a full bind.
                // pre is skipped when it is negative, meaning nothing was selected.
                int pre = mCurrent;
                mCurrent = mPosition;
                if (pre >= 0) {
                    notifyItemRangeChanged(pre, 1);
                }
                notifyItemRangeChanged(mCurrent, 1);
                if (mOnItemClickListener != null) {
                    // The listener receives the clicked position and its WebFilterInfo, which
                    // getItem returns as null if the position is outside the list.
                    mOnItemClickListener.onItemClick(mPosition, getItem(mPosition));
                }
            }
        }
    }

    public final void bindItem(ViewHolder holder, int position) {
        WebFilterInfo info = getItem(position);
        if (info != null) {
            holder.captionView.setText(info.getName());
            ((GradientDrawable) holder.captionView.getBackground()).setColor(info.captionBgColor);
            // Without a cover URL, the default image is loaded rounded. getItemViewType returns 0
            // for every row here, so the size is coverSize. With a cover URL, the cover is loaded
            // with a corner value of 4.
            if (TextUtils.isEmpty(info.getCover())) {
                int size = getItemViewType(position) == 0 ? coverSize : smallCoverSize;
                GlideUtils.loadRoundedImage(requestManager, holder.imageView, info.getDefaultImage(), size);
            } else {
                GlideUtils.loadCornerImage(requestManager, holder.imageView, info.getCover(), 4);
            }

            // A file at the local path means the filter is downloaded. Only then can the row
            // appear selected, and both the progress layout and the download icon are hidden.
            if (FileUtils.isExist(info.getLocalPath())) {
                holder.progressLayout.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.GONE);
                if (position == mCurrent) {
                    holder.imageView.setChecked(false);
                    holder.listStyle.setSelected(true);
                    holder.captionView.setTextColor(selectedTextColor);
                } else {
                    holder.imageView.setChecked(false);
                    holder.captionView.setTextColor(unselectedTextColor);
                    holder.listStyle.setSelected(false);
                }
            } else {
                // When the filter is not downloaded, the progress bar shows only on the
                // downloadingPosition row, using downloadProgress. Every other missing filter
                // shows the download icon, and none of them is drawn selected even if it is
                // mCurrent.
                if (downloadingPosition == position) {
                    holder.progressLayout.setVisibility(View.VISIBLE);
                    holder.progressBar.setProgress(downloadProgress);
                    holder.downloadIcon.setVisibility(View.GONE);
                } else {
                    holder.progressLayout.setVisibility(View.GONE);
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                }
                holder.imageView.setChecked(false);
                holder.listStyle.setSelected(false);
                holder.captionView.setTextColor(unselectedTextColor);
            }
        }
    }

    /**
     * Looks up the row's views once per inflated layout, so bindItem does not search the view tree
     * on each bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ExtListItemStyle listStyle;
        public TextView captionView;
        public ExtRoundRectSimpleDraweeView imageView;
        public RoundProgressBar progressBar;
        public View progressLayout;
        public View downloadIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            captionView = itemView.findViewById(com.dalrivio.camera.R.id.tvItemCaption);
            imageView = itemView.findViewById(com.dalrivio.camera.R.id.ivItemImage2);
            progressBar = itemView.findViewById(com.dalrivio.camera.R.id.progressBar);
            progressLayout = itemView.findViewById(com.dalrivio.camera.R.id.progressLayout);
            downloadIcon = itemView.findViewById(com.dalrivio.camera.R.id.ivDown);
            listStyle = itemView.findViewById(com.dalrivio.camera.R.id.extList);
        }
    }
}
