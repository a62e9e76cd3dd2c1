/*
 * Shows gallery images loaded by a presenter in a list and forwards taps to a GalleryFragment
 * callback. onCreateView builds a cached thumbnail fetcher, lets the base class create the view,
 * then asks the presenter to load, which reports back through showLoading and onSuccess. Thumbnail
 * work pauses while the list is dragged, and the cache is cleaned when the view is destroyed.
 */
package com.dalrivio.publik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.cache.GalleryImageFetcher;
import com.alvaza.base.cache.ImageCache;
import com.dalrivio.publik.R;
import com.dalrivio.publik.adapter.GalleryAdapter;
import com.dalrivio.publik.base.BaseMvpFragment;
import com.dalrivio.publik.model.ImageItem;
import com.dalrivio.publik.mvp.persenter.GalleryPersenter;
import com.dalrivio.publik.mvp.view.IGalleryView;
import com.dalrivio.publik.utils.SysAlertDialog;

import java.util.List;

public class PhotoFragment extends BaseMvpFragment<GalleryPersenter<IGalleryView>> implements IGalleryView {

    private GalleryAdapter adapter;
    private GalleryFragment.ICallBack callBack;
    private RecyclerView recyclerView;
    private GalleryImageFetcher imageFetcher;

    /**
     * Thumbnails are sized to the grid item dimensions and cached under "video_thumbnails", with a
     * placeholder drawable shown while loading.
     */
    private void initImageFetcher() {
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(),
                "video_thumbnails");

        // Set memory cache to 15% of app memory
        cacheParams.setMemCacheSizePercent(0.15f);

        imageFetcher = new GalleryImageFetcher(getActivity(),
                getResources().getDimensionPixelSize(R.dimen.video_list_grid_item_width),
                getResources().getDimensionPixelSize(R.dimen.video_list_grid_item_height));
        imageFetcher.setLoadingImage(R.drawable.vepub_ve_default);
        imageFetcher.addImageCache(getActivity(), cacheParams);
    }

    public static PhotoFragment newInstance() {
        Bundle args = new Bundle();
        PhotoFragment fragment = new PhotoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.vepub_fragment_media_layout;
    }

    @Override
    public void initView(View rootView) {
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new GalleryAdapter(getContext(), false, imageFetcher);
        adapter.setOnItemClickListener((position, item) -> onItemClick(position, (ImageItem) item));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public GalleryPersenter createPresenter() {
        return new GalleryPersenter<IGalleryView>(getContext());
    }

    /**
     * The fetcher is created before the base class builds the view so it is ready when initView
     * passes it to the adapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initImageFetcher();
        super.onCreateView(inflater, container, savedInstanceState);
        presenter.loadData(false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        imageFetcher.cleanUpCache();
    }

    /**
     * Drops the view references so the fragment no longer holds them after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        rootView = null;
        recyclerView = null;
        adapter = null;
    }

    @Override
    public void showLoading() {
        SysAlertDialog.showLoadingDialog(getContext(), R.string.isloading);
    }

    /**
     * The whole result arrives in one call and is marked as complete, so the adapter expects no
     * further pages.
     */
    @Override
    public void onSuccess(List list) {
        SysAlertDialog.cancelLoadingDialog();
        // 暂时没有加载更多
        boolean mNoMoreData = true;
        adapter.addData(mNoMoreData, list);
    }

    /**
     * The scroll listener is added in onResume and removed here, so it only pauses or resumes
     * fetching while the fragment is resumed.
     */
    @Override
    public void onPause() {
        super.onPause();
        recyclerView.removeOnScrollListener(scrollListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Dragging pauses fetching and idle resumes it; settling leaves the state as it was.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                imageFetcher.setPauseWork(true);
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                imageFetcher.setPauseWork(false);
            }
        }
    };

    /**
     * Does nothing when no callback has been set through setCallBack.
     */
    public final void onItemClick(int position, ImageItem item) {
        if (null != callBack) {
            callBack.onItemClick(item);
        }
    }

    public void setCallBack(GalleryFragment.ICallBack callBack) {
        this.callBack = callBack;
    }

}
