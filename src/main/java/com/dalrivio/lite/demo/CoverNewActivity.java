/*
 * Runs a cover-picking screen for the one Scene passed in the intent: it previews that scene in a
 * VirtualVideoView, lets a CoverFragment choose either an imported cover file or the current
 * frame, and lets a SubtitleFragment add text captions over it. reload rebuilds editorVideo from
 * the scene or the imported cover plus the accepted captions, then builds it into the view, while
 * the player listener feeds playback positions to the listeners that fragments register. Export
 * first makes a cover bitmap on a pool thread, then ExportHandler calls back onExportReady with a
 * VirtualVideo, which gets a copy of the scene, the cover as a full-frame picture-in-picture and
 * the captions. onCreate has to call initView before initData, because initData reads and sizes
 * the views.
 */
package com.dalrivio.lite.demo;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alvaza.BaseVirtual;
import com.alvaza.PlayerControl;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.base.lib.utils.BitmapUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.utils.MiscUtils;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.lite.ExportHandler;
import com.dalrivio.lite.R;
import com.dalrivio.lite.base.LiteBaseActivity;
import com.dalrivio.publik.IVideoEditorHandler;
import com.dalrivio.publik.TempVideoParams;
import com.dalrivio.publik.database.SubData;
import com.dalrivio.publik.database.TTFData;
import com.dalrivio.publik.fragment.CoverFragment;
import com.dalrivio.publik.fragment.SubtitleFragment;
import com.dalrivio.publik.listener.IPlayerCallBack;
import com.dalrivio.publik.listener.VideoHandleListener;
import com.dalrivio.publik.model.VideoCoverInfo;
import com.dalrivio.publik.model.WordInfoExt;
import com.dalrivio.publik.mvp.model.SubtitleFragmentModel;
import com.dalrivio.publik.net.TTFUtils;
import com.dalrivio.publik.ui.PopViewUtil;
import com.dalrivio.publik.utils.CommonStyleUtils;
import com.dalrivio.publik.utils.CoverUtils;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.dalrivio.publik.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选封面增加文字添加
 */
public class CoverNewActivity extends LiteBaseActivity implements IVideoEditorHandler, VideoHandleListener, IPlayerCallBack, CoverFragment.Callback {

    private static final String TAG = "CoverNewActivity";
    public VirtualVideoView videoView;
    public FrameLayout wordsLayout;//绘制PopView区域

    public Scene scene = null;//素材列表首个素材用来作为原始视频(封面视频)

    public UIConfiguration uiConfig = null;//UI配置


    public ArrayList<Scene> scenes = new ArrayList<>();
    /**
     * Keyed by each listener's hashCode, so a listener whose hash matches a key already present
     * replaces the earlier one, and unregistering removes by that same key.
     */
    public SparseArray<EditorPreviewPositionListener> positionListeners = new SparseArray<>();
    /**
     * 画面比例
     */
    public float previewRatio = 0;
    public PreviewFrameLayout playerContainer;
    public PreviewFrameLayout previewContainer;

    //封面数据
    public CoverFragment coverFragment;

    /**
     * Holds the cover path and duration; a null path means no imported cover, which reload,
     * onExport and getSnapshotVideo each check, and the fragment reads it through getCover.
     */
    public VideoCoverInfo coverInfo = new VideoCoverInfo();

    /**
     * Created by getSnapshotVideo and released by releaseSnapshotVideo, which onDestroy also
     * reaches through releaseVideoSync on a pool thread.
     */
    public VirtualVideo exportVideo;//导出用

