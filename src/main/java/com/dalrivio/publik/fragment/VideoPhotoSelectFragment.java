/*
 * Scans all local media (images and videos) on a pool thread and shows the valid entries in a
 * grid, with an empty-state layout when nothing is found. Only one scan runs at a time:
 * getMediaList marks the fragment as running and records the scanning thread, and addImages stops
 * as soon as either changes. Results pass to the main thread through the handler as copies of
 * mediaItems: one early batch at the refresh threshold and one when the scan ends. Taps and
 * selection changes are forwarded to the host activity, which must implement both
 * PhotoSelectFragment.IMediaSelector and MediaListAdapter.IAdapterListener.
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
import android.widget.RelativeLayout;

import com.alvaza.base.cache.GalleryImageFetcher;
import com.alvaza.base.cache.ImageCache;
import com.alvaza.base.gallery.IImage;
import com.alvaza.base.gallery.IImageList;
import com.alvaza.base.gallery.IVideo;
import com.alvaza.base.gallery.ImageManager;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.dalrivio.publik.R;
import com.dalrivio.publik.adapter.MediaListAdapter;
import com.dalrivio.publik.model.ImageItem;
import com.dalrivio.publik.ui.BounceGridView;
import com.dalrivio.publik.utils.Utils;
import com.dalrivio.publik.utils.VideoHelper;

import java.util.ArrayList;

/**
 * Description: 本地视频列表选择,显示所有多媒体文件  <br/>
 */
public class VideoPhotoSelectFragment extends BaseV4Fragment {
    public BounceGridView gridView;
    public MediaListAdapter adapter;
    public GalleryImageFetcher imageFetcher;
    public PhotoSelectFragment.IMediaSelector mediaSelector;
    public RelativeLayout noVideosLayout;

    /**
     * 是否需要刷新的数量
     */
    public final int refreshThreshold = 60;
    public MediaListAdapter.IAdapterListener adapterListener;
    /**
     * This list is filled by the scan thread under synchronized(this); the UI only ever receives
     * copies of it, never the list itself.
     */
    public ArrayList mediaItems = new ArrayList();
    public boolean running = false;
    /**
     * The thread that owns the current scan. It is compared on every step so that a scan which has
     * been replaced stops adding items and sending results.
     */
    private volatile Thread scanThread;
    public final int updateMessage = 106;
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the view is gone (rootView null) are ignored, so results
            // from a late scan never touch destroyed views.
            if (msg.what == updateMessage && rootView != null) {
                ArrayList items = (ArrayList) msg.obj;
                View progress = findViewById(R.id.pbProgress);
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }
                // An empty result shows the no-videos layout and keeps whatever the adapter
                // already holds.
                if (!items.isEmpty()) {
                    noVideosLayout.setVisibility(View.GONE);
                    if (adapter != null) {
                        adapter.update(items);
                    }
                } else {
                    noVideosLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The casts throw ClassCastException if the host activity does not implement both
        // interfaces.
        mediaSelector = (PhotoSelectFragment.IMediaSelector) context;
        adapterListener = (MediaListAdapter.IAdapterListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = this.getString(R.string.select_media_title_all);
        // The fetcher is made here, before onCreateView, because the adapter built there takes it
        // in its constructor.
        initImageFetcher();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vepub_video_photo_select_layout, container, false);
        gridView = (BounceGridView) $(R.id.gridVideosSelector);
        noVideosLayout = (RelativeLayout) $(R.id.rlNoVideos);
        adapter = new MediaListAdapter(getActivity(), imageFetcher, true);
        adapter.setAdapterListener((MediaListAdapter.IAdapterListener) getActivity());
        adapter.setOnItemClickListener(this::onItemSelected);
        gridView.setAdapter(adapter);
        return rootView;
    }

    private void onItemSelected(int itemId) {
        adapterListener.onItemClick(adapter.getItem(itemId));
    }

