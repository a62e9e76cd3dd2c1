/*
 * Shows the device's videos as a grid so the user can take a video's sound as music, either
 * trimmed first or added at once. onCreate builds the thumbnail fetcher, and onCreateView hands
 * that fetcher to the MediaListAdapter, so that order matters. onStart reuses the cached
 * selectedItems or queries the media store through ImageManager. populateItems drops short or
 * invalid videos, fills the adapter, then posts a main-thread message that toggles the empty-state
 * layout. A grid tap opens the trim screen, while the adapter's add callback broadcasts an
 * AudioMusicInfo built from the video through LocalBroadcastManager.
 */
package com.dalrivio.publik.fragment.music;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alvaza.base.cache.GalleryImageFetcher;
import com.alvaza.base.cache.ImageCache;
import com.alvaza.base.gallery.IImage;
import com.alvaza.base.gallery.IImageList;
import com.alvaza.base.gallery.IVideo;
import com.alvaza.base.gallery.ImageManager;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;
import com.dalrivio.publik.R;
import com.dalrivio.publik.TrimMediaActivity;
import com.dalrivio.publik.adapter.MediaListAdapter;
import com.dalrivio.publik.fragment.BaseV4Fragment;
import com.dalrivio.publik.fragment.SoundSelectionFragment;
import com.dalrivio.publik.model.AudioMusicInfo;
import com.dalrivio.publik.model.ImageItem;
import com.dalrivio.publik.ui.BounceGridView;
import com.dalrivio.publik.ui.ExtProgressDialog;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.dalrivio.publik.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class LocalVideoMusicFragmentNew extends BaseV4Fragment implements MediaListAdapter.IAdapterListener {

    public TextView titleView;
    public TextView cancelView;
    /**
     * Message code matched by mainHandler; populateItems sends it after every rebuild of the
     * adapter.
     */
    public final int refreshMessage = 6;
    /**
     * Bound to the main looper, so the empty-state view is always touched on the UI thread. The
     * activity check matters because the message can arrive after the host activity is gone.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case refreshMessage:
                    if (getActivity() != null && !getActivity().isDestroyed()) {
                        if (adapter.getCount() > 0) {
                            noVideosLayout.setVisibility(View.GONE);
                        } else {
                            noVideosLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Runs from onCreate, before onCreateView passes imageFetcher to the adapter; if the order is
     * reversed the adapter gets null. Thumbnails are sized from the grid item dimensions, and the
     * memory cache is capped at a tenth of app memory.
     */
    private void initImageFetcher() {
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(),
                "video_thumbnails");
        cacheParams.setMemCacheSizePercent(0.10f); // Set memory cache to 10% of
        // app memory

        // The ImageFetcher takes care of loading images into our ImageView
        // children asynchronously
        imageFetcher = new GalleryImageFetcher(getActivity(), getResources().getDimensionPixelSize(R.dimen.video_list_grid_item_width),
                getResources().getDimensionPixelSize(R.dimen.video_list_grid_item_height));

        imageFetcher.setLoadingImage(null);

        // Add the cache to the image fetcher
        imageFetcher.addImageCache(getActivity(), cacheParams);
    }
    /**
     * Sets up the shared title bar: cancel and search are hidden, and back reports onCancel to
     * selectionListener only when one has been set.
     */
    private void initView() {
        cancelView = $(R.id.tvCancel);
        cancelView.setVisibility(View.GONE);
        titleView = $(R.id.tvTitle);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getResources().getString(R.string.cover_select_video));
        $(R.id.ivSearch).setVisibility(View.GONE);
        $(R.id.tvBack).setVisibility(View.VISIBLE);
        $(R.id.tvBack).setOnClickListener(view -> {
                    if (null != selectionListener) selectionListener.onCancel();
                }
        );
    }

    public BounceGridView gridView;
    // 绑定适配器
    public MediaListAdapter adapter;

    public RelativeLayout noVideosLayout;

    /**
     * The filtered ImageItems the grid shows. The list outlives the view, so onStart can show it
     * again without a new media query.
     */
    public ArrayList selectedItems = new ArrayList<>();
    /**
     * Filled with the bucket-id keys from the last query when loadBucketIds is true; no code shown
     * here reads it.
     */
    public ArrayList bucketIds = new ArrayList<>();

    /**
     * Fixed answers to the adapter's IAdapterListener queries; nothing here changes them at
     * runtime, and onEdit ignores its position.
     */
    @Override
    public int getNum() {
        return -1;
    }

    @Override
    public boolean isAppend() {
        return false;
    }

    @Override
    public boolean isShowAddBtn() {
        return false;
    }

    @Override
    public void onEdit(int position) {

    }

    @Override
    public boolean isSelectMode() {
        return false;
    }

    // 初始化数据
    private void loadMedias() {
        // Passes no forced sync and no dialog, so allVideos gets true as its first argument, and
        // the bucket ids are rebuilt.
        loadMediaList(false, false, true);
    }

    /**
     * 点击视频封面，打开剪辑页
     * @param position
     */
    private void onIImageItemClick(int position) {
        // Positions index the adapter items that populateItems set from selectedItems.
        ImageItem imageItem = adapter.getItem(position);
        try {
            MediaObject mediaObject = new MediaObject(getContext(), imageItem.image.getDataPath());
            // The trim screen is opened with this video; if MediaObject rejects the path, the
            // exception is only logged and the tap does nothing.
            TrimMediaActivity.onMusicTrim(getContext(), mediaObject, 300);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
    }

    public IImageList imageList;

    /**
     * Re-queries all videos: it closes any earlier list and dialog, reads the bucket map, then
     * builds the grid. isShowDialog only controls the progress dialog, which is cancelled again on
     * the next call.
     */
    private void loadMediaList(boolean forceReloadSync, final boolean isShowDialog, boolean loadBucketIds) {
        if (imageList != null) {
            imageList.close();
            imageList = null;
        }

        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
        if (isShowDialog) {
            progressDialog = SysAlertDialog.showProgressDialog(getActivity(),
                    getResources().getString(R.string.wait), true, true, null);
        }
        List<String> bucketNames = new ArrayList<String>();
        HashMap<String, String> bucketMap = null;
        // The first flag is true only when neither a forced sync reload nor a progress dialog was
        // asked for.
        ImageManager.ImageListParam param = ImageManager.allVideos(
                !forceReloadSync && !isShowDialog, true);
        imageList = ImageManager.makeImageList(getActivity().getContentResolver(), param);
        if (imageList != null) {
            bucketMap = imageList.getBucketIds();
            // When loadBucketIds is false the old ids are kept, and the loop below skips every
            // key.
            if (loadBucketIds) bucketIds.clear();

            Set<String> keys = bucketMap.keySet();
            Iterator<String> it = keys.iterator();
            while (it.hasNext()) {
                // Get key.
                String key = it.next();
                // Null bucket keys are skipped, so bucketIds and bucketNames hold only real keys,
                // in the same order.
                if (key == null || !loadBucketIds)
                    continue;

                bucketIds.add(key);
                bucketNames.add(bucketMap.get(key));
            }
            // Always shows the loading dialog, whatever isShowDialog was. The list is closed right
            // after the items are built; the field keeps pointing at it until the next load or
            // onDestroy closes it again.
            populateItems(true);
            imageList.close();
        }
    }
    public ExtProgressDialog progressDialog;

    /**
     * Rebuilds selectedItems from imageList and swaps it into the adapter. Thumbnail tasks are
     * told to exit early while this runs and are resumed on both exit paths.
     */
    private void populateItems(boolean isShowDialog) {
        if (isShowDialog) {
            SysAlertDialog.showLoadingDialog(getActivity(), R.string.isloading);
        }
        selectedItems.clear();

        imageFetcher.setExitTasksEarly(true);
        if (imageList == null) {
            imageFetcher.setExitTasksEarly(false);
            return;
        }
        for (int i = 0; i < imageList.getCount(); i++) {
            IImage iImage = null;
            try {
                // If reading one entry fails, the error is logged and that entry is skipped; the
                // loop goes on.
                iImage = imageList.getImageAt(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (iImage != null && !TextUtils.isEmpty(iImage.getDataPath())) {
                // Entries with a non-positive id are left out. The cast below treats every entry
                // as an IVideo, which holds for a list built from allVideos.
                if (iImage.getId() <= 0) {
                    continue;
                }
                // Drops clips shorter than 1500 in getDuration's units: a duration of 1499 is
                // skipped, while 1500 is kept.
                if (((IVideo) iImage).getDuration() < 1500) {
                    continue;
                }
                selectedItems.add(new ImageItem(iImage));
            }
        }
        adapter.replace(selectedItems);
        imageFetcher.setExitTasksEarly(false);
        if (isShowDialog) {
            SysAlertDialog.cancelLoadingDialog();
        }
        // Queued, not called directly, so the empty-state check runs on the main looper after the
        // adapter has been replaced.
        mainHandler.sendEmptyMessage(refreshMessage);
    }


    public GalleryImageFetcher imageFetcher;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vepub_video_select_new_layout, container, false);
        gridView = $(R.id.gridVideosSelector);
        noVideosLayout = $(R.id.rlNoVideos);
        // imageFetcher is created in onCreate, which runs before this method.
        adapter = new MediaListAdapter(getActivity(), imageFetcher, true);
        adapter.setIAdapterListener(this);
        adapter.setClickListener(itemClick);
        gridView.setAdapter(adapter);
        initView();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initImageFetcher();
    }

    @Override
    public void onDestroy() {
        // Releases the cursor-backed list and adapter resources before dropping the fetcher's
        // cache. After this, imageFetcher is null, so no later load can run.
        if (imageList != null) {
            imageList.close();
            imageList = null;
        }
        if (adapter != null) {
            adapter.recycle();
        }

        gridView.setAdapter(null);
        imageFetcher.cleanUpCache();
        imageFetcher = null;
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // When items survive from an earlier start, they are reused; otherwise the first full
        // media query runs here.
        if (selectedItems.size() > 0) {
            adapter.replace(selectedItems);
        } else {
            loadMedias();
        }
    }

    public void setSelectionListener(SoundSelectionFragment.OnSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public SoundSelectionFragment.OnSelectionListener selectionListener;

    /**
     * 将选中视频的音频发送给音乐列表
     * @param item
     */
    @Override
    public void onAdd(ImageItem item) {
        try {
            // Reads trim start, trim end and intrinsic duration from a MediaObject built on the
            // video path; each value is passed through Utils.s2ms.
            MediaObject mediaObject = new MediaObject(getContext(), item.image.getDataPath());
            String soundUrl = mediaObject.getMediaPath();
            // Keeps the text after the last slash: "/a/b/clip.mp4" gives "clip.mp4". A path with
            // no slash gives index -1 + 1 = 0, so the whole path is kept.
            String name = soundUrl.substring(soundUrl.lastIndexOf("/") + 1);
            AudioMusicInfo audioMusicInfo = new AudioMusicInfo(soundUrl, name, Utils.s2ms(mediaObject.getTrimStart()),
                    Utils.s2ms(mediaObject.getTrimEnd()), Utils.s2ms(mediaObject.getIntrinsicDuration()));
            // Receivers must register for the "item_add" action on the same LocalBroadcastManager
            // and read the AudioMusicInfo from the "content_string" extra.
            Intent intent = new Intent("item_add");
            intent.putExtra("content_string", audioMusicInfo);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击条目，打开剪辑页
     */
    private MediaListAdapter.ClickListener itemClick = new MediaListAdapter.ClickListener() {

        @Override
        public void onClick(final int position) {
            // Taps open the trim screen; adding without trimming goes through onAdd instead.
            onIImageItemClick(position);
        }

    };
}
