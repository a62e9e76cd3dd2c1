/*
 * Lists the device's photos, all of them or one folder's, in a grid and passes taps to the host
 * activity. onAttach casts the context to both IMediaSelector and
 * MediaListAdapter.IAdapterListener, so a host lacking either fails there. onCreate builds the
 * thumbnail fetcher and its cache, and onCreateView wires the adapter. Each onResume queries the
 * photos again on the thread pool, and the result comes back through handler, where it replaces
 * mediaItems and refreshes the grid. onDestroy drops pending posts and clears the fetcher's cache.
 */
package com.dalrivio.publik.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alvaza.base.cache.GalleryImageFetcher;
import com.alvaza.base.cache.ImageCache;
import com.alvaza.base.gallery.IImage;
import com.alvaza.base.gallery.IImageList;
import com.alvaza.base.gallery.ImageManager;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.dalrivio.publik.R;
import com.dalrivio.publik.adapter.MediaListAdapter;
import com.dalrivio.publik.model.ImageItem;
import com.dalrivio.publik.ui.BounceGridView;

import java.util.ArrayList;

/**
 * Album page of the photos, all of them or those of one folder.
 */
public class PhotoSelectFragment extends BaseV4Fragment {

    /** The album screen that keeps the picks. */
    public interface IMediaSelector {
        /**
         * @return 0 the pick is taken, 1 the pick is taken and the album should import now,
         * 2 the pick is refused (the limit is reached)
         */
        int onSelect(ImageItem item);

        void onImport();

        void onRefreshCount();
    }

    public BounceGridView gridView;
    public MediaListAdapter adapter;
    public GalleryImageFetcher imageFetcher;
    public IMediaSelector mediaSelector;
    public MediaListAdapter.IAdapterListener adapterListener;
    public RelativeLayout noPhotosLayout;
    /**
     * Changed only inside handler posts. The loader builds its own list and hands it over there.
     */
    public final ArrayList<ImageItem> mediaItems = new ArrayList<>();
    /**
     * An empty string means all photos. It is kept so each onResume reloads the same folder.
     */
    public String bucketId = "";
    /**
     * Bound to the main looper, so results posted from the loader thread update the views on the
     * UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mediaSelector = (IMediaSelector) context;
        adapterListener = (MediaListAdapter.IAdapterListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = getString(R.string.select_media_title_photo);
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(), "photo_thumbnails");
        cacheParams.setMemCacheSizePercent(0.1f);
        imageFetcher = new GalleryImageFetcher(getActivity(),
                getResources().getDimensionPixelSize(R.dimen.video_list_grid_item_width),
                getResources().getDimensionPixelSize(R.dimen.video_list_grid_item_height));
        imageFetcher.setLoadingImage(R.drawable.vepub_ve_default);
        imageFetcher.addImageCache(getActivity(), cacheParams);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vepub_video_photo_select_layout, container, false);
        gridView = (BounceGridView) $(R.id.gridVideosSelector);
        noPhotosLayout = (RelativeLayout) $(R.id.rlNoVideos);
        adapter = new MediaListAdapter(getActivity(), imageFetcher, true);
        adapter.setAdapterListener(adapterListener);
        // Taps go to the host's listener as the item at that position, not as the index.
        adapter.setOnItemClickListener(position -> adapterListener.onItemClick(adapter.getItem(position)));
        gridView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the content-resolver query off the main thread, since setBucket does its work on
        // the calling thread.
        ThreadPoolUtils.executeEx(() -> setBucket(bucketId));
    }

    /** Lists the photos of one folder, or all when bucketId is empty. Runs on the calling thread. */
    public void setBucket(String bucketId) {
        // Null is stored as empty, so null also lists all photos.
        this.bucketId = bucketId == null ? "" : bucketId;
        // When detached, the folder is remembered but nothing is queried or posted.
        if (getActivity() == null) {
            return;
        }
        ImageManager.ImageListParam param = ImageManager.allPhotos(true, true);
        param.mBucketId = this.bucketId;
        IImageList list = ImageManager.makeImageList(getActivity().getContentResolver(), param);
        final ArrayList<ImageItem> found = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            IImage image = list.getImageAt(i);
            // Entries with no file path are dropped, so found can be shorter than the list's
            // count.
            if (image != null && !TextUtils.isEmpty(image.getDataPath())) {
                found.add(new ImageItem(image));
            }
        }
        list.close();
        handler.post(() -> {
            mediaItems.clear();
            mediaItems.addAll(found);
            // A load still running during onDestroy can post after the handler is cleared. Then
            // only the data changes, because rootView is already null.
            if (rootView == null) {
                return;
            }
            $(R.id.pbProgress).setVisibility(View.GONE);
            noPhotosLayout.setVisibility(found.isEmpty() ? View.VISIBLE : View.GONE);
            adapter.update(mediaItems);
        });
    }

    public void resetAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // Pending results are removed before the grid loses its adapter, so none lands during
        // teardown.
        handler.removeCallbacksAndMessages(null);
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
}