    private void initImageFetcher() {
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
        // Queued result messages are dropped before the adapter is recycled, so none can reach it
        // afterwards.
        handler.removeMessages(updateMessage);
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

    public final void addImages(IImageList imageList) {
        int n = imageList.getCount();
        for (int i = 0; i < n; ++i) {
            // The loop ends as soon as onDestroyView clears running or another scan takes over
            // scanThread.
            if (!running || scanThread != Thread.currentThread()) {
                break;
            }
            IImage image = null;
            try {
                image = imageList.getImageAt(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An item is kept only if it is non-null and valid; a video must also pass
            // Utils.isValidVideo, and unsupported MIME types are skipped below.
            if (image != null && image.isValid() && (!(image instanceof IVideo) || Utils.isValidVideo(image))) {
                if (VideoHelper.isUnsupportedType(image.getMimeType())) {
                    continue;
                }
                synchronized (this) {
                    // The owner is checked again under the lock, because a new scan may have
                    // cleared mediaItems since the check at the top of the loop.
                    if (scanThread != Thread.currentThread()) {
                        break;
                    }
                    mediaItems.add(new ImageItem(image));
                }
            } else {
                continue;
            }
            // Skipped items continue before this check, so the early batch is sent only if the
            // item at index 60 was added. For example, if index 60 fails the filter, no early
            // update is sent and the list first appears when the scan ends.
            if (i == refreshThreshold) {
                synchronized (this) {
                    handler.sendMessage(handler.obtainMessage(updateMessage, new ArrayList(mediaItems)));
                }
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
        // Clearing running stops the scan loop at its next step, and getMediaList can then start a
        // fresh scan.
        running = false;
    }

    public void onIImageItemClick(int index) {
        if (adapter.getCount() > 0) {
            ImageItem item = adapter.getItem(index);
            item.selected = !item.selected;
            // Selection is toggled before asking the selector: 0 repaints the grid, 2 undoes the
            // toggle, 1 triggers import, and any other value only refreshes the count.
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
        // The progress bar is shown on each resume and hidden by the handler. If a scan is already
        // running, the new request returns at once and that scan's results hide the bar.
        findViewById(R.id.pbProgress).setVisibility(View.VISIBLE);
        loadMediaAsync(null);
    }

    public void reload() {
        loadMediaAsync(null);
    }

    public final void loadMediaAsync(final String bucketId) {
        ThreadPoolUtils.executeEx(() -> loadMedia(bucketId));
    }

    public void refresh() {
        loadMediaAsync(null);
    }

    public final void loadMedia(String bucket) {
        getMediaList(bucket);
    }

    public final void getMediaList(String bucketId) {
        // Checking running, claiming the scan and clearing the list happen in one locked step, so
        // two pool threads cannot both start scanning.
        synchronized (this) {
            if (running) {
                return;
            }
            running = true;
            scanThread = Thread.currentThread();
            mediaItems.clear();
        }
        // An empty or null bucketId leaves the query covering all media; otherwise it is limited
        // to that bucket.
        ImageManager.ImageListParam allMedia = ImageManager.allMedia(true, true);
        if (!TextUtils.isEmpty(bucketId)) {
            allMedia.mBucketId = bucketId;
        }
        if (getActivity() != null) {
            IImageList imageList = ImageManager.makeImageList(getActivity().getContentResolver(), allMedia);
            if (imageList != null) {
                addImages(imageList);
                imageList.close();
            }
            synchronized (this) {
                // The final batch is sent only if this scan was neither cancelled nor replaced
                // while it ran.
                if (running && scanThread == Thread.currentThread()) {
                    handler.sendMessage(handler.obtainMessage(updateMessage, new ArrayList(mediaItems)));
                }
            }
        }
        synchronized (this) {
            // Only the owning thread clears the state, so a replaced scan cannot reset a newer
            // scan that has already set running.
            if (scanThread == Thread.currentThread()) {
                running = false;
                scanThread = null;
            }
        }
    }

    public void setBucket(String bucketId) {
        // Results still queued for the previous selection are dropped before the bucket scan is
        // requested.
        handler.removeMessages(updateMessage);
        loadMediaAsync(bucketId);
    }

}
