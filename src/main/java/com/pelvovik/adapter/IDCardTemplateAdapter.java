/*
 * Shows word templates as cover images. A template can only be used after its zip has been
 * downloaded and unzipped into the template's local path. Row state is keyed by position as a
 * string in two lists: mDownList holds rows that are downloading and mDownFailList holds rows
 * whose download or unzip failed. Each bind uses these lists to show either a loading view or a
 * retry icon. Checking a template that is not yet downloaded starts its download, and the listener
 * is told about the selection only after downFinished has unzipped the file and only if that row
 * is still checked. The download id is the row position, so the callbacks find their row through
 * that number.
 */
package com.pelvovik.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.pelvovik.R;
import com.pelvovik.listener.BaseItemClickListener;
import com.pelvovik.model.WordTemplateInfo;
import com.pelvovik.ui.ExtListItemStyle;
import com.pelvovik.ui.loading.LoadingView;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.glide.GlideUtils;
import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.FileUtils;

import java.io.IOException;
import java.util.ArrayList;

public class IDCardTemplateAdapter extends BaseRVAdapter<IDCardTemplateAdapter.TemplateHolder> {
    private static final int ROUNDED_CORNER = 20;
    private static final int MAX_DOWN = 10;
    private final Context mContext;
    /**
     * Glide request manager, used both for covers and for the retry icon.
     */
    private RequestManager mRequestManager;
    private final ArrayList<WordTemplateInfo> mTemplateList = new ArrayList<>();
    /**
     * Row positions with a download in progress. startDown caps this list at MAX_DOWN entries.
     */
    private final ArrayList<String> mDownList = new ArrayList<>();
    /**
     * Row positions whose last attempt failed. A position is removed when a later download of that
     * row finishes.
     */
    private final ArrayList<String> mDownFailList = new ArrayList<>();

    public IDCardTemplateAdapter(Context context, RequestManager requestManager) {
        this.mContext = context;
        this.mRequestManager = requestManager;
    }

    /**
     * Replaces the list and sets the checked index. It does not start any download.
     */
    public void addAll(ArrayList<WordTemplateInfo> sources, int position) {
        mTemplateList.clear();
        if (sources != null && sources.size() > 0) {
            mTemplateList.addAll(sources);
        }
        this.lastCheck = position;
        notifyDataSetChanged();
    }

    /**
     * Empties the in-progress list before the cancel, so the loading views go away on the next
     * redraw. The failure list is kept.
     */
    public void closeDown() {
        mDownList.clear();
        DownLoadUtils.forceCancelAll();
    }

    public WordTemplateInfo getItem(int position) {
        if (position < 0 || position > getItemCount() - 1) {
            return null;
        }
        return mTemplateList.get(position);
    }

    public int getItemCount() {
        return mTemplateList.size();
    }

    /**
     * Matches on the template resource id. A null or empty id returns -1 without scanning.
     */
    public int getPosition(String id) {
        int ret = -1;
        if (TextUtils.isEmpty(id)) {
            return ret;
        }

        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            WordTemplateInfo templateInfo = getItem(i);
            if (id.equals(templateInfo.getTemplateResourceId())) {
                ret = i;
                break;
            }
        }

