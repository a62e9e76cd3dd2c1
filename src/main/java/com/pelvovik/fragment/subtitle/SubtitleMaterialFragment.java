/*
 * onCreateView builds both lists and calls load. load reads the URLs and minimum version from the
 * arguments, creates a SortModel and asks it for categories. onSort fills the tabs, checks the
 * remembered category (or the first one) and loads its items, which onData shows with the
 * remembered id checked. mCheckCategory and mCheckId are shared by subclass calls to check, user
 * clicks and these callbacks. Subclasses supply the type, how a category is loaded, and how an
 * item is named, identified, located and found to be on the device.
 */
package com.pelvovik.fragment.subtitle;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.R;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.fragment.subtitle.helper.ChoiceAdapter;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.model.ISortApi;
import com.pelvovik.mvp.model.SortModel;
import com.pelvovik.ui.loading.CustomLoadingView;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.ZipUtils;
import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Common part of the text panels whose choices come from the material server: the categories of
 * the type (a row of tabs) and the items of the chosen category (a row of choices). A picked item
 * that is not on the device yet is downloaded first (a zip is unpacked into a folder beside it),
 * then handed to {@link #onPick}.
 */
public abstract class SubtitleMaterialFragment<T> extends BaseFragment {
    /**
     * Keys of the argument bundle that args builds and load reads back.
     */
    protected static final String TYPE_URL = "type_url";
    protected static final String DATA_URL = "data_url";
    protected static final String MIN_VER = "min_ver";

    protected CustomLoadingView mLoadingView;
    protected RecyclerView mRvSort, mRvData;
    protected ChoiceAdapter<ISortApi> mSortAdapter;
    protected ChoiceAdapter<T> mDataAdapter;
    protected SortModel mModel;
    protected final ArrayList<ISortApi> mSorts = new ArrayList<>();
    /** Category and item checked, restored when the lists (re)load. */
    protected String mCheckCategory, mCheckId;

    /** The server's type string of the material. */
    protected abstract String getType();

    /** Loads the items of category with mModel (a SortModel request). */
    protected abstract void loadData(SortModel model, String category);

    protected abstract String getName(T item);

    /** The file to download, or null when the item needs none. */
    protected abstract String getFileUrl(T item);

    /** Whether the item's files are on the device. */
    protected abstract boolean isReady(T item);

    /** The file (or the folder of a zip) is there: remember where. */
    protected abstract void onReady(T item, String localPath);

    protected abstract String getId(T item);

    /** The user picked item (on the device now). */
    protected abstract void onPick(int position, T item);

    /** Where the file of url is saved. */
    protected String getLocalTarget(T item, String url) {
        // By default the target comes from PathUtils.getDownloadZip for the url alone; subclasses
        // may pick a path per item.
        return PathUtils.getDownloadZip(url);
    }

    /** The folder a downloaded zip is unpacked into. */
    protected String getUnpackDir(T item, String zip) {
        // Drops the last four characters, the ".zip" extension: for example, /a/b/x.zip becomes
        // /a/b/x. It is only called for paths that end with .zip.
        return zip.substring(0, zip.length() - 4);
    }

    /** Whether a downloaded zip is used unpacked. */
    protected boolean unpack() {
        return true;
    }

    protected static Bundle args(String typeUrl, String dataUrl, int minVer) {
        Bundle args = new Bundle();
        args.putString(TYPE_URL, typeUrl);
        args.putString(DATA_URL, dataUrl);
        args.putInt(MIN_VER, minVer);
        return args;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.vemultitrack_fragment_subtitle_material, container, false);
        mLoadingView = $(R.id.loading);
        mRvSort = $(R.id.rv_sort);
        mRvData = $(R.id.rvData);
        mRvSort.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        mRvData.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        mSortAdapter = new ChoiceAdapter<>(ISortApi::getName);
        mDataAdapter = new ChoiceAdapter<>(this::getName);
        mRvSort.setAdapter(mSortAdapter);
        mRvData.setAdapter(mDataAdapter);
        // A tab click shows the loading view, which stays until onData for that category hides it
        // or onFailed shows an error.
        mSortAdapter.setOnItemClickListener((OnItemClickListener<ISortApi>) (position, item) -> {
            mLoadingView.showLoading(getString(R.string.loading));
            loadData(mModel, item.getId());
        });
        mDataAdapter.setOnItemClickListener((OnItemClickListener<T>) this::onClickItem);
        mLoadingView.setListener(new CustomLoadingView.OnCustomLoadingListener() {
            @Override
            public void onCancel() {
                mLoadingView.setVisibility(View.GONE);
            }

            @Override
            public boolean reloadLoading() {
                // Retry runs the whole load again. It reports false while no model has been
                // created, as when the URLs are empty.
                load();
                return mModel != null;
            }
        });
        load();
        return mRoot;
    }

    private void load() {
        Bundle bundle = getArguments();
        String typeUrl = bundle != null ? bundle.getString(TYPE_URL) : null;
        String dataUrl = bundle != null ? bundle.getString(DATA_URL) : null;
        int minVer = bundle != null ? bundle.getInt(MIN_VER) : 0;
        // Without both URLs nothing is requested and only the error is shown.
        if (TextUtils.isEmpty(typeUrl) || TextUtils.isEmpty(dataUrl)) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.loadError(getString(R.string.url_null), false);
            return;
        }
        mLoadingView.showLoading(getString(R.string.loading));
        // Each load builds a new SortModel; the callbacks reach it through mModel.
        mModel = new SortModel(mContext, typeUrl, dataUrl, getType(), new SortModel.SortAndDataCallBack<T>() {
            @Override
            public void onSort(ArrayList<ISortApi> sortList) {
                mSorts.clear();
                mSorts.addAll(sortList);
                if (mSorts.isEmpty()) {
                    onFailed(getString(R.string.data_null));
                    return;
                }
                // Falls back to the first category when none matches mCheckCategory. The loop does
                // not stop at a match, so if ids repeat, the last match wins.
                int index = 0;
                for (int i = 0; i < mSorts.size(); i++) {
                    if (TextUtils.equals(mSorts.get(i).getId(), mCheckCategory)) {
                        index = i;
                    }
                }
                mSortAdapter.addAll(mSorts, index);
                // Items of the checked category load right away, so a list shows without a tab
                // click.
                loadData(mModel, mSorts.get(index).getId());
            }

            @Override
            public void onData(List<T> list, String category) {
                // Replies for a category other than the checked tab are dropped. For example, if
                // tab A and then tab B are clicked, a late reply for A cannot overwrite B's list.
                // A null tab accepts any reply.
                ISortApi sort = mSortAdapter.getItem(mSortAdapter.getChecked());
                if (sort != null && !TextUtils.equals(category, sort.getId())) {
                    return;
                }
                mLoadingView.setVisibility(View.GONE);
                // indexOf gives -1 when mCheckId is null or not in this list.
                mDataAdapter.addAll(list, indexOf(list, mCheckId));
            }

            @Override
            public void onFailed(String msg) {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.loadError(msg);
            }
        });
        mModel.getApiSort(minVer);
    }

    /**
     * Linear search on the subclass id that returns the first match. It gives -1 for a null list,
     * a null id or no match.
     */
    protected int indexOf(List<T> list, String id) {
        if (list != null && id != null) {
            for (int i = 0; i < list.size(); i++) {
                if (TextUtils.equals(getId(list.get(i)), id)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /** Checks the item of this category and id (null: none) in the lists shown. */
    protected void check(String category, String id) {
        mCheckCategory = category;
        mCheckId = id;
        // Before onCreateView there is no adapter; the stored ids are then applied when the lists
        // load.
        if (mDataAdapter != null) {
            mDataAdapter.setChecked(indexOf(mDataAdapter.getList(), id));
        }
    }

    private void onClickItem(int position, T item) {
        // Remembered before any download, so a later click on another item replaces this one as
        // the item to pick.
        mCheckId = getId(item);
        if (isReady(item)) {
            onPick(position, item);
            return;
        }
        String url = getFileUrl(item);
        // Items with no file to fetch are picked as they are.
        if (TextUtils.isEmpty(url)) {
            onPick(position, item);
            return;
        }
        String local = getLocalTarget(item, url);
        mLoadingView.showLoading(getString(R.string.loading));
        // The url's hashCode serves as the download id, so equal urls share an id.
        new DownLoadUtils(mContext, url.hashCode(), url, local).DownFile(new IDownListener() {
            @Override
            public void onProgress(long id, int progress) {
            }

            @Override
            public void Finished(long id, String localPath) {
                // The download can end after the fragment is detached. Nothing is updated then,
                // not even the item's local path.
                if (!isAdded()) {
                    return;
                }
                mLoadingView.setVisibility(View.GONE);
                String path = localPath;
                // A zip is used unpacked, in a folder of the same name.
                if (unpack() && path != null && path.toLowerCase().endsWith(".zip")) {
                    String dir = getUnpackDir(item, path);
                    // If unzipping fails, the zip path itself is passed on.
                    if (ZipUtils.unzip(path, dir)) {
                        path = dir;
                    }
                }
                onReady(item, path);
                // Picked only if it is still the last item clicked. For example, if A and then B
                // are clicked before A finishes, A's path is stored but only B is picked.
                if (TextUtils.equals(mCheckId, getId(item))) {
                    onPick(position, item);
                }
            }

            @Override
            public void onFailed(long id, int reason) {
                if (!isAdded()) {
                    return;
                }
                mLoadingView.setVisibility(View.GONE);
                onToast(getString(R.string.load_http_failed, String.valueOf(reason)));
            }

            @Override
            public void Canceled(long id) {
                mLoadingView.setVisibility(View.GONE);
            }
        });
    }

    protected static boolean exists(String path) {
        // False for a null or empty path, so an item never downloaded is not ready.
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mModel stays null when the URLs were missing.
        if (mModel != null) {
            mModel.recycle();
        }
    }
}
