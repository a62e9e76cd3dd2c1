/*
 * Runs a camera screen that previews, records video clips or takes a photo through the static
 * RecorderCore API, then hands the result back to the caller with setResult. onCreate reads the
 * camera configuration and intent extras, builds the views and wires ViewModel LiveData to
 * RecorderCore setters; onReadyToStart then configures the recorder in initCameraLayout and
 * installs the CameraMenuFragment. Input from the menu, touch, volume keys and the delay countdown
 * leads into startRecordWithSdCheck and recordOrStop. The inner RecorderCallback receives camera,
 * progress, clip-end and screenshot events and feeds them back into that flow. Finished clips
 * collect in the media list LiveData, and completion returns one clip, merges several or returns
 * the picture.
 */
package com.dalrivio.camera.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Size;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.lifecycle.ViewModelProvider;

import com.alvaza.BaseVirtual;
import com.alvaza.Music;
import com.alvaza.PlayerControl;
import com.alvaza.VirtualAudio;
import com.alvaza.VirtualVideo;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.lib.utils.LogUtil;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.infer.bean.Sticker;
import com.alvaza.models.BeautyValue;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.VideoConfig;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.recorder.api.IRecorderCallBackShot;
import com.alvaza.recorder.api.RecorderConfig;
import com.alvaza.recorder.api.RecorderCore;
import com.alvaza.recorder.api.SlowMotionBean;
import com.dalrivio.base.BaseFragment;
import com.dalrivio.bean.MusicData;
import com.dalrivio.camera.R;
import com.dalrivio.camera.api.SdkEntry;
import com.dalrivio.camera.api.manager.CameraConfiguration;
import com.dalrivio.camera.api.manager.NetWorkConfiguration;
import com.dalrivio.camera.base.AbstractRecordActivity;
import com.dalrivio.camera.fragment.BeautyFragmentNew;
import com.dalrivio.camera.fragment.CameraMenuFragment;
import com.dalrivio.camera.fragment.CameraSettingFragment;
import com.dalrivio.camera.fragment.DelayFragment;
import com.dalrivio.camera.fragment.EffectsFragment;
import com.dalrivio.camera.fragment.FilterGroupFragment;
import com.dalrivio.camera.fragment.MusicFragment;
import com.dalrivio.camera.fragment.TemplateFragment;
import com.dalrivio.camera.fragment.sticker.StickerFragment;
import com.dalrivio.camera.handler.CameraZoomHandler;
import com.dalrivio.camera.handler.ZoomCallback;
import com.dalrivio.camera.helper.IFilterHandler;
import com.dalrivio.camera.listener.CameraMenuListener;
import com.dalrivio.camera.model.AETemplateInfo;
import com.dalrivio.camera.model.BeautyModel;
import com.dalrivio.camera.ui.AppConfiguration;
import com.dalrivio.camera.ui.GlTouchView;
import com.dalrivio.camera.ui.dialog.AlertDialog2;
import com.dalrivio.camera.utils.CheckSDSize;
import com.dalrivio.camera.utils.IMediaParamImp;
import com.dalrivio.camera.utils.Utils;
import com.dalrivio.camera.viewmodel.BeautyViewModel;
import com.dalrivio.camera.viewmodel.CameraViewModel;
import com.dalrivio.camera.viewmodel.EffectsViewModel;
import com.dalrivio.camera.viewmodel.StickerViewModel;
import com.dalrivio.helper.PathUtils;
import com.dalrivio.helper.ServiceHelper;
import com.dalrivio.music.api.MusicContract;

import java.io.File;
import java.util.ArrayList;

/**
 * 快录界面
 */
public class RecorderActivity extends AbstractRecordActivity implements IFilterHandler {
    /**
     * Central shared state: clip list, ratio, filter, music, template, zoom and slow-motion
     * settings. Nearly every method and the RecorderCallback read it. It is created first in
     * onCreate because initView's createBeautyModel already reads dualRecordEnabled from it.
     */
    public CameraViewModel cameraViewModel;
    public BeautyViewModel beautyViewModel;
    public StickerViewModel stickerViewModel;
    public EffectsViewModel effectsViewModel;
    public TemplateFragment templateFragment;
    public FilterGroupFragment filterGroupFragment;
    public final String TAG = "RecorderActivity";
    public final int baseOffset = 0;
    /**
     * Registered in onCreate with MusicContract. openMusicPicker launches it when ServiceHelper
     * reports useMusic, and the picked track arrives in onMusicResult.
     */
    public ActivityResultLauncher musicLauncher;
    /**
     * Touch surface over the preview. Taps go to focusCamera, pinches go to zoomHandler and
     * setZoom, and it draws grid lines; initCameraLayout turns its touch handling off in
     * slow-motion mode.
     */
    public GlTouchView glTouchView;
    public RelativeLayout cameraParentLayout;
    public CameraMenuFragment cameraMenuFragment;
    public PreviewFrameLayout previewLayout;
    /**
     * Spinner started in initView. hideLoading stops it once the beauty model reports ready, or,
     * in slow-motion mode, when the recorder is prepared.
     */
    public ImageView cameraLoadingView;
    /**
     * Private preferences file named by prefName. The same string is used as a boolean key:
     * finishCamGate writes whether the rear camera was last in use, and onCreate reads it back to
     * pick the starting camera.
     */
    public SharedPreferences preferences;
    /**
     * Shows the countdown digits. It is found in onCreate after initView, so countdownTask and
     * cancelCountdown depend on onCreate having finished.
     */
    public TextView waitingText;
    /**
     * Beauty and sticker engine for the preview. initView creates it, onReadyToStart releases it,
     * resetAndReloadCamera resets it, and StickerViewModel is given the same instance.
     */
    public BeautyModel beautyModel;
    public CameraSettingFragment cameraSettingFragment;
    public MusicFragment musicFragment;

    public DelayFragment delayFragment;
    /**
     * Copied from the configuration's isSaveToAlbum. When true, the finished photo or merged video
     * is copied into the gallery before the path goes back to the caller.
     */
    public boolean saveToAlbum;
    public String prefName = "ve_camera";
    /**
     * Set by onScreenShot. saveImageToGallery may replace it with the gallery copy's path, or with
     * null when saving fails.
     */
    public String picturePath;
    /**
     * While a clip records, this is that clip's file. After a merge it is the merged file, and
     * when merging is off it is null.
     */
    public String outputPath;

    /**
     * Set by finishCamGate just before finish so that onStop skips the pause bookkeeping for a
     * screen that is closing.
     */
    public boolean finishing = false;

    /**
     * Created only on the first prepare in initCameraLayout. stopRecording writes its auto-finish
     * flag before each stop.
     */
    public RecorderCallback recorderCallback;

    /**
     * Read from the intent. When true, every completion path goes through finishWithResult, and
     * onCreate forces returnToCaller to false.
     */
    public boolean editCameraWay = false;

    /**
     * Refreshed from RecorderCore.isBeautyEnabled in resetRecordState and passed into each
     * RecorderConfig built by initCameraLayout.
     */
    public boolean beautyEnabled = false;

    /**
     * Taken from the "only_mode" extra, with -1 when absent. The menu reads it through
     * getOnlyMode.
     */
    public int onlyMode = -1;
    public int screenWidth;
    /**
     * Set by onStop when the activity stops mid-clip. onRecordEnd then performs the
     * RecorderCore.resetPrepared call that onStop put off.
     */
    public boolean pausedWhileRecording = false;
    /**
     * From enableMultiMerge. It decides whether exportClipsThen merges the clips into one file or
     * returns each clip's file.
     */
    public boolean multiMerge = true;
    /**
     * When true, each source clip is copied to the album, whether after a merge or in list mode.
     * When false, a successful merge deletes the source clips.
     */
    public boolean saveEachToAlbum = false;
    /**
     * Player for the countdown sound. It is non-null only from startDelayCountdown until
     * stopDelayAudio clears it.
     */
    public VirtualAudio delayAudio;
    public CameraConfiguration cameraConfiguration;
    /**
     * Configured UI type. onCreate uses it to pick the starting ratio or MV mode, and
     * Utils.shouldShowMenu(uiType) decides whether the template panel opens on its own.
     */
    public int uiType = 0;
    // 100: MV, 101: 录像, 102: 拍照
    public int recordMode = 101;
    /**
     * Milliseconds covered by all finished clips. onRecordEnd adds each clip's measured length,
     * and deleteLastClip subtracts it again.
     */
    public int finalRecordedTime = 0;
    /**
     * Maximum length in milliseconds for video mode, where 0 means no limit. In MV mode a positive
     * value also caps mvMaxTime. A delay selection overwrites it.
     */
    public int maxTime = 0;
    /**
     * Minimum length in milliseconds for video mode, where 0 disables the check in
     * isRecordLimitReached.
     */
    public int minTime = 0;
    /**
     * MV-mode cap in milliseconds. onCreate sets it to 15000 when the configuration gives 0.
     */
    public int mvMaxTime = 0;
    public int mvMinTime = 0;
    /**
     * Latest total progress in milliseconds, including the clip in progress. The minimum-length
     * checks read it.
     */
    public int recordedProgress;
    /**
     * Uptime in milliseconds of the last press. ACTION_DOWN ignores presses within 1000 ms of it,
     * and onRecordButtonUp uses it to tell a hold from a tap.
     */
    public long lastTapTime = 0L;
    /**
     * Seconds left to show. countdownTask displays it and then decrements it once a second.
     */
    public int countdownSeconds = 5;

