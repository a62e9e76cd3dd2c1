/*
 * Shows material images in a grid, downloads each one to a local material path on demand, and
 * passes a downloaded file either to the item click listener or, through the preview button, to
 * the host activity's trim launcher. Clicking a row records it in lastCheck. If PathUtils finds no
 * local file, startDown queues a DownLoadUtils transfer keyed by position, and downFinished fires
 * the click listener only if that row is still checked. Per-row state lives in mDownList (running)
 * and mDownFailList (failed), both keyed by position as strings. onBindViewHolder turns these,
 * plus a file-existence check, into loading, download or retry icons.
 */
package com.pelvovik.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.pelvovik.R;
import com.pelvovik.activity.SelectMediaActivity;
import com.pelvovik.listener.BaseItemClickListener;
import com.pelvovik.model.Illustration;
import com.pelvovik.ui.loading.LoadingView;
import com.pelvovik.utils.DateTimeUtils;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.glide.GlideUtils;
import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;

import java.util.ArrayList;
import java.util.List;

public class CollageAdapter extends BaseRVAdapter<CollageAdapter.MaterialHolder> {

    /**
     * Distinct bit values for the two view types. getItemViewType returns only ITEM_TYPE_NORMAL.
     */
    private static final int ITEM_TYPE_NORMAL = 0b1;
    private static final int ITEM_TYPE_TITLE = 0b10;
    private static final int MAX_DOWN = 10;
    private static final int ROUNDED_CORNER = 0;

    private final ArrayList<Illustration.Image> mMaterialList = new ArrayList<>();

    /**
     * Positions, as decimal strings, with a running transfer. A row listed here shows its loading
     * view, and the list holds at most MAX_DOWN entries.
     */
    private final ArrayList<String> mDownList = new ArrayList<>();
    /**
     * Positions whose last transfer failed. They show the retry icon, and a position is removed
     * when its later download finishes.
     */
    private final ArrayList<String> mDownFailList = new ArrayList<>();

    private final Context mContext;
    private final RequestManager mRequestManager;

    public CollageAdapter(Context context, RequestManager requestManager) {
        mContext = context;
        mRequestManager = requestManager;
    }

    /**
     * Replaces all rows and rebinds. A null or empty list leaves the grid empty. Existing download
     * markers are left as they are.
     */
    public void addAll(List<Illustration.Image> list) {
        mMaterialList.clear();
        if (list != null && list.size() > 0)
            mMaterialList.addAll(list);
        notifyDataSetChanged();
    }

    public void closeDown() {
        mDownList.clear();
        DownLoadUtils.forceCancelAll();
    }

