/*
 * Lets the user pick one video or photo from the device gallery and returns its path to the caller
 * as the activity result. The presenter loads media grouped by directory. onSuccess fills a
 * two-column directory grid, and tapping a directory hides that grid and fills a four-column media
 * grid with that directory's items. Back from the media grid returns to the directory grid instead
 * of leaving. Tapping a media item finishes with its path, either at once for JPEG or PNG types or
 * after an ImportModel import for other types. A single GalleryImageFetcher loads thumbnails for
 * both grids and follows the activity's pause, resume and destroy.
 */
package com.dalrivio.publik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.cache.GalleryImageFetcher;
import com.alvaza.base.cache.ImageCache;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;
import com.dalrivio.publik.adapter.DirAdapter;
import com.dalrivio.publik.adapter.GalleryAdapter;
import com.dalrivio.publik.base.BaseMvpActivity;
import com.dalrivio.publik.listener.OnItemClickListener;
import com.dalrivio.publik.model.IDirInfo;
import com.dalrivio.publik.model.ImageItem;
import com.dalrivio.publik.mvp.model.ImportModel;
import com.dalrivio.publik.mvp.persenter.SelectMediaPersenter;
import com.dalrivio.publik.mvp.view.ISelectMediaView;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.dalrivio.publik.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SelectMediaActivity2 extends BaseMvpActivity<SelectMediaPersenter<ISelectMediaView>> implements ISelectMediaView {
    public GalleryAdapter mediaAdapter;
    public RecyclerView mediaRecyclerView, dirRecyclerView;

    /**
     * Read from the "media_type" extra in onCreate. It selects the title, the GalleryAdapter mode,
     * what the presenter loads and which empty-list hint is shown.
     */
    public boolean isVideo;

    public GalleryImageFetcher imageFetcher;
    public TextView tvMediaHint;

    public DirAdapter dirAdapter;
    public TextView tvTitle;

    /**
     * These static accessors give the anonymous listeners in onCreate an explicit instance through
     * which to reach the activity's fields and finish method.
     */
    public static RecyclerView getDirRecyclerView(SelectMediaActivity2 activity) {
        return activity.dirRecyclerView;
    }

    public static RecyclerView getMediaRecyclerView(SelectMediaActivity2 activity) {
        return activity.mediaRecyclerView;
    }

    public static GalleryAdapter getMediaAdapter(SelectMediaActivity2 activity) {
        return activity.mediaAdapter;
    }

    public static void finishWithPath(SelectMediaActivity2 activity, String path) {
        activity.finishWithMediaList(path);
    }

    @Override
    public int getLayoutId() {
        return R.layout.vepub_select_media_layout2
                ;
    }

    @Override
    public void onBackPressed() {
        // The media grid's visibility serves as the navigation state. While a directory is open,
        // back swaps the grids with an animation, and only a back press from the directory grid
        // closes the activity.
        if (mediaRecyclerView.getVisibility() == View.VISIBLE) {
            mediaRecyclerView.setVisibility(View.GONE);
            dirRecyclerView.setVisibility(View.VISIBLE);
            dirRecyclerView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.onback_last_menu));
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The context is cast to Activity, so callers must pass an Activity. The picked path later
     * arrives in that activity's onActivityResult under requestCode, as a String under
     * "extra_media_list".
     */
    public static void onMixMedia(Context context, boolean isVideo, int requestCode) {
        Intent intent = new Intent(context, SelectMediaActivity2.class);
        intent.putExtra("media_type", isVideo);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fetcher must exist before the adapters are built, because both DirAdapter and
        // GalleryAdapter take the imageFetcher reference at construction time.
        initImageFetcher();

        // A missing extra defaults to true, so a plain launch shows videos.
        isVideo = getIntent().getBooleanExtra("media_type", true);

        tvMediaHint = (TextView) $(R.id.tv_media_hint);

        tvTitle = (TextView) $(R.id.tvTitle);
        tvTitle.setText(isVideo ? R.string.select_media_title_video : R.string.select_media_title_photo);

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        dirRecyclerView = (RecyclerView) $(R.id.recyclerViewDir);
        dirAdapter = new DirAdapter(this, true, imageFetcher);
        dirAdapter.setOnItemClickListener(new OnItemClickListener<IDirInfo>() {
            @Override
            public void onItemClick(int position, IDirInfo item) {
                getDirRecyclerView(SelectMediaActivity2.this).setVisibility(View.GONE);
                getMediaRecyclerView(SelectMediaActivity2.this).setVisibility(View.VISIBLE);
                getMediaRecyclerView(SelectMediaActivity2.this).startAnimation(AnimationUtils.loadAnimation(SelectMediaActivity2.this, R.anim.center_show));
                // A null item still swaps the grids but adds nothing to the media adapter.
                if (item != null) {
                    getMediaAdapter(SelectMediaActivity2.this).addAll(item.getList());
                }
            }
        });
        setupRecycler(dirRecyclerView, dirAdapter, new GridLayoutManager(this, 2));

        // 媒体列表RecyclerView
        mediaRecyclerView = (RecyclerView) $(R.id.recyclerViewMedia);

        mediaAdapter = new GalleryAdapter(this, isVideo, imageFetcher);
        mediaAdapter.setOnItemClickListener(new OnItemClickListener<ImageItem>() {
            @Override
            public void onItemClick(int position, ImageItem item) {
                // A MIME type containing "jpg", "jpeg" or "png" finishes at once with no import step.
                final String mediaPath = item.image.getDataPath();
                // The MIME type is lowercased so that a type such as "image/JPEG" still matches
                // the image check below.
                final String type = item.image.getMimeType().toLowerCase();
                if (type.contains("jpg") || type.contains("jpeg") || type.contains("png")) {
                    String absoluteFilePath = mediaPath;
                    // If resolving the path fails, absoluteFilePath keeps the raw data path, and
                    // the activity still finishes with it.
                    try {
                        absoluteFilePath = new MediaObject(Utils.resolvePath(SelectMediaActivity2.this, mediaPath)).getMediaPath();
                    } catch (InvalidArgumentException e) {
                        e.printStackTrace();
                    }
                    finishWithPath(SelectMediaActivity2.this, absoluteFilePath);
                    return;
                }
                // Non-image media is wrapped in a one-element list for ImportModel. The result
                // callback reads element 0 and finishes with that object's media path.
                final List<MediaObject> list = new ArrayList<>();
                try {
                    MediaObject mediaObject = new MediaObject(mediaPath);
                    list.add(mediaObject);
                    ImportModel importModel = new ImportModel(SelectMediaActivity2.this);
                    importModel.importMedia(list, new ImportModel.CallBack() {
                        @Override
                        public void onResult(List list) {
                            MediaObject mediaObject = (MediaObject) list.get(0);
                            finishWithPath(SelectMediaActivity2.this, mediaObject.getMediaPath());
                        }

                        @Override
                        public void onFailed() {

                        }
                    });
                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                }
            }
        });

        // The media grid uses four columns, while the directory grid above uses two.
        setupRecycler(mediaRecyclerView, mediaAdapter, new GridLayoutManager(this, 4));

        // The load is requested only after both recyclers and adapters are set up, because
        // onSuccess touches dirAdapter, mediaRecyclerView and tvMediaHint.
        presenter.loadMedia(isVideo);
    }

    /**
     * Each caller passes a new GridLayoutManager, since a RecyclerView rejects a layout manager
     * that is already attached to another one.
     */
    public final void setupRecycler(RecyclerView recycler, RecyclerView.Adapter adapter, GridLayoutManager layoutManager) {
        recycler.setNestedScrollingEnabled(false);
        recycler.setLayoutManager(layoutManager);
        recycler.setItemAnimator(new DefaultItemAnimator());
        recycler.setAdapter(adapter);
    }

    private void initImageFetcher() {
        // The thumbnail cache is named "video_thumbnails", and 0.15f sets the share used for its
        // memory cache.
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "video_thumbnails");

        cacheParams.setMemCacheSizePercent(0.15f);

        // Thumbnails are decoded to the grid item's width and height dimensions. vepub_ve_default
        // is shown until each one loads.
        imageFetcher = new GalleryImageFetcher(this,
                getResources().getDimensionPixelSize(R.dimen.video_list_grid_item_width),
                getResources().getDimensionPixelSize(R.dimen.video_list_grid_item_height)
        );
        imageFetcher.setLoadingImage(R.drawable.vepub_ve_default);
        imageFetcher.addImageCache(this, cacheParams);
    }

    /**
     * The result carries a single path string under "extra_media_list" with RESULT_OK.
     */
    public final void finishWithMediaList(String path) {
        Intent intent = new Intent();
        intent.putExtra("extra_media_list", path);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mediaAdapter = null;
        mediaRecyclerView = null;
        // Cleanup runs only if the fetcher still exists, and the field is cleared afterwards so
        // that the cache is cleaned up once.
        if (null != imageFetcher) {
            imageFetcher.cleanUpCache();
            imageFetcher = null;
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        // While the activity is hidden, work is unpaused and tasks are told to exit early.
        // onResume clears the early-exit flag so that thumbnails load again.
        imageFetcher.setPauseWork(false);
        imageFetcher.setExitTasksEarly(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        imageFetcher.setExitTasksEarly(false);
    }

    @Override
    public SelectMediaPersenter createPresenter() {
        return new SelectMediaPersenter<ISelectMediaView>(this);
    }

    @Override
    public void showLoading() {
        // The dialog opened here is closed at the start of onSuccess.
        SysAlertDialog.showLoadingDialog(this, R.string.isloading);
    }

    /**
     * The media grid is hidden on every result. A non-empty list shows the directory grid. A null
     * or empty list instead shows a hint, for example photo_not_found when isVideo is false.
     */
    @Override
    public void onSuccess(List list) {
        SysAlertDialog.cancelLoadingDialog();
        mediaRecyclerView.setVisibility(View.GONE);
        if (list != null && list.size() > 0) {
            dirRecyclerView.setVisibility(View.VISIBLE);
            tvMediaHint.setVisibility(View.GONE);
            dirAdapter.addAll(list);
        } else {
            dirRecyclerView.setVisibility(View.GONE);
            tvMediaHint.setText(isVideo ? R.string.video_not_found : R.string.photo_not_found);
            tvMediaHint.setVisibility(View.VISIBLE);
        }
    }

}