        return ret;
    }

    @Override
    public void setChecked(int position) {
        super.setChecked(position);
        // Downloads only when the checked index is in range; startDown itself returns early for a
        // template that is already downloaded.
        if (lastCheck >= 0 && lastCheck < mTemplateList.size()) {
            startDown(lastCheck);
        }
    }

    /**
     * A template that is already downloaded is reported to the listener at once. Otherwise
     * setChecked starts the download, and the listener hears of it only when downFinished
     * succeeds.
     */
    public void setDefaultChecked(int position) {
        WordTemplateInfo templateInfo = getItem(position);
        if (templateInfo == null) {
            return;
        }

        lastCheck = position;
        if (templateInfo.isDown()) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(lastCheck, getItem(lastCheck));
            }
            notifyDataSetChanged();
        } else {
            setChecked(position);
        }
    }

    /**
     * 开始下载（按最大MAX_DOWN个同时下载）
     */
    public void startDown(int position) {
        // Only shows a toast and does not return, so the download is still attempted without a
        // network.
        if (CoreUtils.checkNetworkInfo(mContext) == 0) {
            Utils.autoToastNormal(mContext, R.string.please_check_network);
        }

        // A position already downloading or out of range is ignored. The position is checked
        // before getItem is used.
        if (mDownList.contains(String.valueOf(position)) || position < 0 || position >= mTemplateList.size()) {
            return;
        }
        // Requests over the cap are dropped, not queued. With 10 downloads running, an eleventh
        // tap does nothing until one ends.
        if (mDownList.size() >= MAX_DOWN) {
            return;
        }

        WordTemplateInfo templateInfo = getItem(position);
        if (templateInfo == null) {
            return;
        }

        if (templateInfo.isDown()) {
            return;
        }

        String url = templateInfo.getTemplateUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Added before the redraw so the row shows its loading view at once.
        mDownList.add(String.valueOf(position));
        notifyDataSetChanged();

        // The file name comes from the MD5 of the URL, so the same URL always maps to the same zip
        // path.
        String path = url;
        path = MD5.getMD5(path);
        path = PathUtils.getFilePath(PathUtils.getRdDownLoad(), "subtitleTemplate_" + path + ".zip");

        downFile(position, url, path);
    }

    /**
     * 下载接口
     */
    private void downFile(int position, String downUrl, String filePath) {
        // position is passed as the download id. The callbacks receive it back as the long id and
        // cast it to int to find the row.
        DownLoadUtils instance = new DownLoadUtils(mContext, position, downUrl, filePath);
        instance.setConfig(0, 50, 100);
        instance.DownFile(new IDownListener() {
            @Override
            public void onProgress(long id, int progress) {

            }

            @Override
            public void Canceled(long id) {
                endDown((int) id);
            }

            @Override
            public void Finished(long id, String path) {
                downFinished((int) id, path);
            }

            @Override
            public void onFailed(long id, int state) {
                markFailed((int) id);
                endDown((int) id);
            }
        });
    }

    /**
     * 下载完成，直接解压
     */
    private void downFinished(int position, String path) {
        // Clears an earlier failure mark before the new result is recorded.
        mDownFailList.remove(String.valueOf(position));

        // A position no longer in the list, for example after a shorter list was loaded, only ends
        // the loading state.
        if (position < 0 || position >= mTemplateList.size()) {
            endDown(position);
            return;
        }

        WordTemplateInfo templateInfo = mTemplateList.get(position);
        String str = null;
        try {
            // An unzip error leaves str null. The zip is then kept, the listener is not called and
            // the row is marked failed like a failed download, but the loading state still ends.
            str = FileUtils.unzip(mContext, path, templateInfo.getTemplateLocalPath());
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(str)) {
            // 删除zip
            FileUtils.deleteAll(path);

            //如果是选中的话，更新状态
            if (lastCheck == position) {
                // Only the row that is still checked notifies the listener. A download for a row
                // the user has since left finishes without a callback.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(lastCheck, getItem(lastCheck));
                }
            }
        } else {
            markFailed(position);
        }

        endDown(position);
    }

    /**
     * Records the position once, even after repeated failures. It also unchecks the row, so a
     * template that failed is not left selected.
     */
    private void markFailed(int position) {
        String code = String.valueOf(position);
        if (!mDownFailList.contains(code)) {
            mDownFailList.add(code);
        }
        if (lastCheck == position) {
            lastCheck = -1;
        }
    }

    /**
     * 下载结束，更新UI
     */
    private void endDown(int position) {
        // Drops the in-progress mark and redraws. If the row is in the failure list, it now shows
        // the retry icon.
        mDownList.remove(String.valueOf(position));
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull TemplateHolder holder, int position) {
        // Creates a fresh cover listener on each bind, carrying this bind's position and holder.
        OnDownLoadListener onDownLoadListener = new OnDownLoadListener();
        onDownLoadListener.setPosition(position, holder);
        holder.mIvCover.setOnClickListener(onDownLoadListener);
        bindRow(holder.itemView, position);
        WordTemplateInfo templateInfo = mTemplateList.get(position);

        String cover = templateInfo.getTemplateIcon();
        // Any cover whose address contains ".gif" in any letter case is loaded as an animated GIF.
        if (!TextUtils.isEmpty(cover) && cover.toLowerCase().contains(".gif")) {
            GlideUtils.setCoverGif(mRequestManager, holder.mIvCover, cover, ROUNDED_CORNER);
        } else {
            GlideUtils.setCover(mRequestManager, holder.mIvCover, cover, ROUNDED_CORNER);
        }

        holder.mBorderView.setSelected(lastCheck == position);

        String code = String.valueOf(position);
        //下载中
        if (mDownList.contains(code)) {
            holder.mLoadingView.setVisibility(View.VISIBLE);
            holder.mIvFailAgain.setVisibility(View.GONE);
        } else {
            holder.mLoadingView.setVisibility(View.GONE);
            if (mDownFailList.contains(code)) {
                holder.mIvFailAgain.setVisibility(View.VISIBLE);
            } else {
                holder.mIvFailAgain.setVisibility(View.GONE);
            }
        }
    }

    @Override
    @NonNull
    public TemplateHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_idcard_template, parent, false);
        // Same selection rule as the row click: a repeat click on the checked row is ignored
        // unless enableRepeatClick is set, and all rows are redrawn in either case.
        BaseItemClickListener listener = new BaseItemClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (lastCheck != position || enableRepeatClick) {
                    lastCheck = position;
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(lastCheck, getItem(lastCheck));
                    }
                }
                notifyDataSetChanged();
            }
        };
        view.setOnClickListener(listener);
        view.setTag(listener);
        return new TemplateHolder(view);
    }

    public class TemplateHolder extends RecyclerView.ViewHolder {
        ExtListItemStyle mBorderView;
        ImageView mIvCover;
        LoadingView mLoadingView;
        ImageView mIvFailAgain;

        public TemplateHolder(View view) {
            super(view);


            mBorderView = view.findViewById(R.id.item_border);
            mIvCover = Utils.$(view, R.id.iv_cover);
            mLoadingView = view.findViewById(R.id.loading);
            mIvFailAgain = view.findViewById(R.id.iv_fail_again);

            mBorderView.setRoundRadius(ROUNDED_CORNER);
            // The retry image is loaded once per holder; bind only toggles its visibility.
            GlideUtils.setCover(mRequestManager, mIvFailAgain, R.drawable.ic_fail_again, ROUNDED_CORNER);
        }
    }

    /**
     * Handles a tap on the cover. A downloaded template is treated as a row click through the tag
     * listener. Otherwise the row is checked and its download started, and if setChecked has
     * already started it, the startDown call returns at the mDownList check.
     */
    public class OnDownLoadListener implements View.OnClickListener {
        private int position;
        private TemplateHolder holder;

        private OnDownLoadListener() {
        }

        @Override
        public void onClick(View v) {
            if (getItem(position).isDown()) {
                BaseItemClickListener listener = ((BaseItemClickListener) holder.itemView.getTag());
                listener.setPosition(position);
                listener.onClick(holder.itemView);
            } else {
                setChecked(position);
                startDown(position);
            }
        }

        public void setPosition(int position, TemplateHolder holder) {
            this.position = position;
            this.holder = holder;
        }
    }
}
