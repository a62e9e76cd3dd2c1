/*
 * Hosts the watermark-removal editor for a single scene passed in the launching intent. onCreate
 * checks the SDK, loadSceneFromIntent reads the scene and operation type, initView creates the
 * preview project and view, and reload(false) builds the project into the view. The first
 * onPlayerPrepared opens the OSD tool fragment when the type is "OSD" and finishes the activity
 * otherwise. Taps on the preview become erase regions through the fragment, and every rebuild adds
 * the erase regions held by TempVideoParams. Export pauses playback, creates a cover in the
 * background, then hands the video to ExportHandler. Registered position listeners get position,
 * prepare and completion updates from the player callbacks.
 */
package com.dalrivio.lite.demo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alvaza.BaseVirtual;
import com.alvaza.PlayerControl;
import com.alvaza.AlvaZa;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.models.DewatermarkObject;
import com.alvaza.models.Scene;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.utils.MiscUtils;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.lite.ExportHandler;
import com.dalrivio.lite.ILiteVideoEditorHandler;
import com.dalrivio.lite.R;
import com.dalrivio.lite.base.LiteBaseActivity;
import com.dalrivio.lite.fragment.OSDToolFragment;
import com.dalrivio.lite.ui.extrangseekbar.PopupDottedTips;
import com.dalrivio.lite.utils.LiteConfig;
import com.dalrivio.publik.BaseActivity;
import com.dalrivio.publik.IVideoEditorHandler;
import com.dalrivio.publik.TempVideoParams;
import com.dalrivio.publik.database.FilterData;
import com.dalrivio.publik.database.StickerData;
import com.dalrivio.publik.database.SubData;
import com.dalrivio.publik.database.TTFData;
import com.dalrivio.publik.fragment.helper.IFragmentHandler;
import com.dalrivio.publik.listener.IMainBarCallBack;
import com.dalrivio.publik.listener.IPlayerCallBack;
import com.dalrivio.publik.listener.VideoHandleListener;
import com.dalrivio.publik.model.particle.AETemplateInfo;
import com.dalrivio.publik.net.SubUtils;
import com.dalrivio.publik.net.TTFUtils;
import com.dalrivio.publik.utils.CollageManager;
import com.dalrivio.publik.utils.CommonStyleUtils;
import com.dalrivio.publik.utils.CoverUtils;
import com.dalrivio.publik.utils.IParamData;
import com.dalrivio.publik.utils.IParamDataImp;
import com.dalrivio.publik.utils.IParamHandler;
import com.dalrivio.helper.PathUtils;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.dalrivio.publik.utils.Utils;
import com.dalrivio.publik.utils.cache.ThumbNailCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the editor, parameter, main-bar, video-handle and player callback interfaces, so
 * hosted fragments can drive playback, seeking, rebuilding and export through this one object.
 */
public class RemovewatermarkActivity extends LiteBaseActivity implements ILiteVideoEditorHandler, IParamHandler, IMainBarCallBack, VideoHandleListener, IPlayerCallBack {

    /**
     * Read from the "type" extra. Only "OSD" opens the tool. Any other value finishes the activity
     * at the first prepare, makes onConfirm do nothing, and makes back show the discard alert.
     */
    public String operType = null; // 操作类型

    public FrameLayout wordsContainer;
    /**
     * Width divided by height of the output size, set by fixPreviewSize; 0 until then.
     */
    public float previewAspectRatio = 0f;
    /**
     * 容器布局
     */
    public RelativeLayout rlPreview;
    /**
     * 视频预览容器
     */
    public PreviewFrameLayout previewContainer;
    public VirtualVideoView previewView;
    /**
     * Preview project. reload(boolean) resets it and refills it from sceneList and the erase list
     * before building it into previewView.
     */
    public VirtualVideo videoProject;
    /**
     * Built lazily by getSnapshotVideo and kept, so later calls return the same instance.
     */
    public VirtualVideo exportVideo;

    /**
     * OSD特效
     */
    public OSDToolFragment osdFragment;

    public RelativeLayout relativeLayout;

    /**
     * Makes applyOperationType run only on the first prepare; prepares after later rebuilds skip
     * it.
     */
    public boolean pendingReload = true; //首次准备完成后按操作类型打开功能

    public BaseVirtual.Size previewSize;

    public PopupDottedTips mPopupGuideOSD;
    public IParamDataImp IParamData = new IParamDataImp();

