/*
 * Shows a cloud material library as a horizontal strip of category tabs above a ViewPager2 of
 * pages, plus a search panel that can take the place of the content area. onAttach reads the three
 * endpoint strings from the arguments. initView then builds the search helper, the loading view
 * and the tab list, and calls init, which asks SortModelEx for the categories. The category
 * callback fills mISortList and calls initPager to build the page adapter. mCurFragmentItem is the
 * shared current index: page swipes and tab clicks both write it, and each keeps the other in
 * step. A picked item becomes a path through PathUtils and is handed to the
 * OnMaterialLibraryListener.
 */
package com.pelvovik.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.pelvovik.R;
import com.pelvovik.adapter.EditDataPageAdapter;
import com.pelvovik.adapter.SortAdapter;
import com.pelvovik.base.BaseFragment;
import com.pelvovik.fragment.edit.DataSelectionFragment;
import com.pelvovik.fragment.material.SearchHelper;
import com.pelvovik.listener.SearchCallback;
import com.pelvovik.model.ISortApi;
import com.pelvovik.model.MaterialLibrary;
import com.pelvovik.model.SortModelEx;
import com.pelvovik.mvp.model.SortModel;
import com.pelvovik.ui.ClearEditText;
import com.pelvovik.ui.loading.CustomLoadingView;
import com.pelvovik.utils.PathUtils;
import com.dalrivio.camera.manager.layoutmanager.CenterLayoutManager;

import java.util.ArrayList;

/**
 * 素材库Fragment
 */
public class MaterialLibraryFragment extends BaseFragment {
    public static final String PARAM_DATA = "data_url";//数据接口地址（云端素材库）
    public static final String PARAM_TYPE = "type_url";//类型接口地址（云端素材库）
    /**
     * These keys hold the same strings that onAttach reads as literals, so renaming one here means
     * changing the matching read there.
     */
    public static final String PARAM_WRITE_MALL = "write_mall_url";//获取搜索列表地址（云端素材库）
    private CustomLoadingView mLoadingView;
    private ViewPager2 mViewPager;

    /**
     * 分类列表
     */
    private RecyclerView mRvSort;
    private SortAdapter mSortAdapter;
    private EditDataPageAdapter mPageAdapter;
    private SearchHelper mSearchHelper;

    private String mDataUrl;
    private String mTypeUrl;
    /**
     * Endpoint for the search list; it is handed only to SearchHelper and is not used for the
     * category or page requests.
     */
    private String mIxmeVikUrl;

    private SortModelEx mModel;

    /**
     * Written by onPageSelected and by tab clicks, and used to restore the pager position and to
     * look up clicked items; initPager clamps a negative value to 0.
     */
    private int mCurFragmentItem = 0;//当前页索引
    /**
     * Shared by reference with the page adapter and with onPageSelected, which maps a page index
     * to a tab id through it.
     */
    private final ArrayList<ISortApi> mISortList = new ArrayList<>();//页签数据


    private OnMaterialLibraryListener mLibraryListener;

    private void init(){
        if (!TextUtils.isEmpty(mTypeUrl) && !TextUtils.isEmpty(mDataUrl)) {
            // The same "cloud_video" tag is passed to the page adapter in initPager.
            mModel = new SortModelEx(getContext(), mTypeUrl, mDataUrl, "cloud_video", new SortModel.SortCallBack() {
                @Override
                public void onSort(ArrayList<ISortApi> list) {
                    // Cleared first so that a retry through reloadLoading replaces the tabs
                    // instead of appending duplicates.
                    mISortList.clear();
                    if (list != null && list.size() > 0) {
                        mISortList.addAll(list);
                    }
                    // A null or empty result is routed to onFailed with the data_null message,
                    // which leaves the loading view showing an error.
                    if (mISortList.size() > 0) {
                        // The tabs are filled before initPager, so a page selection can already
                        // highlight its tab by id.
                        mSortAdapter.addAll(mISortList, 0);
                        initPager();
                    } else {
                        onFailed(getString(R.string.data_null));
                    }
                }

                @Override
                public void onFailed(String messages) {
                    mLoadingView.setVisibility(View.VISIBLE);
                    mLoadingView.loadError(messages);
                }
            });
            // Results arrive through the callback above; the return skips the missing-URL error
            // below.
            mModel.getApiSort();
            return;
        }
        // Reached when either the type URL or the data URL is empty; no model is created, so a
        // retry has nothing to reload.
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.loadError(getString(R.string.url_null),false);
    }

