/*
 * A cover-template picker: a horizontal category strip kept in step with a ViewPager2 holding one
 * template page per category. newInstance puts the type and data URLs in the arguments, and
 * onAttach reads them back. init(Callback, VideoHandlerListener) must be called before the view is
 * built, because onSortResult uses mCallback and initPager uses mListener. When the ViewModel
 * delivers categories, onSortResult preselects the category of the current cover and rebuilds the
 * pager. A chosen template is parsed in the background and then passed to Callback.apply, while
 * the none button applies null instead.
 */
package com.pelvovik.fragment.cover;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.pelvovik.R;
import com.pelvovik.adapter.EditDataPageAdapter;
import com.pelvovik.adapter.SortAdapter;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.fragment.cover.helper.CoverTemplateHelper;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.fragment.edit.DataSelectionFragment;
import com.pelvovik.listener.OnItemClickListener;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.model.CoverTemplateInfo;
import com.pelvovik.model.ISortApi;
import com.pelvovik.ui.loading.CustomLoadingView;
import com.pelvovik.utils.Utils;
import com.pelvovik.vm.CoverTemplateViewModel;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.dalrivio.camera.manager.layoutmanager.CenterLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class CoverTemplateFragment extends BaseFragment {
    /**
     * Argument keys under which newInstance stores the URLs and onAttach reads them back.
     */
    private static final String TYPE_URL = "type_url";
    private static final String DATA_URL = "data_url";
    /**
     * Category id of the current or last selected template, used to clear its highlight in the
     * pager.
     */
    private String nLastSortId;

    private RecyclerView mRvSort;
    private SortAdapter mSortAdapter;
    private CustomLoadingView mLoadingView;

    private String mTypeUrl;
    private String mDataUrl;

    private Callback mCallback;
    private VideoHandlerListener mListener;
    private CoverTemplateViewModel mViewModel;

    private ImageView ivNone;
    private EditDataPageAdapter mPageAdapter;
    private ArrayList<ISortApi> mISortApis = new ArrayList<>();
    private ViewPager2 mViewPager;
    /**
     * Index of the category page shown; the strip and the pager both update it.
     */
    private int mCurFragmentItem = 0;//当前

    public static CoverTemplateFragment newInstance(String typeUrl, String dataUrl) {
        CoverTemplateFragment fragment = new CoverTemplateFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TYPE_URL, typeUrl);
        bundle.putString(DATA_URL, dataUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void init(Callback callback, VideoHandlerListener listener) {
        this.mCallback = callback;
        this.mListener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (null != getArguments()) {
            mTypeUrl = getArguments().getString(TYPE_URL);
            mDataUrl = getArguments().getString(DATA_URL);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.vemultitrack_fragment_cover_template_layout, container, false);

        // The ViewModel is scoped to the fragment, but the observer is tied to the view lifecycle,
        // so results stop arriving after onDestroyView.
        mViewModel = new ViewModelProvider(this).get(CoverTemplateViewModel.class);
        mViewModel.getSortData().observe(getViewLifecycleOwner(), list -> onSortResult(list));
        mViewModel.init(mTypeUrl);

        $(R.id.btnSure).setOnClickListener(v -> onBackPressed());

        ivNone = $(R.id.sort_none);
        // Clears the highlight in the last category, applies no cover, and disables the button
        // until a template is picked again.
        ivNone.setOnClickListener(view -> {
            mPageAdapter.setPosition(nLastSortId, -1);
            mCallback.apply(null);
            ivNone.setEnabled(false);
        });
        initView();

        init();
        return mRoot;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped with the view; reset checks both for null before touching them.
        mSortAdapter = null;
        mPageAdapter = null;
    }

    /**
     * Clears the category check and the template highlight in the last selected category.
     */
    public void reset() {
        if (mSortAdapter != null)
            mSortAdapter.setChecked(-1);

        if (mPageAdapter != null) {
            mPageAdapter.setPosition(nLastSortId, -1);
        }
    }

    private void init() {
        mSortAdapter = new SortAdapter(getContext(), Glide.with(this), true, false);

        mRvSort.setLayoutManager(new CenterLayoutManager(getContext(), CenterLayoutManager.HORIZONTAL, false, true));
        mRvSort.setAdapter(mSortAdapter);
        // Switches the page only when it differs from the current one. The highlight moves from
        // the old index, mCurFragmentItem, to the tapped one, so that field is updated last.
        mSortAdapter.setOnItemClickListener((OnItemClickListener<String>) (position, s) -> {
            mRvSort.smoothScrollToPosition(position);
            if (mViewPager.getCurrentItem() != position)
                mViewPager.setCurrentItem(position, true);
            if (null != mPageAdapter) {
                mPageAdapter.setChecked(mCurFragmentItem, position);
                mPageAdapter.scrollToPosition(position, 0);
            }
            mCurFragmentItem = position;
        });
        // If either URL is missing, an error shows instead of a request. Both are needed, because
        // categories use the type URL and pages use the data URL.
        if (TextUtils.isEmpty(mTypeUrl) || TextUtils.isEmpty(mDataUrl)) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.loadError(getString(R.string.url_null), false);
        } else mViewModel.loadSort();
    }

    /**
     * pos stays -1 when there is no cover or its category is absent. With ids [a, b, c] and a
     * cover in b, pos is 1, the pager opens on page 1 and the none button is enabled. If the
     * category is missing, the pager opens on page 0 with the button disabled.
     */
    private void onSortResult(final List<ISortApi> list) {
        ArrayList<ISortApi> nSortInfos = new ArrayList<>();
        int pos = -1;
        // The same list instance is refilled here and passed to EditDataPageAdapter in initPager.
        mISortApis.clear();
        CoverTemplateInfo cover = mCallback.getCover();
        if (cover != null) {
            nLastSortId = cover.getCategory();
            pos = Utils.getIndex(list, nLastSortId);
        }
        ivNone.setEnabled(pos >= 0);
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                ISortApi info = list.get(i);
                mISortApis.add(info);
                nSortInfos.add(info);
            }
            initPager(Math.max(0, pos));
            mLoadingView.setVisibility(View.GONE);
        } else {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.loadError(getString(R.string.data_null));
        }
        // Runs even for an empty result, so the strip is cleared of nothing new and shows no
        // checked item.
        mSortAdapter.addAll(nSortInfos, pos);
    }

    private void initPager(int currentItem) {
        // On a reload, the previous page adapter is recycled before it is replaced.
        if (mPageAdapter != null) mPageAdapter.recycler();
        mCurFragmentItem = currentItem;
        mPageAdapter = new EditDataPageAdapter(this, mISortApis, mDataUrl,
                "templatecover", false, SdkEntry.getSdkService().getUIConfig().isPad() ? 5 : 3, new DataSelectionFragment.OnSelectionListener() {
            @Override
            public void onData(int position, ArrayList list) {
                // 取得封面配置ID
                CoverTemplateInfo info = mCallback.getCover();
                if (null != info) {
                    int pos = Utils.getIndex(mISortApis, info.getCategory());
                    mPageAdapter.setPosition(pos, info.getId());
                }
            }

            @Override
            public void onItemClick(int position, Object data, ISortApi sort) {
                if (mPageAdapter != null) {
                    mPageAdapter.setPosition(sort.getId(), position);
                    nLastSortId = sort.getId();
                    onSelectedItem((CoverTemplateInfo) data);
                }
            }
        });
        mPageAdapter.setVideo(mListener.getEditor(), mListener.getEditorVideo());
        mViewPager.setAdapter(mPageAdapter);
        mViewPager.setCurrentItem(mCurFragmentItem, false);
        // The limit equals the number of categories, which is at least 1 here because initPager
        // only runs for a non-empty list, so every page stays alive.
        mViewPager.setOffscreenPageLimit(mISortApis.size());
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // A swipe updates the strip's current category and scrolls it to match.
                mCurFragmentItem = position;
                mSortAdapter.setCurrent(mISortApis.get(mCurFragmentItem).getId());
                mRvSort.smoothScrollToPosition(mCurFragmentItem);//滑动scroll
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
    }

    /**
     * CoverTemplateHelper.parseCoverTemplate runs in onBackground. Only after it finishes does
     * onEnd enable the none button and apply the template.
     */
    private void onSelectedItem(final CoverTemplateInfo info) {
        ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
            @Override
            public void onBackground() {
                CoverTemplateHelper.parseCoverTemplate(info);
            }

            @Override
            public void onEnd() {
                super.onEnd();
                ivNone.setEnabled(true);
                mCallback.apply(info);
            }
        });
    }

    private void initView() {
        mRvSort = $(R.id.rv_sort);
        mViewPager = $(R.id.viewpager);
        mLoadingView = $(R.id.loading);
        // Cancelling the error view closes the panel, and retrying requests the categories again.
        mLoadingView.setListener(new CustomLoadingView.OnCustomLoadingListener() {
            @Override
            public void onCancel() {
                onBackPressed();
            }

            @Override
            public boolean reloadLoading() {
                mViewModel.loadSort();
                return true;
            }
        });
    }

    public interface Callback {
        void apply(CoverTemplateInfo info);

        CoverTemplateInfo getCover();
    }

    @Override
    public int onBackPressed() {
        // Confirms with onSure(true), then returns whatever the base class returns.
        mListener.onSure(true);
        return super.onBackPressed();
    }
}