    /**
     * Holds the one Scene from the intent, stored untyped and cast back to Scene wherever it is
     * read.
     */
    public List sceneList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an initialized SDK the activity finishes before any layout or project exists;
        // onDestroy null-checks for this case.
        if (!AlvaZa.isInitialized()) {
            Log.e(TAG, "onCreate: AlvaZa not initialized!");
            finish();
            return;
        }
        setContentView(R.layout.veliteuisdk_activity_removewatermark);
        init();
    }

    private void init() {
        // The thumbnail cache is set up before the scene loads, and onDestroy recycles it.
        ThumbNailCache.getInstance().init(PathUtils.getThumbPath());
        loadSceneFromIntent();
    }

    /*
     * 初始化控件
     */
    private void initView() {
        // Created before the views are looked up, because loadSceneFromIntent calls reload(false)
        // right after initView, and that needs both videoProject and previewView.
        videoProject = new VirtualVideo();

        previewContainer = (PreviewFrameLayout) $(R.id.rlPlayerContainer);
        rlPreview = (RelativeLayout) $(R.id.rlPreview);
        relativeLayout = (RelativeLayout) $(R.id.RelativeLayout);
        previewView = (VirtualVideoView) $(R.id.epvPreview);
        wordsContainer = (FrameLayout) $(R.id.linear_words);     //字幕容器

        // Touches anywhere on the root go to onRootTouch, which hides the OSD hint and the guide
        // popup.
        relativeLayout.setOnTouchListener((v, event) -> onRootTouch(v, event));

        // A tap on the preview area adds an erase region through the OSD fragment.
        previewContainer.setOnTouchListener(mPreviewTouchListener);

        previewView.setOnPlaybackListener(new PlayerControl.PlayerListener() {
            @Override
            public void onGetCurrentPosition(float f) {
                // Converts the player's position to the millisecond scale that mPosition, start
                // and seekTo use, then pushes it to every listener.
                mPosition = Utils.s2ms(f);
                dispatchPositionChange(mPosition);
            }

            @Override
            public void onPlayerCompletion() {
                // Each registered listener hears about the end of playback.
                for (int i = 0; i < positionListeners.size(); i++) {
                    positionListeners.valueAt(i).onEditorPreviewComplete();
                }
            }

            @Override
            public boolean onPlayerError(int what, int extra) {
                Log.e(TAG, "Player error:" + what + "," + extra);
                SysAlertDialog.cancelLoadingDialog();
                SysAlertDialog.showAlertMessage(RemovewatermarkActivity.this, "", getString(R.string.veliteuisdk_preview_error),
                        getString(R.string.veliteuisdk_sure), null, null, null);
                return false;
            }

            @Override
            public void onPlayerPrepared() {
                // The duration goes to the SDK and to maxDuration, which enables the end-of-clip
                // rewind in start and the upper clamp in seekTo.
                BaseSdkEntry.setEditDuration(previewView.getDuration());
                maxDuration = Utils.s2ms(previewView.getDuration());
                mPosition = 0;
                // Only the first prepare opens the tool for operType; rebuilds later in the
                // session leave the fragment as it is.
                if (pendingReload) {
                    pendingReload = false;
                    applyOperationType(operType);
                }

                SysAlertDialog.cancelLoadingDialog();

                for (int i = 0; i < positionListeners.size(); i++) {
                    positionListeners.valueAt(i).onEditorPrepared();
                }
                // Listeners get the current position straight after prepare, before any playback
                // tick.
                dispatchPositionChange(Utils.s2ms(previewView.getCurrentPosition()));
                onPreviewPrepared();
                //首次点击OSD 的时候 要显示操作提示
                boolean isShowGuide = osdFragment != null && LiteConfig.isShowOsdGuide(RemovewatermarkActivity.this);
                if (isShowGuide) {
                    LiteConfig.setOsdGuideShown(RemovewatermarkActivity.this);
                }
                //参考尺寸尺寸进行适配
                int witdh, high;
                float orientationHeight;
                // Popup size and vertical offset depend on the locale: the Chinese layout uses
                // dp_193 x dp_71 with offset dp_193, and others use dp_250 x dp_120 with offset
                // dp_154.
                if (BaseActivity.isZh(getBaseContext())) {// 中文版
                    witdh = (int) getResources().getDimension(com.dalrivio.publik.R.dimen.dp_193);
                    high = (int) getResources().getDimension(com.dalrivio.publik.R.dimen.dp_71);
                    orientationHeight = getResources().getDimension(com.dalrivio.publik.R.dimen.dp_193);

                } else {
                    witdh = (int) getResources().getDimension(com.dalrivio.publik.R.dimen.dp_250);
                    high = (int) getResources().getDimension(com.dalrivio.publik.R.dimen.dp_120);
                    orientationHeight = getResources().getDimension(com.dalrivio.publik.R.dimen.dp_154);
                }
                int offset = (int) orientationHeight;

                if (isShowGuide) {
                    mPopupGuideOSD = new PopupDottedTips(getBaseContext(), R.layout.veliteuisdk_popup_osd_tips, witdh, high);
                    // Centered on previewView and shifted down by the offset.
                    mPopupGuideOSD.show(previewView, 0, offset, Gravity.CENTER);
                    osdFragment.onGuideShown(RemovewatermarkActivity.this);
                }
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus changes reach the fragment only while it is visible.
        if (osdFragment != null && osdFragment.isVisible()) {
            osdFragment.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public void onDestroy() {
        // Closes the shared data singletons and caches that the editor's tools use, along with
        // this activity's own objects.
        super.onDestroy();
        SysAlertDialog.cancelLoadingDialog();
        SubUtils.getInstance().recycle();
        TTFUtils.recycle();
        TTFData.getInstance().close();
        StickerData.getInstance().close();
        SubData.getInstance().close();
        FilterData.getInstance().close();
        CollageManager.clear();
        // Null checks are needed because onCreate can finish before initView runs: SDK not ready
        // or no scene in the intent.
        if (previewView != null) {
            previewView.cleanUp();
            previewView = null;
        }
        if (videoProject != null) {
            videoProject.release();
            videoProject = null;
        }
        if (positionListeners != null) {
            positionListeners.clear();
            positionListeners = null;
        }
        IParamData = null;
        osdFragment = null;
        TempVideoParams.getInstance().recycle();
        ThumbNailCache.getInstance().recycle();
        // Drops queued messages so a pending alert cannot call startExport after teardown.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBack() {
        finish();

    }

    @Override
    public void onSure() {
        // Export is not started here; a message is posted to the main-looper handler, which runs
        // it on the main thread.
        handler.sendEmptyMessage(ALERT_MESSAGE_CODE);
    }

    /**
     * Message code that handleMessage matches to cancel the loading dialog, pause and start
     * export.
     */
    public int ALERT_MESSAGE_CODE = 20;

    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == ALERT_MESSAGE_CODE) {
                SysAlertDialog.cancelLoadingDialog();
                pause();
                startExport();
            }
        }
    };

    /**
     * A handler that does nothing, given to the OSD fragment in showOsdFragment.
     */
    public IFragmentHandler fragmentHandler = () -> {
    };

    @Override
    public void setMainBarVisible(boolean isVisibility) {
        // INVISIBLE instead of GONE keeps the title bars' space, so the preview layout does not
        // shift.
        $(R.id.titlebar_layout).setVisibility(isVisibility ? View.VISIBLE : View.INVISIBLE);
        $(R.id.llTitlebar).setVisibility(isVisibility ? View.VISIBLE : View.INVISIBLE);

    }

    /**
     * Shown on back when the type is not "OSD": cancel does nothing, and sure dismisses the dialog
     * and finishes without saving.
     */
    private void onShowAlert() {
        String content = getString(R.string.veliteuisdk_cancel_all_changed);
        SysAlertDialog.showAlertMessage(this,
                getString(R.string.veliteuisdk_dialog_tips), content,
                getString(R.string.veliteuisdk_cancel), (dialog, which) -> onCancelClicked(dialog, which),
                getString(R.string.veliteuisdk_sure), (dialog, which) -> onSureClicked(dialog, which), false, null).show();
    }

    private void onSureClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
        finish();
    }

    public int mPosition;
    /**
     * Keyed by each listener's hashCode; see registerEditorPositionListener.
     */
    public SparseArray<IVideoEditorHandler.EditorPreviewPositionListener> positionListeners = new SparseArray<>();

    private void dispatchPositionChange(int position) {
        for (int i = 0; i < positionListeners.size(); i++) {
            // Every listener gets the position and the full duration, both in milliseconds.
            positionListeners.valueAt(i).onEditorGetPosition(position, Utils.s2ms(previewView.getDuration()));
        }

    }

    private void loadSceneFromIntent() {
        // Key matches the one used by newInstance.
        Scene sceneInfo = getIntent().getParcelableExtra("intent_extra_scene");
        // With no scene the activity shows a toast and finishes, and initView never runs.
        if (sceneInfo == null) {
            onToast(R.string.veliteuisdk_no_media);
            finish();
            return;
        }
        sceneList.add(sceneInfo);

        // Views and project must exist before operType is read and reload(false) builds the
        // preview.
        initView();
        operType = getIntent().getStringExtra("type");

        reload(false);

        // Starts at 0 x 0, and fixPreviewSize fills it from the scene list.
        previewSize = new BaseVirtual.Size(0, 0);
        fixPreviewSize();
        // Container and view get the same ratio, so the frame matches the rendered video.
        previewContainer.setAspectRatio(previewAspectRatio);
        previewView.setPreviewAspectRatio(previewAspectRatio);

        // Posted so it runs after layout, when rlPreview has a real width and height.
        rlPreview.post(() -> updateDimensions());
        // The scene's duration is stored in TempVideoParams and IParamData for the tools.
        int duration = Utils.s2ms(sceneInfo.getDuration());
        TempVideoParams.getInstance().setEditingDuration(duration);
        TempVideoParams.getInstance().setEditingVideoDuration(duration);
        initPreviewLayout(rlPreview);
        IParamData.setDuration(duration);

    }


    private void fixPreviewSize() {
        // previewSize is seeded with the view's maximum preview edge as width and 0 as height.
        // BaseVirtual.getMediaObjectOutSize then fills it from the scene list. Adding 0.0f forces
        // float division, so 1280 x 720 gives about 1.78 rather than the integer 1.
        previewSize.set(previewView.getPreviewMaxWH(), 0);
        BaseVirtual.getMediaObjectOutSize(sceneList, 0, previewSize);
        previewAspectRatio = previewSize.width / (previewSize.height + 0.0f);
    }

    private void updateDimensions() {
        CommonStyleUtils.init(rlPreview.getWidth(), rlPreview.getHeight());
    }


    @Override
    public Scene getCurrentScene() {
        return null;
    }

    @Override
    public ExportConfiguration getExportConfig() {
        return BaseSdkEntry.getSdkService().getExportConfig();
    }

    @Override
    public void onExport() {
        export();
    }

    @Override
    public VirtualVideo getSnapshotVideo() {
        // Scenes are copied and their transitions cleared, so the snapshot cannot change the
        // scenes the preview project uses.
        if (exportVideo == null) {
            exportVideo = new VirtualVideo();
            for (Object info : sceneList) {
                Scene scene = ((Scene) info).copy();
                scene.setTransition(null);
                exportVideo.addScene(scene);
            }
        }
        return exportVideo;
    }

    @Override
    public FrameLayout getContainer() {
        return wordsContainer;
    }

    @Override
    public int getCurrentPosition() {
        // 0 once the view has been released in onDestroy.
        if (previewView != null)
            return Utils.s2ms(previewView.getCurrentPosition());
        return 0;
    }

    @Override
    public int getDuration() {
        // Returns 1, not 0, once the view is gone, so this branch never yields a zero duration.
        if (previewView == null) return 1;
        return Utils.s2ms(previewView.getDuration());
    }

    @Override
    public void onConfirm() {
        // Confirm is passed to the OSD fragment only in OSD mode.
        if ("OSD".equals(operType)) {// OSD
            osdFragment.onSure();

        }

    }

    /**
     * Pauses, then builds an ExportHandler whose addData fills the export video through
     * reload(VirtualVideo) and whose onCancel rebuilds the preview.
     */
    private void export() {
        pause();
        ExportHandler export = new ExportHandler(this, new ExportHandler.ExportCallBack() {

            @Override
            public void addData(VirtualVideo video) {
                reload(video);

            }

            @Override
            public void onCancel() {
                reload(false);
            }

        });
        // The cover is created on a background thread. onEnd then sets it and starts the export
        // with the width/height ratio; + 0f keeps the division in float, so 1920 / 1080 gives
        // about 1.78.
        ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
            private Bitmap coverBitmap = null;

            @Override
            public void onBackground() {
                // createCover gets a callback that fills its video through reload(VirtualVideo),
                // the same way export data is filled.
                coverBitmap = CoverUtils.createCover(RemovewatermarkActivity.this, previewView.getVideoWidth(), previewView.getVideoHeight(), video -> reload(video));
            }

            @Override
            public void onEnd() {
                super.onEnd();
                export.setCover(coverBitmap);
                export.export(previewView.getVideoWidth() / (previewView.getVideoHeight() + 0f), exportWithWatermark);
            }
        });
    }

    @Override
    public List getSceneList() {
        return sceneList;
    }

    @Override
    public IParamData getParamData() {
        return IParamData;
    }

    @Override
    public void onBackPressed() {

        // In OSD mode back goes to the fragment, which decides whether to leave; otherwise the
        // discard alert appears.
        if ("OSD".equals(operType)) {// OSD
            if (osdFragment != null)
                osdFragment.onBack();
        } else {
            onShowAlert();
        }
    }

    /**
     * Fills the given project with every scene and, for "OSD", every dewatermark object held by
     * TempVideoParams. A null list adds no erase regions. Scenes are added as they are, not
     * copied, unlike getSnapshotVideo().
     */
    private void reload(VirtualVideo videoProject) {
        for (Object info : sceneList) {
            videoProject.addScene(((Scene) info));
        }


        // Erase regions are added only in OSD mode, after the scenes.
        if ("OSD".equals(operType)) {// OSD
            List eraseList = TempVideoParams.getInstance().getEraseList();
            if (eraseList != null) {
                for (Object object : eraseList) {
                    videoProject.addDewatermark((DewatermarkObject) object);
                }
            }
        }
    }

    @Override
    public VirtualVideo getEditorVideo() {
        if (videoProject != null) return videoProject;
        return null;
    }

    @Override
    public VirtualVideoView getEditor() {
        if (previewView != null) return previewView;
        return null;
    }

    @Override
    public boolean isPlaying() {
        if (previewView != null) {
            return previewView.isPlaying();
        }
        return false;
    }

    @Override
    public void start() {
        // If playback sits within 5 ms of the end, it restarts from 0: with maxDuration 10000 and
        // mPosition 9996, it seeks to 0. The check waits until the first prepare has set
        // maxDuration.
        if (maxDuration > 0) {
            if (mPosition >= maxDuration - 5) {
                mPosition = 0;
            }
        }
        // Seeks to the saved position before starting, so playback resumes where the last tick or
        // seek left it.
        seekTo(mPosition);
        previewView.start();
    }

    @Override
    public void pause() {
        // Pauses only while playing.
        if (previewView.isPlaying()) {
            previewView.pause();
        }
    }

    /**
     * Order matters: the view and project are reset before refilling, because addScene appends and
     * stale scenes would stay otherwise. A build failure is only printed.
     */
    @Override
    public void reload(boolean restart) {
        previewView.reset();
        videoProject.reset();
        reload(videoProject);
        try {
            videoProject.build(previewView);
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }

    }


    /**
     * 跳转到指定的位置
     */
    @Override
    public void seekTo(int position) {
        // Clamps to 0..maxDuration when the duration is known: with maxDuration 8000, 9000 becomes
        // 8000 and -50 becomes 0. If the target equals the current position, no seek happens and
        // mPosition is left as it is.
        position = Math.max(position, 0);
        if (maxDuration > 0) {
            if (position > maxDuration) {
                position = maxDuration;
            }
        }
        if (position != getCurrentPosition()) {
            // The player takes seconds, so the milliseconds are converted back before seeking.
            previewView.seekTo(Utils.ms2s(position));
            mPosition = position;
        }
    }

    /**
     * 获取当前视频播放的进度，单位：毫秒
     */
    @Override
    public int getPlaybackPosition() {
        // Same millisecond position as getCurrentPosition, or 0 without a view.
        return previewView != null ? MiscUtils.s2ms(previewView.getCurrentPosition()) : 0;
    }

    @Override
    public void finish() {
        // Any finish, including the one from applyOperationType, hides the guide popup first.
        dismissPopup();
        super.finish();
    }

    /**
     * 0 until the first prepare; at 0 start skips the rewind and seekTo skips the upper clamp.
     */
    public int maxDuration = 0;

    @Override
    public void setAETemplate(AETemplateInfo aeTemplateInfo) {

    }

    @Override
    public void onRemoveMVMusic(boolean isOutReboundHappened) {

    }

    @Override
    public void unregisterEditorPositionListener(IVideoEditorHandler.EditorPreviewPositionListener editorPreviewPositionListener) {
        // Removes whatever listener is stored under this listener's hash.
        positionListeners.remove(editorPreviewPositionListener.hashCode());
    }

    /**
     * Listeners are keyed by hashCode. A second listener with the same hash replaces the first,
     * and unregisterEditorPositionListener removes whichever is stored under that hash.
     */
    @Override
    public void registerEditorPositionListener(IVideoEditorHandler.EditorPreviewPositionListener editorPreviewPositionListener) {
        // Listeners are keyed by hashCode. A second listener with the same hash replaces the
        // first, and unregisterEditorPositionListener removes whichever is stored under that hash.
        positionListeners.append(editorPreviewPositionListener.hashCode(), editorPreviewPositionListener);
    }

    @Override
    public void onFilterChanged(VisualFilterConfig config, int position, String id) {
        // Starts playback if paused, so the filter change is seen at once; an invalid config is
        // only printed.
        if (previewView == null) return;
        if (!previewView.isPlaying()) {
            start();
        }
        try {
            videoProject.changeFilter(config);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isMediaMute() {
        return false;
    }

    @Override
    public void cancelLoading() {
        SysAlertDialog.cancelLoadingDialog();
    }

    @Override
    public void onProportionChanged(final float currentProportion) {

    }

    @Override
    public void cancel() {

    }

    @Override
    public void onPreview(int operationType, int what, int arg1) {

    }

    /**
     * On ACTION_DOWN, estimates where the preview sits: centered horizontally, and vertically in
     * the height left after a dp_254 band. With a 1080 x 1920 layout, a 1080 x 608 view and a 700
     * px band, vTop = (1920 - 700 - 608) / 2 = 306 and vLeft = 0. A touch more than dp_30 outside
     * that box hides the OSD hint, and any down dismisses the guide popup. Returning true consumes
     * the event.
     */
    public final boolean onRootTouch(View view, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN: {
                int vWidth = previewView.getWidth();
                int vHeight = previewView.getHeight();
                int rlWidth = relativeLayout.getWidth();
                int rlHeight = relativeLayout.getHeight();
                int space = (int) getResources().getDimension(com.dalrivio.publik.R.dimen.dp_30);
                int timeHeight = (int) getResources().getDimension(com.dalrivio.publik.R.dimen.dp_254);

                int vTop = (rlHeight - timeHeight - vHeight) / 2;
                int vLeft = (rlWidth - vWidth) / 2;

                if (x < vLeft - space
                        || x > vLeft + vWidth + space
                        || y < vTop - space
                        || y > vTop + vHeight + space) {

                    osdFragment.hideHint();// 提示消失

                }
                dismissPopup(); // 操作提示框消失

            }

            break;
            default:
                break;
        }
        return true;
    }

    /**
     * ACTION_DOWN coordinates go to the fragment as a new region. Returning false leaves the event
     * to other handlers.
     */
    public View.OnTouchListener mPreviewTouchListener = (v, event) -> {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {// 预览区域点击触发 OSD操作
                if (osdFragment != null)
                    osdFragment.addRegion(x, y);

            }
            break;
            default:
                break;
        }
        return false;
    };

    public final void dismissPopup() {
        if (mPopupGuideOSD != null) {
            mPopupGuideOSD.hide();
        }
    }

    /**
     * Null and any type other than "OSD" finish the activity. setTitleText is still called, with 0 in that
     * case.
     */
    public final void applyOperationType(String operationType) {
        // Null and any type other than "OSD" finish the activity. setTitleText is still called,
        // with 0 in that case.
        int titleId = 0;
        if ("OSD".equals(operationType)) {// OSD 特效
            showOsdFragment();
            titleId = R.string.veliteuisdk_dewatermark;
        } else {
            finish();
        }
        setTitleText(titleId);
    }

    public final void showOsdFragment() {
        // Auto-repeat is turned off and playback paused before the tool appears.
        previewView.setAutoRepeat(false);
        pause();
        if (osdFragment == null)
            osdFragment = OSDToolFragment.newInstance(true, true);
        osdFragment.setFragmentHandler(fragmentHandler);
        osdFragment.setMosaic(false);
        changeFragment(R.id.tmp, osdFragment);
    }

    public static void onCancelClicked(DialogInterface dialog, int which) {

    }

    /**
     * The context is cast to Activity to start this screen for a result; the scene and type go in
     * the extras that loadSceneFromIntent reads.
     */
    public static void newInstance(Context context, Scene sceneInfo, String operationType, int requestCode) {

        Intent intent = new Intent(context, RemovewatermarkActivity.class);
        intent.putExtra("intent_extra_scene", sceneInfo);
        intent.putExtra("type", operationType);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }
}
