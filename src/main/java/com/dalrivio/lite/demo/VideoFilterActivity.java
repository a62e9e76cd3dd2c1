/*
 * Shows one scene passed in the launching intent in a preview player and lets the user pick a
 * filter, or a toning adjustment when the "filter" extra is false, before exporting. onCreate
 * wires the time bar, then loadIntentScene builds filterVideo from sceneList into previewView and
 * sizes the preview. The player's first prepared callback opens the filter panel and starts
 * playback. Player position callbacks feed the seek bar, the time label and every registered
 * position listener. The chosen filter is kept in filterConfig, so the preview rebuild, the cover
 * render and the export all apply it through reload(VirtualVideo).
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
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvaza.BaseVirtual;
import com.alvaza.PlayerControl;
import com.alvaza.AlvaZa;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.models.Scene;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.utils.MiscUtils;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.lite.ExportHandler;
import com.dalrivio.lite.ILiteVideoEditorHandler;
import com.dalrivio.lite.R;
import com.dalrivio.lite.base.LiteBaseActivity;
import com.dalrivio.publik.IVideoEditorHandler;
import com.dalrivio.publik.TempVideoParams;
import com.dalrivio.publik.database.EffectData;
import com.dalrivio.publik.database.FilterData;
import com.dalrivio.publik.database.StickerData;
import com.dalrivio.publik.database.SubData;
import com.dalrivio.publik.database.TTFData;
import com.dalrivio.publik.fragment.filter.FilterGroupFragment;
import com.dalrivio.publik.listener.IMainBarCallBack;
import com.dalrivio.publik.listener.IPlayerCallBack;
import com.dalrivio.publik.listener.VideoHandleListener;
import com.dalrivio.publik.model.particle.AETemplateInfo;
import com.dalrivio.publik.net.SubUtils;
import com.dalrivio.publik.net.TTFUtils;
import com.dalrivio.publik.utils.CollageManager;
import com.dalrivio.publik.utils.CommonStyleUtils;
import com.dalrivio.publik.utils.CoverUtils;
import com.dalrivio.camera.utils.IMediaParamImp;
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
 * 单独滤镜功能页面
 */
public class VideoFilterActivity extends LiteBaseActivity implements ILiteVideoEditorHandler, IParamHandler, IMainBarCallBack, VideoHandleListener, IPlayerCallBack, FilterGroupFragment.Callback {

    /**
     * Its aspect ratio is set from previewAspect once the scene is loaded.
     */
    public PreviewFrameLayout previewFrame;
    public RelativeLayout previewContainer;
    /**
     * Renders filterVideo; onDestroy sets it to null, which is why several getters check for null
     * first.
     */
    public VirtualVideoView previewView;

    /**
     * Width over height computed by fixPreviewSize; it stays 0 until that runs.
     */
    public float previewAspect = 0.0f;
    /**
     * Cleared on the first onPlayerPrepared, so the filter panel is created once even if the
     * player prepares again later.
     */
    public boolean initPending = true;

    /**
     * Receives the scene duration in milliseconds in loadIntentScene; set to null in onDestroy.
     */
    public IParamDataImp paramData = new IParamDataImp();

    /**
     * loadIntentScene adds the intent scene here; reload and getSnapshotVideo read their scenes
     * from this list.
     */
    public List<Scene> sceneList = new ArrayList<>();
    /**
     * 是否是滤镜模式 如果不是就是调色模式
     */
    public boolean filterMode = false;

    /**
     * 预览的位置监听器集合
     */
    public SparseArray<IVideoEditorHandler.EditorPreviewPositionListener> positionListeners = new SparseArray<>();

    /**
     * Message code that onConfirm posts and uiHandler matches.
     */
    public int exportDoneMessage = 0x14;

