/*
 * Shows the materials of one server type as tabs and choices. onViewReady replaces any earlier
 * SortModel with a new one, passing it both lists and showItems through sortCallBack, and asks for
 * the sorts only the first time. A tab change clears the choices and asks the model for that
 * sort's materials. A choice is turned into an index into mItems, shifted past the optional none
 * entry, and the material reaches onCategory only once its file exists locally. The model is
 * recycled whenever it is replaced and when the fragment is destroyed.
 */
package com.pelvovik.fragment.edit;

import android.text.TextUtils;

import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.alvaza.base.lib.utils.FileUtils;
import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.manager.UIConfiguration;
import com.pelvovik.model.ICategoryApi;
import com.pelvovik.model.ISortApi;
import com.pelvovik.mvp.model.SortModel;

import java.util.ArrayList;

/**
 * Materials of one type from the material server (SortModel): the tabs are the sorts, the choices
 * the materials (ICategoryApi) of the sort shown, after a first choice of none when the panel has
 * one. A chosen material is downloaded (kept at its local path) before onCategory.
 */
public abstract class CategoryListFragment extends ToolBaseFragment {

    /**
     * Indexed by tab: getSort reads the entry at getTab(), so tab i shows the materials of
     * mSortList[i].
     */
    private final ArrayList<ISortApi> mSortList = new ArrayList<>();
    protected final ArrayList<ICategoryApi> mItems = new ArrayList<>();
    private SortModel mModel;

    /** The material type on the server. */
    protected abstract String getType();

    /** Whether the first choice is none. */
    protected boolean hasNone() {
        return false;
    }

    /** The chosen material (null: none), downloaded. */
    protected abstract void onCategory(ISortApi sort, ICategoryApi item);

    /**
     * Returns null while the sorts have not arrived (empty list) or when the tab index is outside
     * the list.
     */
    protected ISortApi getSort() {
        int tab = getTab();
        return tab >= 0 && tab < mSortList.size() ? mSortList.get(tab) : null;
    }

    @Override
    protected void onViewReady() {
        UIConfiguration config = SdkEntry.getSdkService().getUIConfig();
        // A recreated view builds a new model, so the earlier one is recycled first and stops
        // delivering into the shared lists.
        if (mModel != null) {
            mModel.recycle();
        }
        mModel = new SortModel(mContext, config.mResTypeUrl, config.getEffectUrl(), getType(),
                sortCallBack(mSortList, mItems, this::showItems));
        // The sorts survive a recreated view, so they are fetched only while the list is empty and
        // a type URL is configured.
        if (mSortList.isEmpty() && !TextUtils.isEmpty(config.mResTypeUrl)) {
            mModel.getApiSort();
        }
        // Shows what is already held right away; before any data arrives this is just the none
        // entry, or nothing.
        showItems();
    }

    @Override
    protected void onTab(int index) {
        // Clearing first keeps the previous sort's materials from showing while the new ones load;
        // index must be a valid position in mSortList.
        mItems.clear();
        showItems();
        mModel.getCategory(mSortList.get(index));
    }

    private void showItems() {
        ArrayList<String> names = new ArrayList<>();
        if (hasNone()) {
            names.add(getString(R.string.vemultitrack_none));
        }
        for (ICategoryApi item : mItems) {
            names.add(item.getName());
        }
        setChoices(names);
        refreshView();
    }

    @Override
    protected void onChoice(int index) {
        // With a none entry, index 0 gives at = -1 and index 3 gives mItems[2]; without one, at
        // equals index.
        int at = hasNone() ? index - 1 : index;
        if (at < 0) {
            onCategory(getSort(), null);
            return;
        }
        // A choice can outlive the list (onTab clears mItems), so an index past the end is
        // ignored.
        if (at >= mItems.size()) {
            return;
        }
        ICategoryApi item = mItems.get(at);
        // The sort is taken at tap time, so a download that finishes after a tab change still
        // reports the sort the item came from.
        ISortApi sort = getSort();
        if (FileUtils.isExist(item.getLocalPath())) {
            onCategory(sort, item);
        } else {
            // The item's index is passed as the download id; the file is written to the item's
            // local path.
            new DownLoadUtils(mContext, at, item.getFile(), item.getLocalPath()).DownFile(new IDownListener() {
                @Override
                public void onProgress(long id, int progress) {
                }

                @Override
                public void Finished(long id, String localPath) {
                    // Records where the file landed so the next choice of this item skips the
                    // download.
                    item.setLocalPath(localPath);
                    // The download can finish after the fragment has left its activity; onCategory
                    // is skipped then, but the local path is still kept.
                    if (isAdded()) {
                        onCategory(sort, item);
                    }
                }

                @Override
                public void onFailed(long id, int reason) {
                    onToast(R.string.load_http_failed);
                }

                @Override
                public void Canceled(long id) {
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mModel != null) {
            mModel.recycle();
            mModel = null;
        }
    }
}