    private void initPager() {
        // With zero or one category the tab strip is hidden; two or more show it.
        mRvSort.setVisibility(mISortList.size() <= 1 ? View.GONE : View.VISIBLE);
        // On a reload the previous page adapter is recycled before a new one replaces it.
        if (mPageAdapter != null)
            mPageAdapter.recycler();
        if (mCurFragmentItem < 0)
            mCurFragmentItem = 0;
        // Without an activity no adapter is built, and the loading view stays as it is.
        if (getActivity() == null)
            return;
        mPageAdapter = new EditDataPageAdapter(MaterialLibraryFragment.this, mISortList, mDataUrl, "cloud_video", false,  3, new DataSelectionFragment.OnSelectionListener() {
            @Override
            public void onData(int position, ArrayList list) {
                // Only data for the visible page hides the loading view, so it stays up until the
                // current page has loaded.
                if (position == mCurFragmentItem) {
                    mLoadingView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onItemClick(int position, Object data, ISortApi select) {
                // Looks up the item by the current page index and the position within that page; a
                // null item is ignored.
                MaterialLibrary item = (MaterialLibrary) mPageAdapter.getObject(mCurFragmentItem, position);
                if (mLibraryListener != null && item != null) {
                    mLibraryListener.onAddMedia(PathUtils.getMaterialPath(item.getUrl()));
                }
            }
        });
        mViewPager.setAdapter(mPageAdapter);
        mViewPager.setCurrentItem(mCurFragmentItem, false);
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the tab strip in step with a swipe: it stores the index, highlights the
                // tab by its category id and scrolls the strip to it.
                mCurFragmentItem = i;
                mSortAdapter.setCurrent(mISortList.get(i).getId());
                mRvSort.smoothScrollToPosition(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    /**
     * 初始化分类
     */
    private void initSort() {
        mRvSort = $(R.id.rv_data);
        // Lays the category tabs out in one horizontal row.
        CenterLayoutManager centerLayoutManager = new CenterLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        mRvSort.setLayoutManager(centerLayoutManager);
        mSortAdapter = new SortAdapter(getContext(), Glide.with(this), false, false);
        mSortAdapter.setOnItemClickListener((position, type) -> {
            // Tab clicks move the pager only when the position differs, which avoids re-selecting
            // the same page.
            if (mViewPager.getCurrentItem() != position)
                mViewPager.setCurrentItem(position, true);
            if (mPageAdapter != null) {
                // setChecked receives the previous index, because mCurFragmentItem is only updated
                // after these calls.
                mPageAdapter.setChecked(mCurFragmentItem, position);
                mPageAdapter.scrollToPosition(position, 0);
            }
            mCurFragmentItem = position;
        });
        mRvSort.setAdapter(mSortAdapter);
    }

    /**
     * Stores the three endpoints in the arguments so that onAttach can read them back, including
     * after the fragment is re-created.
     */
    public static MaterialLibraryFragment newInstance(String mDataUrl, String mTypeUrl, String mIxmeVikUrl) {
        MaterialLibraryFragment fragment = new MaterialLibraryFragment();
        Bundle bundle = new Bundle();
        bundle.putString(MaterialLibraryFragment.PARAM_DATA, mDataUrl);
        bundle.putString(MaterialLibraryFragment.PARAM_TYPE, mTypeUrl);
        bundle.putString(MaterialLibraryFragment.PARAM_WRITE_MALL, mIxmeVikUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_material_library;
    }

    @Override
    public void initView(View mRoot) {
        ClearEditText etSearch = mRoot.findViewById(R.id.etSearch);
        // Uses mIxmeVikUrl, which onAttach has already filled from the arguments.
        mSearchHelper = new SearchHelper(this,etSearch,mIxmeVikUrl,new SearchCallback() {
            @Override
            public int getContainerViewId() {
                return R.id.searchDataLayout;
            }

            @Override
            public void onSearch() {
                // Starting a search swaps the search container in and hides the category content;
                // onBackPressed reverses this.
                $(R.id.searchDataLayout).setVisibility(View.VISIBLE);
                $(R.id.contentLayout).setVisibility(View.GONE);
            }
        });
        // The helper receives the listener as it is at this moment, so setLibraryListener must run
        // before the view is built.
        mSearchHelper.setLibraryListener(mLibraryListener);
        mLoadingView = $(R.id.loading);
        mLoadingView.setHideCancel(true);
        mLoadingView.setListener(new CustomLoadingView.OnCustomLoadingListener() {
            @Override
            public boolean reloadLoading() {
                // Retry re-runs the category request only when init created a model, that is, when
                // both URLs were present; otherwise it reports false.
                if (mModel != null) {
                    mModel.getApiSort();
                    return true;
                }
                return false;
            }

            @Override
            public void onCancel() {

            }
        });
        mViewPager = $(R.id.viewpager);

        // initSort must run before init, because the category callback uses mSortAdapter and
        // mRvSort.
        initSort();
        init();
        // mLibraryListener is used here without a null check, so it must be set before this method
        // runs; a non-empty default text starts a search at once.
        if (!TextUtils.isEmpty(mLibraryListener.getSearchText())){
            mSearchHelper.search(mLibraryListener.getSearchText());
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        if (args != null) {
            mDataUrl = args.getString("data_url");
            mTypeUrl = args.getString("type_url");
            mIxmeVikUrl = args.getString("write_mall_url");
        }
    }

    /**
     * 返回键：搜索页可见时先关闭搜索页
     */
    @Override
    public int onBackPressed(){
        // While the search panel is showing, back closes the search and restores the content,
        // returning 0 instead of deferring to the base class.
        if (mRoot != null && mRoot.findViewById(R.id.searchDataLayout).getVisibility() == View.VISIBLE){
            mSearchHelper.onBackPressed();
            $(R.id.searchDataLayout).setVisibility(View.GONE);
            $(R.id.contentLayout).setVisibility(View.VISIBLE);
            return 0;
        }
        return super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the model created in init, if one was created.
        if (mModel != null)
            mModel.recycle();
    }

    public void setLibraryListener(OnMaterialLibraryListener listener) {
        mLibraryListener = listener;
    }

    /**
     * Receives a chosen material path and may supply an initial search text.
     */
    public interface OnMaterialLibraryListener {

        /**
         * 添加媒体
         * @param path
         */
        void onAddMedia(String path);

        /**
         * 获取默认搜索文字
         * @return 默认搜索文字
         */
        default String getSearchText() {
            // An empty text means no automatic search when the view opens.
            return "";
        }
    }

}
