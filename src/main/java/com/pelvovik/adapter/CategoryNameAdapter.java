package com.pelvovik.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.google.android.material.imageview.ShapeableImageView;
import com.pelvovik.R;
import com.pelvovik.listener.BaseItemClickListener;
import com.pelvovik.model.CategoryConfig;
import com.pelvovik.model.ICategoryApi;
import com.pelvovik.ui.loading.LoadingView;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.glide.GlideUtils;
import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Most changes rebind the whole list with notifyDataSetChanged, because marker and checked-row
 * state can change for any row at once; the annotation silences the lint warning about that.
 */
@SuppressLint("NotifyDataSetChanged")
public class CategoryNameAdapter extends BaseRVAdapter<CategoryNameAdapter.CategoryHolder> {
    private final Context mContext;
    /**
     * Backing list for the rows. Positions stored in the two lists below and in lastCheck index
     * into it.
     */
    private final List<ICategoryApi> mCategoryList = new ArrayList<>();
    /**
     * Positions, as decimal strings, whose download or asset copy is running. A row listed here
     * binds with its loading view shown. The list holds at most MAX_DOWN entries.
     */
    private final ArrayList<String> mDownList = new ArrayList<>();
    /**
     * Positions whose last download failed, which bind with the retry icon. An entry is removed
     * when that row later finishes. Only DownLoadUtils failures add entries; asset copies never
     * do.
     */
    private final ArrayList<String> mDownFailList = new ArrayList<>();
    /**
     * isNone picks the fallback checked index (0 or -1), isHorizontal picks the row layout, and
     * backgroundColor tints the icon and the selection frame.
     */
    private final CategoryConfig mConfig;
    private static final int ROUNDED_CORNER = 3;
    /**
     * Cap on concurrent downloads. A startDown call made while ten are running returns without
     * queuing anything.
     */
    private static final int MAX_DOWN = 10;
    private final RequestManager mRequestManager;

    public CategoryNameAdapter(Context context, CategoryConfig config, RequestManager requestManager) {
        mContext = context;
        mConfig = config;
        mRequestManager = requestManager;
    }

    /**
     * Replaces all rows. A null or empty list leaves the adapter empty. lastCheck is stored as
     * given; setChecked and startDown range-check it before use.
     */
    public void addAll(List<ICategoryApi> list, int lastCheck) {
        mCategoryList.clear();
        if (list != null && list.size() > 0) {
            mCategoryList.addAll(list);
        }
        this.lastCheck = lastCheck;
        notifyDataSetChanged();
    }

    public void closeDown() {
        mDownList.clear();
        DownLoadUtils.forceCancelAll();
    }

    /**
     * Returns the adapter's own list, so changes made by a caller affect what is bound.
     */
    public List<ICategoryApi> getCategoryList() {
        return mCategoryList;
    }

