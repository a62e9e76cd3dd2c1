/*
 * Shows a horizontal list of paints fetched from the material server for the parent animation's
 * category, and passes the user's pick to the Callback. load reads the list on a thread pool and
 * fills the adapter when that finishes. onPick uses a paint's local folder when it already exists;
 * otherwise it downloads the zip, unpacks it into a folder derived from the URL, and records that
 * folder before handing the paint over. onPick and the download callback call the Callback without
 * a null check, so it must be set before an item can be clicked.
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
import com.pelvovik.api.SdkEntry;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.fragment.subtitle.helper.ChoiceAdapter;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.model.AnimInfo;
import com.pelvovik.model.AnimPaint;
import com.pelvovik.mvp.model.SortModel;
import com.pelvovik.ui.loading.CustomLoadingView;
import com.pelvovik.utils.ModeDataUtils;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.ZipUtils;
import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.alvaza.base.lib.utils.ThreadPoolUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 涂鸦动画: the paints (hand-drawn strokes) that can be drawn over the animation the panel opened
 * for ({@link Callback#getParent()}), from the material server (type {@link #TYPE}, the
 * animation's category). A pick (downloaded and unpacked first) goes to the callback at once;
 * "none" takes the paint off; sure or back closes the panel.
 */
public class AnimPaintFragment extends BaseFragment {

    public interface Callback {
        /** The paint chosen (null: none). */
        void onItem(AnimPaint paint);

        /** The animation the paint is for. */
        AnimInfo getParent();

        /** Close the panel. */
        void onSure();
    }

    /** Type string of the paints on the material server. */
    static final String TYPE = "anim_paint";

    /**
     * Supplies the parent animation to load, receives picks, and is asked to close the panel. It
     * may be null only as far as load, the none button and onBackPressed are concerned.
     */
    private Callback mCallback;
    private ChoiceAdapter<AnimPaint> mAdapter;
    private CustomLoadingView mLoadingView;

    public static AnimPaintFragment newInstance() {
        Bundle args = new Bundle();
        AnimPaintFragment fragment = new AnimPaintFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.vemultitrack_fragment_subtitle_material, container, false);
        mLoadingView = $(R.id.loading);
        // The category row is hidden, because all paints come from the single category of the
        // parent animation.
        $(R.id.rv_sort).setVisibility(View.GONE);
        View none = $(R.id.sort_none);
        none.setVisibility(View.VISIBLE);
        none.setOnClickListener(v -> {
            // Clearing the checked item keeps the list in step with the none result sent to the
            // callback.
            mAdapter.setChecked(-1);
            if (mCallback != null) {
                mCallback.onItem(null);
            }
        });
        // The layout's paint button is reused as the sure button, which closes the panel the same
        // way back does.
        android.widget.TextView sure = $(R.id.tv_paint);
        sure.setText(R.string.sure);
        sure.setVisibility(View.VISIBLE);
        sure.setOnClickListener(v -> onBackPressed());
        RecyclerView rv = $(R.id.rvData);
        rv.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        mAdapter = new ChoiceAdapter<>(AnimPaint::getId);
        mAdapter.setOnItemClickListener((OnItemClickListener<AnimPaint>) (position, item) -> onPick(item));
        rv.setAdapter(mAdapter);
        load();
        return mRoot;
    }

    private void load() {
        AnimInfo parent = mCallback != null ? mCallback.getParent() : null;
        String url = SdkEntry.getSdkService().getUIConfig().subUrl;
        // With no server URL, an error is shown and nothing is requested.
        if (TextUtils.isEmpty(url)) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.loadError(getString(R.string.url_null), false);
            return;
        }
        // Without a callback or a parent animation, the category passed to the request is null.
        String category = parent != null ? parent.getCategory() : null;
        mLoadingView.showLoading(getString(R.string.loading));
        ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
            // The list lives inside the runnable, so the background step fills it and onEnd reads
            // it without touching the fragment's fields.
            private final List<AnimPaint> mList = new ArrayList<>();

            @Override
            public void onBackground() {
                // Only page 0 of the results is requested.
                mList.addAll(SortModel.parsePaintList(ModeDataUtils.getModeData(url, TYPE, category, 0)));
            }

            @Override
            public void onEnd() {
                // The fragment may have been detached during the request; without this check
                // getString would throw IllegalStateException.
                if (!isAdded()) {
                    return;
                }
                // An empty or unparsable result shows the data_null error instead of an empty
                // list.
                if (mList.isEmpty()) {
                    mLoadingView.loadError(getString(R.string.data_null));
                    return;
                }
                mLoadingView.setVisibility(View.GONE);
                mAdapter.addAll(mList, -1);
            }
        });
    }

    private void onPick(AnimPaint paint) {
        // A paint whose local path is an existing folder is handed over at once, with no download.
        if (!TextUtils.isEmpty(paint.getLocalPath()) && new File(paint.getLocalPath()).isDirectory()) {
            mCallback.onItem(paint);
            return;
        }
        String url = paint.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mLoadingView.showLoading(getString(R.string.loading));
        // The download id is the URL's hashCode, and the zip path comes from
        // PathUtils.getDownloadZip.
        new DownLoadUtils(mContext, url.hashCode(), url, PathUtils.getDownloadZip(url)).DownFile(new IDownListener() {
            @Override
            public void onProgress(long id, int progress) {
            }

            @Override
            public void Finished(long id, String localPath) {
                if (!isAdded()) {
                    return;
                }
                mLoadingView.setVisibility(View.GONE);
                // The unpack folder depends only on the URL, so after a successful unpack the next
                // pick of the same paint takes the quick path above.
                String dir = PathUtils.getAnimPaintPath(url);
                if (ZipUtils.unzip(localPath, dir)) {
                    paint.setLocalPath(dir);
                    mCallback.onItem(paint);
                } else {
                    // If unzipping fails, the paint's local path is left unchanged and only a
                    // message is shown.
                    onToast(R.string.data_null);
                }
            }

            @Override
            public void onFailed(long id, int reason) {
                if (isAdded()) {
                    mLoadingView.setVisibility(View.GONE);
                    // The download failure reason code is placed into the error message.
                    onToast(getString(R.string.load_http_failed, String.valueOf(reason)));
                }
            }

            @Override
            public void Canceled(long id) {
                mLoadingView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public int onBackPressed() {
        if (mCallback != null) {
            mCallback.onSure();
        }
        return -1;
    }
}
