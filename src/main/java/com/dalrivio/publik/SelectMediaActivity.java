/*
 * Runs a media album over MediaStore. The static launch helpers pack the mode, limits and flags
 * into an intent, and onCreate reads them back, shows only the tabs the mode allows and opens the
 * first page. Page fragments report taps through onItemClick and onSelect. These keep the picks
 * within maxCount and any photo and video quota, then refresh every created page and the counter.
 * onImport turns paths into MediaObjects and finishes with both result lists. It is reached by the
 * import button, automatically when a pick fills the limit, or with the order returned by the sort
 * screen. The folder list is rebuilt from MediaStore each time it opens, and a tap on it narrows
 * the current page to one bucket.
 */
package com.dalrivio.publik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.cache.GalleryImageFetcher;
import com.alvaza.base.gallery.IImage;
import com.alvaza.base.gallery.IImageList;
import com.alvaza.base.gallery.IVideo;
import com.alvaza.base.gallery.ImageManager;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.VirtualVideo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.dalrivio.publik.adapter.DirectoryAdapter;
import com.dalrivio.publik.adapter.MediaListAdapter;
import com.dalrivio.publik.fragment.IStateCallBack;
import com.dalrivio.publik.fragment.PhotoSelectFragment;
import com.dalrivio.publik.fragment.VideoPhotoSelectFragment;
import com.dalrivio.publik.fragment.VideoSelectFragment;
import com.dalrivio.publik.model.ImageItem;
import com.dalrivio.publik.utils.WeakDataHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The album: pages of all media, videos and photos over MediaStore, a folder list, and the
 * picks. The result carries the picks twice: "extra_media_list" as MediaObjects and
 * "album_result" as their paths.
 */