    /**
     * Bound to the main looper, so the queued export step runs on the UI thread after the current
     * callback returns.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            // Messages with any other code are ignored.
            if (message.what == exportDoneMessage) {
                SysAlertDialog.cancelLoadingDialog();
                // Playback is paused before export begins.
                pause();
                startExport();
            }
        }
    };

    /**
     * Holds the toning values that apply() turns into a filter list.
     */
    public IMediaParamImp mediaParam = new IMediaParamImp();
    /**
     * The preview video; reload rebuilds it, and onFilterChanged changes its filter while the
     * preview is showing.
     */
    public VirtualVideo filterVideo;

    /**
     * Built lazily by getSnapshotVideo and then reused.
     */
    public VirtualVideo copiedVideo;
    /** The filter picked in the panel: the preview, the cover and the export take it. */
    public VisualFilterConfig filterConfig;
    /**
     * Created by onFilter in the mode given by filterMode.
     */
    public FilterGroupFragment filterFragment;
    /**
     * Only read by onBack: at 0 a confirm dialog is shown, any other value finishes at once.
     */
    public int backState = 0;

    //----------------------------------TimeBar----///
    public RelativeLayout timeBar;
    public ImageView playButton;
    public TextView playTimeView;
    public TextView totalTimeView;
    public SeekBar timeSeekBar;
    /**
     * Duration in seconds taken from the player when it is prepared; maps seek bar progress to
     * time.
     */
    public float videoDuration;
    /**
     * Duration in milliseconds; while it is 0 (before the player is prepared), seekTo does not
     * clamp and start does not rewind.
     */
    public int maxPosition = 0;
    /**
     * Last position in milliseconds, from the player callback or from seekTo; start resumes from
     * here.
     */
    public int lastSeekPosition;
    /**
     * Current position in seconds.
     */
    public float playPosition;
    /**
     * Filled by fixPreviewSize with the output size of the scenes.
     */
    public BaseVirtual.Size previewSize;

