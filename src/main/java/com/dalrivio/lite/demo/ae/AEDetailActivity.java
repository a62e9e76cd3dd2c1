/*
 * Shows a vertically paged list of templates passed in by Intent, plays the preview of whichever
 * page settles, and lets the user pick a template to download, parse and hand to an editing,
 * recording or album screen chosen by styleType. Paging runs from PageDataHandler's load request
 * through requestPage into ListDataModel, whose callback resets or appends adapter items and
 * updates the footer. A pick goes through handleTemplateClick, which reuses an already downloaded
 * zip, then onTemplateSelected, which either downloads the zip under a progress dialog and
 * re-enters itself with the parsed result, or starts the next screen. Results of those screens
 * return in onActivityResult and are mostly passed on as this activity's own result before it
 * finishes. The downloader, progress dialog and current player are shared fields that the cancel
 * path and the lifecycle methods stop, pause or release.
 */
package com.dalrivio.lite.demo.ae;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.lite.R;
import com.dalrivio.lite.adapter.AEPreviewAdapter;
import com.dalrivio.lite.adapter.BasePageAdapter;
import com.dalrivio.lite.api.SdkEntry;
import com.dalrivio.lite.demo.helper.PageDataHandler;
import com.dalrivio.lite.mvp.model.ListDataModel;
import com.dalrivio.lite.ui.ClearEditText;
import com.dalrivio.lite.ui.exoplayer.ExtExoPlayerView;
import com.dalrivio.publik.BaseActivity;
import com.dalrivio.publik.SelectMediaActivity;
import com.dalrivio.publik.layoutmanager.LinearManager;
import com.dalrivio.publik.listener.OnViewPagerListener;
import com.dalrivio.publik.model.particle.AETemplateInfo;
import com.dalrivio.publik.ui.ExtProgressDialog;
import com.dalrivio.publik.utils.AETemplateUtils;
import com.dalrivio.helper.PathUtils;
import com.dalrivio.publik.utils.SysAlertDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class AEDetailActivity extends BaseActivity {

    public RecyclerView recyclerView;
    public AEPreviewAdapter previewAdapter;
    /**
     * Player of the page last bound by bindCoverOrVideo; onPause, onResume and onDestroy pause,
     * resume or stop it, so it must point at the page on screen.
     */
    public ExtExoPlayerView currentPlayer;

    public PageDataHandler pageHandler;
    public String searchText;
    public String categoryId;
    public String dataUrl;
    public RelativeLayout searchLayout;
    public SearchHelper searchHelper;
    public ClearEditText searchEdit;
    /**
     * Chooses the search box styling, the list name sent by requestPage and the screen
     * onTemplateSelected opens: 2 records, 1 edits or picks media first, 0 opens an album for
     * music. onCreate overwrites this default from the Intent, where a missing extra yields 0.
     */
    public int styleType = 2;
    public ListDataModel listModel;
    public ExtProgressDialog progressDialog;
    public DownLoadUtils downloader;

    /**
     * Set to true only by a user cancel and reset to false when each download starts, so failure
     * and cancel callbacks can skip the failure toast after a deliberate cancel.
     */
    public boolean downloadCanceled = false;

    /**
     * Request codes, each handled by one case in onActivityResult; as final int fields with
     * constant initializers they are constant variables, which is what lets them serve as case
     * labels.
     */
    public final int requestEditAE = 600;
    public final int requestEditMedia = 601;
    public final int requestRecordAE = 602;
    public final int requestAlbum = 603;
    public final int requestMusicAlbum = 604;
    public final int requestMusicResult = 605;
    /**
     * Set when a downloaded template is selected and read later in onActivityResult for the media
     * pick and music album results.
     */
    public AETemplateInfo selectedTemplate;

    /**
     * The file name is the MD5 of the template URL, so a given URL always maps to the same zip;
     * the same path is used to test whether a download exists and as the download target, so both
     * uses stay in step.
     */
    public static String getTemplateZipPath(AETemplateInfo template) {
        return PathUtils.getAETemplateDir() + "/" + MD5.getMD5(template.getUrl()) + ".zip";
    }

    /**
     * Packs the extras that onCreate reads back under the same keys; the context is cast to
     * Activity, so a non-Activity context throws ClassCastException.
     */
    public static void gotoAEDetail(Context context, ArrayList<AETemplateInfo> list, int aePosition, int aeStyle, int currentPageIndex, int lastPage, String searchText, String categoryId, String dataUrl, int requestCode) {
        Intent intent = new Intent(context, AEDetailActivity.class);
        intent.putExtra("param_ae_position", aePosition);
        intent.putExtra("param_same_style", aeStyle);
        intent.putExtra("param_data", list);
        intent.putExtra("param_current_page", currentPageIndex);
        intent.putExtra("param_last_page", lastPage);
        intent.putExtra("param_search_text", searchText);
        intent.putExtra("param_category_id", categoryId);
        intent.putExtra("param_data_url", dataUrl);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Used as the player listener callback so the cover image disappears once the player reports
     * through that listener.
     */
    public static void hideCoverImage(AEPreviewAdapter.ViewHolder holder) {
        holder.coverImage.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen applies only when width divided by height is at least 9/16 and a virtual bar
        // is present; 0f + forces float division. For example 1080x1920 gives 0.5625, equal to
        // 9/16, and qualifies, while 1080x2340 gives about 0.46 and does not.
        DisplayMetrics metrics = CoreUtils.getMetrics();
        if (metrics.widthPixels / (0f + metrics.heightPixels) >= (9f / 16f)) {
            if (CoreUtils.checkDeviceVirtualBar(this)) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        setContentView(R.layout.veliteuisdk_activity_aedetail_layout);
        styleType = getIntent().getIntExtra("param_same_style", 0);
        List<AETemplateInfo> list = getIntent().getParcelableArrayListExtra("param_data");
        // With no templates the activity finishes before any view, adapter or handler is set up,
        // which is why onPause, onResume and onDestroy check their fields for null.
        if (list == null || list.size() == 0) {
            Log.e("AEDetailActivity", "onCreate:  list is null ");
            finish();
            return;
        }

        searchText = getIntent().getStringExtra("param_search_text");
        categoryId = getIntent().getStringExtra("param_category_id");
        dataUrl = getIntent().getStringExtra("param_data_url");

        // Must run after styleType is read, because it styles the search box from it.
        initView();
        recyclerView = (RecyclerView) $(R.id.rvAEList);
        final LinearManager linearManager = new LinearManager(this, OrientationHelper.VERTICAL, false);
        // Indexes refer to child views currently attached to the RecyclerView, not adapter
        // positions: leaving forward pauses child 0, leaving backward pauses child 1, and a
        // settled page binds child 0.
        linearManager.setListener(new OnViewPagerListener() {
            @Override
            public void onPageRelease(boolean isNext, int position) {
                int index = 0;
                if (isNext) {
                    index = 0;
                } else {
                    index = 1;
                }
                pauseVideoAt(index);
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                bindCoverOrVideo(0, position);
            }
        });
        previewAdapter = new AEPreviewAdapter(this, Glide.with(this));
        // Item clicks enter the download-or-open flow through handleTemplateClick.
        previewAdapter.setOnItemClickListener((position, info) -> handleTemplateClick(position, (AETemplateInfo) info));
        previewAdapter.setMode(styleType);
        recyclerView.setLayoutManager(linearManager);
        recyclerView.setAdapter(previewAdapter);
        recyclerView.scrollToPosition(getIntent().getIntExtra("param_ae_position", 0));

        $(R.id.ivUpPage).startAnimation(AnimationUtils.loadAnimation(this, R.anim.velite_ae_up_page));

        // 实现分页
        pageHandler = new PageDataHandler(previewAdapter, loadPage -> onLoadMore(loadPage));
        // Page numbers default to 1 of 1; the handler's footer state is passed to resetItems so
        // the footer matches whether more pages remain.
        int currentPage = this.getIntent().getIntExtra("param_current_page", 1);
        int lastPage = this.getIntent().getIntExtra("param_last_page", 1);
        pageHandler.setPageInfo(currentPage, lastPage);
        previewAdapter.resetItems(list, pageHandler.getFootState());

        // Page 1 replaces the list and later pages append; finishLoading runs first so the handler
        // may issue the next load request. On failure the footer goes back to LOADING from the
        // LOADING_ING state that requestPage set.
        listModel = new ListDataModel(new ListDataModel.PageCallBack<AETemplateInfo>() {

            @Override
            public void onData(List<AETemplateInfo> list, String source, int curPage, int totalPage) {
                pageHandler.finishLoading();
                pageHandler.setPageInfo(curPage, totalPage);
                if (curPage == 1)
                    previewAdapter.resetItems(list, pageHandler.getFootState());
                else
                    previewAdapter.appendItems(list, pageHandler.getFootState());
            }

            @Override
            public void onSuccess(List<AETemplateInfo> list) {

            }

            @Override
            public void onFailed() {
                pageHandler.finishLoading();
                previewAdapter.updateFootState(BasePageAdapter.FootLoading.LOADING);
                onToast(com.dalrivio.publik.R.string.load_http_failed);
            }
        });

        initSearchHelper();
    }

    private void initView() {
        searchEdit = (ClearEditText) $(R.id.etSearch);
        if (styleType == 2) {
            searchEdit.setBackground(getResources().getDrawable(R.drawable.velite_search_w_bg));
            searchEdit.setHintTextColor(getResources().getColor(com.dalrivio.publik.R.color.white));
        }

        searchEdit.setOnClickListener(view -> openSearchPanel());
        $(R.id.tvCancel).setOnClickListener(view -> onBackPressed());
        $(R.id.btnLeft).setOnClickListener(v -> onBackPressed());
    }

    /**
     * Nulling the field makes later progress callbacks skip updates and makes a second call leave
     * the dialog alone, while the keep-screen-on flag is cleared every time.
     */
    public final void dismissProgressDialog() {
        // The screen is kept on only while the download dialog shows.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Returns null when AETemplateUtils.parseAE returns null or throws a JSON or IO exception;
     * callers treat null as not parsed. On success the listing metadata of the passed template,
     * such as name, URL, counts and video URL, is copied onto the parsed object together with the
     * zip path.
     */
    public final AETemplateInfo parseTemplateZip(String zipPath, AETemplateInfo template) {
        AETemplateInfo parseTemp = null;
        try {
            parseTemp = AETemplateUtils.parseAE(zipPath);
            if (parseTemp != null) {
                parseTemp.setEnableRepeat(template.isEnableRepeat());
                parseTemp.setName(template.getName());
                parseTemp.setIconPath(template.getIconPath());
                parseTemp.setZipFile(zipPath);
                parseTemp.setGroupId(template.getGroupId());
                parseTemp.setCoverAsp(template.getCoverAsp(), 0, 0);
                parseTemp.setMediaNum(template.getPicNum(), template.getTextNum(), template.getVideoNum());
                parseTemp.setVideoUrl(template.getVideoUrl());
                parseTemp.setUrl(template.getUrl());
                parseTemp.setUpdatetime(template.getUpdatetime());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return parseTemp;
    }

    public final void initSearchHelper() {
        searchLayout = (RelativeLayout) $(R.id.searchDataLayout);
        // The helper builds its view inside searchDataLayout, and its search callback reopens the
        // search panel here.
        searchHelper = new SearchHelper(this, dataUrl, null, new SearchHelper.Callback() {
            @Override
            public int getContainerViewId() {
                return R.id.searchDataLayout;
            }

            @Override
            public void onSearch() {
                AEDetailActivity.this.openSearchPanel();
            }
        }, styleType);
    }

    /**
     * When the zip already exists it is parsed; on success the parsed object replaces the adapter
     * item and is what onTemplateSelected checks for a data path, while on failure the data path
     * is cleared so onTemplateSelected downloads the zip again. When no zip exists the item goes
     * on unchanged.
     */
    public final void handleTemplateClick(int position, AETemplateInfo info) {
        String zipPath = getTemplateZipPath(info);
        if (FileUtils.isExist(zipPath)) {
            AETemplateInfo temp = parseTemplateZip(zipPath, info);
            if (temp == null) {
                info.setDataPath(null);
            } else {
                info = temp;
            }
            previewAdapter.replaceTemplate(position, info);
        }
        onTemplateSelected(position, info);
    }

    public final void onLoadMore(int loadPage) {
        requestPage(loadPage);
    }

    public final void onCancelDownload(View v) {
        // The flag is set before canceling so callbacks arriving after the cancel skip the failure
        // toast.
        downloadCanceled = true;

        if (downloader != null) {
            downloader.setCancel();
            downloader = null;
        }
        dismissProgressDialog();
    }

    /**
     * Swaps the template list for the search layout and the back button for the cancel text;
     * onBackPressed reverses these steps.
     */
    public final void openSearchPanel() {
        setSearchButtonsVisible(true);
        if (recyclerView.getVisibility() == View.VISIBLE) {
            recyclerView.setVisibility(View.GONE);
        }
        if (recyclerView.getVisibility() != View.VISIBLE) {
            searchLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void setSearchButtonsVisible(boolean isOpenSearch) {
        $(R.id.btnLeft).setVisibility(isOpenSearch ? View.GONE : View.VISIBLE);
        $(R.id.tvCancel).setVisibility(isOpenSearch ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        // With the search layout open, back closes search and restores the list; only a second
        // back leaves the activity.
        if (searchLayout.getVisibility() == View.VISIBLE) {
            setSearchButtonsVisible(false);
            searchHelper.hideSearch();
            searchLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    public final void onTemplateSelected(int position, AETemplateInfo info) {

        Log.e("TAG", "onSelectedImp>>onSelectedImp: =>>>>>" + info.getGroupId());
        // An empty data path means the template is not yet downloaded; otherwise the selection
        // goes straight on to the next screen.
        if (TextUtils.isEmpty(info.getDataPath())) {//模板未下载
            int network = CoreUtils.checkNetworkInfo(this);
            // A network state of 0 is treated as no connection, and nothing is downloaded.
            if (network == 0) {
                onToast(getString(R.string.veliteuisdk_please_check_network));
            } else {
                final String key = getTemplateZipPath(info);
                // Keeps the screen on during the download; dismissProgressDialog clears the flag.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                downloadCanceled = false;

                // The download id is the URL's hashCode and the target is the MD5-based zip path,
                // the same path Finished later checks.
                downloader = new DownLoadUtils(AEDetailActivity.this, info.getUrl().hashCode(),
                        info.getUrl(), key);

                progressDialog = SysAlertDialog.showProgressDialog(AEDetailActivity.this,
                        getString(R.string.veliteuisdk_dialog_download_ing),
                        false, false, null, false,
                        view -> onCancelDownload(view));

                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setMax(100);
                progressDialog.setProgress(1);
                downloader.DownFile(new IDownListener() {

                    @Override
                    public void onProgress(long id, int progress) {
                        // Progress is ignored once the dialog has been dismissed or the activity
                        // is no longer alive.
                        if (progressDialog != null && isAlive) {
                            progressDialog.setProgress(progress);
                        }

                    }

                    @Override
                    public void onFailed(long id, int reason) {
                        Log.e("AEDetailActivity", "onFailed: " + id + " >" + reason);
                        dismissProgressDialog();
                        downloader = null;
                        // Reason -1 always shows the network toast, even after a user cancel;
                        // other reasons toast only if the activity is alive and the user did not
                        // cancel.
                        if (reason == -1) {
                            onToast(getString(R.string.veliteuisdk_please_check_network));
                            return;
                        }

                        if (isAlive && !downloadCanceled) {

                            onToast(getString(R.string.veliteuisdk_download_failed));
                        }
                    }

                    @Override
                    public void Finished(long id, String localPath) {

                        // The zip path is derived again from the template rather than taken from
                        // localPath. A parsed template replaces the adapter item and re-enters
                        // onTemplateSelected, so the selection continues to the next screen when
                        // it carries a data path; a parse failure shows the unzip-failed toast.
                        downloader = null;
                        if (isAlive) {
                            AETemplateInfo parseTemp = null;
                            File file = new File(getTemplateZipPath(info));
                            if (file.exists()) {
                                parseTemp = parseTemplateZip(file.getAbsolutePath(), info);
                            }
                            if (progressDialog != null) {
                                progressDialog.setProgress(100);
                                dismissProgressDialog();
                            }
                            if (parseTemp != null) {
                                previewAdapter.replaceTemplate(position, parseTemp);
                                onTemplateSelected(position, parseTemp);
                            } else {
                                onToast(R.string.veliteuisdk_unzip_failed);
                                Log.e("AEDetailActivity", "Finished: " + parseTemp);
                            }

                        }

                    }

                    @Override
                    public void Canceled(long id) {
                        Log.e("AEDetailActivity", "Canceled: " + id);
                        dismissProgressDialog();
                        downloader = null;
                        if (isAlive && !downloadCanceled) {
                            onToast(getString(R.string.veliteuisdk_download_failed));
                        }
                    }
                });
            }
        } else {
            // Stored so onActivityResult can continue with this template after the media pick or
            // music album returns.
            selectedTemplate = info;
            if (styleType == 2) {
                SdkEntry.recordAE(AEDetailActivity.this, info, requestRecordAE);
            } else if (styleType == 1) {
                // A template needing neither pictures nor videos opens the editor directly with no
                // media; otherwise media is picked first and the result returns as
                // requestEditMedia.
                if (info.getPicNum() == 0 && info.getVideoNum() == 0) {
                    // 无用户媒体的编辑
                    SdkEntry.editAE(AEDetailActivity.this, info, null,
                            info.isEnableRepeat(),
                            requestEditAE);
                } else
                    SelectMediaActivity.onAEMedia(AEDetailActivity.this, info.getPicNum(),
                            info.getVideoNum(),
                            requestEditMedia, info.isEnableRepeat());
            } else if (styleType == 0) {
                // The album result returns as requestMusicAlbum and is then passed to
                // musicAlbumNew with selectedTemplate.
                SdkEntry.openAlbum(this, 2, requestMusicAlbum);
            }
        }
    }


    /**
     * Wraps the attached child view in a new ViewHolder just to reach its views, stops its player
     * and shows the cover so the released page shows its still image.
     */
    public final void pauseVideoAt(int index) {
        View itemView = recyclerView.getChildAt(index);
        AEPreviewAdapter.ViewHolder holder = new AEPreviewAdapter.ViewHolder(itemView);

        if (holder.playerView != null) {
            holder.playerView.stop();
            holder.coverImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the cover, points the player at the video URL or, when none exists, the cover URL, and
     * starts it; the listener hides the cover once playback reports. currentPlayer is updated even
     * when no template exists at that position.
     */
    public final void bindCoverOrVideo(int index, int position) {
        if (recyclerView.getChildCount() > 0) {

            View itemView = recyclerView.getChildAt(index);
            AEPreviewAdapter.ViewHolder holder = new AEPreviewAdapter.ViewHolder(itemView);

            if (holder.coverImage != null) {
                holder.coverImage.setVisibility(View.VISIBLE);
                AETemplateInfo info = previewAdapter.getTemplate(position);

                if (info != null) {

                    if (info.getVideoUrl() == null) {
                        holder.playerView.setUrl(info.getCoverUrl());
                    } else {
                        holder.playerView.setUrl(info.getVideoUrl());
                    }
                    holder.playerView.setListener(() -> hideCoverImage(holder));

                    // 开始video
                    holder.playerView.start();

                    if (styleType == 0) {
                        holder.repeatSwitch.setVisibility(View.GONE);
                    }
                }
                currentPlayer = holder.playerView;
            }
        }

    }

    // 请求数据
    public final void requestPage(int loadPage) {
        // The list name comes from styleType and stays null for values outside 0 to 2. A non-empty
        // search text pages through search results, otherwise the category list loads, and the
        // footer shows LOADING_ING until the ListDataModel callback replaces it.
        String name = null;

        if (styleType == 0) {
            name = "mvae2";
        } else if (styleType == 1) {
            name = "videoae";
        } else if (styleType == 2) {
            name = "recorderAE";
        }
        if (!TextUtils.isEmpty(searchText)) {
            listModel.searchData(dataUrl, name, searchText, loadPage);
        } else {
            listModel.loadData(dataUrl, name, categoryId, loadPage);
        }
        previewAdapter.updateFootState(BasePageAdapter.FootLoading.LOADING_ING);
    }


    @Override
    public void onPause() {
        // Unbinding the page handler while paused keeps scrolling from triggering page loads;
        // onResume binds it again and resumes the player.
        super.onPause();
        if (pageHandler != null) {
            pageHandler.unbindRecyclerView(recyclerView);
        }
        if (currentPlayer != null) {
            currentPlayer.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pageHandler != null) {
            pageHandler.bindRecyclerView(recyclerView);
        }
        if (currentPlayer != null) {
            currentPlayer.resume();
        }
    }

    @Override
    public void onDestroy() {
        // A running download is canceled and the player stopped before super.onDestroy.
        if (downloader != null) {
            downloader.setCancel();
            downloader = null;
        }
        if (currentPlayer != null) {
            currentPlayer.stop();
            currentPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The edited result path is passed on as this activity's result, and the activity
            // finishes.
            case requestEditAE:
                if (resultCode == RESULT_OK) {
                    String path = data.getStringExtra("edit_result");
                    Intent intent = new Intent();
                    intent.putExtra("edit_result", path);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case requestEditMedia:
                // Picked media goes to the editor together with selectedTemplate; its result comes
                // back as requestEditAE.
                if (resultCode == RESULT_OK) {
                    ArrayList<MediaObject> mMediaList = data.getParcelableArrayListExtra("extra_media_list");
                    // 工程数据模板
                    SdkEntry.editAE(AEDetailActivity.this, selectedTemplate,
                            mMediaList, selectedTemplate.isEnableRepeat(),
                            requestEditAE);
                }
                break;
            case requestRecordAE:
                // The recorded video path, picture path and action are copied into a new result
                // Intent, with -1 as the action when absent.
                if (resultCode == RESULT_OK) {
                    String videoPath = data.getStringExtra("intent_key_video_path");
                    String imagePath = data.getStringExtra("intent_key_picture_path");
                    Intent intent = new Intent();
                    intent.putExtra("intent_key_picture_path",
                            imagePath);
                    intent.putExtra("intent_key_video_path", videoPath);
                    intent.putExtra("intent_key_action", data.getIntExtra("intent_key_action", -1));

                    setResult(RESULT_OK, intent);
                    finish();
                } else if (resultCode == 10) {
                    // For result code 10 the SDK configuration is reset to a media limit of 1
                    // before the album opens; its result returns as requestAlbum.
                    UIConfiguration.Builder builder = new UIConfiguration.Builder();
                    builder.setMediaCountLimit(1);
                    BaseSdkEntry.getSdkService().initConfiguration(null, builder
                            .get());
                    SdkEntry.openAlbum(this, 1, requestAlbum);
                }
                break;
            case requestAlbum:
                if (resultCode == RESULT_OK) {
                    ArrayList<String> clips = data.getStringArrayListExtra("album_result");

                    // Each clip is classified by media type, and a later clip of the same type
                    // overwrites the earlier extra, while edit_result is always the first clip.
                    // For example [image, video] yields picture=image, video=video and
                    // edit_result=image. A clip that throws InvalidArgumentException gets no type
                    // key. With no clips the activity still finishes but sets no result.
                    if (clips != null && clips.size() >= 1) {
                        Intent intent = new Intent();
                        int size = clips.size();
                        MediaObject mediaObject = null;
                        for (int i = 0; i < size; i++) {
                            String str = clips.get(i);
                            try {
                                mediaObject = new MediaObject(this, str);
                                if (mediaObject.getMediaType() == MediaType.MEDIA_IMAGE_TYPE)
                                    intent.putExtra("intent_key_picture_path", str);
                                else
                                    intent.putExtra("intent_key_video_path", str);
                            } catch (InvalidArgumentException e) {
                                e.printStackTrace();
                            }
                        }

                        intent.putExtra("edit_result", clips.get(0));
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                }
                break;
            case requestMusicAlbum:
                if (resultCode == RESULT_OK) {
                    ArrayList<String> clips = data.getStringArrayListExtra("album_result");
                    // The chosen clips are handed to the music album editor with selectedTemplate;
                    // its result returns as requestMusicResult.
                    SdkEntry.musicAlbumNew(this, selectedTemplate, clips, requestMusicResult);
                }
                break;
            case requestMusicResult:
                // On success the returned Intent is passed on unchanged; the activity finishes
                // whatever the result code.
                if (resultCode == RESULT_OK) {
                    String path = data.getStringExtra("edit_result");
                    Log.e("TAG", "onActivityResult: 音乐相册====>" + path);
                    setResult(RESULT_OK, data);
                }
                finish();
                break;
            default:
                break;
        }
    }

}
