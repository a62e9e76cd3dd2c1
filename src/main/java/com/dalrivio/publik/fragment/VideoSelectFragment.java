/*
 * Lists local videos, from all folders or from one bucket, in a grid, with a progress bar and an
 * empty-state layout. Each scan runs through addImages, which is guarded by the loading flag and
 * tagged with a scanGeneration number. onDestroyView raises that number, so a scan in progress
 * stops and sends no final result. Batches reach the main thread as copies of mediaItems through
 * the handler, which updates the adapter and switches the empty view. Taps on index 0 may open the
 * text-picture screen instead of selecting, depending on the host's append and hide-text state.
 * The host activity must implement IMediaSelector, IStateCallBack and IAdapterListener.
 */
package com.dalrivio.publik.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.alvaza.base.cache.GalleryImageFetcher;
import com.alvaza.base.cache.ImageCache;
import com.alvaza.base.gallery.IImage;
import com.alvaza.base.gallery.IImageList;
import com.alvaza.base.gallery.ImageManager;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.dalrivio.publik.ExtPhotoActivity;
import com.dalrivio.publik.R;
import com.dalrivio.publik.adapter.MediaListAdapter;
import com.dalrivio.publik.model.ImageItem;
import com.dalrivio.publik.ui.BounceGridView;
import com.dalrivio.publik.utils.Utils;
import com.dalrivio.publik.utils.VideoHelper;

import java.util.ArrayList;

/**
 * Description: 视频列表  <br/>
 */
