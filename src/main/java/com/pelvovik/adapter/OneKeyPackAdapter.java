/*
 * Lists one-key packaging templates with their covers, and downloads each template's zip on
 * demand, unpacking it in place. A tap on a cover either selects an already downloaded template
 * through the row's click listener, or selects it and starts a download. startDown queues the
 * position, then downFile runs DownLoadUtils with the position as task id, and its callbacks end
 * in downFinished or endDown. In-progress and failed positions are kept as strings in two lists,
 * which onBindViewHolder reads to show a loading layout or a retry icon. When a download finishes
 * for the still-selected position, the item click listener fires.
 */
package com.pelvovik.adapter;

import android.content.Context;
import android.text.TextUtils;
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
import com.pelvovik.model.OneKeyPackTemplateInfo;
import com.pelvovik.model.WordTemplateInfo;
import com.pelvovik.ui.ExtListItemStyle;
import com.pelvovik.ui.loading.LoadingView;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.ZipUtils;
import com.pelvovik.utils.glide.GlideUtils;
import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 一键成片模板列表
 */
public class OneKeyPackAdapter extends BaseRVAdapter<OneKeyPackAdapter.TemplateHolder> {
    private static final int ROUNDED_CORNER = 20;
    private final Context mContext;
    private RequestManager mRequestManager;
    private final ArrayList<OneKeyPackTemplateInfo> mTemplateList = new ArrayList<>();
    /**
     * Positions with a running download; position 3 is stored as "3". startDown adds entries, and
     * endDown and closeDown remove them.
     */
    private final ArrayList<String> mDownList = new ArrayList<>();
    /**
     * Positions whose last download or unpack failed. Binding shows the retry icon for these, and
     * a later successful finish removes the entry.
     */
    private final ArrayList<String> mDownFailList = new ArrayList<>();
    /**
     * Cap on entries in mDownList: with ten running, startDown returns without queuing an
     * eleventh.
     */
    private static final int MAX_DOWN = 10;

    public OneKeyPackAdapter(Context context, RequestManager requestManager) {
        this.mContext = context;
        this.mRequestManager = requestManager;
    }

    /**
     * 直接下载
     */
    private void downFile(int position, String Url, String LocUrl) {
        // The list position doubles as the download task id, so each callback casts it back to int
        // to find the row.
        DownLoadUtils down = new DownLoadUtils(mContext, position, Url, LocUrl);
        down.setConfig(0L, 50, 100);
        down.DownFile(new IDownListener() {
            @Override
            public void onProgress(long TaskId, int Percent) {
            }

            @Override
            public void Finished(long taskID, String Url1) {
                downFinished((int) taskID, Url1);
            }

            @Override
            public void onFailed(long TaskId, int errcode) {
                String position = String.valueOf(TaskId);
                if (!mDownFailList.contains(position)) { //判断是否已加入错误列表
                    mDownFailList.add(position);
                }
                // A failed download drops the selection, so a later finish for this position does
                // not fire the item click on its own.
                if (lastCheck == TaskId) {
                    lastCheck = -1;
                }
                endDown((int) TaskId);
            }

            @Override
            public void Canceled(long TaskId) {
                endDown((int) TaskId);
            }
        });
    }


