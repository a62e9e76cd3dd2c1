/*
 * Shows a grid of downloadable filters with their covers, names, favourite marks and per-item
 * download state. On the favourites page, an empty list is replaced by a single full-width prompt
 * row. A selection, made by a tap or by setChecked, is stored in the inherited lastCheck, and
 * setChecked(int) also starts downloading that filter's file if it is not yet on disk. Downloads
 * are tracked by position, as strings, in an in-progress list capped at MAX_DOWN and in a failed
 * list. DownLoadUtils callbacks move positions between these lists, save the local path through
 * FilterData, and notify the click listener again when the finished filter is still selected.
 */
package com.pelvovik.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.RequestManager;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.database.FilterData;
import com.pelvovik.ui.ExtCircleSimpleDraweeView;
import com.pelvovik.ui.ExtListItemStyle;
import com.pelvovik.ui.loading.LoadingView;
import com.pelvovik.utils.CollectUtils;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.glide.GlideUtils;
import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.utils.CoreUtils;
import com.dalrivio.camera.R;
import com.dalrivio.camera.model.IApiInfo;
import com.dalrivio.camera.model.WebFilterInfo;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NotifyDataSetChanged")
public class FilterLookupAdapter extends BaseRVAdapter<FilterLookupAdapter.FilterLookupHolder> {


    private final static int TYPE_ITEM = 0;//正常数据布局
    private final static int TYPE_FOOTER = 1;//收藏为空时的提示布局
    private final Context mContext;
    private final List<WebFilterInfo> mFilterList = new ArrayList<>();
    /**
     * Stores the positions of running downloads as strings. These are matched by value in contains
     * and remove.
     */
    private final ArrayList<String> mDownList = new ArrayList<>();
    /**
     * A position leaves this list only when a download there finishes.
     */
    private final ArrayList<String> mDownFailList = new ArrayList<>();
    private final int mRoundCover;//圆角半径
    /**
     * When 10 downloads are already running, further requests are dropped, not queued.
     */
    private final static int MAX_DOWN = 10;
    private boolean isCollectPage;
    private final RequestManager mRequestManager;
    /**
     * Only the FilterItemHolder constructor reads this, so setTvBackColor affects holders created
     * after the call.
     */
    private int mTvBackColor = 0;


    public FilterLookupAdapter(Context context, RequestManager requestManager, boolean isCollectPage) {

        this.isCollectPage = isCollectPage;
        this.mContext = context;
        this.mRequestManager = requestManager;
        mRoundCover = CoreUtils.dip2px(context, 4);
        mTvBackColor = ContextCompat.getColor(context, R.color.vecamera_filter_title_bg);

    }


    /**
     * A null or empty list leaves the adapter empty. The checked index is stored without a bounds
     * check and does not start a download.
     */
    public void addAll(List<WebFilterInfo> filterInfoList, int checked) {
        mFilterList.clear();
        if (filterInfoList != null && filterInfoList.size() > 0) {
            mFilterList.addAll(filterInfoList);
        }
        this.lastCheck = checked;
        notifyDataSetChanged();
    }

    /**
     * 根据位置获取指定数据
     */
    public WebFilterInfo getItem(int position) {
        int count = mFilterList.size();
        // Returns null when the position is out of range, for example position 5 in a 5-item list.
        if (position >= 0 && count > 0 && position <= count - 1) {
            return mFilterList.get(position);
        }
        return null;
    }

    @Override
    public void setChecked(int checked) {
        // A selection made through this override also downloads the selected filter when its index
        // is in range.
        super.setChecked(checked);
        if (lastCheck >= 0 && lastCheck < mFilterList.size()) {
            startDown(lastCheck);
        }
    }