public class VideoSelectFragment extends BaseV4Fragment {
    public BounceGridView gridView;
    public MediaListAdapter adapter;
    public GalleryImageFetcher imageFetcher;
    public PhotoSelectFragment.IMediaSelector mediaSelector;
    public RelativeLayout noVideosLayout;
    public IStateCallBack stateCallBack;
    public MediaListAdapter.IAdapterListener adapterListener;
    public ArrayList mediaItems = new ArrayList();
    /**
     * An empty directory means the global video list; refresh uses it to choose between
     * setDirectory and loadMedias.
     */
    public String directory = "";
    /**
     * This is copied into the adapter in onCreateView, and it also lets addImages consider entries
     * that fail the path and validity check.
     */
    public boolean includeAll = false;
    public final int updateMessage = 206;
    /**
     * The adapter is updated before the activity and view are checked; the progress bar and empty
     * state are only touched while both still exist.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == updateMessage) {
                adapter.update((ArrayList) msg.obj);
                if (getActivity() != null && rootView != null) {
                    $(R.id.pbProgress).setVisibility(View.GONE);
                    noVideosLayout.setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
                }
            }
        }
    };
    /**
     * Set while a scan is running; a second addImages call returns at once instead of scanning
     * alongside it.
     */
    public volatile boolean loading = false;
    /**
     * Each scan records the value it incremented. When the field no longer matches, the scan stops
     * and skips its final update.
     */
    private volatile int scanGeneration = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mediaSelector = (PhotoSelectFragment.IMediaSelector) context;
        // The adapter's hide-text flag in onCreateView is read from this callback, so onAttach
        // must run before the view is created.
        stateCallBack = (IStateCallBack) context;
        adapterListener = (MediaListAdapter.IAdapterListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = this.getString(R.string.select_media_title_video);
        initImageFetcher();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vepub_video_select_layout, container, false);
        gridView = (BounceGridView) $(R.id.gridVideosSelector);
        noVideosLayout = (RelativeLayout) $(R.id.rlNoVideos);
        adapter = new MediaListAdapter(getActivity(), imageFetcher, stateCallBack.isHideText());
        adapter.setIncludeAll(includeAll);
        adapter.setAdapterListener((MediaListAdapter.IAdapterListener) getActivity());
        adapter.setOnItemClickListener(this::onItemSelected);
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Thumbnail loading pauses only during a fling and resumes for every other scroll
                // state.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    imageFetcher.setPauseWork(true);
                } else {
                    imageFetcher.setPauseWork(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
        gridView.setAdapter(adapter);
        return rootView;
    }

    private void onItemSelected(int itemId) {
        // When appending and text is not hidden, position 0 opens ExtPhotoActivity.onTextPic with
        // 105 instead of selecting an item.
        if (itemId == 0 && adapterListener.isAppend() && !stateCallBack.isHideText()) {
            ExtPhotoActivity.onTextPic(getActivity(), 105);
        } else {
            adapterListener.onItemClick(adapter.getItem(itemId));
        }
    }

    private void initImageFetcher() {
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(), "video_thumbnails");
        // This fragment reserves a memory share of 0.1 for its thumbnail cache.
        cacheParams.setMemCacheSizePercent(0.1f);
        imageFetcher = new GalleryImageFetcher(getActivity(), getResources()
                .getDimensionPixelSize(R.dimen.video_list_grid_item_width), getResources()
                .getDimensionPixelSize(R.dimen.video_list_grid_item_height));
        imageFetcher.setLoadingImage(R.drawable.vepub_ve_default);
        imageFetcher.addImageCache(getActivity(), cacheParams);
    }

    @Override
    public void onDestroy() {
        if (adapter != null) {
            adapter.recycle();
        }
        if (gridView != null) {
            gridView.setAdapter(null);
        }
        if (imageFetcher != null) {
            imageFetcher.cleanUpCache();
            imageFetcher = null;
        }
        super.onDestroy();
        rootView = null;
    }

    private void addImages(IImageList imageList) {
        final int gen;
        synchronized (this) {
            // A call made while another scan runs is dropped, so its list is never shown.
            if (loading) {
                return;//如果正在添加，不一起获取
            }
            loading = true;//获取中
            // Example: if this scan takes generation 3 and onDestroyView raises the counter to 4,
            // the next check sees 3 != 4 and the loop breaks.
            gen = ++scanGeneration;
            mediaItems.clear();
        }
        int n = imageList.getCount();
        for (int i = 0; i < n; ++i) {
            if (gen != scanGeneration) {
                break;
            }
            IImage image = null;
            try {
                image = imageList.getImageAt(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With includeAll set, an entry reaches the video check even if it is null, has an
            // empty data path or is invalid.
            if ((image != null && !TextUtils.isEmpty(image.getDataPath()) && image.isValid()) || includeAll) {
                if (Utils.isValidVideo(image)) {
                    if (VideoHelper.isUnsupportedType(image.getMimeType())) {
                        continue;
                    }
                    synchronized (this) {
                        if (gen != scanGeneration) {
                            break;
                        }
                        mediaItems.add(new ImageItem(image));
                        // The early batch depends on the loop index, not the item count, and it is
                        // sent only when the item at index 60 itself was added.
                        if (i == 60) {
                            handler.obtainMessage(updateMessage, new ArrayList(mediaItems)).sendToTarget();
                        }
                    }
                }
            }
        }
        // The final update is skipped if onDestroyView bumped scanGeneration during the scan.
        synchronized (this) {
            if (gen == scanGeneration) {
                handler.obtainMessage(updateMessage, new ArrayList(mediaItems)).sendToTarget();
                loading = false;
            }
        }
    }

    public void resetAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        handler.removeMessages(updateMessage);
        super.onDestroyView();
        // A new scanGeneration stops a scan in progress; loading is cleared for the next load.
        synchronized (this) {
            loading = false;
            scanGeneration++;
        }
    }

    public void onIImageItemClick(int index) {
        // Index 0 is routed the same way as in onItemSelected. Otherwise the toggle, result-code
        // handling and count refresh match VideoPhotoSelectFragment.onIImageItemClick.
        if (index == 0 && adapterListener.isAppend() && !stateCallBack.isHideText()) {
            ExtPhotoActivity.onTextPic(getActivity(), 105);
        } else if (adapter.getCount() > 0) {
            ImageItem item = adapter.getItem(index);
            item.selected = !item.selected;
            int result = mediaSelector.onSelect(item);
            if (result == 0) {
                adapter.notifyDataSetChanged();
            } else if (result == 2) {
                item.selected = !item.selected;
            } else if (result == 1) {
                mediaSelector.onImport();
            }
            mediaSelector.onRefreshCount();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume starts a global video scan on a pool thread. If one is still loading, this
        // request ends in addImages without scanning.
        ThreadPoolUtils.executeEx(this::loadMediasInBackground);
    }

    public void refresh() {
        // Both branches query and scan on the calling thread, not on the pool.
        if (!TextUtils.isEmpty(directory)) {
            setDirectory(directory);
        } else {
            loadMedias();
        }
    }


    /**
     * 获取文件夹文件
     */
    public void setDirectory(String bucketId) {
        // The bucket is stored first, so a later refresh repeats this folder scan instead of the
        // global one.
        directory = bucketId;
        ImageManager.ImageListParam allVideos = ImageManager.allVideos(true, false);
        allVideos.mBucketId = bucketId;
        IImageList imageList = ImageManager.makeImageList(getActivity().getContentResolver(), allVideos);
        if (imageList != null) {
            addImages(imageList);
            imageList.close();
        }
    }


    /**
     * 获取全局视频列表
     */
    public void queryVideos(boolean reload, boolean includeHeader, boolean includeAllVideo) {
        directory = "";
        // The directory is already reset to global before this check, so it is cleared even when
        // no activity is attached and nothing is loaded.
        if (getActivity() == null) {
            return;
        }
        // With the arguments passed by loadMedias (false, false), the first flag to allVideos
        // evaluates to true.
        ImageManager.ImageListParam allVideos = ImageManager.allVideos(!reload && !includeHeader, true);
        IImageList imageList = ImageManager.makeImageList(getActivity().getContentResolver(), allVideos);
        if (imageList != null) {
            addImages(imageList);
            imageList.close();
        }
    }

    public void setIncludeAll(boolean includeAll) {
        this.includeAll = includeAll;
    }

    public final void loadMediasInBackground() {
        loadMedias();
    }

    private void loadMedias() {
        queryVideos(false, false, true);
    }

}