public class SelectMediaActivity extends BaseActivity implements PhotoSelectFragment.IMediaSelector,
        MediaListAdapter.IAdapterListener, IStateCallBack {

    /** Which media the album lists. */
    public static final int MODE_ALL = 0;
    /**
     * The mode values are also indexes into pages, so they must stay 0 to 2.
     */
    public static final int MODE_VIDEO = 1;
    public static final int MODE_PHOTO = 2;

    public static final String EXTRA_MODE = "extra_album_mode";
    public static final String EXTRA_HIDE_TEXT = "extra_hide_text";
    public static final String EXTRA_SELECT_MODE = "extra_select_mode";
    public static final String EXTRA_APPEND = "extra_append";
    public static final String EXTRA_MAX = "extra_max_count";
    public static final String EXTRA_PIC_NUM = "extra_pic_num";
    public static final String EXTRA_VIDEO_NUM = "extra_video_num";
    public static final String EXTRA_REPEAT = "extra_enable_repeat";
    /**
     * The two result keys, read by every caller of the album.
     */
    public static final String EXTRA_MEDIA_LIST = "extra_media_list";
    public static final String ALBUM_RESULT = "album_result";
    /** Request code of the text-picture screen opened from the album's first cell. */
    public static final int REQUEST_TEXT_PIC = 105;
    /** Request code of the sort screen that orders the picks. */
    public static final int REQUEST_SORT = 106;

    /** One folder of the device: name, cover path and item count. */
    public static class DirectoryInfo {
        /**
         * bucketId is the MediaStore bucket used to filter a page. An empty string stands for
         * every folder.
         */
        private final String bucketId;
        private final String name;
        private final String cover;
        /**
         * Set directly by loadDirectories after the folder's items are counted.
         */
        private int count;

        public DirectoryInfo(String bucketId, String name, String cover) {
            this.bucketId = bucketId;
            this.name = name;
            this.cover = cover;
        }

        public String getBucketId() {
            return bucketId;
        }

        public String getName() {
            return name;
        }

        public String getCover() {
            return cover;
        }

        /**
         * Returns the item count as text for display.
         */
        public String getSize() {
            return String.valueOf(count);
        }
    }

    /** appendMedia(ctx, hideText, maxCount, requestCode): all media. */
    public static void appendMedia(Context context, boolean hideText, int maxCount, int requestCode) {
        // Select mode is off.
        appendMedia(context, hideText, false, MODE_ALL, maxCount, requestCode);
    }

    /** appendMedia(ctx, hideText, selectMode, mode, requestCode): no count limit. */
    public static void appendMedia(Context context, boolean hideText, boolean selectMode, int mode, int requestCode) {
        // A maxCount of 0 means no limit: onSelect checks the limit only when it is above 0, and
        // getNum reports -1.
        appendMedia(context, hideText, selectMode, mode, 0, requestCode);
    }

    /** appendMedia(ctx, hideText, mode, maxCount, requestCode). */
    public static void appendMedia(Context context, boolean hideText, int mode, int maxCount, int requestCode) {
        appendMedia(context, hideText, false, mode, maxCount, requestCode);
    }

    public static void appendMedia(Context context, boolean hideText, boolean selectMode, int mode, int maxCount,
                                   int requestCode) {
        Intent intent = new Intent(context, SelectMediaActivity.class);
        // Only the appendMedia helpers set EXTRA_APPEND. The other launchers leave it at its
        // default of false.
        intent.putExtra(EXTRA_APPEND, true);
        intent.putExtra(EXTRA_HIDE_TEXT, hideText);
        intent.putExtra(EXTRA_SELECT_MODE, selectMode);
        intent.putExtra(EXTRA_MODE, mode);
        intent.putExtra(EXTRA_MAX, maxCount);
        start(context, intent, requestCode);
    }

    /** One video whose sound is to be extracted. */
    public static void extractMusic(Context context, int requestCode) {
        // With a limit of 1, onSelect returns 1 on the first pick, so choosing one video imports
        // it at once.
        openAlbum(context, MODE_VIDEO, 1, requestCode);
    }

    /** The album of the SDK entry: mode 0 all, 1 videos, 2 photos; the UI configuration's limit. */
    public static void openAlbum(Context context, int mode, int requestCode) {
        // The limit comes from the SDK service's UI configuration.
        openAlbum(context, mode, com.dalrivio.api.BaseSdkEntry.getSdkService().getUIConfig().mediaCountLimit,
                requestCode);
    }

    private static void openAlbum(Context context, int mode, int maxCount, int requestCode) {
        Intent intent = new Intent(context, SelectMediaActivity.class);
        intent.putExtra(EXTRA_HIDE_TEXT, true);
        intent.putExtra(EXTRA_MODE, mode);
        intent.putExtra(EXTRA_MAX, maxCount);
        start(context, intent, requestCode);
    }

    /** The media of an AE template: picNum photos and videoNum videos. */
    public static void onAEMedia(Context context, int picNum, int videoNum, int requestCode, boolean enableRepeat) {
        Intent intent = new Intent(context, SelectMediaActivity.class);
        intent.putExtra(EXTRA_HIDE_TEXT, true);
        // The tabs follow the quotas. Example: picNum 0 and videoNum 3 give MODE_VIDEO; picNum 2
        // and videoNum 0 give MODE_PHOTO; both positive give MODE_ALL; both 0 give MODE_PHOTO. The
        // limit is always the sum of the two.
        intent.putExtra(EXTRA_MODE, videoNum <= 0 ? MODE_PHOTO : (picNum <= 0 ? MODE_VIDEO : MODE_ALL));
        intent.putExtra(EXTRA_MAX, picNum + videoNum);
        intent.putExtra(EXTRA_PIC_NUM, picNum);
        intent.putExtra(EXTRA_VIDEO_NUM, videoNum);
        intent.putExtra(EXTRA_REPEAT, enableRepeat);
        start(context, intent, requestCode);
    }

    private static void start(Context context, Intent intent, int requestCode) {
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            // A non-Activity context needs a new task, and no result returns to it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public int mode;
    public boolean hideText;
    public boolean selectMode;
    public boolean append;
    public int maxCount;
    public int picNum;
    public int videoNum;
    public boolean enableRepeat;
    /** The picks, in the order they were made. */
    public final ArrayList<ImageItem> selected = new ArrayList<>();
    /**
     * Starts at -1 so the first showPage call is never skipped as a repeat.
     */
    public int currentPage = -1;
    /**
     * Pages are created lazily, one per mode, and kept, so switching tabs reuses a page instead of
     * rebuilding it.
     */
    public Fragment[] pages = new Fragment[3];
    public TextView countText;
    public TextView directoryText;
    public RecyclerView directoryList;
    public DirectoryAdapter directoryAdapter;
    public GalleryImageFetcher directoryFetcher;
    public final ArrayList<DirectoryInfo> directories = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vepub_activity_select_media);
        Intent intent = getIntent();
        mode = intent.getIntExtra(EXTRA_MODE, MODE_ALL);
        // hideText defaults to true when the launcher did not set it.
        hideText = intent.getBooleanExtra(EXTRA_HIDE_TEXT, true);
        selectMode = intent.getBooleanExtra(EXTRA_SELECT_MODE, false);
        append = intent.getBooleanExtra(EXTRA_APPEND, false);
        maxCount = intent.getIntExtra(EXTRA_MAX, 0);
        picNum = intent.getIntExtra(EXTRA_PIC_NUM, 0);
        videoNum = intent.getIntExtra(EXTRA_VIDEO_NUM, 0);
        enableRepeat = intent.getBooleanExtra(EXTRA_REPEAT, false);

        countText = (TextView) $(R.id.tvSelectedCount);
        directoryText = (TextView) $(R.id.tvDirectory);
        directoryList = (RecyclerView) $(R.id.rvDirectory);
        $(R.id.ivAlbumBack).setOnClickListener(v -> onBackPressed());
        $(R.id.btnImport).setOnClickListener(v -> onImport());
        $(R.id.tvSort).setOnClickListener(v -> onSort());
        $(R.id.tvTabAll).setOnClickListener(v -> showPage(MODE_ALL));
        $(R.id.tvTabVideo).setOnClickListener(v -> showPage(MODE_VIDEO));
        $(R.id.tvTabPhoto).setOnClickListener(v -> showPage(MODE_PHOTO));
        // The All tab appears only in MODE_ALL, the Video tab is hidden only in photo mode, and
        // the Photo tab only in video mode.
        $(R.id.tvTabAll).setVisibility(mode == MODE_ALL ? View.VISIBLE : View.GONE);
        $(R.id.tvTabVideo).setVisibility(mode != MODE_PHOTO ? View.VISIBLE : View.GONE);
        $(R.id.tvTabPhoto).setVisibility(mode != MODE_VIDEO ? View.VISIBLE : View.GONE);

        // The fetcher loads folder covers at the grid item size and is cleaned up in onDestroy.
        directoryFetcher = new GalleryImageFetcher(this,
                getResources().getDimensionPixelSize(R.dimen.video_list_grid_item_width),
                getResources().getDimensionPixelSize(R.dimen.video_list_grid_item_height));
        directoryAdapter = new DirectoryAdapter(directoryFetcher);
        directoryAdapter.setOnItemClickListener((position, name) -> onDirectory(position));
        directoryList.setLayoutManager(new LinearLayoutManager(this));
        directoryList.setAdapter(directoryAdapter);
        directoryText.setOnClickListener(v -> {
            // The list toggles on each tap and is reloaded every time it opens, so it always
            // reflects the current page.
            if (directoryList.getVisibility() == View.VISIBLE) {
                directoryList.setVisibility(View.GONE);
            } else {
                loadDirectories();
                directoryList.setVisibility(View.VISIBLE);
            }
        });
        showPage(mode);
        onRefreshCount();
    }

    /** Shows the page of one mode: all media, videos or photos. */
    public void showPage(int page) {
        // Tapping the tab that is already shown does nothing.
        if (page == currentPage) {
            return;
        }
        currentPage = page;
        if (pages[page] == null) {
            pages[page] = page == MODE_ALL ? new VideoPhotoSelectFragment()
                    : (page == MODE_VIDEO ? new VideoSelectFragment() : new PhotoSelectFragment());
        }
        $(R.id.tvTabAll).setSelected(page == MODE_ALL);
        $(R.id.tvTabVideo).setSelected(page == MODE_VIDEO);
        $(R.id.tvTabPhoto).setSelected(page == MODE_PHOTO);
        // On every tab switch, the label returns to all folders and the folder list closes.
        directoryText.setText(R.string.vepub_all_directory);
        directoryList.setVisibility(View.GONE);
        changeFragment(R.id.album_container, pages[page]);
    }

    /** The folders holding media of the current page, with the item count and cover of each. */
    public void loadDirectories() {
        // A first query over the whole page gives the bucket ids and names. One query per bucket
        // then gives that folder's cover, taken from its first item, and its count.
        IImageList all = ImageManager.makeImageList(getContentResolver(), pageParam());
        directories.clear();
        for (java.util.Map.Entry<String, String> bucket : all.getBucketIds().entrySet()) {
            ImageManager.ImageListParam param = pageParam();
            param.mBucketId = bucket.getKey();
            IImageList list = ImageManager.makeImageList(getContentResolver(), param);
            // Empty folders are skipped, but each list is closed either way.
            if (!list.isEmpty()) {
                DirectoryInfo info = new DirectoryInfo(bucket.getKey(), bucket.getValue(), list.getImageAt(0).getDataPath());
                info.count = list.getCount();
                directories.add(info);
            }
            list.close();
        }
        all.close();
        directoryAdapter.addAll(directories, directoryText.getText().toString());
    }

    private ImageManager.ImageListParam pageParam() {
        // A page of -1 or MODE_ALL queries all media.
        return currentPage == MODE_VIDEO ? ImageManager.allVideos(true, true)
                : (currentPage == MODE_PHOTO ? ImageManager.allPhotos(true, true) : ImageManager.allMedia(true, true));
    }

    /** A folder was tapped: -1 (the checked one again) lists everything. */
    public void onDirectory(int position) {
        // Position -1 uses an empty bucket id and the all-folders label.
        String bucketId = position < 0 ? "" : directories.get(position).getBucketId();
        directoryText.setText(position < 0 ? getString(R.string.vepub_all_directory) : directories.get(position).getName());
        directoryList.setVisibility(View.GONE);
        Fragment page = pages[currentPage];
        if (page instanceof VideoPhotoSelectFragment) {
            ((VideoPhotoSelectFragment) page).setBucket(bucketId);
        } else if (page instanceof VideoSelectFragment) {
            VideoSelectFragment videos = (VideoSelectFragment) page;
            // Video pages query on a thread-pool thread. An empty bucket re-queries every video
            // instead of setting a directory.
            ThreadPoolUtils.executeEx(() -> {
                if (TextUtils.isEmpty(bucketId)) {
                    videos.queryVideos(false, false, true);
                } else {
                    videos.setDirectory(bucketId);
                }
            });
        } else if (page instanceof PhotoSelectFragment) {
            ((PhotoSelectFragment) page).setBucket(bucketId);
        }
    }

    private static boolean isVideo(ImageItem item) {
        // A pick counts as a video only when its image is an IVideo, otherwise as a photo.
        return item.image instanceof IVideo;
    }

    private int countOf(boolean video) {
        int n = 0;
        for (ImageItem item : selected) {
            if (isVideo(item) == video) {
                n++;
            }
        }
        return n;
    }

    @Override
    public int onSelect(ImageItem item) {
        // The caller has already flipped item.selected, so false means an unselect. Every pick
        // with the same path is removed, including repeats. It returns 0 (accepted).
        if (!item.selected) {
            for (int i = selected.size() - 1; i >= 0; i--) {
                if (selected.get(i).image.getDataPath().equals(item.image.getDataPath())) {
                    selected.remove(i);
                }
            }
            return 0;
        }
        // The return value 2 means refused, and onItemClick flips the item back.
        if (maxCount > 0 && selected.size() >= maxCount) {
            onToast(getString(R.string.media_un_exceed_num, maxCount));
            return 2;
        }
        // Separate photo and video quotas apply only when both are positive. Example: picNum 2 and
        // videoNum 1 with one video already picked: a second video finds countOf(true) = 1 >= 1,
        // so it gets a toast naming 1 and is refused.
        if (picNum + videoNum > 0 && videoNum > 0 && picNum > 0) {
            if (isVideo(item) ? countOf(true) >= videoNum : countOf(false) >= picNum) {
                onToast(getString(R.string.media_un_exceed_num, isVideo(item) ? videoNum : picNum));
                return 2;
            }
        }
        selected.add(item);
        // The return value 1 asks for an automatic import. It is given only when this pick reaches
        // a positive limit that is either 1 or set by an AE template. Example: in a plain album
        // with a limit of 9, the ninth pick returns 0 and waits for the import button.
        return maxCount > 0 && selected.size() == maxCount && (maxCount == 1 || picNum + videoNum > 0) ? 1 : 0;
    }

    @Override
    public void onItemClick(ImageItem item) {
        if (item == null) {
            return;
        }
        // The state is flipped before onSelect because onSelect reads it to tell a pick from an
        // unselect.
        item.selected = !item.selected;
        int result = onSelect(item);
        if (result == 2) {
            item.selected = !item.selected;
        } else if (result == 1) {
            // onImport may finish the activity, so the pages are not refreshed on this path.
            onImport();
            return;
        }
        refreshPages();
        onRefreshCount();
    }

    private void refreshPages() {
        // Every created page is refreshed, not only the visible one, so a pick made on one tab
        // shows on the others.
        for (Fragment page : pages) {
            if (page instanceof VideoPhotoSelectFragment) {
                ((VideoPhotoSelectFragment) page).resetAdapter();
            } else if (page instanceof VideoSelectFragment) {
                ((VideoSelectFragment) page).resetAdapter();
            } else if (page instanceof PhotoSelectFragment) {
                ((PhotoSelectFragment) page).resetAdapter();
            }
        }
    }

    @Override
    public void onRefreshCount() {
        // Shows "3/9" when a limit exists and "3" otherwise. The import button is enabled only
        // when there are picks.
        countText.setText(maxCount > 0 ? selected.size() + "/" + maxCount : String.valueOf(selected.size()));
        $(R.id.btnImport).setEnabled(!selected.isEmpty());
    }

    /**
     * The picks, one scene each, in the sort screen (SortMediaActivity), which reorders them,
     * deletes some or adds more from an album of this mode; its order is what the album answers.
     */
    public void onSort() {
        // One scene is built per pick. Paths that cannot become a MediaObject are left out of the
        // sort screen.
        ArrayList<Scene> scenes = new ArrayList<>();
        for (ImageItem item : selected) {
            try {
                Scene scene = VirtualVideo.createScene();
                scene.addMedia(new MediaObject(this, item.image.getDataPath()));
                scenes.add(scene);
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }
        if (!scenes.isEmpty()) {
            // Passes the mode as "only_album". Nothing opens when no scene could be built.
            startActivityForResult(new Intent(this, SortMediaActivity.class).putExtra("only_album", mode)
                    .putParcelableArrayListExtra("intent_extra_scene", scenes), REQUEST_SORT);
        }
    }

    /** Returns the picks; an AE template that allows repeats gets its slots filled in turn. */
    @Override
    public void onImport() {
        // Guards the button path, which can also be reached through onSelect's automatic import.
        if (selected.isEmpty()) {
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        for (ImageItem item : selected) {
            paths.add(item.image.getDataPath());
        }
        onImport(paths);
    }

    private void onImport(ArrayList<String> paths) {
        int slots = picNum + videoNum;
        // slots is the AE template's total. Example: picNum 2 and videoNum 1 give 3 slots; two
        // picks a and b with repeats allowed become a, b, a; without repeats, a toast asks for 3.
        if (slots > 0 && paths.size() < slots) {
            if (!enableRepeat) {
                onToast(getString(R.string.vepub_select_more, slots));
                return;
            }
            // i walks from the start while the list grows, so a single pick with 3 slots becomes
            // a, a, a.
            for (int i = 0; paths.size() < slots; i++) {
                paths.add(paths.get(i));
            }
        }
        ArrayList<MediaObject> mediaObjects = new ArrayList<>();
        ArrayList<String> keptPaths = new ArrayList<>();
        // Only paths that produced a MediaObject are kept, so the two result lists stay the same
        // length and in the same order.
        for (String path : paths) {
            try {
                mediaObjects.add(new MediaObject(this, path));
                keptPaths.add(path);
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }
        // If every path failed, a toast is shown and the album stays open.
        if (mediaObjects.isEmpty()) {
            onToast(getString(R.string.vecommon_error_parsing));
            return;
        }
        Intent data = new Intent();
        data.putParcelableArrayListExtra(EXTRA_MEDIA_LIST, mediaObjects);
        data.putStringArrayListExtra(ALBUM_RESULT, keptPaths);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TEXT_PIC && resultCode == RESULT_OK && data != null) {
            // The text picture is handed on as it came back.
            setResult(RESULT_OK, data);
            finish();
        } else if (requestCode == REQUEST_SORT && resultCode == RESULT_OK) {
            // The sort screen hands its scenes back through WeakDataHolder.
            ArrayList<String> paths = new ArrayList<>();
            // The first media path of each scene, in the order the sort screen left them, becomes
            // the list to import. The quota and repeat rules then apply to it as they do to direct
            // picks.
            for (Object scene : (List<?>) WeakDataHolder.getInstance().getData("intent_extra_scene")) {
                paths.add(((Scene) scene).getAllMedia().get(0).getMediaPath());
            }
            onImport(paths);
        }
    }

    @Override
    public boolean isHideText() {
        return hideText;
    }

    @Override
    public int getNum() {
        // The number of picks still allowed. Example: a limit of 9 with 3 picked gives 6; -1 means
        // no limit.
        return maxCount > 0 ? maxCount - selected.size() : -1;
    }

    @Override
    public boolean isAppend() {
        return append;
    }

    @Override
    public boolean isShowAddBtn() {
        // The pages never show an add button here.
        return false;
    }

    @Override
    public void onEdit(int position) {
    }

    @Override
    public boolean isSelectMode() {
        return selectMode;
    }

    @Override
    public void onAdd(ImageItem item) {
        // An add takes the same toggle path as a tap, so it obeys the same limits.
        onItemClick(item);
    }

    @Override
    public void onDestroy() {
        // Releases the cache of folder covers that the fetcher built.
        if (directoryFetcher != null) {
            directoryFetcher.cleanUpCache();
        }
        super.onDestroy();
    }
}