    public BaseVirtual.Size previewSize;//预览画面大小
    public VirtualVideo editorVideo;//编辑用
    /**
     * Captions accepted from the subtitle editor in onSure; reload retimes them to the whole
     * preview and addOverlays retimes the same objects again for export.
     */
    public ArrayList<WordInfoExt> wordInfos = new ArrayList<>();
    /**
     * Scene duration after Utils.s2ms conversion; it is also stored into TempVideoParams in initData.
     */
    public int duration = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This check returns before setContentView, so an uninitialized SDK leaves no views built
        // and no data stores opened.
        if (!BaseSdkEntry.isInitialized()) {
            Log.e(TAG, "onCreate: SdkEntry not initialized!");
            finish();
            return;
        }
        setContentView(R.layout.velite_activity_cover_layout);
        initView();
        initData();
    }

    public final void initData() {
        scenes.clear();
        scene = getIntent().getParcelableExtra("intent_extra_scene");
        // A missing scene ends the activity before SubData and TTFData are opened, though
        // onDestroy still closes both.
        if (scene == null) {
            onToast(R.string.veliteuisdk_no_media);
            finish();
            return;
        }
        scenes.add(scene);
        SubData.getInstance().init(this);
        TTFData.getInstance().init(this);
        uiConfig = BaseSdkEntry.getSdkService().getUIConfig();

        // Starts at zero; only the fallback branch of fixPreviewSize fills it.
        previewSize = new BaseVirtual.Size(0, 0);

        fixPreviewSize();
        playerContainer.setAspectRatio(previewRatio);
        previewContainer.setAspectRatio(previewRatio);
        videoView.setPreviewAspectRatio(previewRatio);
        // Posted so that it runs after layout, when the container has its real width and height.
        previewContainer.post(() -> updatePreviewStyle());
        duration = Utils.s2ms(scene.getDuration());
        TempVideoParams.getInstance().setEditingDuration(duration);
        TempVideoParams.getInstance().setEditingVideoDuration(duration);
        initPreviewLayout(previewContainer);
        // coverFragment is still null here, so this first reload always previews the original
        // scene.
        reload(false);
        coverFragment = CoverFragment.newInstance();
        addFragment(coverFragment);
    }

    private void initView() {
        editorVideo = new VirtualVideo();
        videoView = findViewById(R.id.epvPreview);
        wordsLayout = findViewById(R.id.linear_words);
        playerContainer = findViewById(R.id.rlPlayerContainer);
        previewContainer = findViewById(R.id.rlPreview);
        setTitleText(R.string.veliteuisdk_cover);
        videoView.setOnPlaybackListener(playerListener);
    }

    /**
     * 调整预览比例和大小
     */
    public final void fixPreviewSize() {
        // Only the first media item decides the ratio; an empty media list would throw here.
        final MediaObject mediaObject = scene.getAllMedia().get(0);
        if (mediaObject != null) {
            // The 1.0f factor forces float division, e.g. 1080 by 1920 gives 0.5625 instead of the
            // integer 0.
            previewRatio = (1.0f * mediaObject.getWidth()) / (mediaObject.getHeight());
        } else {
            // Fallback: the width is seeded with the view's maximum preview size and the height
            // with 0, then getMediaObjectOutSize fills previewSize for a one-scene list, and the
            // ratio comes from its result.
            previewSize.set(videoView.getPreviewMaxWH(), 0);
            ArrayList<Scene> scenes = new ArrayList<>();
            scenes.add(scene);
            BaseVirtual.getMediaObjectOutSize(scenes, 0, previewSize);
            previewRatio = (1.0f * previewSize.width) / (previewSize.height);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown order: shared data and fonts are closed, the view and editor video are released
        // and nulled so getEditor and getEditorVideo return null afterwards, then the export video
        // is released on a pool thread.
        SysAlertDialog.cancelLoadingDialog();
        TTFUtils.recycle();
        TTFData.getInstance().close();
        SubData.getInstance().close();
        if (videoView != null) {
            videoView.cleanUp();
            videoView = null;
        }
        if (editorVideo != null) {
            editorVideo.release();
            editorVideo = null;
        }
        if (positionListeners != null) {
            positionListeners.clear();
            positionListeners = null;
        }
        subtitleFragment = null;
        coverFragment = null;
        TempVideoParams.getInstance().recycle();
        ThreadPoolUtils.executeEx(this::releaseVideoSync);
    }

    @Override
    public void onExport() {
        pause();
        // With an imported cover, a null path or a failed MediaObject leaves object null, and
        // startExport then runs with no cover overlay, since addOverlays skips a null cover.
        if (coverFragment.isImport()) {//导入的封面视频
            String videoPath = coverInfo.getPath();
            MediaObject object = null;
            if (videoPath != null) {
                try {
                    object = new MediaObject(this, videoPath);
                    object.setClearImageDefaultAnimation(true);
                    object.setIntrinsicDuration(coverInfo.getDuration());
                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                }
            }

            // The captured-frame branch below runs captureSnapshot on a pool thread, and it comes
            // back to the UI thread only to call startExport.
            startExport(object);
        } else {
            //截取当前画面作为封面
            ThreadPoolUtils.executeEx(this::captureSnapshot);
        }
    }

    public final void startExport(final MediaObject object) {
        // ExportHandler invokes this callback with the video it exports, and onExportReady fills
        // that video with the scene and overlays.
        ExportHandler exportHandler = new ExportHandler(this, video -> onExportReady(object, video));
        ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
            private Bitmap mBitmap = null;

            @Override
            public void onBackground() {
                // Runs off the UI thread and renders a cover bitmap at the player's video size
                // from a fresh video holding a copy of the scene.
                mBitmap = CoverUtils.createCover(CoverNewActivity.this, videoView.getVideoWidth(),
                        videoView.getVideoHeight(), video -> video.addScene(scene.copy()));
            }


            @Override
            public void onEnd() {
                // Runs after onBackground, so mBitmap is ready; the export ratio is width over
                // height, e.g. 1280 by 720 gives about 1.78.
                super.onEnd();
                exportHandler.setCover(mBitmap);
                exportHandler.export((1.0f * videoView.getVideoWidth()) / (videoView.getVideoHeight()), exportWithWatermark);
            }
        });
    }

    /**
     * 导出视频捕获
     */
    public final void captureSnapshot() {
        // Sized to the player's video dimensions in ARGB_8888; it is recycled at the end on every
        // path.
        final Bitmap bitmap = Bitmap.createBitmap(getEditor().getVideoWidth(), getEditor().getVideoHeight(),
                Bitmap.Config.ARGB_8888);
        // A separate temporary video with a copied scene, so taking the snapshot does not touch
        // the preview's editorVideo.
        VirtualVideo tempVideo = new VirtualVideo();
        tempVideo.addScene(scene.copy());
        // The current position goes from milliseconds to seconds for getSnapshot; when it returns
        // false, the method only frees its resources and no export starts.
        if (tempVideo.getSnapshot(this, Utils.ms2s(getCurrentPosition()), bitmap, true)) {
            String imgPath = coverFragment.getTempCoverPath();
            try {

                // Saved at quality 100 to the fragment's temporary path, which then becomes the
                // image MediaObject used as the cover.
                BitmapUtils.saveBitmapToFile(bitmap, 100, imgPath);
                final MediaObject object = new MediaObject(this, imgPath);
                object.setIntrinsicDuration(coverInfo.getDuration());
                object.setClearImageDefaultAnimation(true);
                // Export is started on the UI thread; a failure to save or to build the object
                // shows an export-failed toast instead.
                runOnUiThread(() -> exportSnapshotObject(object));

            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(() -> onToast(R.string.veliteuisdk_export_failed));
            }
        }
        tempVideo.release();
        bitmap.recycle();
    }

    public final void releaseVideoSync() {
        if (exportVideo != null) {
            synchronized (exportVideo) {
                releaseSnapshotVideo();
            }
        }

    }

    public final void releaseSnapshotVideo() {
        if (exportVideo != null) {
            exportVideo.release();
            exportVideo = null;
        }
    }

    public final void onExportReady(MediaObject object, VirtualVideo virtualVideo) {
        addSceneWithOverlay(virtualVideo, object);
    }


    public final void addSceneWithOverlay(VirtualVideo video, MediaObject mediaObject) {
        // A copy, so the export video never shares the preview's Scene instance.
        video.addScene(scene.copy());
        addOverlays(mediaObject, video);
    }


    //添加封面画中画和字幕
    public final void addOverlays(MediaObject coverObJ, VirtualVideo video) {
        if (coverObJ != null) {
            // The rect is normalized 0 to 1 on both axes, so the cover fills the whole frame from
            // time 0 to the cover duration.
            coverObJ.setShowRectF(new RectF(0, 0, 1, 1));
            coverObJ.setTimelineRange(0, coverInfo.getDuration());
            video.addPIPMediaObject(coverObJ);
        }
        for (WordInfoExt wordInfo : wordInfos) {
            // Each caption is cut to 0 to Utils.s2ms(0.3f) for export; these are the same objects
            // reload retimes to the full scene, so a later reload sets them back.
            wordInfo.setTimeline(0, Utils.s2ms(0.3f));
            video.addSubTemplate(wordInfo.getCaption());
        }

    }

    public final void exportSnapshotObject(final MediaObject object) {
        startExport(object);
    }

    /**
     * Posted from openAddText: it publishes the current captions to TempVideoParams so the editor
     * starts from them, turns off auto-repeat, swaps the cover fragment for a new SubtitleFragment
     * and sets the button to the next-step label.
     */
    public Runnable subtitleSetupTask = new Runnable() {
        @Override
        public void run() {
            TempVideoParams.getInstance().setSubtitles(wordInfos);

            videoView.setAutoRepeat(false);

            SubtitleFragmentModel.setAiConfig("", "");
            // subtitleEnabled carries the isEmpty flag from openAddText, and the imported cover
            // path (possibly null) is passed through.
            subtitleFragment = SubtitleFragment.newInstance(subtitleEnabled, uiConfig.subUrl,
                    uiConfig.fontUrl, false, true, 0, coverInfo.getPath());

            subtitleFragment.setInputView(findViewById(R.id.rlEditorMenuAndSubLayout));
            subtitleFragment.setMoveItems(false);
            subtitleFragment.setFullDurationMode();
            subtitleFragment.disableAi();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.hide(coverFragment);
            ft.add(R.id.fragmentParent, subtitleFragment);
            // commitAllowingStateLoss lets the swap commit even after the activity state has been
            // saved, without throwing.
            ft.commitAllowingStateLoss();
            updateButtonLabel(false);
        }
    };
    //字幕气泡编辑
    public SubtitleFragment subtitleFragment;


    public boolean subtitleEnabled = true;

    @Override
    public void openAddText(boolean isEmpty) {
        pause();
        subtitleEnabled = isEmpty;
        wordsLayout.post(subtitleSetupTask);
    }


    public final void removeSubtitleFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The transaction is only committed when an editor is open; otherwise it is left
        // uncommitted and nothing changes.
        if (subtitleFragment != null) {
            ft.remove(subtitleFragment);
            ft.show(coverFragment);
            ft.commitAllowingStateLoss();
            subtitleFragment = null;
            updateButtonLabel(true);
        }
    }


    public final void updateButtonLabel(boolean isRightNext) {
        TextView bntRight = (TextView) $(R.id.btnRight);
        // true shows the export label, used when the cover screen is visible; false shows
        // next-step while the subtitle editor is open.
        bntRight.setText(isRightNext ? com.dalrivio.publik.R.string.export : R.string.velite_next_step);
    }

    public final void addFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.fragmentParent, fragment);
        ft.show(fragment);
        ft.commitAllowingStateLoss();
    }


    @Override
    public void onBack() {
        removeSubtitleFragment();
    }


    @Override
    public void onSure() {
        // With the editor open, its captions are accepted and the preview is rebuilt before the
        // editor closes; otherwise playback is paused and export starts.
        if (subtitleFragment != null) {
            // Clearing first makes the editor's list replace the old captions rather than add to
            // them.
            wordInfos.clear();
            wordInfos.addAll(TempVideoParams.getInstance().getSubtitles());
            reload(false);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(subtitleFragment);
            ft.show(coverFragment);
            ft.commitAllowingStateLoss();
            subtitleFragment = null;
            updateButtonLabel(true);
        } else {
            pause();
            startExport();
        }

    }

    @Override
    public void onConfirm() {
        if (subtitleFragment != null) {
            // If the editor's input menu is showing, its input is committed; otherwise onBack
            // closes the editor without copying any captions into wordInfos.
            if (subtitleFragment.menuLayout.getVisibility() == View.VISIBLE) {
                subtitleFragment.onInputSure();
            } else {
                onBack();
            }
        } else {
            onSure();
        }
    }

    @Override
    public void onBackPressed() {
        // While the subtitle editor is open, back goes through onConfirm; otherwise it goes to exitEditor.
        if (subtitleFragment != null) {
            onConfirm();
        } else {
            exitEditor();
        }
    }

    @Override
    public Scene getCurrentScene() {
        return scene;
    }


    @Override
    public VirtualVideoView getEditor() {
        if (videoView != null) {
            return videoView;
        }
        return null;
    }

    @Override
    public VirtualVideo getEditorVideo() {
        if (editorVideo != null) {
            return editorVideo;
        }
        return null;
    }

    public final void updatePreviewStyle() {
        //设置预览区域大小
        CommonStyleUtils.init(previewContainer.getWidth(),
                previewContainer.getHeight());
    }

    @Override
    public void pause() {
        // isPlaying also covers a null view, so pause is safe to call after onDestroy.
        if (isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    public FrameLayout getContainer() {
        return wordsLayout;
    }

    @Override
    public void cancelLoading() {
        SysAlertDialog.cancelLoadingDialog();
    }

    @Override
    public VideoCoverInfo getCover() {
        return coverInfo;
    }

    @Override
    public void cancel() {

    }

    ///////////////////////////////////////////////////////////////////////////
    // IVideoEditorHandler callback
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public int getCurrentPosition() {
        return videoView != null ? Utils.s2ms(videoView.getCurrentPosition()) : 0;
    }

    @Override
    public int getDuration() {
        // Gives 1 rather than 0 once the view is gone.
        return videoView == null ? 1 : Utils.s2ms(videoView.getDuration());
    }

    @Override
    public List<Scene> getList() {
        return scenes;
    }

    @Override
    public List<Scene> getSceneList() {
        return scenes;
    }

    @Override
    public int getPlaybackPosition() {
        return getCurrentPosition();
    }

    ///////////////////////////////////////////////////////////////////////////
    // PlayerControl.PlayerListener
    ///////////////////////////////////////////////////////////////////////////
    public boolean firstPrepare = true;
    public PlayerControl.PlayerListener playerListener = new PlayerControl.PlayerListener() {
        @Override
        public void onGetCurrentPosition(float timeMS) {
            // Converted with Utils.s2ms like the other player times; every tick also dismisses any
            // open pop view.
            int pos = Utils.s2ms(timeMS);
            notifyPositionListeners(pos);
            PopViewUtil.dismiss();
        }

        @Override
        public boolean onPlayerError(int what, int extra) {
            Log.e(TAG, "Player error:" + what + "," + extra);
            SysAlertDialog.cancelLoadingDialog();
            onToast(R.string.veliteuisdk_preview_error);
            return false;
        }

        @Override
        public void onPlayerCompletion() {
            // Listeners first get the completion event, then a position of 0.
            for (int i = 0; i < positionListeners.size(); i++) {
                positionListeners.valueAt(i).onEditorPreviewComplete();
            }
            notifyPositionListeners(0);
        }

        @Override
        public void onPlayerPrepared() {
            // Stores the player's duration in BaseSdkEntry before the listeners are told the
            // editor is prepared.
            BaseSdkEntry.setEditDuration(videoView.getDuration());
            SysAlertDialog.cancelLoadingDialog();
            // The style layout is updated only on the first prepare, because reload re-prepares
            // the player on every rebuild.
            if (firstPrepare) {
                postStyleUpdate();
                firstPrepare = false;
            }
            for (int i = 0; i < positionListeners.size(); i++) {
                positionListeners.valueAt(i).onEditorPrepared();
            }
            int p = Utils.s2ms(videoView.getCurrentPosition());
            notifyPositionListeners(p);
            onPreviewPrepared();
        }
    };


    @Override
    public void registerEditorPositionListener(EditorPreviewPositionListener listener) {
        positionListeners.append(listener.hashCode(), listener);
    }


    @Override
    public void unregisterEditorPositionListener(EditorPreviewPositionListener listener) {
        positionListeners.remove(listener.hashCode());
    }


    @Override
    public boolean isMediaMute() {
        return false;
    }

    @Override
    public boolean isPlaying() {
        return videoView != null && videoView.isPlaying();
    }

    @Override
    public void seekTo(int timeMs) {
        // Negative times are clamped to 0 before Utils.ms2s converts them for the player.
        timeMs = Math.max(0, timeMs);
        videoView.seekTo(Utils.ms2s(timeMs));
    }

    @Override
    public void start() {
        if (videoView == null) {//视频为空则不处理
            return;
        }
        videoView.start();


    }

    /**
     * 刷新编辑和预览
     */
    @Override
    public void reload(boolean buildECOnly) {
        // Both the view and editorVideo are reset before anything is added, so each reload builds
        // from scratch rather than stacking scenes and captions.
        videoView.reset();
        editorVideo.reset();
        Scene mScene;
        // An imported cover replaces the original scene in the preview; if its MediaObject fails,
        // the preview gets an empty Scene.
        if (coverFragment != null && coverFragment.isImport() && coverInfo.getPath() != null) {
            mScene = new Scene();
            try {
                MediaObject object = new MediaObject(this, coverInfo.getPath());
                object.setIntrinsicDuration(coverInfo.getDuration());
                mScene.addMedia(object);
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        } else {
            mScene = scene;
        }
        ArrayList<WordInfoExt> temps = new ArrayList<>();
        //编辑项目
        for (WordInfoExt wordInfo : wordInfos) {
            // Each caption spans from 0 to the chosen scene's duration as converted by
            // MiscUtils.s2ms, so it covers the whole preview.
            wordInfo.setTimeline(0, MiscUtils.s2ms(mScene.getDuration()));
            temps.add(wordInfo);
        }
        for (WordInfoExt s : temps) {
            editorVideo.addSubTemplate(s.getCaption());
        }

        editorVideo.addScene(mScene);
        try {
            // build binds the assembled video to the view; a state error is only printed, and the
            // view stays reset.
            editorVideo.build(videoView);
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }
    }

    private void notifyPositionListeners(int curProgress) {
        for (int i = 0; i < positionListeners.size(); i++) {
            // The total duration is read from the view again on each call and passed with the
            // position to every registered listener.
            positionListeners.valueAt(i).onEditorGetPosition(curProgress, Utils.s2ms(videoView.getDuration()));
        }
    }

    public final void postStyleUpdate() {
        // Posted so that CommonStyleUtils gets the container size after layout.
        previewContainer.post(
                this::updateStyleLayout);
    }

    /**
     * 更新样式布局
     */
    public final void updateStyleLayout() {
        CommonStyleUtils.init(previewContainer.getWidth(),
                previewContainer.getHeight());

    }

    @Override
    public void onRemoveMVMusic(boolean showPanel) {
    }

    @Override
    public void onProportionChanged(float newRatio) {
    }

    @Override
    public void onFilterChanged(VisualFilterConfig config, int selectedIndex, String selectedName) {
    }

    @Override
    public void onPreview(int currentPosition, int duration, int currentIndex) {
    }

    @Override
    public VirtualVideo getSnapshotVideo() {
        // Any earlier export video is released first, so only one exists at a time; without an
        // import, the original scene itself is added rather than a copy.
        releaseSnapshotVideo();
        exportVideo = new VirtualVideo();
        if (coverFragment.isImport()) {
            Scene scene = createCoverScene(coverInfo.getPath(), coverInfo.getDuration());
            exportVideo.addScene(scene);
        } else {
            exportVideo.addScene(scene);
        }
        return exportVideo;
    }

    @Override
    public ExportConfiguration getExportConfig() {
        return BaseSdkEntry.getSdkService().getExportConfig();
    }


    public final Scene createCoverScene(String mCoverPath, float duration) {
        try {
            Scene mScene = VirtualVideo.createScene();
            final MediaObject mo = new MediaObject(mCoverPath);
            // An image gets an intrinsic duration, while a video is trimmed from 0 to the
            // duration; an invalid path makes the method return null.
            if (mo.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
                mo.setIntrinsicDuration(duration);
            } else {
                mo.setTimeRange(0, duration);
            }
            mo.setClearImageDefaultAnimation(true);
            mScene.addMedia(mo);
            return mScene;
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }
}