    /**
     * When true, completion calls onBackPressed instead of setting a result, and a photo is only
     * saved to the gallery.
     */
    public boolean returnToCaller = false;

    /**
     * Set from the onTemplate intent. When true, the progress callback stops recording at
     * templateTime, and onRecordClicked skips its 0.8 second minimum.
     */
    public boolean isTemplate = false;
    public int templateTime = 0;

    /**
     * True while a clip is being written. onRecordBegin sets it through setRecording; onRecordEnd,
     * onStop and onPermissionFailed clear it.
     */
    public boolean recording;
    /**
     * True from startDelayCountdown until cancelCountdown. A countdownTask run that is already
     * queued checks it and exits.
     */
    public boolean delayRunning = false;
    public double recordSpeed = 1.0d;
    /**
     * Trim start of the selected track, in the units Music.getTrimStart returns.
     * applyMusicToRecorder adds it to the converted musicStart.
     */
    public float trimStart = 0.0f;
    /**
     * Offset into the track reached by earlier clips, built from recordTime in the progress
     * callback. The next clip's music resumes from here.
     */
    public int musicStart = 0;
    /**
     * Value of musicStart when the current clip began. onGetRecordStatus adds the running
     * recordTime to it.
     */
    public int musicStartIndex = 0;
    public int recordedCount = 0;
    /**
     * True only when the menu selects mode 102. Photo mode skips the minimum-length checks and
     * makes the shutter take a picture.
     */
    public boolean photoMode;

    public boolean multiMode = false;

    public boolean showGreenScreenTip = true;
    /**
     * Makes onReadyToStart install the camera menu only once per activity.
     */
    public boolean initialized = false;
    /**
     * Set in onReadyToStart from Utils.shouldShowMenu. onPrepared consumes it through
     * showPendingTemplate.
     */
    public boolean menuPending = false;
    /**
     * For uiType 4 and 5, read from the "ae_Info" extra. onReadyToStart checks its name for the
     * green-screen tip.
     */
    public AETemplateInfo templateInfo;

    public StickerFragment stickerFragment;
    // 美颜
    public BeautyFragmentNew beautyFragment;
    public EffectsFragment effectsFragment;
    public CameraZoomHandler zoomHandler;

    /**
     * Hides the zoom indicator. onScale re-posts it 800 ms ahead on each pinch step, so the
     * indicator stays up while zooming and disappears 800 ms after the last step.
     */
    public Runnable menuHideTask = new Runnable() {
        @Override
        public void run() {
            if (cameraMenuFragment != null) {
                cameraMenuFragment.setZoomVisibility(View.GONE);
            }
        }
    };

    /**
     * Each run shows the current number with a 500 ms scale from 1x to 2x about the centre, posts
     * itself again 1 s later and decrements the count. When the count is below 1, it cancels the
     * countdown and shoots. Example: a start of 3 shows 3, 2 and 1 at 0, 1 and 2 s, and at 3 s it
     * takes the picture or starts recording.
     */
    public final Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // A countdown cancelled while a run is already queued ends here, so nothing is shown
            // and nothing is shot.
            if (!delayRunning) {
                return;
            }