    @Override
    public int getItemCount() {
        int size = mFilterList.size();
        // On the favourites page, an empty list reports one row, which holds the prompt.
        if (size == 0 && isCollectPage) {
            return 1;
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {

        // The type depends only on whether the list is empty, not on the position.
        if (isCollectPage && mFilterList.size() == 0) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;

    }


    @NonNull
    @Override
    public FilterLookupHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        if (viewType == TYPE_ITEM) {
            // Chooses the tablet layout or the phone layout from the UI config.
            View view = SdkEntry.getSdkService().getUIConfig().isPad() ? LayoutInflater.from(parent.getContext())
                    .inflate(com.pelvovik.R.layout.pad_fresco_list_item, parent, false) : LayoutInflater.from(parent.getContext())
                    .inflate(com.pelvovik.R.layout.fresco_list_item, parent, false);
            return new FilterItemHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(com.pelvovik.R.layout.item_collect_foot, parent, false);
            return new FilterFootHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(com.pelvovik.R.layout.item_collect_foot, parent, false);
            return new FilterLookupAdapter.FilterLookupHolder(view);
        }

    }


    /**
     * 开始下载指定位置的滤镜
     */
    public void startDown(int position) {
        // With no network, a toast is shown but the method still goes on.
        if (CoreUtils.checkNetworkInfo(mContext) == 0) {
            Utils.autoToastNormal(mContext, com.pelvovik.R.string.please_check_network);
        }
        // Skips a position that is already downloading and silently drops the request when
        // MAX_DOWN downloads are running. Filters already on disk or without a URL are not
        // downloaded.
        if (!mDownList.contains(String.valueOf(position)) && position >= 0 && position < mFilterList.size()) {
            if (mDownList.size() >= MAX_DOWN) {
                return;
            }
            WebFilterInfo info = getItem(position);
            if (info != null && !info.isExistFile() && info.getUrl() != null) {
                mDownList.add(String.valueOf(position));
                // Rows are notified before the download starts, so the loading indicator shows
                // right away.
                notifyDataSetChanged();
                downFile(position, info.getUrl(), getFilterFilePath(info));
            }
        }
    }


    /**
     * 下载完成
     *
     * @param param：下载的唯一标识符(是position的字符化)
     */
    private void downFinished(int param, String downPath) {
        // A finished download clears any earlier failure mark for that position.
        mDownFailList.remove(String.valueOf(param));
        if (param >= 0 && param < mFilterList.size()) {
            WebFilterInfo curInfo = mFilterList.get(param);
            curInfo.setLocalPath(downPath);
            FilterData.getInstance().replace(curInfo);
            // When the finished filter is still the selected one, the listener is called again so
            // the caller can apply the file that is now available.
            if (lastCheck == param) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(param, null);
                }
            }
            endDown(param);
        } else {
            endDown(param);
        }
    }

    /**
     * 开始下载
     *
     * @param path     :要下载文件的路径
     * @param localUri :下载后文件保存的路径
     */
    private void downFile(final int param, final String path, String localUri) {
        // Uses the position as the download id, and each callback hands it back as a long.
        final DownLoadUtils downLoadUtils = new DownLoadUtils(mContext, param, path, localUri);
        downLoadUtils.setConfig(0, 50, 100);
        downLoadUtils.DownFile(new IDownListener() {
            @Override
            public void Finished(long id, String downPath) {

                // The path is stored only if the position still holds the filter that was downloaded.
                WebFilterInfo cur = getItem((int) id);
                // addAll can replace the list while a download runs, so the URL check guards
                // against writing a path onto a different filter.
                if (cur != null && path.equals(cur.getUrl())) {
                    downFinished((int) id, downPath);
                } else {
                    endDown((int) id);
                }
            }

            @Override
            public void onProgress(long id, int progress) {


            }

            @Override
            public void onFailed(long id, int errorCode) {
                final String downId = String.valueOf(id);
                // Each position is marked as failed at most once. If the failed filter is
                // selected, the selection is cleared to -1.
                if (!mDownFailList.contains(downId)) {
                    mDownFailList.add(downId);
                }
                if (lastCheck == id) {
                    lastCheck = -1;
                }
                endDown((int) id);
            }

            @Override
            public void Canceled(long id) {
                // A cancel only ends the download and does not mark it as failed.
                endDown((int) id);
            }

        });
    }

    /**
     * 结束下载
     */
    private void endDown(int param) {
        // This is remove(Object) on a list of strings, so it removes the matching value, not an
        // index.
        mDownList.remove(String.valueOf(param));
        notifyDataSetChanged();
    }

    private String getFilterFilePath(WebFilterInfo webFilterInfo) {
        // Names the file by the MD5 of its URL, so the same URL always maps to the same file.
        return PathUtils.getRdFilterPath() + "/" + MD5.getMD5(webFilterInfo.getUrl());
    }


    @Override
    public void onBindViewHolder(FilterLookupHolder holder, int position) {

        if (holder instanceof FilterItemHolder) {
            FilterItemHolder filterItemHolder = (FilterItemHolder) holder;
            WebFilterInfo webFilterInfo = mFilterList.get(position);

            filterItemHolder.mImageView2.setOnClickListener(v -> {

                // A tap on the item that is already selected is ignored unless enableRepeatClick
                // is set. All rows rebind before the listener is called.
                if (lastCheck != position || enableRepeatClick) {
                    lastCheck = position;
                    notifyDataSetChanged();
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position, null);
                    }

                }
            });

            // Toggles the favourite state, then shows a toast and vibrates. Returning true
            // consumes the long press, so no click follows it.
            filterItemHolder.mImageView2.setOnLongClickListener(v -> {


                WebFilterInfo filterInfo = mFilterList.get(position);
                if (!CollectUtils.isCollectFilter(filterInfo)) {
                    CollectUtils.collectFilter(filterInfo);
                    onToast(mContext, mContext.getString(com.pelvovik.R.string.vemultitrack_collection_successful));
                } else {
                    CollectUtils.deleteFilter(filterInfo);
                    onToast(mContext, mContext.getString(com.pelvovik.R.string.vemultitrack_cancel_favorite));
                }
                CollectUtils.vibration();
                notifyDataSetChanged();

                return true;

            });


            // The favourite star is read again at each bind, so the notify after a long-press
            // toggle updates it.
            filterItemHolder.ivCollect.setVisibility(CollectUtils.isCollectFilter(webFilterInfo) ? View.VISIBLE : View.GONE);


            // Only mImageView2 shows the cover. The selection still shows through mBorder.
            filterItemHolder.mImageView.setVisibility(View.GONE);
            filterItemHolder.mImageView2.setVisibility(View.VISIBLE);

            String cover = webFilterInfo.getCover();
            // With no cover the image comes from its default image instead.
            if (!TextUtils.isEmpty(cover)) {
                GlideUtils.setCover(mRequestManager, filterItemHolder.mImageView2, cover, mRoundCover);
            } else {
                GlideUtils.setCover(mRequestManager, filterItemHolder.mImageView2, webFilterInfo.getDefaultImage(), mRoundCover);
            }


            filterItemHolder.mText.setText(webFilterInfo.getName());
            filterItemHolder.mImageView.setChecked(lastCheck == position);
            filterItemHolder.mBorder.setSelected(lastCheck == position);

            String param = String.valueOf(position);
            // A running download takes priority: the loading view shows and the retry icon hides,
            // even if the position is also marked as failed.
            if (mDownList.contains(param)) {
                filterItemHolder.mLoadingView.setVisibility(View.VISIBLE);
                filterItemHolder.mIvFailAgain.setVisibility(View.GONE);
            } else {
                filterItemHolder.mLoadingView.setVisibility(View.GONE);
                if (mDownFailList.contains(param)) {
                    filterItemHolder.mIvFailAgain.setVisibility(View.VISIBLE);
                } else {
                    filterItemHolder.mIvFailAgain.setVisibility(View.GONE);
                }
            }
        } else if (holder instanceof FilterFootHolder) {

            FilterFootHolder footHolder = (FilterFootHolder) holder;
            // Fills the prompt text with the filter menu name in both of its slots.
            if (mFilterList.size() > 0) {
                footHolder.tv_prompt.setVisibility(View.GONE);
            } else {
                footHolder.tv_prompt.setVisibility(View.VISIBLE);
                footHolder.tv_prompt.setText(mContext.getString(com.pelvovik.R.string.collect_tipss, mContext.getString(com.pelvovik.R.string.edit_menu_filter), mContext.getString(com.pelvovik.R.string.edit_menu_filter)));
            }
        }


    }


    /**
     * 关闭下载
     */
    public void closeDown() {
        // Does not notify, so rows show the cleared state only at their next rebind.
        mDownList.clear();
        DownLoadUtils.forceCancelAll();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull FilterLookupHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // In a staggered grid, the footer row spans the full width.
        if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
            int viewType = holder.getItemViewType();
            params.setFullSpan(viewType == TYPE_FOOTER);
            holder.itemView.setLayoutParams(params);
        }

    }

    public void setTvBackColor(int tvBackColor) {
        mTvBackColor = tvBackColor;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Positions past the list take every span. For example, with an empty
                    // favourites list and a span count of 4, the footer at position 0 gets 4
                    // spans.
                    if (position >= mFilterList.size()) {
                        return gridLayoutManager.getSpanCount();
                    } else {
                        return 1;
                    }
                }
            });
        }
    }

    /**
     * Matches on getFile. The "" prefix turns a null file into "null" so equals can run. Calling
     * super.setChecked selects the first match without starting a download. An empty or null
     * argument leaves the selection unchanged.
     */
    public void setChecked(String file) {
        if (!TextUtils.isEmpty(file)) {
            for (int i = 0; i < mFilterList.size(); i++) {
                String camPath = "" + mFilterList.get(i).getFile();
                if (camPath.equals(file)) {
                    super.setChecked(i);
                    break;
                }
            }
        }

    }

    /**
     * Searches in order by resource id and returns -1 for an empty id or no match. On an empty
     * favourites page getItemCount is 1, but getItem returns null, so the result is -1.
     */
    public int getPosition(String resId) {
        if (TextUtils.isEmpty(resId)) {
            return -1;
        }
        int count = getItemCount();
        int position = -1;
        for (int i = 0; i < count; i++) {
            IApiInfo item = getItem(i);
            if (item != null && resId.equals(item.getResourceId())) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Serves as the base holder and is also used directly for the prompt layout.
     */
    public class FilterLookupHolder extends RecyclerView.ViewHolder {

        public FilterLookupHolder(View itemView) {
            super(itemView);
        }
    }

    public class FilterItemHolder extends FilterLookupHolder {
        ExtCircleSimpleDraweeView mImageView;
        ExtListItemStyle mBorder;
        TextView mText;
        ImageView mImageView2;
        LoadingView mLoadingView;
        ImageView ivCollect;
        ImageView mIvFailAgain;


        /**
         * The caption background must be a GradientDrawable because it is cast before being
         * tinted. The retry icon and the loading view's rounding are set once for each holder.
         */
        public FilterItemHolder(View itemView) {
            super(itemView);
            mText = itemView.findViewById(com.pelvovik.R.id.tvItemCaption);
            GradientDrawable drawable = (GradientDrawable) mText.getBackground();
            drawable.setColor(mTvBackColor);
            ivCollect = itemView.findViewById(com.pelvovik.R.id.iv_collect);
            mBorder = itemView.findViewById(com.pelvovik.R.id.ivBorder);
            mImageView2 = itemView.findViewById(com.pelvovik.R.id.icon);
            mImageView = itemView.findViewById(com.pelvovik.R.id.ivItemImage);
            mLoadingView = itemView.findViewById(com.pelvovik.R.id.loading);
            mIvFailAgain = Utils.$(itemView, com.pelvovik.R.id.iv_fail_again);
            mLoadingView.setRound(mRoundCover);

            GlideUtils.setCover(mRequestManager, mIvFailAgain, com.pelvovik.R.drawable.ic_fail_again, mRoundCover);
        }
    }

    public class FilterFootHolder extends FilterLookupHolder {

        TextView tv_prompt;

        public FilterFootHolder(View itemView) {
            super(itemView);
            tv_prompt = itemView.findViewById(com.pelvovik.R.id.tv_prompt);
        }
    }
}