    /**
     * The context is cast to Activity, so it must be one; the result comes back with requestCode,
     * and the filter flag chooses filter or toning mode.
     */
    public static void newInstance(Context context, Scene scene, int requestCode, boolean filter) {
        Intent intent = new Intent(context, VideoFilterActivity.class);
        intent.putExtra("intent_extra_scene", scene);
        intent.putExtra("filter", filter);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Check SDK is initialized
        if (!AlvaZa.isInitialized()) {
            // Without an initialized SDK the screen finishes and returns before any layout or
            // player is set up.
            Log.e("VideoFilterActivity", "onCreate: AlvaZa not initialized!");
            finish();
            return;
        }
        // Reset so the next prepared callback builds the filter panel.
        initPending = true;
        setContentView(R.layout.velite_activity_video_filter_layout);
        //---------------TimeBar-----//
        timeBar = $(R.id.rlTime);
        playButton = $(R.id.btnPlay);
        playTimeView = $(R.id.tvPlayTime);
        totalTimeView = $(R.id.tvTotalTime);
        timeSeekBar = $(R.id.seekBarTime);
        //------------------------//
        timeBar.setVisibility(View.VISIBLE);

        // Toggles between pause and start depending on the player state.
        playButton.setOnClickListener(v -> {
            if (previewView.isPlaying()) pause();
            else start();
        });
        timeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Remembers whether playback was running when the drag began, so onStopTrackingTouch
            // can resume it.
            boolean wasPlaying = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress calls from the player callback also arrive here with fromUser false;
                // checking the flag keeps them from seeking back into the player.
                if (fromUser) {
                    pause();
                    // Example: with a bar max of 1000 and videoDuration 8 s, progress 250 gives
                    // playPosition 2.0 s.
                    playPosition = progress * 1.0f / timeSeekBar.getMax() * videoDuration;
                    seekTo(MiscUtils.s2ms(playPosition));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                wasPlaying = previewView.isPlaying();
                if (wasPlaying) {
                    pause();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Recomputes the final position from the bar and hands it to the player in
                // seconds.
                playPosition = seekBar.getProgress() * 1.0f / seekBar.getMax() * videoDuration;
                previewView.seekTo(playPosition);
                if (wasPlaying) {
                    start();
                }
            }
        });
        // Loads the thumbnail cache and the scene, which builds the preview.
        init();
    }

    /**
     * Posted from loadIntentScene so the container has been laid out and reports its real width
     * and height.
     */
    private void applyContainerStyle() {
        CommonStyleUtils.init(previewContainer.getWidth(), previewContainer.getHeight());
    }

    private void init() {
        ThumbNailCache.getInstance().init(PathUtils.getThumbPath());
        loadIntentScene();
    }

    /**
     * initView must run before reload, because reload uses previewView and filterVideo;
     * fixPreviewSize then needs the view and the scene list.
     */
    private void loadIntentScene() {
        filterMode = getIntent().getBooleanExtra("filter", false);
        Scene sceneObject = getIntent().getParcelableExtra(
                "intent_extra_scene");
        // Without a scene extra the user gets a toast and the screen closes.
        if (sceneObject == null) {
            onToast(R.string.veliteuisdk_no_media);
            finish();
            return;
        }
        sceneList.add(sceneObject);
        initView();
        reload(false);
        // Allocated just before fixPreviewSize writes into it.
        previewSize = new BaseVirtual.Size(0, 0);
        fixPreviewSize();
        previewFrame.setAspectRatio(previewAspect);
        previewView.setPreviewAspectRatio(previewAspect);
        previewContainer.post(this::applyContainerStyle);
        // The scene duration in milliseconds is shared through TempVideoParams and paramData.
        int duration = Utils.s2ms(sceneObject.getDuration());
        TempVideoParams.getInstance().setEditingDuration(duration);
        TempVideoParams.getInstance().setEditingVideoDuration(duration);
        initPreviewLayout(previewContainer);
        paramData.setDuration(duration);
    }

    /**
     * Creates the preview video and binds the preview views; the listener below drives the time
     * bar and the position listeners.
     */
    private void initView() {
        filterVideo = new VirtualVideo();
        previewFrame = $(R.id.rlPlayerContainer);
        previewContainer = $(R.id.rlPreview);
        previewView = $(R.id.epvPreview);
        previewView.setOnPlaybackListener(new PlayerControl.PlayerListener() {
            @Override
            public void onGetCurrentPosition(float time) {
                lastSeekPosition = Utils.s2ms(time);
                notifyPositionListeners(lastSeekPosition);

                playPosition = time;
                // The played fraction; for example 3 s of 12 s gives 0.25, which with a bar max of
                // 1000 sets progress 250.
                float max = time / videoDuration;
                float realProgress = max * timeSeekBar.getMax();
                playTimeView.setText(getTime(MiscUtils.s2ms(time)));
                timeSeekBar.setProgress((int) Math.floor(realProgress));
            }

            @Override
            public void onPlayerCompletion() {
                // Listeners hear of completion first, then the preview rewinds to the start and
                // stays paused.
                for (int i = 0; i < positionListeners.size(); i++) {
                    positionListeners.valueAt(i).onEditorPreviewComplete();
                }
                pause();
                playPosition = 0.0f;
                seekTo(0);
                timeSeekBar.setProgress(0);
            }

            @Override
            public boolean onPlayerError(int arg1, int arg2) {
                Log.e("VideoFilterActivity", "Player error:" + arg1 + "," + arg2);
                SysAlertDialog.cancelLoadingDialog();
                SysAlertDialog.showAlertMessage(VideoFilterActivity.this, "", getString(R
                                .string.veliteuisdk_preview_error), getString(R.string.veliteuisdk_sure),
                        null, null, null);
                // Returns false after telling the user about the preview error.
                return false;
            }

            @Override
            public void onPlayerPrepared() {
                BaseSdkEntry.setEditDuration(previewView.getDuration());
                SysAlertDialog.cancelLoadingDialog();

                // Duration saved in both milliseconds and seconds, for clamping and for the seek
                // bar math.
                maxPosition = Utils.s2ms(previewView.getDuration());
                videoDuration = previewView.getDuration();
                int ms = MiscUtils.s2ms(videoDuration);
                totalTimeView.setText(getTime(ms));

                // Only the first prepared callback builds the filter panel.
                if (initPending) {
                    initPending = false;
                    initFilterPanel();
                }

                for (int i = 0; i < positionListeners.size(); i++) {
                    positionListeners.valueAt(i).onEditorPrepared();
                }
                // Listeners then receive the current position along with the duration.
                notifyPositionListeners(Utils.s2ms(previewView.getCurrentPosition()));
                onPreviewPrepared();
            }
        });
    }

    /**
     * Opens the effect and filter databases before the panel uses them; onDestroy closes them.
     */
    public final void initFilterPanel() {
        EffectData.getInstance().init(this);
        FilterData.getInstance().init(this);
        if (filterMode) {
            setTitleText(R.string.veliteuisdk_filter);
        } else {
            setTitleText(R.string.veliteuisdk_toning);
        }
        onFilter();
    }

    /**
     * Replaces the fragment container with the filter panel, rewinds to 0 and starts playback if
     * it is not running.
     */
    private void onFilter() {
        filterFragment = FilterGroupFragment.newInstance(this.filterMode);
        filterFragment.setGoneBottomMenu(true);
        changeFragment(R.id.fl_fragment_container, filterFragment);
        seekTo(0);
        if (!isPlaying()) {
            start();
        }
    }

    /**
     * The play icon is set even when the player was already paused.
     */
    @Override
    public void pause() {
        if (previewView.isPlaying()) {
            previewView.pause();
        }
        playButton.setImageResource(R.drawable.veliteuisdk_tool_btn_edit_play);
    }

    @Override
    public void start() {
        // Rewinds when playback is within 5 ms of the end; for example with maxPosition 10000 and
        // lastSeekPosition 9996, start plays from 0.
        if (maxPosition > 0 && lastSeekPosition >= maxPosition - 5) {
            lastSeekPosition = 0;
        }
        seekTo(lastSeekPosition);
        previewView.start();
        playButton.setImageResource(R.drawable.veliteuisdk_tool_btn_edit_pause);
    }

    @Override
    public List getSceneList() {
        return sceneList;
    }

    @Override
    public FrameLayout getContainer() {
        return null;
    }

    @Override
    public Scene getCurrentScene() {
        return null;
    }

    @Override
    public VirtualVideoView getEditor() {
        return previewView != null ? previewView : null;
    }

    @Override
    public boolean isPlaying() {
        return previewView != null && previewView.isPlaying();
    }

    @Override
    public void setAETemplate(AETemplateInfo aeTemplateInfo) {

    }

    @Override
    public int getCurrentPosition() {
        return previewView != null ? Utils.s2ms(previewView.getCurrentPosition()) : 0;
    }

    @Override
    public VirtualVideo getEditorVideo() {
        return filterVideo != null ? filterVideo : null;
    }

    /**
     * Copies the scenes without their transitions, built once.
     */
    @Override
    public VirtualVideo getSnapshotVideo() {
        // Since it is cached, scenes added to sceneList after the first call do not appear in it,
        // and filterConfig is not applied to it.
        if (copiedVideo == null) {
            copiedVideo = new VirtualVideo();
            for (Scene scene : sceneList) {
                Scene copy = scene.copy();
                copy.setTransition(null);
                copiedVideo.addScene(copy);
            }
        }
        return copiedVideo;
    }

    @Override
    public int getDuration() {
        // Returns 1 when previewView is null, for example after onDestroy.
        return previewView == null ? 1 : Utils.s2ms(previewView.getDuration());
    }

    /**
     * Clamps the time in milliseconds to 0..maxPosition; for example -50 becomes 0, and 15000
     * becomes 12000 when maxPosition is 12000.
     */
    @Override
    public void seekTo(int i) {
        int time = Math.max(i, 0);
        if (this.maxPosition > 0 && time > this.maxPosition) {
            time = this.maxPosition;
        }
        if (previewView != null) {
            // The player is asked to seek only when the target differs from the current position;
            // the label below is updated either way.
            if (time != this.getCurrentPosition()) {
                previewView.seekTo(Utils.ms2s(time));
                lastSeekPosition = time;
            }
        }
        playTimeView.setText(getTime(time));
    }

    @Override
    public boolean isMediaMute() {
        return false;
    }

    @Override
    public int getPlaybackPosition() {
        return this.getCurrentPosition();
    }

    @Override
    public void cancelLoading() {
        SysAlertDialog.cancelLoadingDialog();
    }

    @Override
    public IMediaParamImp getMediaParams() {
        return mediaParam;
    }

    @Override
    public IParamData getParamData() {
        return paramData;
    }

    /**
     * Keyed by hashCode, so registering the same listener twice keeps one entry, and two listeners
     * with equal hash codes replace each other.
     */
    @Override
    public void registerEditorPositionListener(IVideoEditorHandler.EditorPreviewPositionListener listener) {
        positionListeners.append(listener.hashCode(), listener);
    }

    @Override
    public void unregisterEditorPositionListener(IVideoEditorHandler.EditorPreviewPositionListener listener) {
        positionListeners.remove(listener.hashCode());
    }

    /**
     * Closes the databases, releases the player and the video, and nulls the fields; the null
     * checks elsewhere rely on this.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        SysAlertDialog.cancelLoadingDialog();
        SubUtils.getInstance().recycle();
        TTFUtils.recycle();
        TTFData.getInstance().close();
        StickerData.getInstance().close();
        SubData.getInstance().close();
        FilterData.getInstance().close();
        EffectData.getInstance().close();
        CollageManager.clear();

        if (previewView != null) {
            previewView.cleanUp();
            previewView = null;
        }
        if (filterVideo != null) {
            filterVideo.release();
            filterVideo = null;
        }

        if (positionListeners != null) {
            this.positionListeners.clear();
            this.positionListeners = null;
        }
        this.paramData = null;
        TempVideoParams.getInstance().recycle();
        ThumbNailCache.getInstance().recycle();
    }

    @Override
    public void setMainBarVisible(boolean b) {
        $(R.id.btnLeft).setVisibility(b ? View.VISIBLE : View.INVISIBLE);
        $(R.id.btnRight).setVisibility(b ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onBack() {
        if (backState == 0) {
            onShowAlert();
        } else {
            finish();
        }
    }

    /**
     * The back key always asks for confirmation, whatever backState holds.
     */
    @Override
    public void onBackPressed() {
        onShowAlert();
    }

    private void onShowAlert() {
        // Choosing "sure" discards the changes by dismissing the dialog and finishing the screen;
        // the cancel handler does nothing.
        SysAlertDialog.showAlertMessage(this, getString(R.string.veliteuisdk_dialog_tips),
                getString(R.string.veliteuisdk_cancel_all_changed),
                getString(R.string.veliteuisdk_cancel), (dialog, which) -> onAlertCancel(dialog, which),
                getString(R.string.veliteuisdk_sure), (dialog, which) -> onAlertConfirm(dialog, which),
                false, null).show();
    }

    public static void onAlertCancel(DialogInterface dialog, int which) {

    }

    private void onAlertConfirm(DialogInterface dialog, int which) {
        dialog.dismiss();
        finish();
    }

    /**
     * Each listener gets the position and the player duration, both in milliseconds.
     */
    private void notifyPositionListeners(int position) {
        for (int i = 0; i < positionListeners.size(); i++) {
            positionListeners.valueAt(i).onEditorGetPosition(position, Utils.s2ms(previewView.getDuration()));
        }
    }

    /**
     * 请求导出
     */
    @Override
    public void onExport() {
        export();
    }

    /**
     * onSure does nothing here, so confirming only queues the export message for uiHandler.
     */
    @Override
    public void onConfirm() {
        onSure();
        uiHandler.sendEmptyMessage(exportDoneMessage);
    }

    @Override
    public void onSure() {

    }

    @Override
    public void onRemoveMVMusic(boolean b) {

    }

    /**
     * Builds a filter list from mediaParam and sets it on the first media of the first scene in
     * sceneList, the object reload adds to every rebuilt video; an invalid list is only logged.
     */
    @Override
    public void apply() {
        List bean = com.dalrivio.camera.utils.Utils.buildToneList(this.mediaParam);
        try {
            sceneList.get(0).getAllMedia().get(0).changeFilterList(bean);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing after onDestroy; otherwise it pauses, stores the config for later rebuilds and
     * applies it to the preview at once.
     */
    @Override
    public void onFilterChanged(VisualFilterConfig visualFilterConfig, int i, String s) {
        if (previewView == null) return;
        if (previewView.isPlaying()) pause();
        filterConfig = visualFilterConfig;
        try {
            filterVideo.changeFilter(visualFilterConfig);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cancel() {

    }

    @Override
    public void onProportionChanged(float rate) {

    }

    @Override
    public void onPreview(int width, int height, int rate) {

    }

    /**
     * The export settings come from the SDK service.
     */
    @Override
    public ExportConfiguration getExportConfig() {
        // Get export config from SDK
        return BaseSdkEntry.getSdkService().getExportConfig();
    }

    /**
     * Resets the player and the video, refills the video from sceneList and filterConfig, then
     * builds it into previewView.
     */
    @Override
    public void reload(boolean clear) {
        this.previewView.reset();
        this.filterVideo.reset();
        reload(this.filterVideo);
        try {
            this.filterVideo.build(previewView);
        } catch (InvalidStateException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shared by the preview, the cover and the export, so all three get the same scenes in order
     * and the same filter.
     */
    private void reload(VirtualVideo editor) {
        int size = sceneList.size();
        for (int i = 0; i < size; i++) {
            editor.addScene(sceneList.get(i));
        }
        if (filterConfig != null) {
            try {
                editor.changeFilter(filterConfig);
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    //---------------------------export---------///
    private void export() {
        // Playback stops, then the cover is rendered off the UI thread and the export starts once
        // it is ready.
        pause();
        ExportHandler exportHandler = new ExportHandler(this,
                new ExportHandler.ExportCallBack() {
                    // After a cancelled export the preview is rebuilt and rewound to the start.
                    @Override
                    public void onCancel() {
                        VideoFilterActivity.this.reload(false);
                        seekTo(lastSeekPosition = 0);
                        timeSeekBar.setProgress(0);
                    }

                    // The export video is filled through the same reload as the preview.
                    @Override
                    public void addData(VirtualVideo editor) {
                        reload(editor);
                    }
                });
        ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
            // Carries the cover from the background step to onEnd.
            Bitmap bmp = null;

            @Override
            public void onBackground() {
                // Renders the cover at the preview video's size from a video that reload fills.
                bmp = CoverUtils.createCover(VideoFilterActivity.this,
                        previewView.getVideoWidth(),
                        previewView.getVideoHeight(),
                        editor -> VideoFilterActivity.this.reload(editor));
            }

            @Override
            public void onEnd() {
                super.onEnd();
                exportHandler.setCover(bmp);
                // The aspect is width over height, for example 1920 by 1080 gives about 1.78.
                exportHandler.export(previewView.getVideoWidth()
                        / (float) previewView.getVideoHeight(), exportWithWatermark);
            }
        });
    }

    /**
     * fix Preview Size
     * <p>
     * we should to set the final preview size.
     */
    private void fixPreviewSize() {
        // The width starts as the preview maximum and the height as 0; getMediaObjectOutSize fills
        // the size, and adding 0.0f makes the division floating point, so 1280 by 720 gives about
        // 1.78.
        this.previewSize.set(previewView.getPreviewMaxWH(), 0);
        BaseVirtual.getMediaObjectOutSize(sceneList, 0.0f,
                previewSize);

        this.previewAspect = (previewSize.width) / (previewSize.height + 0.0f);
    }
}
