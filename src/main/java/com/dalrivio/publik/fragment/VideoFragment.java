/*
 * Shows the device's videos as a grid in a RecyclerView and forwards a tapped item to a host
 * callback, with loading delegated to a GalleryPersenter. The view is created first, then
 * presenter.loadData(true) is called; the presenter reports back through showLoading, which opens
 * a loading dialog, and onSuccess, which closes it and fills the adapter. A GalleryImageFetcher
 * with its own thumbnail cache is built before the view and handed to the adapter. Its work is
 * stopped on pause, resumed on resume, and its cache is cleaned up on destroy.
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

/**
 * Description: 视频选择  <br/>
 */
public class VideoFragment extends BaseMvpFragment<GalleryPersenter<IGalleryView>> implements IGalleryView {

    public RecyclerView recyclerView;
    public GalleryAdapter adapter;
    /**
     * Receives tapped items; until setCallBack is called it stays null and taps are ignored.
     */
    public GalleryFragment.ICallBack callBack;
    public GalleryImageFetcher imageFetcher;

    public static VideoFragment newInstance() {
        Bundle args = new Bundle();
        VideoFragment fragment = new VideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.vepub_fragment_media_layout;
    }

    @Override
    public void initView(View rootView) {
        recyclerView = (RecyclerView) $(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new GalleryAdapter(getContext(), true, imageFetcher);
        adapter.setOnItemClickListener((position, item) -> onItemClicked(position, (ImageItem) item));
        recyclerView.setAdapter(adapter);

    }

    @Override
    public GalleryPersenter createPresenter() {
        return new GalleryPersenter<>(getContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The tag is assigned first, so it already holds this value while super.onCreate runs.
        tag = "VideoFragment";
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fetcher is built before the base view setup so the field is set by the time initView
        // passes it to GalleryAdapter; otherwise the adapter would get null.
        initImageFetcher();
        super.onCreateView(inflater, container, savedInstanceState);
        // Loading starts only after the view exists, because onSuccess writes straight into the
        // adapter created in initView.
        presenter.loadData(true);
        return rootView;
    }

    private void initImageFetcher() {
        // Thumbnails use a cache named "video_thumbnails" with a memory share of 0.15 and are
        // sized to the video grid item width and height from the dimension resources.
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(), "video_thumbnails");
        cacheParams.setMemCacheSizePercent(0.15f);
        imageFetcher = new GalleryImageFetcher(getActivity(), getResources()
                .getDimensionPixelSize(R.dimen.video_list_grid_item_width), getResources()
                .getDimensionPixelSize(R.dimen.video_list_grid_item_height));
        imageFetcher.setLoadingImage(R.drawable.vepub_ve_default);
        imageFetcher.addImageCache(getActivity(), cacheParams);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view references are dropped so the destroyed fragment no longer holds the view tree
        // and adapter.
        rootView = null;
        recyclerView = null;
        adapter = null;
        if (imageFetcher != null) {
            imageFetcher.cleanUpCache();
            imageFetcher = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pending thumbnail tasks are told to exit early while the fragment is not visible;
        // onResume turns this back off.
        imageFetcher.setPauseWork(false);
        imageFetcher.setExitTasksEarly(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        imageFetcher.setExitTasksEarly(false);
    }

    @Override
    public void showLoading() {
        // The dialog stays up until onSuccess cancels it.
        SysAlertDialog.showLoadingDialog(getContext(), R.string.isloading);//此处加入进度条
    }

    @Override
    public void onSuccess(List videoItemLists) {
        SysAlertDialog.cancelLoadingDialog();
        // The list is passed as the presenter delivered it; the true flag is handed to
        // GalleryAdapter.update unchanged.
        adapter.update(true, videoItemLists);
    }


    public void setCallBack(GalleryFragment.ICallBack callBack) {
        this.callBack = callBack;
    }

    private void onItemClicked(int position, ImageItem item) {
        // Taps before setCallBack has been called are dropped here.
        if (callBack != null) {
            callBack.onItemClick(item);
        }
    }

}