    public Illustration.Image getItem(int position) {
        if (position >= 0 && position < mMaterialList.size()) {
            return mMaterialList.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return mMaterialList.size();
    }

    /**
     * Casts the layout manager to GridLayoutManager. Every position takes a single span, so each
     * image fills one grid cell.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
        if (manager != null)
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 1;
                }

            });
    }

    /**
     * A missing network only shows a toast; the bounds and cap checks below still decide whether a
     * transfer is queued.
     */
    public void startDown(final int pos) {
        if (CoreUtils.checkNetworkInfo(mContext) == 0) {
            Utils.autoToastNormal(mContext, R.string.please_check_network);
        }
        if (!mDownList.contains(String.valueOf(pos)) && pos >= 0 && pos < mMaterialList.size()) {
            if (mDownList.size() >= MAX_DOWN) {
                return;
            }
            // The marker is added before the item is read, so the row shows its loading view on
            // the rebind straight away.
            mDownList.add(String.valueOf(pos));
            notifyDataSetChanged();
            Illustration.Image info = getItem(pos);
            if (info == null) return;
            String srcUrl = info.getUrl();
            // The target file comes from the image URL alone, the same path that the bind and
            // click code check with fileExists.
            String zipDownPath = PathUtils.getMaterialPath(srcUrl);
            downFile(pos, srcUrl, zipDownPath);
        }
    }

    /**
     * Position doubles as the transfer id, which each callback casts back to a row index.
     */
    private void downFile(int position, String url, String path) {
        DownLoadUtils down = new DownLoadUtils(mContext, position, url, path);
        down.DownFile(new IDownListener() {
            @Override
            public void onProgress(long id, int progress) {

            }

            @Override
            public void Finished(long id, String path) {
                downFinished((int) id);
            }

            @Override
            public void onFailed(long id, int state) {
                String s = String.valueOf(id);
                if (!mDownFailList.contains(s)) {
                    mDownFailList.add(s);
                }
                // A failed transfer for the checked row clears the selection to -1, so a later
                // success elsewhere cannot trigger the listener for it.
                if (CollageAdapter.this.lastCheck == id) {
                    CollageAdapter.this.lastCheck = -1;
                }
                endDown((int) id);
            }

            @Override
            public void Canceled(long id) {
                endDown((int) id);
            }

        });
    }

    /**
     * Any earlier failure mark is dropped first. The listener fires only when the finished row is
     * still the checked one, so clicking another row mid-download keeps this result from being
     * applied.
     */
    private void downFinished(int pos) {
        mDownFailList.remove(String.valueOf(pos));
        if (pos >= 0 && pos < mMaterialList.size()) {
            Illustration.Image info = getItem(pos);
            if (lastCheck == pos) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(pos, info);
                }
            }
            endDown(pos);
        } else {
            endDown(pos);
        }
    }

    private void endDown(int position) {
        mDownList.remove(String.valueOf(position));
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull MaterialHolder holder, @SuppressLint("RecyclerView") final int position) {
        Illustration.Image image = mMaterialList.get(position);
        // Only rows built with a click listener carry a tag. A view without one is left unbound.
        BaseItemClickListener itemClickListener = (BaseItemClickListener) holder.itemView.getTag();
        if (null == itemClickListener)
            return;
        itemClickListener.setPosition(position);
        GlideUtils.setCover(mRequestManager, holder.mIvCover, image.getUrl(), ROUNDED_CORNER);

        // The duration is formatted through DateTimeUtils and shown on every image row.
        holder.mTvTime.setText(DateTimeUtils.stringForTime(image.getDuration()));
        // Preview marks the row as checked, then either starts the download or, when hosted by
        // SelectMediaActivity with a launcher available, launches it with a MediaObject built from
        // the local file. A constructor InvalidArgumentException is rethrown unchecked.
        holder.mIvPreview.setOnClickListener(v -> {
            lastCheck = position;
            String imgUrl = mMaterialList.get(position).getUrl();
            String imgPath = PathUtils.getMaterialPath(imgUrl);
            if (!PathUtils.fileExists(imgPath)) {//本地没文件  先下载
                startDown(position);
                return;
            }
            if (mContext instanceof SelectMediaActivity) {
                ActivityResultLauncher<MediaObject> mTrimAddMvGalleryLauncher = ((SelectMediaActivity) mContext).getTrimAddLauncher();
                if (mTrimAddMvGalleryLauncher != null)
                    try {
                        mTrimAddMvGalleryLauncher.launch(new MediaObject(imgPath));
                    } catch (InvalidArgumentException e) {
                        throw new RuntimeException(e);
                    }
            }
        });
        boolean down = mDownList.contains(String.valueOf(position));
        holder.mLoadingView.setVisibility(down ? View.VISIBLE : View.GONE);
        // Icon state, checked in order: running gives loading only; file on disk gives no icon;
        // recorded failure gives the retry icon; otherwise the download icon.
        if (down) {
            holder.mLoadingView.setVisibility(View.VISIBLE);
            holder.mIvDown.setVisibility(View.GONE);
            holder.mIvFailAgain.setVisibility(View.GONE);
        } else {
            holder.mLoadingView.setVisibility(View.GONE);
            boolean exists = PathUtils.fileExists(PathUtils.getMaterialPath(image.getUrl()));
            if (exists) {
                holder.mIvDown.setVisibility(View.GONE);
                holder.mIvFailAgain.setVisibility(View.GONE);
            } else {
                if (mDownFailList.contains(String.valueOf(position))) {
                    holder.mIvDown.setVisibility(View.GONE);
                    holder.mIvFailAgain.setVisibility(View.VISIBLE);
                } else {
                    holder.mIvDown.setVisibility(View.VISIBLE);
                    holder.mIvFailAgain.setVisibility(View.GONE);
                }
            }
        }

    }

    @NonNull
    @Override
    public MaterialHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MaterialHolder holder;
        // Title rows get no click listener or tag, which is why onBindViewHolder returns early
        // when the tag is missing.
        if (viewType == ITEM_TYPE_TITLE) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_material_title, parent, false);
            holder = new HolderTitle(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.vemultitrack_item_material, parent, false);
            holder = new HolderNormal(itemView);
            BaseItemClickListener itemClickListener = new BaseItemClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // The click checks the row and downloads it when missing. In that case the
                    // listener is called later from downFinished instead of here, and only if this
                    // row is still checked then.
                    lastCheck = position;
                    @SuppressLint("NotifyDataSetChanged") Illustration.Image info = mMaterialList.get(position);
                    String url = info.getUrl();
                    String path = PathUtils.getMaterialPath(url);
                    if (!PathUtils.fileExists(path)) {
                        startDown(position);
                        return;
                    }
                    mOnItemClickListener.onItemClick(position, info);
                    notifyDataSetChanged();
                }
            };

            holder.itemView.setOnClickListener(itemClickListener);
            holder.itemView.setTag(itemClickListener);
        }
        return holder;
    }

    /**
     * Every row reports ITEM_TYPE_NORMAL, so onCreateViewHolder builds HolderNormal views with all
     * the fields that onBindViewHolder uses.
     */
    @Override
    public int getItemViewType(int position) {
        int ret = ITEM_TYPE_NORMAL;
        return ret;
    }

    /**
     * Shared field set for both holder types. Each subclass fills only the views its own layout
     * has.
     */
    public static class MaterialHolder extends RecyclerView.ViewHolder {

        TextView mTvTitle;
        ImageView mIvCover;
        TextView mTvName;
        ImageView mIvDown;
        TextView mTvTime;
        LoadingView mLoadingView;
        ImageView mIvPreview;
        ImageView mIvFailAgain;


        public MaterialHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static class HolderTitle extends MaterialHolder {


        public HolderTitle(@NonNull View view) {
            super(view);

            mTvTitle = view.findViewById(R.id.tv_title);

        }
    }

    /**
     * Inner, not static, because it loads the retry image through the adapter's RequestManager
     * once, at creation.
     */
    public class HolderNormal extends MaterialHolder {


        public HolderNormal(@NonNull View view) {
            super(view);

            mIvCover = view.findViewById(R.id.iv_cover);
            mTvTime = view.findViewById(R.id.tv_time);
            mIvDown = view.findViewById(R.id.iv_down);
            mIvPreview = view.findViewById(R.id.btn_preview);
            mLoadingView = view.findViewById(R.id.loading);
            mLoadingView.setRound(ROUNDED_CORNER);
            mTvName = view.findViewById(R.id.tvName);
            mIvFailAgain = Utils.$(view, R.id.iv_fail_again);
            GlideUtils.setCover(mRequestManager, mIvFailAgain, R.drawable.ic_fail_again_big, ROUNDED_CORNER);
        }
    }
}