            if (countdownSeconds >= 1) {
                waitingText.setText(Integer.toString(countdownSeconds));   //显示倒计时数字

                Animation anim = new ScaleAnimation(1f, 2f, 1f, 2f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);

                anim.setDuration(500);

                waitingText.startAnimation(anim);

                mainHandler.postDelayed(countdownTask, 1 * 1000);
                countdownSeconds--;
            } else {
                // Cancelling first clears delayRunning and the sound before shooting, which keeps
                // a stray queued run from firing a second shot.
                cancelCountdown();
                synchronized (RecorderActivity.this) {
                    if (photoMode) {
                        takePicture(cameraViewModel.getRatioLiveData().getValue());
                    } else {
                        startRecordWithSdCheck();
                    }
                }
            }
        }
    };

    /**
     * Builds a launch intent for template recording. onCreate reads template_time only when
     * is_template is true.
     */
    public static Intent onTemplate(Activity activity, int onlyMode, int templateTime) {
        Intent intent = new Intent(activity, RecorderActivity.class);
        intent.putExtra("is_template", true);
        intent.putExtra("only_mode", onlyMode);
        intent.putExtra("template_time", templateTime);
        return intent;
    }

    /**
     * Builds a launch intent whose _slow_motion flag becomes cameraViewModel.dualRecordEnabled in
     * onCreate.
     */
    public static Intent recorder(Context context, boolean slowMotion) {
        Intent intent = new Intent(context, RecorderActivity.class);
        intent.putExtra("_slow_motion", slowMotion);
        return intent;
    }

    /**
     * Handles the end of a merge. A result of at least RESULT_SUCCESS means outputPath holds the
     * merged video, so each source clip is either copied to the album or deleted. On failure every
     * clip except the first (compared with equals) is deleted, and onFailure lets
     * finishWithVideoList return that first clip.
     */
    public final void onExportResult(CallBack callBack, int ret) {
        if (ret >= BaseVirtual.RESULT_SUCCESS) {
            for (MediaObject object : cameraViewModel.getMediaListLiveData().getValue()) {
                if (saveEachToAlbum) {
                    saveVideoToAlbum(object.getMediaPath());
                } else {
                    Utils.deleteFile(object.getMediaPath());
                }
            }
            callBack.onSuccess(outputPath);
        } else {
            // 合成失败，删除除了第一个之外的所有文件
            for (MediaObject object : cameraViewModel.getMediaListLiveData().getValue()) {
                if (!object.equals(cameraViewModel.getMediaListLiveData().getValue().get(0))) {
                    Utils.deleteFile(object.getMediaPath());
                }
            }
            callBack.onFailure();
        }
    }

    public final void putUseMvEdit(Intent intent) {
        // The flag is true only in MV mode 100.
        intent.putExtra("intent_key_use_mv_edit", recordMode == 100);
    }

    /**
     * Must run after setContentView and after cameraViewModel exists. It finds the views, wires
     * focus and pinch-zoom, and creates the beauty model, whose ready callback hides the spinner
     * started here.
     */
    private void initView() {
        // 拦截功能面板上的点击
        $(R.id.functionFragment).setOnClickListener(view -> {
        });
        screenWidth = CoreUtils.getMetrics(this).widthPixels;
        cameraParentLayout = (RelativeLayout) $(R.id.cameraParentLayout);
        previewLayout = (PreviewFrameLayout) $(R.id.cameraPreviewLayout);
        glTouchView = (GlTouchView) $(R.id.glTouch);
        glTouchView.setViewHandler((x, y) -> focusCamera(x, y));
        zoomHandler = new CameraZoomHandler(this, new ZoomCallback() {
            @Override
            public void onZoomBegin() {
                if (cameraMenuFragment != null) {
                    cameraMenuFragment.setZoomVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScale() {
                if (cameraMenuFragment != null) {
                    cameraMenuFragment.setZoomVisibility(View.VISIBLE);
                }
                glTouchView.removeCallbacks(menuHideTask);
                glTouchView.postDelayed(menuHideTask, 800);
            }
        });
        // The pinch scale goes into the ViewModel through setZoom, and the zoom observer
        // registered in onCreate passes it back to zoomHandler.setZoom.
        glTouchView.setZoomListener(zoomHandler, this::setZoom);
        cameraLoadingView = (ImageView) $(R.id.ivCameraLoading);
        createBeautyModel();
        Utils.startLoadingAnimation(cameraLoadingView);
    }

    private void hideLoading() {
        cameraLoadingView.clearAnimation();
        cameraLoadingView.setVisibility(View.GONE);
    }

    /**
     * Keeps the field and the menu's controls in step. cameraMenuFragment must already exist.
     */
    public final void setRecording(Boolean isRecording) {
        recording = isRecording;
        cameraMenuFragment.updateControlsForRecording(recording);
    }

    @Override
    public void setCaptureSize(int maxTime) {
        this.maxTime = maxTime;
        if (cameraMenuFragment != null) {
            cameraMenuFragment.setTotalTime(maxTime);
        }
    }

    public void setRecordSpeed(double speed) {
        recordSpeed = speed;
    }

    public final void onRecordButtonClick() {
        recordOrStop();
    }

    /**
     * In photo mode a release takes the picture at the current ratio. In video mode it stops only
     * a press held longer than the long-press timeout, which gives hold-to-record, while a short
     * tap leaves the clip running. Example: with a 500 ms timeout, a press at 10000 ms released at
     * 10800 ms stops the clip.
     */
    public final void onRecordButtonUp() {
        if (photoMode) {
            takePicture(cameraViewModel.getRatioLiveData().getValue());
        } else if (SystemClock.uptimeMillis() - lastTapTime > ViewConfiguration.getLongPressTimeout() && recording) {
            stopRecording(false);
        }
    }

    /**
     * Observer for the tone LiveData. It makes sure a filter config exists, posting index 0 when
     * none is set, before the tone list built from the controller goes to RecorderCore.
     */
    public final void applyFilterParams(IMediaParamImp filterParamController) {
        if (filterParamController != null) {
            if (cameraViewModel.getFilterLiveData().getValue() == null) {
                cameraViewModel.getFilterLiveData().postValue(new VisualFilterConfig(0));
            }
            RecorderCore.setToneList(Utils.buildToneList(filterParamController));
        }
    }

    /**
     * Called from onStop. The stop is not quick, so onRecordEnd keeps the clip without running
     * completion.
     */
    public final void stopRecordingOnStop() {
        if (recording) {
            stopRecording(false);
        }
    }

    /**
     * Created once and reused; its callback closes the panel.
     */
    public final void showStickerFragment() {
        if (stickerFragment == null) {
            stickerFragment = StickerFragment.newInstance(SdkEntry.getSdkService().getNetWorkConfiguration());
            stickerFragment.setCallback(() -> hideFunctionPanel());
        }

        showFragment(stickerFragment);
    }

    /**
     * The fragment is created once, but the template info and the listener are applied again on
     * every open.
     */
    public final void showTemplateFragment() {
        if (templateFragment == null) {
            templateFragment = TemplateFragment.newInstance(SdkEntry.getSdkService().getNetWorkConfiguration(), templateInfo);
        }

        templateFragment.onTemplateInfoUpdated(templateInfo);

        templateFragment.setTemplateListener(new TemplateFragment.TemplateListener() {
            @Override
            public BeautyModel getBeautyModel() {
                return beautyModel;
            }

            @Override
            public boolean isAutoSelect() {
                return Utils.shouldShowMenu(uiType);
            }

            @Override
            public void onSure() {
                hideFunctionPanel();
            }
        });

        showFragment(templateFragment);
    }

    /**
     * Consumes menuPending once. It loads the template fragment through showFragment and then
     * hides the panel container at once, so the fragment is attached without the panel being
     * shown.
     */
    public final void showPendingTemplate() {
        if (menuPending) {
            menuPending = false;
            showTemplateFragment();
            $(R.id.functionFragment).setVisibility(View.GONE);
        }
    }

    /**
     * Every feature panel goes through here, so the shared container is visible before its content
     * is replaced.
     */
    public final void showFragment(BaseFragment fragment) {
        $(R.id.functionFragment).setVisibility(View.VISIBLE);
        replaceFragment(R.id.functionFragment, fragment, true);
    }

    public final void openBeautyFragment() {
        if (beautyFragment == null) {
            beautyFragment = BeautyFragmentNew.newInstance();
            beautyFragment.setCallback(this::onBeautyDismissed);
        }

        showFragment(beautyFragment);
    }

    public final void onBeautyDismissed() {
        hideFunctionPanel();
    }

    /**
     * Created once with the type and app-data URLs from the network configuration.
     */
    public final void openEffectsFragment() {
        if (effectsFragment == null) {
            NetWorkConfiguration configuration = SdkEntry.getSdkService().getNetWorkConfiguration();
            effectsFragment = EffectsFragment.newInstance(configuration.mTypeUrl, configuration.mAppDataUrl);
            effectsFragment.setCallback(this::onEffectsDismissed);
        }

        showFragment(effectsFragment);
    }

    public final void onEffectsDismissed() {
        hideFunctionPanel();
    }

    /**
     * Created once, but the dismiss listener is reattached on every open.
     */
    public final void openFilterFragment() {
        if (filterGroupFragment == null) {
            filterGroupFragment = FilterGroupFragment.newInstance(SdkEntry.getSdkService().getNetWorkConfiguration(), true);
        }

        filterGroupFragment.setOnFilterClickListener(this::onFilterDismissed);

        showFragment(filterGroupFragment);
    }

    public final void onFilterDismissed() {
        hideFunctionPanel();
    }

    /**
     * Unlike the other panels, a new music fragment is built on every open and removed after a
     * choice or confirmation.
     */
    public final void onMusicFragment() {
        NetWorkConfiguration configuration = SdkEntry.getSdkService().getNetWorkConfiguration();
        musicFragment = MusicFragment.newInstance(configuration.mTypeUrl, configuration.mSoundUrl);
        musicFragment.setOnMusicListener(new MusicFragment.OnMusicListener() {

            @Override
            public void onMusic(MusicData musicData) {
                applyMusicData(musicData);
                hideFunctionPanel();
                removeMusicFragment();
            }

            // commitAllowingStateLoss lets the removal go through even after state is saved.
            // Clearing the field stops onBackPressed from routing to a removed fragment.
            public final void removeMusicFragment() {
                if (musicFragment != null) {
                    getSupportFragmentManager().
                            beginTransaction().remove(musicFragment).commitAllowingStateLoss();
                    musicFragment = null;
                }
            }

            @Override
            public void onSure() {
                hideFunctionPanel();
                removeMusicFragment();
            }
        });
        showFragment(musicFragment);
    }

    public final void applyMusicData(MusicData musicData) {
        if (cameraMenuFragment != null) {
            cameraMenuFragment.setMusicData(musicData);
        }
    }

    /**
     * Result code 10 reports a cancel. This path skips finishCamGate, so the camera-side
     * preference is not written.
     */
    public final void finishWithCancel() {
        setResult(10);
        finish();
    }

    /**
     * Always shows the menu again. It returns true only when the panel was visible and has now
     * been hidden with the slide animation, and false when it was already gone.
     */
    public final boolean hideFunctionPanel() {
        cameraMenuFragment.setMenuHidden(false);

        int id = R.id.functionFragment;
        View functionFragment = $(id);

        if (functionFragment.getVisibility() == View.GONE) {
            return false;
        }

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.vecamera_slide_in_from_top);
        $(id).startAnimation(animation);

        if (functionFragment.getVisibility() == View.VISIBLE) {
            functionFragment.setVisibility(View.GONE);
            return true;
        }

        return false;
    }

    /**
     * initialized is set first so the menu is installed once. resetRecordState needs the menu, so
     * setupCameraMenu must come before it.
     */
    public final void initCameraMenu() {
        initialized = true;
        setupCameraMenu();
        resetRecordState();
    }

    /**
     * Refreshes the bottom menu only while no clips are recorded.
     */
    public final void refreshMenuState() {
        if (cameraMenuFragment != null && cameraViewModel.getMediaListLiveData().getValue().size() == 0) {
            cameraMenuFragment.refreshBottomMenu();
        }
    }

    @Override
    public void onReadyToStart() {
        if (mainHandler != null && countdownTask != null) {
            mainHandler.removeCallbacks(countdownTask);
        }

        delayRunning = false;
        if (mainHandler != null) {
            mainHandler.removeCallbacks(countdownTask);
        }

        if (beautyModel != null) {
            beautyModel.release();
        }

        // prepareSlowMotion returns true only after it has called finish, and then the layout is
        // skipped.
        boolean slowMotion = prepareSlowMotion();
        if (!slowMotion) {
            initCameraLayout();
        }

        if (!initialized) {
            menuPending = Utils.shouldShowMenu(uiType);

            initCameraMenu();
        }

        if (showGreenScreenTip) {
            // Only these two template names trigger the tip. Clearing the flag shows it once per
            // activity.
            if (templateInfo != null && (templateInfo.getName().equals("林中阳光") || templateInfo.getName().equals("雪景"))) {
                showGreenScreenTip = false;
                onToast(getString(R.string.vecamera_green_screen));
            }
        }
    }

    /**
     * In slow-motion mode, copies the chosen mode's frame rate, camera side and preview size into
     * the ViewModel, swapping width and height, and forces ratio index 4. The shorter side sets
     * the level: 1080 gives 3, 720 gives 2, 480 gives 1 and anything else gives 0. Example: a
     * 1920x1080 preview becomes Size(1080, 1920), its minimum is 1080, and the level is 3.
     */
    public final boolean prepareSlowMotion() {
        if (cameraViewModel.dualRecordEnabled) {
            SlowMotionBean slowMotionBean = cameraViewModel.getLastSlowMotionBean(this);
            if (slowMotionBean == null) {
                onToast(R.string.vecamera_device_not_support_slow_motion);
                finish();
                return true;
            }

            cameraViewModel.frameRate = slowMotionBean.getFps();
            cameraViewModel.getFrontCameraLiveData().setValue(slowMotionBean.isFront());
            cameraViewModel.previewSize = new Size(slowMotionBean.getPreviewSize().getHeight(), slowMotionBean.getPreviewSize().getWidth());
            cameraViewModel.getRatioLiveData().setValue(4);

            int width = Math.min(cameraViewModel.previewSize.getWidth(), cameraViewModel.previewSize.getHeight());
            int level;

            if (width == 1080) {
                level = 3;
            } else if (width == 720) {
                level = 2;
            } else if (width == 480) {
                level = 1;
            } else {
                level = 0;
            }

            AppConfiguration.setSlowMotionLevel(level);
        }
        return false;
    }

    /**
     * Positions the preview for the current ratio, builds and applies a RecorderConfig, and
     * prepares RecorderCore only while needsRestart is false. resetCamera and
     * onCameraSettingChanged clear that flag to force a new prepare.
     */
    public final void initCameraLayout() {
        if (null == cameraParentLayout) {
            cameraParentLayout = (RelativeLayout) $(R.id.cameraParentLayout);
            previewLayout = (PreviewFrameLayout) $(R.id.cameraPreviewLayout);
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        // Unboxed directly, so the ratio LiveData must already hold a value.
        int ratioIndex = cameraViewModel.getRatioLiveData().getValue();

        int gravity;
        // Ratio indexes 4 and 2 pin the preview to the top. Other ratios centre it.
        if (ratioIndex == 4 || ratioIndex == 2) {
            gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        } else {
            gravity = Gravity.CENTER;
        }

        params.gravity = gravity;
        DisplayMetrics displayMetrics = CoreUtils.getMetrics();
        float screenRatio = displayMetrics.widthPixels * 1.0f / displayMetrics.heightPixels;

        int topMargin;
        // On tall screens with ratio index 2 the preview moves 60 dp down. Example: 1080x2400
        // gives a screen ratio of 0.45, which is below 0.5, so the margin applies.
        if (ratioIndex == 2 && screenRatio < 0.5f) {
            topMargin = CoreUtils.dpToPixel(60.f);
        } else {
            topMargin = 0;
        }

        params.topMargin = topMargin;
        previewLayout.setLayoutParams(params);

        // Sets the preview's aspect ratio from the ratio index through Utils.getAspectRatio.
        previewLayout.setAspectRatio(Utils.getAspectRatio(ratioIndex, this));

        Size size;

        // Slow motion records at the stored preview size with touch off and finishes when no size
        // is known. Otherwise the size comes from the ratio, and the frame rate is reset to the
        // configured default.
        if (cameraViewModel.dualRecordEnabled) {
            glTouchView.setEnableTouch(false);
            size = cameraViewModel.previewSize;
            if (size == null) {
                onToast(R.string.vecamera_device_not_support_slow_motion);
                finish();
                return;
            }
        } else {
            BaseVirtual.Size s = AppConfiguration.getRecordSize(ratioIndex);
            size = new Size(s.getWidth(), s.getHeight());
            //  设置默认值；
            cameraViewModel.frameRate = cameraConfiguration.getRecordVideoFrameRate();
        }
        // The bitrate is the factor times 2500 in slow motion and times 1000 otherwise. Example: a
        // factor of 4 gives 10000 or 4000.
        RecorderConfig recorderConfig = new RecorderConfig()
                .setVideoSize(size.getWidth(), size.getHeight())
                .setVideoFrameRate(cameraViewModel.frameRate)
                .setVideoBitrate(AppConfiguration.getBitrateFactor() * (cameraViewModel.dualRecordEnabled ? 2500 : 1000))
                .setEnableFront(cameraViewModel.getFrontCameraLiveData().getValue())
                .setEnableBeautify(beautyEnabled)
                .setBeauitifyLevel(5)
                .setKeyFrameTime(cameraConfiguration.recordVideoKeyFrameTime);

        Integer whiteBalance = cameraViewModel.getWhiteBalanceLiveData().getValue();
        // A white balance is passed on only once one has been chosen.
        if (whiteBalance != null) {
            recorderConfig.setWhiteBalance(whiteBalance);
        }

        RecorderCore.setRecorderConfig(recorderConfig);

        // 设置麦克风收音
        RecorderCore.setMicFactor(AppConfiguration.getMicFactor());
        Log.e(TAG, "initCameraLayout: " + needsRestart + " " + recorderConfig.getVideoWidth() + "*" + recorderConfig.getVideoHeight());
        // The config above is applied on every call, but prepare, the zoom handler and mute are
        // set only until needsRestart becomes true.
        if (!needsRestart) {
            recorderCallback = new RecorderCallback();

            needsRestart = true;
            RecorderCore.prepare(cameraParentLayout, recorderCallback);

            RecorderCore.setCameraZoomHandler(zoomHandler);
            RecorderCore.setMute(cameraConfiguration.audioMute);
        }
    }

    /**
     * Creates the menu once but binds a new listener on every call, then places the menu in its
     * container. Most listener methods forward to the activity's open or record methods.
     */
    public final void setupCameraMenu() {
        if (cameraMenuFragment == null) {
            cameraMenuFragment = CameraMenuFragment.newInstance();
        }
        cameraMenuFragment.setListener(new CameraMenuListener() {
            @Override
            public void onSwitchCamera() {
                switchCamera();
            }

            @Override
            public void onBeauty() {
                openBeautyFragment();
            }

            @Override
            public void onEffects() {
                openEffectsFragment();
            }

            @Override
            public void onSetting() {
                openSettingFragment();
            }

            @Override
            public boolean hideFunctionPanel() {
                return RecorderActivity.this.hideFunctionPanel();
            }

            @Override
            public void onTemplate() {
                showTemplateFragment();
            }

            @Override
            public int getOnlyMode() {
                return onlyMode;
            }

            @Override
            public int getClipCount() {
                return cameraViewModel.getMediaListLiveData().getValue().size();
            }

            @Override
            public void onMusicSelected(Music music) {
                // Keeps the no-music flag and the current track in the ViewModel. musicStart
                // returns to 0, so the next clip starts at the track's trim start.
                cameraViewModel.getNoMusicLiveData().postValue(music == null);
                cameraViewModel.getMusicMutableLiveData().setValue(music);

                if (music != null) {
                    trimStart = music.getTrimStart();
                    musicStart = 0;
                } else {
                    trimStart = 0;
                    musicStart = 0;
                }

                if (music == null) {
                    RecorderCore.clearMusic();
                } else {
                    cameraViewModel.getMusicMutableLiveData().getValue();
                }
            }

            @Override
            public void onBack() {
                finishWithCancel();
            }

            @Override
            public GlTouchView getTouchView() {
                return glTouchView;
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // ACTION_DOWN starts or toggles recording in video mode, ignoring presses within
                // 1000 ms of the last one or when recordedCount has reached screenWidth. ACTION_UP
                // goes to onRecordButtonUp for the hold check. It always returns false.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (!photoMode) {
                            if (SystemClock.uptimeMillis() - lastTapTime < 1000 || recordedCount >= screenWidth) {
                                return false;
                            }

                            lastTapTime = SystemClock.uptimeMillis();

                            startRecordWithSdCheck();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        onRecordButtonUp();
                        break;
                }
                return false;
            }

            @Override
            public void onMusicPick() {

            }

            @Override
            public void onMusicClick(boolean enabled) {
                // ServiceHelper decides between the external picker started through musicLauncher
                // and the built-in MusicFragment.
                ServiceHelper.checkService(useMusic -> {
                    openMusicPicker(useMusic);
                });
            }

            @Override
            public void setRecordMode(int mode) {
                recordMode = mode;
                photoMode = mode == 102;
            }

            @Override
            public void onCancel() {
                onBackPressed();
            }

            @Override
            public void onComplete() {
                onRecordButtonClick();
            }

            @Override
            public void onDelete() {
                deleteLastClip();
            }

            @Override
            public void onFilter() {
                openFilterFragment();
            }

            @Override
            public void onSpeed(double value) {
                setRecordSpeed(value);
            }

            @Override
            public void onSticker() {
                showStickerFragment();
            }

            @Override
            public void onDelay(int maxDelay) {
                openDelayFragment(maxDelay);
            }

            @Override
            public int getPreviewBottomOffset() {
                return CoreUtils.getMetrics(RecorderActivity.this).heightPixels - previewLayout.getHeight();
            }

            public final void openMusicPicker(boolean useMusic) {
                if (useMusic) {
                    musicLauncher.launch(null);
                } else {
                    onMusicFragment();
                }
            }
        });
        changeFragment(R.id.menuFragment, cameraMenuFragment);
    }

    /**
     * The settings callback reloads the camera when isSwitch is true and otherwise only refreshes
     * the menu.
     */
    public final void openSettingFragment() {
        if (cameraSettingFragment == null) {
            cameraSettingFragment = CameraSettingFragment.newInstance();
        }

        cameraSettingFragment.setCallback(this::onCameraSettingChanged);
        showFragment(cameraSettingFragment);
    }

    /**
     * Picking a delay overwrites maxTime with the fragment's limit, closes the panel and starts
     * the countdown. getMaxDelay passes the menu's value through.
     */
    public final void openDelayFragment(int maxDelay) {

        if (delayFragment == null) {
            delayFragment = DelayFragment.newInstance();
        }

        delayFragment.setCallback(new DelayFragment.Callback() {
            @Override
            public void onDelaySelected(int value, int delayMaxTime) {
                maxTime = delayMaxTime;
                hideFunctionPanel();
                startDelayCountdown(value);
            }

            @Override
            public int getMaxDelay() {
                return maxDelay;
            }

            @Override
            public void onSure() {
                hideFunctionPanel();
            }
        });

        showFragment(delayFragment);

    }

    /**
     * Ignored while a countdown or a recording is running. It copies the sound asset into the
     * cache once, and posts the countdown only after the player is prepared so the numbers start
     * with the sound. If the music cannot be built, the countdown runs silently.
     */
    public final void startDelayCountdown(int duration) {
        if (!delayRunning && !recording) {
            delayRunning = true;
            countdownSeconds = duration;

            try {
                File file = new File(PathUtils.getCacheDirectory(), "camera_delay.mp3");
                if (!file.exists()) {
                    CoreUtils.assetRes2File(getAssets(), "camera_delay.mp3", file.getAbsolutePath());
                }

                Music music = BaseVirtual.createMusic(file.getPath());
                music.setFadeInOut(0, 0);
                // A 3-second countdown plays only the last 3.2 s of the track. Example: a 5.0 s
                // track plays from 1.8 to 5.0.
                if (duration == 3) {
                    music.setTimeRange(music.getDuration() - 3.2f, music.getDuration());
                }
                delayAudio = new VirtualAudio(this);
                delayAudio.addMusic(music);
                delayAudio.setOnPlaybackListener(new PlayerControl.PlayerListener() {
                    @Override
                    public void onPlayerPrepared() {
                        delayAudio.start();
                        waitingText.setVisibility(View.VISIBLE);
                        mainHandler.post(countdownTask);
                    }

                    @Override
                    public void onGetCurrentPosition(float v) {

                    }

                    @Override
                    public void onPlayerCompletion() {

                    }
                });
                delayAudio.build();
            } catch (InvalidArgumentException e) {
                delayAudio = null;
                e.printStackTrace();
                waitingText.setVisibility(View.VISIBLE);
                mainHandler.post(countdownTask);
            }
        }
    }

    /**
     * Used both when the countdown ends and when it must be abandoned. It clears the flag, queued
     * runs, the digits and the sound.
     */
    public final void cancelCountdown() {
        delayRunning = false;
        mainHandler.removeCallbacks(countdownTask);
        waitingText.setVisibility(View.GONE);
        stopDelayAudio();
    }

    /**
     * Stops and resets the player and then drops it, so a later countdown builds a fresh one.
     */
    public final void stopDelayAudio() {
        if (delayAudio != null) {
            delayAudio.stop();
            delayAudio.reset();
            delayAudio = null;
        }
    }

    /**
     * Clears the clip list in place without setValue and without deleting files, zeroes the
     * counters and resets the menu's progress and delete controls.
     */
    public final void resetRecordState() {
        recordedCount = 0;
        finalRecordedTime = 0;
        ArrayList<MediaObject> mediaObjectList = cameraViewModel.getMediaListLiveData().getValue();
        mediaObjectList.clear();
        cameraMenuFragment.updateDeleteCompleteVisibility(mediaObjectList.size() > 0);
        recording = false;
        beautyEnabled = RecorderCore.isBeautyEnabled();
        cameraMenuFragment.resetRecorderProgress();
    }

    /**
     * Returns the single clip as the output. finishWithVideoPaths runs only when the path is not
     * empty.
     */
    public final void finishWithFirstClip() {
        MediaObject mediaObject = cameraViewModel.getMediaListLiveData().getValue().get(0);
        outputPath = mediaObject.getMediaPath();
        if (!TextUtils.isEmpty(outputPath)) {
            finishWithVideoPaths(null);
        }
    }

    /**
     * Photo completion. It saves to the gallery first when configured, then returns through
     * finishWithResult, sets the picture extra and finishes, or goes back when returnToCaller is
     * set.
     */
    public final void finishWithCapture() {
        if (saveToAlbum) {
            picturePath = saveImageToGallery(picturePath);
        }

        if (editCameraWay) {
            finishWithResult(null);
        } else if (!returnToCaller) {
            Intent intent = new Intent();
            intent.putExtra("intent_key_picture_path", picturePath);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            onBackPressed();
        }
    }

    /**
     * Fallback after a failed merge. Outside edit mode it returns the first clip's path, the one
     * file onExportResult kept.
     */
    public final void finishWithVideoList(ArrayList<String> videoList) {
        if (editCameraWay) {
            finishWithResult(videoList);
        } else if (!returnToCaller) {

            Intent intent = new Intent();
            intent.putExtra("intent_key_picture_path", picturePath);
            MediaObject mediaObject = cameraViewModel.getMediaListLiveData().getValue().get(0);
            String videoPath = mediaObject.getMediaPath();
            intent.putExtra("intent_key_video_path", videoPath);
            putUseMvEdit(intent);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            onBackPressed();
        }
    }

    /**
     * Copies the output to the album only when the file exists, and with merging off outputPath is
     * null, so this step is skipped. It ends through finishCamGate, which saves the camera side
     * and releases the recorder.
     */
    public final void finishWithVideoPaths(ArrayList<String> videoPathList) {
        if (FileUtils.isExist(this, outputPath)) {
            if (saveToAlbum) {
                outputPath = saveVideoToAlbum(outputPath);
            }
        }

        if (editCameraWay) {
            finishWithResult(videoPathList);
        } else {
            Intent intent = new Intent();
            intent.putExtra("intent_key_picture_path", picturePath);
            intent.putExtra("intent_key_video_path", outputPath);
            if (videoPathList != null && videoPathList.size() > 0) {
                intent.putStringArrayListExtra("intent_key_video_list_path", videoPathList);
            }
            putUseMvEdit(intent);
            setResult(RESULT_OK, intent);
            finishCamGate();
        }
    }

    /**
     * Edit-mode result. It carries the picture in photo mode and otherwise the video path plus any
     * non-empty list.
     */
    public final void finishWithResult(ArrayList<String> videoPathList) {
        Intent intent = new Intent();

        if (photoMode) {
            intent.putExtra("intent_key_picture_path", picturePath);
        } else {
            intent.putExtra("intent_key_video_path", outputPath);
            if (videoPathList != null && videoPathList.size() > 0) {
                intent.putStringArrayListExtra("intent_key_video_list_path", videoPathList);
            }
        }

        putUseMvEdit(intent);

        setResult(RESULT_OK, intent);
        finishCamGate();
    }

    /**
     * Gate before completion. In video mode with minTime 3000 and progress 2000, it shows a toast
     * with 3 and stops. A non-template recording under 800 ms shows a toast with 0.8. Photo mode
     * 102 skips both checks.
     */
    public final void onRecordClicked() {
        int minSeconds;
        // 点击完成的时候，做拦截，如果不足最小拍摄时间，则显示toast
        if (recordMode == 101) {
            if (!photoMode && isRecordLimitReached()) {
                minSeconds = minTime / 1000;
                onToast(getString(R.string.camera_min_limit_text, String.valueOf(minSeconds)));
                return;
            }
        } else if (recordMode == 100) {
            if (isRecordLimitReached()) {
                minSeconds = mvMinTime / 1000;
                onToast(getString(R.string.camera_min_limit_text, String.valueOf(minSeconds)));
                return;
            }
        }

        // 模板不拦截
        if (!isTemplate) {
            // 默认小于0.8秒，就不让点击完成
            if (recordMode == 101 || recordMode == 100) {
                double limitVal = 0.8;
                if (recordedProgress < (limitVal * 1000)) {
                    onToast(getString(R.string.camera_min_limit_text, String.valueOf(limitVal)));
                    return;
                }
            }
        }

        onCompleteClicked();
    }

    /**
     * Returns true when progress is still below the mode's minimum. When the minimum and maximum
     * differ by less than 800 ms, 500 ms short is accepted. Example: min 10000, max 10500 and
     * progress 9600 is not below 9500, so false. A minimum of 0 never blocks.
     */
    public final boolean isRecordLimitReached() {
        if (recordMode == 101) {
            if (minTime != 0) {
                if (maxTime > 0 && Math.abs(minTime - maxTime) < 800) {
                    if (recordedProgress < minTime - 500) {
                        return true;
                    }
                } else {
                    if (recordedProgress < minTime) {
                        return true;
                    }
                }
            }
        } else if (recordMode == 100) {
            if (mvMinTime != 0) {
                if (mvMaxTime > 0 && Math.abs(mvMinTime - mvMaxTime) < 800) {
                    if (recordedProgress < mvMinTime - 500) {
                        return true;
                    }
                } else {
                    if (recordedProgress < mvMinTime) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * One clip is returned as is, several are exported, and an empty list means a photo result.
     */
    public final void onCompleteClicked() {
        if (cameraViewModel.getMediaListLiveData().getValue().size() == 1) {
            finishWithFirstClip();
        } else if (cameraViewModel.getMediaListLiveData().getValue().size() > 1) {
            exportMultipleClips();
        } else {
            finishWithCapture();
        }
    }

    /**
     * A failed merge falls back to the first clip. Success returns the merged path or the list of
     * clip files.
     */
    public final void exportMultipleClips() {
        exportClipsThen(new CallBack() {
            @Override
            public void onFailure() {
                finishWithVideoList(null);
            }

            @Override
            public void onSuccess(String videoPath) {
                finishWithVideoPaths(null);
            }

            @Override
            public void onSuccess(ArrayList<String> videoList) {
                finishWithVideoPaths(videoList);
            }
        });
    }

    /**
     * With merging on, a fresh output path receives the merged file and onExportResult reports the
     * outcome. With merging off, outputPath becomes null and the caller gets the clip files, or
     * their album copies, as a list.
     */
    public final void exportClipsThen(CallBack callBack) {
        if (multiMerge) {
            outputPath = PathUtils.createOutputPath();
            // 开启多段合成
            exportClips(result -> onExportResult(callBack, result));
        } else {
            // 如果不开启多端合并，outputPath 给空，videoList 里面装入各个源文件
            ArrayList<String> videoList = new ArrayList<>();
            // 遍历文件，加入到数组中
            for (MediaObject object : cameraViewModel.getMediaListLiveData().getValue()) {
                String videoFilePath = object.getMediaPath();
                if (saveEachToAlbum) {
                    videoFilePath = saveVideoToAlbum(videoFilePath);
                }
                videoList.add(videoFilePath);
            }
            // 未开启合并，则仅返回源文件。
            outputPath = null;
            callBack.onSuccess(videoList);
        }
    }

    public final void exportClips(AbstractRecordActivity.ExportEndListener exportEndListener) {
        // Merges every clip in list order into outputPath through the base class export.
        exportVideo(cameraViewModel.getMediaListLiveData().getValue(), null, outputPath, exportEndListener);
    }

    /**
     * Removes the newest clip and takes its length off the total, converted with Utils.s2ms.
     * Example: clips of 2.5 s and 1.2 s give 3700, and deleting the last leaves 2500. RecorderCore
     * and the menu get the new total, and music restarts when no clips remain.
     */
    private void deleteLastClip() {
        if (cameraViewModel.getMediaListLiveData().getValue().size() > 0) {
            MediaObject mediaObject = cameraViewModel.popMediaObject();
            finalRecordedTime -= Utils.s2ms(mediaObject.getDuration());
            recordedProgress = finalRecordedTime;
            PathUtils.deleteFile(mediaObject.getMediaPath());
            RecorderCore.setRecordTime(finalRecordedTime);
            cameraMenuFragment.onRecordProgress(finalRecordedTime);
            if (cameraViewModel.getMediaListLiveData().getValue().size() == 0) {
                musicStart = 0;
                RecorderCore.clearMusic();
            }
        }
    }

    /**
     * While recording, the same minimum checks must pass before a quick stop, whose onRecordEnd
     * then runs completion. When not recording it goes straight to completion. The progress
     * callback also calls it when a limit is hit.
     */
    public final void recordOrStop() {
        if (recording) {
            if (recordMode == 101) {
                if (!photoMode && isRecordLimitReached()) {
                    int minSeconds = minTime / 1000;
                    onToast(getString(R.string.camera_min_limit_text, String.valueOf(minSeconds)));
                    return;
                }
            } else if (recordMode == 100) {
                if (isRecordLimitReached()) {
                    int minSeconds = mvMinTime / 1000;
                    onToast(getString(R.string.camera_min_limit_text, String.valueOf(minSeconds)));
                    return;
                }
            }

            stopRecording(true);
        } else {
            onRecordClicked();
        }
    }

    /**
     * Rebuilds the camera after a ratio change. It clears the open flags and prepared state, drops
     * the clip list and runs onReadyToStart again so initCameraLayout prepares anew.
     */
    public final void resetCamera() {
        isPaused = false;
        needsRestart = false;
        RecorderCore.resetPrepared();
        resetRecordState();
        onReadyToStart();
    }

    public void switchCamera() {
        beautyModel.onCameraSwitched();
        RecorderCore.switchCamera();
    }

    /**
     * The caller clears needsRestart first, so initCameraLayout prepares again. The current
     * sticker is reapplied after the beauty reset.
     */
    public final void resetAndReloadCamera() {
        RecorderCore.resetPrepared();
        beautyModel.reset();

        // 重新设置贴纸
        Sticker sticker = beautyModel.getStickerLiveData().getValue();
        if (sticker != null) {
            beautyModel.applySticker(sticker);
        }

        initCameraLayout();
        refreshMenuState();
    }

    /**
     * Toggles recording. A stop here is not quick, and the menu's record state is reset.
     */
    public final void onRecordPressed() {
        if (!recording) {
            startRecording();
        } else {
            stopRecording(false);
            cameraMenuFragment.resetRecorderState();
        }
    }

    /**
     * Checks free space in the record directory, then asks for permission before toggling. While
     * recording, this call therefore stops the clip.
     */
    public final void startRecordWithSdCheck() {
        if (!CheckSDSize.hasEnoughSpace(PathUtils.getRecordDirectory())) {
            onToast(R.string.sd_not_enough_record);
        } else {
            requestPermission(this::onRecordPressed);
        }
    }

    public final void startRecording() {
        // Each clip gets its own new file.
        outputPath = PathUtils.createOutputPath();
        RecorderCore.setOrientation(0);

        try {
            // Music is reapplied for a new clip only while no template is selected.
            if (cameraViewModel.getTemplateLiveData().getValue() == null) {
                applyMusicToRecorder();
            }

            RecorderCore.startRecord(outputPath, null, recordSpeed);

            if (cameraMenuFragment != null) {
                cameraMenuFragment.setZoomViewHidden(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resumes music where the last clip stopped: the start is Utils.ms2s(musicStart) plus
     * trimStart. When that reaches the trim end, it wraps to the trim start. Example: trimStart
     * 10, trimEnd 40 and musicStart 12000 give 22 to 40, while 30000 gives 40, which wraps to 10
     * to 40.
     */
    public final void applyMusicToRecorder() {
        Music music = cameraViewModel.getMusicMutableLiveData().getValue();
        RecorderCore.clearMusic();

        if (music != null) {

            if (Utils.ms2s(musicStart) + trimStart >= music.getTrimEnd()) {
                musicStart = 0;
            }

            musicStartIndex = musicStart;
            music.setTimeRange(Utils.ms2s(musicStartIndex) + trimStart, music.getTrimEnd());
            RecorderCore.addMusic(music);
        }
    }

    /**
     * A quick stop, or any stop in slow motion, makes onRecordEnd run completion. Otherwise the
     * clip is kept for further recording.
     */
    public final void stopRecording(boolean quick) {
        if (recording) {
            recorderCallback.setAutoFinish(quick || cameraViewModel.dualRecordEnabled);
            RecorderCore.stopRecord();
        }
    }

    /**
     * Saves the rear-camera flag under prefName and sets finishing before finish so onStop skips
     * its bookkeeping. Then it releases RecorderCore.
     */
    public final void finishCamGate() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(prefName, !RecorderCore.isFaceFront());
        editor.apply();

        finishing = true;
        finish();

        RecorderCore.resetPrepared();
        RecorderCore.cleanUp();
    }

    /**
     * Copies the picture to the album and registers it with the gallery. It returns the new path,
     * or null with a toast when the source is missing or the saved file is not found.
     */
    public final String saveImageToGallery(String picturePath) {
        if (!FileUtils.isExist(this, picturePath)) {
            com.alvaza.utils.Log.e(TAG, "insertPicToGallery: file not found : " + picturePath);
            onToast(R.string.file_not_found);
            return null;
        }

        String path = Utils.copyPictureToAlbum(this, picturePath);
        path = Utils.insertPictureToGallery(this, path);

        if (FileUtils.isExist(this, path)) {
            return path;
        } else {
            com.alvaza.utils.Log.e(TAG, "insertPicToGallery: save gallery failed : " + path);
            onToast(R.string.save_file_failed);
            return null;
        }
    }

    /**
     * Static so the dialog can take it as a method reference.
     */
    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = getSharedPreferences(prefName, Activity.MODE_PRIVATE);

        cameraViewModel = new ViewModelProvider(this).get(CameraViewModel.class);

        cameraViewModel.dualRecordEnabled = getIntent().getBooleanExtra("_slow_motion", false);

        // Activity-result launchers have to be registered during creation, before the activity
        // starts.
        musicLauncher = registerForActivityResult(new MusicContract(), result -> onMusicResult(result));

        beautyViewModel = new ViewModelProvider(this).get(BeautyViewModel.class);

        effectsViewModel = new ViewModelProvider(this).get(EffectsViewModel.class);
        // Each effect posted to the ViewModel is added to the recorder. onPrepared and
        // onEffectChanged re-post to reapply it.
        effectsViewModel.getEffectsLiveData().observe(this, RecorderCore::addFilterEffect);

        stickerViewModel = new ViewModelProvider(this).get(StickerViewModel.class);

        cameraViewModel.getFilterLiveData().observe(this, RecorderCore::setFilter);

        cameraViewModel.getToneLiveData().observe(this, this::applyFilterParams);

        cameraViewModel.getFilterValueLiveData().observe(this, RecorderCore::setFilterValue);

        cameraViewModel.getWhiteBalanceLiveData().observe(this, RecorderCore::setWhiteBalance);

        beautyViewModel.getBeautyValueLiveData().observe(this, this::setBeautyValue);

        // A change of ratio while the camera is open rebuilds the camera and clears the recorded
        // clips.
        cameraViewModel.getRatioLiveData().observe(this, ratioIndex -> {
            // isPaused is set true by onCamera once the camera opens, so a ratio change resets the
            // camera only after it is open.
            if (isPaused && cameraMenuFragment != null) {
                resetCamera();
            }
        });

        cameraViewModel.getFrontCameraLiveData().observe(this, this::onFrontCameraChanged);

        cameraViewModel.getZoomValueLiveData().observe(this, this::onZoomChanged);

        cameraViewModel.getGridLineLiveData().observe(this, this::onLineToggled);

        cameraViewModel.getTemplateLiveData().observe(this, this::onEffectChanged);

        // part1.选择默认录制模式
        Intent intent = getIntent();
        // 设置常亮。
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        editCameraWay = intent.getBooleanExtra("edit_camera_way", false);
        onlyMode = intent.getIntExtra("only_mode", -1);   // 如果有该字段，则不允许点击其他录制模式

        // 获取相机设置
        cameraConfiguration = SdkEntry.getSdkService().getCameraConfiguration();

        multiMerge = cameraConfiguration.enableMultiMerge;
        saveEachToAlbum = cameraConfiguration.enableMultiRecordSaveToAlbum;

        RecorderCore.setPreviewCallBack(null);
        RecorderCore.setTextureCallBack(null);
        // part2.设置录制时长
        maxTime = cameraConfiguration.videoMaxTime * 1000;
        minTime = cameraConfiguration.videoMinTime * 1000;

        mvMaxTime = cameraConfiguration.cameraMVMaxTime * 1000;
        // A configured MV maximum of 0 falls back to 15000 ms.
        if (mvMaxTime == 0) {
            mvMaxTime = 15 * 1000;
        }

        mvMinTime = cameraConfiguration.cameraMVMinTime * 1000;

        // part3.设置录制界面样式
        uiType = cameraConfiguration.cameraUIType;

        saveToAlbum = cameraConfiguration.isSaveToAlbum;
        // The stored key defaults to the configured rear-camera flag, and the front-camera
        // LiveData gets its inverse.
        boolean rearCamera = preferences.getBoolean(prefName, SdkEntry.getSdkService().getCameraConfiguration().bRearCamera);
        cameraViewModel.getFrontCameraLiveData().setValue(!rearCamera);

        if (editCameraWay) {
            returnToCaller = false;
        }

        setContentView(R.layout.vecamera_activity_recorder_layout);

        // 输出拍摄模式
        switch (uiType) {
            // uiType 0, 2, 4 and 5 use ratio index 4. uiType 1 uses ratio index 1. uiType 3
            // switches to MV mode and keeps the current ratio. uiType 4 and 5 also take template
            // info from the intent.
            case 0:
            // Any uiType outside 0 to 5 leaves the ratio and mode as they are.
            case 2:
                cameraViewModel.getRatioLiveData().setValue(4);
                break;
            case 3:
                recordMode = 100;
                break;
            case 1:
                cameraViewModel.getRatioLiveData().setValue(1);
                break;
            case 4:
            case 5:
                templateInfo = intent.getParcelableExtra("ae_Info");
                cameraViewModel.getRatioLiveData().setValue(4);
                break;
        }

        initView();

        checkPermission(false);
        waitingText = (TextView) $(R.id.waiting_text);

        isTemplate = intent.getBooleanExtra("is_template", false);
        if (isTemplate) {
            templateTime = intent.getIntExtra("template_time", 0);
        }

        // Must follow initView, which creates beautyModel.
        stickerViewModel.setBeautyModel(beautyModel);

        // 设置默认美颜
        mainHandler.postDelayed(() -> {
            if (beautyModel.getBeauty() != null) {
                beautyModel.getBeauty().getFaceAdjustment().adjustBeauty(0.6f);
                beautyModel.getBeauty().getFaceAdjustment().adjustThinFace(0.4f);
                beautyModel.getBeauty().getFaceAdjustment().adjustNoseWidth(0.3f);
                beautyModel.getBeauty().getFaceAdjustment().adjustEyeSize(0.2f);
            }
        }, 100);
    }

    public final void onLineToggled(Boolean aBoolean) {
        if (glTouchView != null) {
            glTouchView.setEnableLine(aBoolean);
        }
    }

    /**
     * Reads the LiveData's current value rather than the argument, which is the same value when
     * called as the observer.
     */
    public final void setBeautyValue(BeautyValue beautyValue) {
        beautyModel.applyBeautyValue(beautyViewModel.getBeautyValueLiveData().getValue());
    }

    /**
     * When the template changes, the current effect is removed and posted again so the effects
     * observer adds it back on top.
     */
    public final void onEffectChanged(AETemplateInfo aetemplateInfo) {
        EffectInfo effectInfo = effectsViewModel.getEffectsLiveData().getValue();
        if (effectInfo != null) {
            RecorderCore.removeFilterEffect(effectInfo);
            effectsViewModel.getEffectsLiveData().postValue(effectInfo);
        }
    }

    /**
     * Focuses only while the camera is open and the rear camera is active.
     */
    public final void focusCamera(int x, int y) {
        if (isPaused && !RecorderCore.isFaceFront()) {
            RecorderCore.cameraFocus(x, y, null);
        }
    }

    /**
     * Writes to the ViewModel; the zoom observer then applies it to zoomHandler.
     */
    public final void setZoom(float zoomScale) {
        cameraViewModel.setZoomValue(zoomScale);
    }

    @Override
    public void onFilterChanged(VisualFilterConfig filterConfig, int selectIndex, String tag) {
        cameraViewModel.getFilterLiveData().postValue(filterConfig);
    }

    @Override
    public void onFilterValueChanged(float value) {
        cameraViewModel.getFilterValueLiveData().postValue(value);
    }

    @Override
    public void onBackPressed() {

        if (currentFragment != null && currentFragment == musicFragment) {
            musicFragment.onBackPressed();
        } else {
            if (findViewById(R.id.functionFragment).getVisibility() == View.VISIBLE) {
                hideFunctionPanel();
            } else {
                if (RecorderCore.isRecording()) {
                    AlertDialog2 dialog = new AlertDialog2(this);
                    dialog.setMessage(getString(R.string.vecamera_recording_msg));

                    dialog.setPositiveButton(getString(R.string.vecamera_recording_exit), this::onExitConfirmed);

                    dialog.setNegativeButton(getString(R.string.vecamera_recording_cancel), RecorderActivity::dismissDialog);

                    dialog.show();
                } else {
                    finishCamGate();
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        stopRecordingOnStop();
        if (!finishing && readyToStart) {
            if (recording) {
                pausedWhileRecording = true;
            } else {
                pausedWhileRecording = false;
                RecorderCore.resetPrepared();
            }
        }
        recording = false;
        if (mainHandler != null && countdownTask != null) {
            mainHandler.removeCallbacks(countdownTask);
        }
        stopDelayAudio();
    }

    public final void createBeautyModel() {
        // The ready callback hides the loading spinner, and dualRecordEnabled must already be read
        // from the intent.
        beautyModel = new BeautyModel(this, false, cameraViewModel.dualRecordEnabled, this::onBeautyReady);
    }

    /**
     * Posts through mainHandler so the spinner is hidden on that handler's thread.
     */
    public final void onBeautyReady() {
        // 美颜初始化完成
        mainHandler.post(this::hideLoading);
    }

    public final void onExitConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        finishCamGate();
    }

    /**
     * A switch clears needsRestart so resetAndReloadCamera prepares the recorder again. Other
     * changes only refresh the menu, and the panel closes in both cases.
     */
    public final void onCameraSettingChanged(boolean isSwitch) {
        if (isSwitch) {
            needsRestart = false;
            resetAndReloadCamera();
        } else {
            refreshMenuState();
        }
        hideFunctionPanel();
    }

    public final void onZoomChanged(Float zoomLevel) {
        zoomHandler.setZoom(zoomLevel);
    }

    /**
     * Ignores a null result or empty data, for example when the picker is cancelled.
     */
    public final void onMusicResult(MusicContract.IResult result) {
        if (result != null && result.getData() != null) {
            applyMusicData(result.getData());
        }
    }

    public final void onFrontCameraChanged(Boolean isFront) {
        if (glTouchView != null) {
            glTouchView.resetLine();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys act as the shutter only when the record-button setting is on. Otherwise they keep
        // their normal behaviour.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
                && cameraViewModel.getRecordButtonLiveData().getValue()) {

            if (!photoMode) {
                lastTapTime = SystemClock.uptimeMillis();
                // 按住拍摄
                startRecordWithSdCheck();
            } else {
                lastTapTime = 0;
                // 单击拍照
                onRecordButtonUp();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Export outcome. One onSuccess receives the merged path and the other the list of separate
     * clip files.
     */
    public interface CallBack {
        void onFailure();

        void onSuccess(String videoPath);

        void onSuccess(ArrayList<String> videoPathList);
    }

    /**
     * Receives RecorderCore events and writes back into the activity's shared fields. It is
     * created once per prepare cycle in initCameraLayout.
     */
    public class RecorderCallback implements IRecorderCallBackShot {

        /**
         * Set by onRecordFailed so the onRecordBegin that follows a failure does not mark the
         * activity as recording.
         */
        public boolean skipRecordBegin = false;

        /**
         * Defaults to true. stopRecording overwrites it before every stop to decide whether
         * onRecordEnd runs completion.
         */
        public boolean autoFinishOnEnd = true;

        public void setAutoFinish(boolean stopRecord) {
            autoFinishOnEnd = stopRecord;
        }

        @Override
        public void onCamera(int resultCode, String resultInfo) {
            LogUtil.i(TAG, "onCamera: " + resultCode + " resultInfo:" + resultInfo + " ");
            if (resultCode == -2) {
                isPaused = false;
                onPermissionsCancel();
            } else if (resultCode >= 1) {
                isPaused = true;
                cameraViewModel.getFrontCameraLiveData().setValue(RecorderCore.isFaceFront());
            } else {
                isPaused = false;

                if (resultCode <= -400) {
                    onToast(cameraViewModel.dualRecordEnabled ?
                            R.string.vecamera_device_not_support_slow_motion :
                            R.string.vecamera_device_error);
                    finish();
                }
            }
        }

        @Override
        public void onGetRecordStatus(int recordTime, int zoom, int done) {
            int time = Math.max(0, finalRecordedTime + recordTime - 50);

            if (isTemplate && templateTime <= time) {
                recordOrStop();
            }

            if (cameraViewModel.getMusicMutableLiveData().getValue() != null) {
                musicStart = recordTime + musicStartIndex;
            }

            if (cameraMenuFragment != null) {
                cameraMenuFragment.setRecordProgress(time);
            }

            if (recordMode == 100) {
                // The MV cap is the smaller of maxTime and mvMaxTime when maxTime is positive.
                // Example: 60000 and 15000 stop the clip once it passes 15000.
                if (recording && (time > (maxTime > 0 ? Math.min(maxTime, mvMaxTime) : mvMaxTime))) {
                    recordOrStop();
                    return;
                }
            } else if (recordMode == 101) {
                if (maxTime != 0 && recording) {
                    if (time > maxTime) {
                        recordOrStop();
                        return;
                    }
                }
            }

            recordedProgress = time;
        }

        @Override
        public void onPermissionFailed(int resultCode, String resultInfo) {
            com.alvaza.utils.Log.e(TAG, "onPermissionFailed: " + resultCode + " " + resultInfo);

            recording = false;
            outputPath = null;
            onToast(R.string.permission_camera_error);
            finish();
        }

        @Override
        public void onPrepared(int resultCode, String resultInfo) {
            if (resultCode == 1) {
                if (cameraViewModel.dualRecordEnabled) {
                    hideLoading();
                }
                glTouchView.resetView();

                cameraViewModel.getFrontCameraLiveData().postValue(RecorderCore.isFaceFront());

                VisualFilterConfig filterConfig = cameraViewModel.getFilterLiveData().getValue();
                if (filterConfig != null) {
                    // Unboxed directly, so the filter value must be set whenever a filter is. NaN
                    // keeps the config's own default.
                    float filterValue = cameraViewModel.getFilterValueLiveData().getValue();
                    if (!Float.isNaN(filterValue)) {
                        filterConfig.setDefaultValue(filterValue);
                    }
                    cameraViewModel.getFilterLiveData().setValue(filterConfig);
                }

                IMediaParamImp filterController = cameraViewModel.getToneLiveData().getValue();
                if (filterController != null) {
                    cameraViewModel.getToneLiveData().postValue(filterController);
                }

                BeautyValue beautyValue = beautyViewModel.getBeautyValueLiveData().getValue();
                if (beautyValue != null) {
                    beautyViewModel.getBeautyValueLiveData().postValue(beautyValue);
                }

                EffectInfo effectInfo = effectsViewModel.getEffectsLiveData().getValue();
                if (effectInfo != null) {
                    effectsViewModel.getEffectsLiveData().postValue(effectInfo);
                }

                Sticker sticker = beautyModel.getStickerLiveData().getValue();
                if (sticker != null) {
                    beautyModel.applySticker(sticker);
                }

                if (templateFragment != null) {
                    templateFragment.loadTemplate();
                }

                // Also unboxed, so the no-music LiveData must hold a value once prepared.
                boolean noMusic = cameraViewModel.getNoMusicLiveData().getValue();
                if (noMusic) {
                    cameraMenuFragment.setMusicData(null);
                }

                if (cameraViewModel.getPendingTemplateLiveData().getValue() != null) {
                    cameraViewModel.getApplyTemplateLiveData().setValue(Boolean.TRUE);
                }

                cameraViewModel.getTemplateLiveData().getValue();

                if (menuPending) {
                    showPendingTemplate();
                }
            } else {
                com.alvaza.utils.Log.e(TAG, "onPrepared: " + resultCode + " " + resultInfo);
            }
        }

        @Override
        public void onRecordBegin(int resultCode, String resultInfo) {
            if (skipRecordBegin) {
                skipRecordBegin = false;
                return;
            }
            setRecording(RecorderCore.isRecording());
        }

        @Override
        public void onRecordEnd(int resultCode, String resultInfo) {
            recording = false;
            if (pausedWhileRecording) {
                pausedWhileRecording = false;
                RecorderCore.resetPrepared();
            }
            if (resultCode >= 1) {
                VideoConfig videoConfig = new VideoConfig();
                int duration = Utils.s2ms(BaseVirtual.getMediaInfo(outputPath, videoConfig));
                if (duration > 0) {
                    finalRecordedTime += duration;
                }

                recordedProgress = finalRecordedTime;

                try {
                    MediaObject mediaObject = VirtualVideo.createScene().addMedia(outputPath);
                    cameraViewModel.getMediaListLiveData().getValue().add(mediaObject);
                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                }

                setRecording(Boolean.FALSE);

                if (autoFinishOnEnd) {
                    onRecordClicked();
                }
            }
        }

        @Override
        public void onRecordFailed(int resultCode, String resultInfo) {
            skipRecordBegin = true;
            if (resultCode == -3) {
                Toast.makeText(RecorderActivity.this, getString(R.string.vecamera_permission_audio_error_p_allow), Toast.LENGTH_SHORT).show();
            } else if (resultCode == -16) {
                Toast.makeText(RecorderActivity.this, getString(R.string.vecamera_error_code, resultCode), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onScreenShot(int state, String picturePath) {
            if (state == 1) {
                if (editCameraWay) {
                    if (!TextUtils.isEmpty(picturePath)) {
                        RecorderActivity.this.picturePath = picturePath;
                        onRecordClicked();
                    }
                } else if (returnToCaller) {
                    saveImageToGallery(picturePath);
                } else {
                    if (!TextUtils.isEmpty(picturePath)) {
                        RecorderActivity.this.picturePath = picturePath;
                        onRecordClicked();
                    }
                }
            } else {
                Toast.makeText(RecorderActivity.this, getResources().getString(R.string.vecamera_take_photo_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