    /**
     * Gives null for any index outside 0..size-1, so callers such as downFinished can pass stale
     * positions.
     */
    public ICategoryApi getItem(int position) {
        if (position >= 0 && position <= getItemCount() - 1) {
            return mCategoryList.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return mCategoryList.size();
    }

    /**
     * Linear search by id, returning the first match. For example, ids "-1","a","b" with typeId
     * "b" give 2. An empty or null typeId, or no match, gives -1.
     */
    public int getPosition(String typeId) {
        if (TextUtils.isEmpty(typeId)) {
            return -1;
        }
        int count = getItemCount();
        int pos = -1;
        for (int i = 0; i < count; i++) {
            if (typeId.equals(getItem(i).getId())) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * After the base call, the row in lastCheck gets a download started, but only if lastCheck is
     * a valid index; -1 or a stale index is skipped.
     */
    @Override
    public void setChecked(int position) {
        super.setChecked(position);
        if (lastCheck >= 0 && lastCheck < mCategoryList.size())
            startDown(lastCheck);
    }

    /**
     * A missing network only shows a toast. The method still goes on, so an asset copy or an
     * already-present file can still succeed offline.
     */
    public void startDown(final int position) {
        if (CoreUtils.checkNetworkInfo(mContext) == 0) {
            Utils.autoToastNormal(mContext, R.string.please_check_network);
        }
        // Skips rows that already have a running marker, which stops duplicate downloads for one
        // position.
        if (!mDownList.contains(String.valueOf(position)) && position >= 0 && position < mCategoryList.size()) {
            if (mDownList.size() >= MAX_DOWN) {
                return;
            }
            ICategoryApi info = getItem(position);
            if (info == null) return;
            String zipDownPath = getDownPath(info);
            // The local path is set before the existence check, so a zip already on disk is linked
            // to the item and the method returns without a marker or listener call.
            info.setLocalPath(zipDownPath);
            String url = info.getFile();
            if (url == null || FileUtils.isExist(zipDownPath)) return;
            // The marker is added and rebound before the work starts, so the row shows its loading
            // view at once.
            mDownList.add(String.valueOf(position));
            notifyDataSetChanged();
            if (url.startsWith("asset://")) {
                ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
                    @Override
                    public void onBackground() {
                        CoreUtils.assetRes2File(mContext.getAssets(), url.substring(8), zipDownPath);
                    }

                    @Override
                    public void onEnd() {
                        super.onEnd();
                        // After the copy, downFinished runs with the same path that getDownPath
                        // produced, so its path check passes unless the list was replaced
                        // meanwhile.
                        downFinished(position, zipDownPath);
                    }
                });
            } else {
                downFile(position, url, zipDownPath);
            }
        }
    }

    /**
     * Position is passed to DownLoadUtils as the transfer id, and each callback casts that id back
     * to a row index.
     */
    private void downFile(int position, String url, String path) {
        DownLoadUtils down = new DownLoadUtils(mContext, position, url, path);
        down.setConfig(0, 50, 100);
        down.DownFile(new IDownListener() {
            @Override
            public void onProgress(long id, int progress) {
            }

            @Override
            public void Finished(long id, String path) {
                downFinished((int) id, path);
            }

            @Override
            public void onFailed(long id, int state) {
                String s = String.valueOf(id);
                if (!mDownFailList.contains(s)) {
                    mDownFailList.add(s);
                }
                // If the checked row fails, the checked index falls back to the same default
                // setChecked(String) uses: 0 when isNone, otherwise -1.
                if (CategoryNameAdapter.this.lastCheck == id) {
                    CategoryNameAdapter.this.lastCheck = mConfig.isNone ? 0 : -1;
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
     * position is the row index. The listener fires only if that row is still checked, so picking
     * another row mid-download does not apply this one. endDown runs even if the index no longer
     * fits the list, so the marker is always cleared.
     */
    private void downFinished(int position, String path) {
        mDownFailList.remove(String.valueOf(position));
        // The path comparison guards against the list having been replaced by addAll while the
        // transfer ran. If the row at this index now maps to a different zip, the result is not
        // linked to it.
        if (position >= 0 && position < mCategoryList.size() && mCategoryList.get(position).getFile() != null
                && getDownPath(mCategoryList.get(position)).equals(path)) {
            ICategoryApi info = mCategoryList.get(position);
            info.setLocalPath(path);
            if (lastCheck == position) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position, getItem(position));
                }
            }
            endDown(position);
        } else {
            endDown(position);
        }
    }

    /**
     * Removing a position that has no marker does nothing, so this is safe to call on any exit
     * path.
     */
    private void endDown(int position) {
        mDownList.remove(String.valueOf(position));
        notifyDataSetChanged();
    }

    /**
     * The local zip location is derived only from the item's file URL, so two items sharing a URL
     * share one file.
     */
    private String getDownPath(ICategoryApi info) {
        return PathUtils.getDownloadZip(info.getFile());
    }

    /**
     * The click listener stored as the view's tag in onCreateViewHolder gets the bound position
     * here, since a recycled view may now show another row.
     */
    @Override
    public void onBindViewHolder(CategoryHolder holder, final int position) {

        ((BaseItemClickListener) holder.itemView.getTag()).setPosition(position);
        ICategoryApi theme = mCategoryList.get(position);
        // An id of "-1" gets the fixed none drawable. Otherwise a nonzero cover resource id wins
        // over loading the cover URL through Glide.
        if ("-1".equals(theme.getId())) {
            holder.mIcon.setImageResource(R.drawable.none);
        } else {
            if (theme.getCoverId() != 0) {
                holder.mIcon.setImageResource(theme.getCoverId());
            } else {
                GlideUtils.setGlideCover(mRequestManager, holder.mIcon, theme.getCover());
            }
        }
        holder.mIcon.setBackgroundColor(mConfig.backgroundColor);
        holder.mSelect.setBackgroundColor(mConfig.backgroundColor);
        // Only the row equal to lastCheck gets the orange frame; every other row gets a
        // transparent stroke.
        holder.mSelect.setStrokeColor(AppCompatResources.getColorStateList(mContext, lastCheck == position ? R.color.main_orange : R.color.transparent));
        holder.mText.setText(theme.getName());

        String str = String.valueOf(position);
        // A running marker takes precedence, so a row that is retrying hides its earlier failure
        // icon until the attempt ends.
        if (mDownList.contains(str)) {
            holder.mLoadingView.setVisibility(View.VISIBLE);
            holder.mIvFailAgain.setVisibility(View.GONE);
        } else {
            holder.mLoadingView.setVisibility(View.GONE);
            if (mDownFailList.contains(str)) {
                holder.mIvFailAgain.setVisibility(View.VISIBLE);
            } else {
                holder.mIvFailAgain.setVisibility(View.GONE);
            }
        }
    }

    @NonNull
    @Override
    public CategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View itemView;
        // isHorizontal chooses between the horizontal and the default row layout. The holder looks
        // up the same view ids in both.
        if (mConfig.isHorizontal) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_hor_name, parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_name, parent, false);
        }
        BaseItemClickListener itemClickListener = new BaseItemClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Clicking the already-checked row does nothing unless enableRepeatClick is set. A
                // change of row rebinds everything so the orange frame moves before the listener
                // runs.
                if (lastCheck != position || enableRepeatClick) {
                    lastCheck = position;
                    notifyDataSetChanged();
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position, getItem(lastCheck));
                    }
                }
            }
        };
        itemView.setOnClickListener(itemClickListener);
        itemView.setTag(itemClickListener);
        return new CategoryHolder(itemView);
    }


    /**
     * Falls back to the default index, then picks the first row whose id equals val. For example,
     * with isNone false and no match, lastCheck ends as -1 and no row is framed.
     */
    public void setChecked(String val) {
        lastCheck = mConfig.isNone ? 0 : -1;
        if (!TextUtils.isEmpty(val)) {
            for (int i = 0; i < mCategoryList.size(); i++) {
                if (val.equals(mCategoryList.get(i).getId())) {
                    lastCheck = i;
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Holds the row views; the retry image is loaded once at creation, and each bind only toggles
     * its visibility.
     */
    public class CategoryHolder extends RecyclerView.ViewHolder {
        ShapeableImageView mIcon;
        TextView mText;
        ShapeableImageView mSelect;
        ImageView mIvFailAgain;
        LoadingView mLoadingView;


        public CategoryHolder(View itemView) {
            super(itemView);
            mSelect = itemView.findViewById(R.id.si_select);
            mIcon = itemView.findViewById(R.id.icon);
            mLoadingView = itemView.findViewById(R.id.loading);
            mIvFailAgain = Utils.$(itemView, R.id.iv_fail_again);
            mText = itemView.findViewById(R.id.tvItemCaption);
            GlideUtils.setCover(mRequestManager, mIvFailAgain, R.drawable.ic_fail_again, ROUNDED_CORNER);
            mLoadingView.setRound(ROUNDED_CORNER);
        }
    }
}
