/*
 * Shows the user's cloud-space materials as a three-column grid. onAttach reads the data and type
 * URLs from the arguments. initView sets up the loading view, then initSort builds the grid and
 * its adapter before init asks SortModelEx for page 1 of the disk files. Success hides the loading
 * view and hands the list to the adapter, while a failure or a missing URL shows an error. Tapping
 * an item passes its material path to an OnMaterialLibraryListener borrowed from
 * MaterialLibraryFragment.
 */
package com.pelvovik.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelvovik.R;
import com.pelvovik.adapter.MaterialLibraryAdapter;
import com.pelvovik.base.BaseFragment;
import com.pelvovik.model.MaterialLibrary;
import com.pelvovik.model.SortModelEx;
import com.pelvovik.mvp.model.SortModel;
import com.pelvovik.ui.loading.CustomLoadingView;
import com.pelvovik.utils.PathUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 素材库云空间列表
 */
public class MaterialLibraryYunFragment extends BaseFragment {
    public static final String PARAM_DATA = "data_url";//数据接口地址（云端素材库）
    public static final String PARAM_TYPE = "type_url";//类型接口地址（云端素材库）
    private CustomLoadingView mLoadingView;
    private RecyclerView mRvData;
    private MaterialLibraryAdapter mMaterialAdapter;

    private String mDataUrl;
    private String mTypeUrl;

    private SortModelEx mModel;

    private int mCurFragmentItem = 0;//当前页索引

    private MaterialLibraryFragment.OnMaterialLibraryListener mLibraryListener;

    private void init(){
        if (!TextUtils.isEmpty(mTypeUrl) && !TextUtils.isEmpty(mDataUrl)) {
            // This model is built with a DataCallBack, so results arrive as a flat list rather
            // than as categories.
            mModel = new SortModelEx(getContext(), mTypeUrl, mDataUrl, "cloud_video", new SortModel.DataCallBack() {
                @Override
                public void onData(List list, String messages) {
                    // On success the error state is cleared first, and then the view is hidden so
                    // the grid shows.
                    mLoadingView.loadSuccess();
                    mLoadingView.setVisibility(View.GONE);
                    // The raw list is cast to ArrayList before it is handed to the adapter.
                    mMaterialAdapter.addAll((ArrayList) list);
                }

                @Override
                public void onFailed(String messages) {
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.loadError(messages);
                }
            });
            // Only page 1 is requested, and the retry below asks for page 1 again.
            mModel.getDiskFilesUser(1);
            return;
        }
        // Either URL being empty skips the request entirely, and the retry then returns false
        // because mModel stays null.
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.loadError(getString(R.string.url_null),false);
    }

    /**
     * 初始化数据列表
     */
    private void initSort() {
        mRvData = $(R.id.rv_data);
        GridLayoutManager centerLayoutManager = new GridLayoutManager(getContext(),3);
        mRvData.setLayoutManager(centerLayoutManager);
        mMaterialAdapter = new MaterialLibraryAdapter(getContext(),Glide.with(this));
        mMaterialAdapter.setOnItemClickListener(((position, data) -> {
            // Items that are not MaterialLibrary, and clicks with no listener set, are ignored.
            if (mLibraryListener != null && data instanceof MaterialLibrary) {
                mLibraryListener.onAddMedia(PathUtils.getMaterialPath(((MaterialLibrary)data).getUrl()));
            }
        }));
        mRvData.setAdapter(mMaterialAdapter);
    }

    public static MaterialLibraryYunFragment newInstance(String mDataUrl, String mTypeUrl) {
        MaterialLibraryYunFragment fragment = new MaterialLibraryYunFragment();
        Bundle bundle = new Bundle();
        bundle.putString(MaterialLibraryYunFragment.PARAM_DATA, mDataUrl);
        bundle.putString(MaterialLibraryYunFragment.PARAM_TYPE, mTypeUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_material_library_yun;
    }

    @Override
    public void initView(View mRoot) {
        mLoadingView = $(R.id.loading);
        mLoadingView.setHideCancel(true);
        mLoadingView.setListener(new CustomLoadingView.OnCustomLoadingListener() {
            @Override
            public boolean reloadLoading() {
                if (mModel != null) {
                    mModel.getDiskFilesUser(1);
                    return true;
                }
                return false;
            }

            @Override
            public void onCancel() {

            }
        });

        // initSort runs first so that the adapter exists when the data callback fires.
        initSort();
        init();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        if (args != null) {
            // Reads the same keys that newInstance wrote.
            mDataUrl = args.getString(PARAM_DATA);
            mTypeUrl = args.getString(PARAM_TYPE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the model only if init created one.
        if (mModel != null)
            mModel.recycle();
    }

    public void setLibraryListener(MaterialLibraryFragment.OnMaterialLibraryListener listener) {
        mLibraryListener = listener;
    }

}
