/*
 * Builds a SortModel from the two argument URLs, asks for the categories and then the book styles
 * of each; every answer is appended to mStyles and the row redrawn. The row leads with none, then
 * one choice per style, highlighted when its path equals mCurrent. A tapped style is downloaded
 * once into the cache. apply then gives every scene a copy of it as background, or puts every
 * scene back on its colour for none. It records the undo step on the first change of an opening
 * and saves the draft.
 */
package com.pelvovik.fragment.edit;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.pelvovik.R;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.ISortApi;
import com.pelvovik.model.ImageBean;
import com.pelvovik.mvp.model.SortModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Book styles: page pictures from the book-style server that every clip is shown on (the
 * picture becomes the background of all clips); none takes them off.
 */
public class BooksStyleFragment extends BaseFragment {
    private static final String KEY_TYPE_URL = "type_url";
    private static final String KEY_DATA_URL = "data_url";
    /**
     * Material type on the server, also the prefix of the cached file names.
     */
    private static final String TYPE = "books_style";

    public static BooksStyleFragment newInstance(String typeUrl, String dataUrl) {
        BooksStyleFragment fragment = new BooksStyleFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TYPE_URL, typeUrl);
        bundle.putString(KEY_DATA_URL, dataUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    private VideoHandlerListener mListener;
    /**
     * Created once; loadData returns while it exists, so a rebuilt view does not fetch again.
     */
    private SortModel mSortModel;
    /**
     * Styles of all categories together, in arrival order; each onData appends.
     */
    private final List<ImageBean> mStyles = new ArrayList<>();
    private LinearLayout mLlItems;
    /**
     * Path of the applied style, computed as showItems does; null means none, which highlights the
     * first choice.
     */
    private String mCurrent;
    private boolean mStepSaved = false;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mListener = (VideoHandlerListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.vemultitrack_fragment_books_style, container, false);
        ((TextView) $(R.id.tvTitle)).setText(R.string.vemultitrack_tool_books_style);
        $(R.id.ivClose).setOnClickListener(v -> onBackPressed());
        $(R.id.btnSure).setOnClickListener(v -> onBackPressed());
        mLlItems = $(R.id.llItems);
        // Draws what is already held, at least the none entry, before the data arrives.
        showItems();
        loadData();
        return mRoot;
    }

    private void loadData() {
        if (mSortModel != null || getArguments() == null) {
            return;
        }
        String typeUrl = getArguments().getString(KEY_TYPE_URL);
        String dataUrl = getArguments().getString(KEY_DATA_URL);
        // Without both URLs nothing is requested and only none is offered.
        if (TextUtils.isEmpty(typeUrl) || TextUtils.isEmpty(dataUrl)) {
            return;
        }
        mSortModel = new SortModel(mContext, typeUrl, dataUrl, TYPE, new SortModel.SortAndDataCallBack<ImageBean>() {
            @Override
            public void onSort(ArrayList<ISortApi> sortList) {
                for (ISortApi sort : sortList) {
                    // One request per category; their answers may arrive in any order.
                    mSortModel.getBooksStyle(sort.getId());
                }
            }

            @Override
            public void onData(List<ImageBean> list, String category) {
                mStyles.addAll(list);
                // Styles are kept even without a view, ready for the next showItems.
                if (isAdded()) {
                    showItems();
                }
            }

            @Override
            public void onFailed(String msg) {
                onToast(msg);
            }
        });
        mSortModel.getApiSort();
    }

    private void showItems() {
        if (mLlItems == null) {
            return;
        }
        mLlItems.removeAllViews();
        addChoice(getString(R.string.vemultitrack_tool_none), mCurrent == null, v -> apply(null));
        for (ImageBean bean : mStyles) {
            // A downloaded style is identified by its local path, else by its URL; mCurrent is
            // compared with this same value.
            String path = TextUtils.isEmpty(bean.getLocalPath()) ? bean.getFileUrl() : bean.getLocalPath();
            // Labelled by its resource id, or by the path when it has none.
            addChoice(bean.getResourceId() == null ? path : bean.getResourceId(), path.equals(mCurrent), v -> fetch(bean));
        }
    }

    private void addChoice(String name, boolean checked, View.OnClickListener listener) {
        TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.vemultitrack_item_tool_choice, mLlItems, false);
        tv.setText(name);
        tv.setSelected(checked);
        tv.setOnClickListener(listener);
        mLlItems.addView(tv);
    }

    /** Fetches the page picture once, then applies it. */
    private void fetch(ImageBean bean) {
        if (!TextUtils.isEmpty(bean.getLocalPath()) && new File(bean.getLocalPath()).exists()) {
            apply(bean.getLocalPath());
            return;
        }
        // Cache name from the URL's hash, e.g. a hash of -123 gives books_style_123; the same URL
        // maps to the same file each time.
        String local = new File(mContext.getCacheDir(), TYPE + "_" + Math.abs(bean.getFileUrl().hashCode())).getAbsolutePath();
        new DownLoadUtils(mContext, bean.getFileUrl().hashCode(), bean.getFileUrl(), local).DownFile(new IDownListener() {
            @Override
            public void onProgress(long id, int progress) {
            }

            @Override
            public void Finished(long id, String localPath) {
                // Stored on the bean so the next tap applies the file without downloading.
                bean.setLocalPath(localPath);
                // After the panel has closed the file is kept but not applied.
                if (isAdded()) {
                    apply(localPath);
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

    /** Every clip is shown on the page picture at path (null: none). */
    private void apply(String path) {
        List<Scene> scenes = mListener.getSceneList();
        // Without scenes nothing changes and no step is recorded.
        if (scenes == null || scenes.isEmpty()) {
            return;
        }
        MediaObject page = null;
        if (path != null) {
            try {
                // A file the engine rejects is reported and no scene changes.
                page = new MediaObject(mContext, path);
            } catch (InvalidArgumentException e) {
                onToast(e.getMessage());
                return;
            }
        }
        // The step is recorded only after the file is accepted, so a rejected one leaves no empty
        // step.
        if (!mStepSaved) {
            mStepSaved = true;
            mListener.getParamHandler().onSaveStep(getString(R.string.vemultitrack_tool_books_style), 1);
        }
        for (Scene scene : scenes) {
            if (page == null) {
                // None: the picture is removed and the scene is set back to its own background
                // colour.
                scene.setBackground((MediaObject) null);
                scene.setBackground(scene.getBackgroundColor());
            } else {
                // Each scene gets its own copy rather than one shared object.
                scene.setBackground(page.copy());
            }
        }
        // Finished stored the local path on the bean first, so showItems computes the same value
        // and highlights the choice.
        mCurrent = path;
        mListener.onRefresh(true);
        mListener.getParamHandler().onSaveDraft(1);
        showItems();
    }

    @Override
    public int onBackPressed() {
        // Reset so the next opening records its own undo step.
        mStepSaved = false;
        mListener.onSure(false);
        return -1;
    }
}