    /**
     * Unpacks the package into the item's local path, then any title or caption template of type
     * 0. The zip is deleted only when localPath is set. An IOException from any unzip clears
     * localPath, removes the partly unpacked folder and records the position as failed. endDown runs on every path, so the
     * position always leaves the in-progress list.
     */
    private void downFinished(final int position, String zipPath) {
        mDownFailList.remove(String.valueOf(position)); //移除下载错误记录
        // The list can be replaced by addAll while a download runs, so a position past the end is
        // only cleared from the in-progress list.
        if (0 <= position && position < mTemplateList.size()) {
            OneKeyPackTemplateInfo item = mTemplateList.get(position);
            String localPath = null;
            try {
                localPath = FileUtils.unzip(mContext, zipPath, item.getLocalPath());
                if (null != item.getTitle() && 0 == item.getTitle().getType()) {
                    String loc = ((WordTemplateInfo) item.getTitle().getObjectByType(item.getPackageTypeId()))
                            .getTemplateLocalPath();
                    unZip(loc);
                }
                if (null != item.getCaptions() && 0 == item.getCaptions().getType()) {
                    String loc = ((WordTemplateInfo) item.getCaptions().
                            getObjectByType(item.getPackageTypeId())).getTemplateLocalPath();
                    unZip(loc);
                }
            } catch (IOException e) {
                e.printStackTrace();
                localPath = null;
                FileUtils.deleteAll(item.getLocalPath());
                mDownFailList.add(String.valueOf(position));
            }
            if (!TextUtils.isEmpty(localPath)) { //解压成功后删除zip
                FileUtils.deleteAll(zipPath);
                // 手动回调选中
                if (lastCheck == position) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(lastCheck, getItem(lastCheck));
                    }
                }
            }
            endDown(position);
        } else {
            endDown(position);
        }

    }

    private void endDown(int position) {
        // Removes by value, not by index, because the entries are strings. The refresh hides the
        // loading layout and may show the retry icon.
        mDownList.remove(String.valueOf(position));
        notifyDataSetChanged();
    }

    /**
     * Handles a nested package. For zipRootDir "/t", "/t/file.zip" is unpacked into "/t". If that
     * yields "/t/file/file.zip", the folder "/t/file/file" is created and the inner zip is
     * unpacked into "/t/file". Both zips are then deleted; without "/t/file.zip" nothing happens.
     */
    private void unZip(String zipRootDir) throws IOException {
        final String file = zipRootDir + File.separator + "file.zip";
        if (PathUtils.fileExists(file)) {
            ZipUtils.unzip(file, zipRootDir);
            final String pathRoot = zipRootDir + File.separator + "file";
            final String newZip = pathRoot + File.separator + "file.zip";
            if (PathUtils.fileExists(newZip)) {
                File outFile = new File(pathRoot, "file");
                if (!outFile.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    outFile.mkdir();
                }
                ZipUtils.unzip(newZip, pathRoot);
            }
            //noinspection ResultOfMethodCallIgnored
            new File(file).delete();
            //noinspection ResultOfMethodCallIgnored
            new File(newZip).delete();
        }
    }

    public void addAll(ArrayList<OneKeyPackTemplateInfo> data, int checked) {
        // The download and failure lists are left as they are; their entries are positions and are
        // read against the new list.
        mTemplateList.clear();
        if (data != null && data.size() > 0) {
            mTemplateList.addAll(data);
        }
        this.lastCheck = checked;
        notifyDataSetChanged();
    }

    public void closeDown() {
        // Clears the in-progress positions before cancelling; no refresh is made here.
        mDownList.clear();
        DownLoadUtils.forceCancelAll();
    }

    public OneKeyPackTemplateInfo getItem(int position) {
        // With an empty list the upper bound is -1, so every position returns null.
        if (0 <= position && position <= getItemCount() - 1) {
            return mTemplateList.get(position);
        }
        return null;
    }


    @Override
    public int getItemCount() {
        return mTemplateList.size();
    }

    /**
     * 获取指定分类id的位置
     */
    public int getPosition(String name) {
        if (TextUtils.isEmpty(name)) {
            return -1;
        }
        int position = -1;
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            String temp = getItem(i).getPackageTypeId();
            if (name.equals(temp)) {
                position = i;
                break;
            }
        }
        return position;
    }

    @Override
    public void setChecked(int position) {
        super.setChecked(position);
        // After the inherited selection update, a valid lastCheck triggers startDown, which skips
        // templates already downloaded or queued.
        if (0 <= lastCheck && lastCheck < mTemplateList.size()) {
            startDown(lastCheck);
        }
    }


    public void startDown(int position) {
        // A reported lack of network only shows a toast; the method goes on to the checks below.
        if (CoreUtils.checkNetworkInfo(mContext) == 0) {
            Utils.autoToastNormal(mContext, R.string.please_check_network);
        }
        // Repeated taps, or the second call from OnDownLoadListener, return here once the position
        // is queued.
        if (mDownList.contains(String.valueOf(position))) {
            return;
        }
        if (0 <= position && position < mTemplateList.size()) {
            if (mDownList.size() >= MAX_DOWN) {
                return;
            }
            OneKeyPackTemplateInfo item = getItem(position);
            if (null == item) {
                return;
            }
            if (item.isDown()) {
                return;
            }
            String Url = item.getUrl();
            if (TextUtils.isEmpty(Url)) {
                return;
            }
            mDownList.add(String.valueOf(position));
            notifyDataSetChanged();
            // The local name comes from the MD5 of the URL, so the same URL always maps to the
            // same zip file in the download folder.
            String LocUrl = PathUtils.getFilePath(PathUtils.getRdDownLoad(), "subtitleTemplate_" + MD5.getMD5(Url) + ".zip");
            downFile(position, Url, LocUrl);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull TemplateHolder holder, int position) {
        // A new listener on each bind holds this position and holder, so a recycled view's cover
        // click acts on the row it now shows.
        final OnDownLoadListener onDownLoadListener = new OnDownLoadListener();
        onDownLoadListener.setPosition(position, holder);
        bindRow(holder.itemView, position);
        holder.mIvCover.setOnClickListener(onDownLoadListener);
        OneKeyPackTemplateInfo item = mTemplateList.get(position);
        String imgUrl = item.getCoverUrl();
        // Animated covers are detected by a case-insensitive ".gif" in the URL. Both branches load
        // at 280 by 360 with rounded corners.
        if (!TextUtils.isEmpty(imgUrl) && imgUrl.toLowerCase().contains(".gif")) {
            GlideUtils.setCoverGif(mRequestManager, holder.mIvCover, imgUrl, ROUNDED_CORNER, 280, 360);
        } else {
            GlideUtils.setCover(mRequestManager, holder.mIvCover, imgUrl, ROUNDED_CORNER, 280, 360);
        }
        holder.mBorderView.setSelected(lastCheck == position);
        holder.mTvName.setText(item.getName());
        String curPosition = String.valueOf(position);
        boolean tempDown = mDownList.contains(curPosition);
        // Three states: a queued position shows the loading layout, a failed one shows the retry
        // icon, and any other shows neither.
        holder.mLoadingView.setVisibility(View.VISIBLE);
        if (tempDown) { //显示正在下载loading
            holder.mLoadingLayout.setVisibility(View.VISIBLE);
            holder.mIvFailAgain.setVisibility(View.GONE);
        } else { //显示失败
            holder.mLoadingLayout.setVisibility(View.GONE);
            if (mDownFailList.contains(curPosition)) { //判断是否为下载错误列表
                holder.mIvFailAgain.setVisibility(View.VISIBLE);
            } else {
                holder.mIvFailAgain.setVisibility(View.GONE);
            }
        }
    }

    @NonNull
    @Override
    public TemplateHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_okp_template, parent, false);
        // One listener per view, also stored as the view's tag so OnDownLoadListener can fetch it
        // and replay a row click. It reads its own position field, which OnDownLoadListener sets
        // before calling it.
        BaseItemClickListener clickListener = new BaseItemClickListener() {
            @Override
            public void onSingleClick(View v) {
                // A tap on the already selected row only refreshes, unless enableRepeatClick is
                // set.
                if (lastCheck != position || enableRepeatClick) {
                    lastCheck = position;
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position, getItem(position));
                    }
                }
                notifyDataSetChanged();
            }
        };
        view.setOnClickListener(clickListener);
        view.setTag(clickListener);
        return new TemplateHolder(view);
    }

    public class OnDownLoadListener implements View.OnClickListener {
        private int position;
        private TemplateHolder holder;

        private OnDownLoadListener() {
        }

        @Override
        public void onClick(View v) {
            // Downloaded templates take the row's click path; others are selected and queued for
            // download.
            if (getItem(position).isDown()) {
                BaseItemClickListener listener = (BaseItemClickListener) holder.itemView.getTag();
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

    public class TemplateHolder extends RecyclerView.ViewHolder {
        ExtListItemStyle mBorderView; //选中框
        ImageView mIvCover; //封面
        ImageView mIvFailAgain;//错误重新下载
        View mLoadingLayout;
        LoadingView mLoadingView;
        TextView mTvName;

        public TemplateHolder(View itemView) {
            super(itemView);
            mBorderView = itemView.findViewById(R.id.item_border);
            mIvCover = Utils.$(itemView, R.id.iv_cover);
            mLoadingLayout = itemView.findViewById(R.id.loading_layout);
            mLoadingView = itemView.findViewById(R.id.loading);
            mIvFailAgain = itemView.findViewById(R.id.iv_fail_again);
            mTvName = itemView.findViewById(R.id.tv_name);
            mBorderView.setRoundRadius(ROUNDED_CORNER);
            // The retry image is the same drawable for every row, so it is loaded once per holder.
            GlideUtils.setCover(mRequestManager, mIvFailAgain, R.drawable.ic_fail_again, ROUNDED_CORNER);
        }
    }
}
