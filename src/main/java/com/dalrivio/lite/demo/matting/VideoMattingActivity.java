/*
 * Runs a keying editor for a single video or image taken from the first entry of the intent's
 * media list, previewed with an editing engine inside a VirtualVideoView. All edits go into shared
 * state: sceneList, collageList, music, mattingStroke and one background choice (solid color,
 * picked media, or a blurred copy of the main media). Most edits then either call updateScene for
 * background-only changes or loadVideo, which resets the engine and rebuilds it from that state
 * through addDataSource. Tool fragments drive the editor through the MattingHandler callbacks, and
 * a DragMediaView overlay writes moved or rotated rectangles back as normalized show rects. Export
 * draws a cover on a pool thread and then hands ExportHandler the same data source in its
 * low-quality mode.
 */
package com.dalrivio.lite.demo.matting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alvaza.BaseVirtual;
import com.alvaza.Music;
import com.alvaza.PlayerControl;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.models.AspectRatioFitMode;
import com.alvaza.models.FlipType;
import com.alvaza.models.MattingStrokeObject;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.utils.MiscUtils;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.SdkEntryHandler;
import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.helper.ServiceHelper;
import com.dalrivio.lite.ExportHandler;
import com.dalrivio.lite.R;
import com.dalrivio.lite.base.LiteBaseActivity;
import com.dalrivio.lite.demo.matting.fragment.AdjustFragment;
import com.dalrivio.lite.demo.matting.fragment.KeyingBgFragment;
import com.dalrivio.lite.demo.matting.fragment.KeyingFragment;
import com.dalrivio.lite.demo.matting.fragment.KeyingMusicFragment;
import com.dalrivio.lite.demo.matting.fragment.KeyingProportionFragment;
import com.dalrivio.lite.fragment.MusicFragment;
import com.dalrivio.lite.ui.ScreenRecordingDialog;
import com.dalrivio.lite.ui.color.ColorFragment;
import com.dalrivio.lite.ui.color.TextColorpickerView;
import com.dalrivio.lite.utils.AudioResultHelper;
import com.dalrivio.music.api.MusicContract;
import com.dalrivio.publik.SelectMediaActivity;
import com.dalrivio.publik.analyzer.AnalyzerManager;
import com.dalrivio.publik.fragment.BaseFragment;
import com.dalrivio.publik.model.AudioMusicInfo;
import com.dalrivio.publik.model.CollageInfo;
import com.dalrivio.publik.ui.DragBorderLineView;
import com.dalrivio.publik.ui.DragMediaView;
import com.dalrivio.publik.ui.HighLightSeekBar;
import com.dalrivio.publik.utils.CollageManager;
import com.dalrivio.publik.utils.CommonStyleUtils;
import com.dalrivio.publik.utils.CoverUtils;
import com.dalrivio.helper.DateTimeUtils;
import com.dalrivio.publik.utils.MediaAnimHandler;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.dalrivio.publik.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Video chroma key editing activity.
 */
public class VideoMattingActivity extends LiteBaseActivity implements MattingHandler {

    /**
     * Paths read from the intent extra in initView; only index 0 is ever used, both for the scene
     * and for getPath.
     */
    public List mediaPaths;
    public ScreenRecordingDialog recordingDialog;
    public PreviewFrameLayout previewFrame;
    public VirtualVideoView videoView;
    public VirtualVideo virtualVideo;
    public DragBorderLineView dragBorderLine;
    public FrameLayout wordsContainer;
    public ImageView playButton;
    public HighLightSeekBar seekBar;
    public TextView currentTimeView;
    public TextView totalTimeView;
    public TextColorpickerView colorPicker;
    public BaseFragment currentFragment;
    public KeyingFragment keyingFragment;
    public KeyingBgFragment keyingBgFragment;
    public KeyingProportionFragment keyingProportionFragment;
    public KeyingMusicFragment keyingMusicFragment;
    public ColorFragment colorFragment;
    public MusicFragment musicFragment;
    public ActivityResultLauncher musicLauncher;
    public Fragment adjustFragment;
    public DragMediaView dragMediaView;
    public int seekPosition;
    public int containerWidth;
    public int containerHeight;
    public BaseVirtual.Size previewSize;
    /**
     * Scenes fed to the engine in order; every reader assumes index 0 exists and uses only the
     * first media of each scene.
     */
    public List sceneList = new ArrayList();
    /**
     * Picture-in-picture copies made with the copy control; the last entry is treated as topmost
     * in hit testing and is reselected after a delete.
     */
    public ArrayList collageList = new ArrayList();
    /**
     * Second MediaObject opened from the same path as the scene media, so blurring it as a
     * background leaves the foreground media untouched.
     */
    public MediaObject mainMedia = null;
    /**
     * Message code for snapshot bitmaps; saveSnapshot posts the literal 123, so the two must stay
     * equal.
     */
    public final int messageSnapshot = 123;
    /**
     * True when the blurred main media is the background; kept exclusive with backgroundColor and
     * backgroundMedia by the setters that clear the other two.
     */
    public boolean hasBackground = false;
    public MediaObject backgroundMedia = null;
    /**
     * When true, addDataSource attaches the analyzer to scenes and collages; when false it strips
     * their extra draw listeners.
     */
    public boolean keyingMode = false;
    /**
     * Routes picked colors: true sends them to the matting stroke color, false to the solid
     * background color.
     */
    public boolean pickupColorMode = false;
    /**
     * Last index passed to addStroke; starting at -1 makes the first addStroke always take the
     * reload branch.
     */
    public int currentMode = -1;
    /**
     * Set while exporting so onResume does not seek or restart playback.
     */
    public boolean exporting = false;
    public Music music;
    public float duration = 0;
    /**
     * -2 means no solid background color; onCreate replaces it with the green resource color
     * before any stroke is applied.
     */
    public int backgroundColor = -2;
    /**
     * Width over height of the engine's computed output size, used when no ratio has been chosen
     * (fixedAspectRatio is 0).
     */
    public float previewAspectRatio = 0;
    public float fixedAspectRatio = 0;
    /**
     * Makes the next onPlayerPrepared size the preview frame and reset the style metrics;
     * onProportion sets it again after a ratio change.
     */
    public boolean firstRender = true;
    public float aspectRatio = 1.0f;
    /**
     * Collage under edit; null means the main scene media is selected.
     */
    public CollageInfo selectedCollage;
    /**
     * Null until the first addStroke, so the setters that call mattingStroke before then would
     * throw.
     */
    public MattingStrokeObject mattingStroke;
    public LinearLayout backgroundLayout;
    public LinearLayout keyingLayout;
    public LinearLayout proportionLayout;
    public LinearLayout musicLayout;
    public ImageView backgroundIcon;
    public TextView backgroundLabel;
    public ImageView keyingIcon;
    public TextView keyingLabel;
    public ImageView proportionIcon;
    public TextView proportionLabel;
    public ImageView musicIcon;
    public TextView musicLabel;
    public UIConfiguration uiConfig = null;
    /**
     * Created during construction on the main thread, so snapshots posted from the pool thread are
     * handled where the picker view may be touched.
     */
    public Handler snapshotHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == messageSnapshot) {
                Bitmap bitmap = (Bitmap) msg.obj;
                colorPicker.setVisibility(View.VISIBLE);
                // The bitmap is laid over the whole unit rect at the frame's pixel size, so picker
                // coordinates line up with the preview.
                colorPicker.showBitmap(bitmap, 0, new RectF(0, 0, 1, 1), previewFrame.getWidth(), previewFrame.getHeight());
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });
    /**
     * Set in init; onCopy ignores copy requests until more than 1000 ms after this time.
     */
    public long startTimeMillis = 0;

    /**
     * Applies the value as the background music mix factor; with no music chosen it does nothing.
     */
    @Override
    public void setFeatherProgress(int progress) {
        if (music != null) {
            music.setMixFactor(progress);
        }
    }

    @Override
    public void setLine(float width) {
        // The stroke is reassigned to the first media after each change so the engine picks it up
        // without a reload; the same pattern is used by the other stroke setters below.
        mattingStroke.setLine(width);
        ((Scene) sceneList.get(0)).getAllMedia().get(0).setMattingStrokeObject(mattingStroke);
    }

    /**
     * Stores the value as the stroke's X offset and reassigns it to the main media.
     */
    @Override
    public void setZoomRatio(float zoomRatio) {
        mattingStroke.setOffSetX(zoomRatio);
        ((Scene) sceneList.get(0)).getAllMedia().get(0).setMattingStrokeObject(mattingStroke);
    }

    /**
     * Stores the value as the stroke's Y offset and reassigns it to the main media.
     */
    @Override
    public void setEraserWidth(float diameter) {
        mattingStroke.setOffSetY(diameter);
        ((Scene) sceneList.get(0)).getAllMedia().get(0).setMattingStrokeObject(mattingStroke);
    }

    /**
     * Pauses playback, then queries the music service; the result opens either the contract-based
     * picker or the built-in music panel.
     */
    @Override
    public void refreshPreview() {
        pauseVideo();
        showVipDialog();
    }

    /**
     * Makes the blurred main media the background: other background choices are cleared, an
     * existing Gaussian blur config is reused (any other type is replaced), intensity is set to
     * 0.1, and only the scene is updated, with no full rebuild.
     */
    @Override
    public void clearStrokes() {
        hasBackground = true;
        backgroundMedia = null;
        backgroundColor = -2;
        mainMedia.setMixFactor(0);
        VisualFilterConfig.BlurConfig blurConfig = mainMedia.getBlurConfig();
        if (blurConfig == null || blurConfig.getBlurType() != VisualFilterConfig.BlurConfig.BlurType.GAUSSIAN) {
            blurConfig = new VisualFilterConfig.BlurConfig(VisualFilterConfig.BlurConfig.BlurType.GAUSSIAN);
        }
        blurConfig.setIntensity(0.1f);
        mainMedia.setBlurConfig(blurConfig);
        ((Scene) sceneList.get(0)).setBackground(mainMedia);
        virtualVideo.updateScene(((Scene) sceneList.get(0)));
    }

    @Override
    public void setAlpha(float alpha) {
        mattingStroke.setAlpha(alpha);
        ((Scene) sceneList.get(0)).getAllMedia().get(0).setMattingStrokeObject(mattingStroke);
    }

    /**
     * True only when the last mode index passed to addStroke was 4.
     */
    @Override
    public boolean isReady() {
        return currentMode == 4;
    }

    /**
     * Treats the given value as a color and applies it as the solid background.
     */
    @Override
    public void seekTo(int progress) {
        setBackgroundColor(progress);
    }

    /**
     * Opens or refreshes the color panel seeded with the stroke color in pickup mode, otherwise
     * with the background color, which may still be the -2 marker.
     */
    @Override
    public void setInverse(boolean isReverse) {
        this.pickupColorMode = isReverse;
        onSwatches(pickupColorMode ? mattingStroke.getColor() : backgroundColor);
    }

    @Override
    public void setBrushProgress(int hardness) {
        mattingStroke.setColor(hardness);
        ((Scene) sceneList.get(0)).getAllMedia().get(0).setMattingStrokeObject(mattingStroke);
    }

    @Override
    public ExportConfiguration getExportConfig() {
        // The export settings come straight from the SDK service on each call.
        return BaseSdkEntry.getSdkService().getExportConfig();
    }

    /**
     * Drops the chosen music and clears its label before rebuilding, so the reloaded preview plays
     * without it.
     */
    @Override
    public void applyMatting() {
        pauseVideo();
        music = null;
        keyingMusicFragment.setMusicName(null);
        loadVideo();
    }

    @Override
    public void onConfirm() {
        // Playback is paused first so the preview is not running while export or the dialog
        // starts.
        if (videoView.isPlaying()) {
            pauseVideo();
        }
        // Only a standalone, non-member app shows the recording dialog; all other cases export at
        // once.
        if (uiConfig.isAloneApp()) {
            if (uiConfig.isMember()) {
                startExport();
            } else {
                recordingDialog = new ScreenRecordingDialog.Builder(this, true).setOnClickListener(new ScreenRecordingDialog.OnClickListener() {
                    @Override
                    public void onExportDirectly() {
                        recordingDialog.dismiss();
                        startExport();
                    }

                    @Override
                    public void onVip() {
                        if (activityResultLauncher != null) {
                            // Request code 77 tags this launch so the payment callback in onCreate
                            // starts the export after a successful purchase.
                            paymentRequestCode = 77;
                            activityResultLauncher.launch(null);
                        }
                    }
                }).create();
                recordingDialog.setCanceledOnTouchOutside(true);
                recordingDialog.show();
            }
        } else {
            startExport();
        }
    }

    @Override
    public String getPath() {
        // Returns the first input path.
        return (String) mediaPaths.get(0);
    }

    /**
     * Removes the drag overlay because its pixel rect would not match the resized frame, records
     * the ratio the view currently shows, and rebuilds with the new fixed ratio.
     */
    @Override
    public void onProportion(float value) {
        if (dragMediaView != null) {
            wordsContainer.removeView(dragMediaView);
            dragMediaView.recycle();
            dragMediaView = null;
        }
        pauseVideo();
        float originalAspectRatio = videoView.getVideoWidth() / (videoView.getVideoHeight() * 1.0f);
        fixedAspectRatio = value;
        // Lets the next prepared callback resize the preview frame and reset the style metrics for
        // the new ratio.
        firstRender = true;
        fixDataSourceAfterReload(originalAspectRatio);
    }

    /**
     * Stores the pickup target and renders a snapshot on a pool thread; snapshotHandler then shows
     * the color picker over it.
     */
    @Override
    public void onPickupColor(boolean isSelected) {
        this.pickupColorMode = isSelected;
        exportSnapshot();
    }

    /**
     * Sets the first media's mix factor to the given index without reloading.
     */
    @Override
    public void setBackgroundIndex(int index) {
        ((Scene) sceneList.get(0)).getAllMedia().get(0).setMixFactor(index);
    }

    /**
     * Position 1 opens the media picker with request code 878, handled in onActivityResult; any
     * other position uses the given path, and an empty path clears the background.
     */
    @Override
    public void setBackgroundItem(int position, String path) {
        if (position == 1) {
            SelectMediaActivity.appendMedia(this, true, 0, 1, 878);
        } else {
            setBackgroundPath(path);
        }
    }

    /**
     * A new mode index reapplies the background (color, then picked media, then blurred main
     * media), stores the new stroke and rebuilds. Repeating a mode above 1 opens the adjust panel,
     * and repeating mode 0 or 1 only records the mode.
     */
    @Override
    public void addStroke(int index, MattingStrokeObject newStroke, boolean isMatting) {
        keyingMode = isMatting;
        if (videoView.isPlaying()) {
            pauseVideo();
        }
        if (currentMode != index) {
            if (isMatting) {
                if (backgroundColor != -2) {
                    ((Scene) sceneList.get(0)).setBackground(backgroundColor);
                } else if (backgroundMedia != null) {
                    ((Scene) sceneList.get(0)).setBackground(backgroundMedia);
                } else if (hasBackground) {
                    ((Scene) sceneList.get(0)).setBackground(mainMedia);
                }
            }
            this.mattingStroke = newStroke;
            loadVideo();
        } else if (index > 1) {
            // The adjust panel gets an empty menu list; menu changes only pause playback, and
            // confirming hides the container and removes the fragment.
            AdjustFragment fragment = AdjustFragment.newInstance();
            fragment.setListener(new AdjustFragment.OnAdjustListener() {
                @Override
                public ArrayList getMenuList() {
                    return new ArrayList();
                }

                @Override
                public void onMenuChanged(AdjustMenu menu, boolean isPress) {
                    pauseVideo();
                }

                @Override
                public MattingStrokeObject getStrokeObject() {
                    return mattingStroke;
                }

                @Override
                public void onSure() {
                    $(R.id.ll_adjust_fragment).setVisibility(View.GONE);
                    if (adjustFragment != null) {
                        getSupportFragmentManager().beginTransaction().remove(adjustFragment).commitAllowingStateLoss();
                        adjustFragment = null;
                    }
                }
            });
            adjustFragment = fragment;
            getSupportFragmentManager().beginTransaction().replace(R.id.ll_adjust_fragment, fragment).commitAllowingStateLoss();
            $(R.id.ll_adjust_fragment).setVisibility(View.VISIBLE);
        }
        // Recorded after both branches, so the next call with the same index opens the adjust
        // panel instead of reloading.
        currentMode = index;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velite_activity_video_keying);
        // Result launchers have to be registered before the activity starts, which is why this
        // happens in onCreate.
        musicLauncher = registerForActivityResult(new MusicContract(), result -> handleMusicResult(result));
        // Seeds the solid background with the green resource color, so the first keyed preview
        // shows green behind the subject.
        backgroundColor = ContextCompat.getColor(this, com.dalrivio.publik.R.color.vepub_veliteuisdk_matting_green);
        initView();
        init();
        // init finishes the activity when the media cannot be opened; this check stops the
        // remaining setup in that case.
        if (isFinishing()) {
            return;
        }
        showKeyingFragment();
        initPreviewSize();
        initPreviewLayout(previewFrame);
        // A launcher exists only when the SDK supplies a payment contract; without one the
        // dialog's membership button does nothing.
        ActivityResultContract contract = SdkEntryHandler.getInstance().getPaymentContract();
        if (contract != null) {
            activityResultLauncher = registerForActivityResult(contract, result -> {
                // After a purchase started with code 77, membership is refreshed and the export
                // resumes; other payment results only refresh membership.
                if (paymentRequestCode == 77) {
                    if (BaseSdkEntry.getSdkService().getUIConfig().isMember()) {
                        refreshMemberState();
                        startExport();
                    }
                } else if (BaseSdkEntry.getSdkService().getUIConfig().isMember()) {
                    refreshMemberState();
                }
            });
        }
    }

    /**
     * Ignores cancelled or empty results; otherwise converts the result and applies it as
     * background music with a rebuild.
     */
    private void handleMusicResult(MusicContract.IResult result) {
        if (result != null && result.getData() != null) {
            applyMusic(AudioResultHelper.toAudioMusicInfo(result));
        }
    }

    @Override
    public void onDestroy() {
        // The view is stopped and cleaned up before the engine is released; the fields are nulled
        // so nothing uses them after destroy.
        super.onDestroy();
        if (videoView != null) {
            videoView.stop();
            videoView.cleanUp();
            videoView = null;
        }
        if (virtualVideo != null) {
            virtualVideo.release();
            virtualVideo = null;
        }
    }

    @Override
    public void onBackPressed() {
        // While the music panel is open, back goes to that fragment instead of leaving the editor.
        if ($(R.id.ll_music_fragment).getVisibility() == View.VISIBLE) {
            musicFragment.onBackPressed();
        } else {
            pauseVideo();
            exitEditor();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1000 stores the chosen music and its trimmed range (ms converted to seconds) but
        // does not rebuild, so it is heard only after the next loadVideo.
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                seekPosition = 0;
                setCurrentTime(0);
                onSeekTo(0);
                seekBar.setProgress(0);
                AudioMusicInfo musicInfo = data.getParcelableExtra("musicinfo.....");
                Music music = BaseVirtual.createMusic(musicInfo.getPath());
                music.setTimeRange(Utils.ms2s(musicInfo.getStart()), Utils.ms2s(musicInfo.getEnd()));
                this.music = music;
            }
        } else if (requestCode == 878) {
            if (resultCode == RESULT_OK && data != null) {
                ArrayList<String> paths = data.getStringArrayListExtra("album_result");
                if (paths == null || paths.size() <= 0) {
                    return;
                }
                String path = paths.get(0);
                setBackgroundPath(path);
                if (keyingBgFragment != null) {
                    keyingBgFragment.addLocalCover(path);
                }
            }
        } else if (requestCode == 201 || requestCode == 300) {
            if (musicFragment != null) {
                musicFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Clears the color and blurred-media choices, then sets a muted, aspect-filling media
     * background; an empty path or one that fails to open leaves no background, and the failure
     * also shows an error toast.
     */
    public final void setBackgroundPath(String namePath) {
        hasBackground = false;
        backgroundColor = -2;
        backgroundMedia = null;
        if (TextUtils.isEmpty(namePath)) {
            ((Scene) sceneList.get(0)).setBackground((MediaObject) null);
        } else {
            try {
                backgroundMedia = new MediaObject(this, namePath);
                backgroundMedia.setAudioMute(true);
                backgroundMedia.setAspectRatioFitMode(AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING);
                ((Scene) sceneList.get(0)).setBackground(backgroundMedia);
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
                ((Scene) sceneList.get(0)).setBackground((MediaObject) null);
                onToast(getString(R.string.veliteuisdk_preview_error));
            }
        }
        // Only the scene is updated here; the engine is not rebuilt.
        virtualVideo.updateScene(((Scene) sceneList.get(0)));
    }

    /**
     * Selecting a solid color clears the blurred and picked-media choices so only one background
     * kind is active.
     */
    private void setBackgroundColor(int color) {
        hasBackground = false;
        backgroundMedia = null;
        backgroundColor = color;
        ((Scene) sceneList.get(0)).setBackground(backgroundColor);
        virtualVideo.updateScene(((Scene) sceneList.get(0)));
    }

    @Override
    public void onResume() {
        // During export the preview is left alone.
        super.onResume();
        if (exporting) {
            return;
        }
        // seekPosition 0 rewinds; a positive value (whole seconds from setCurrentTime) is sought,
        // marked -1 so it is not reused, and playback resumes.
        if (seekPosition == 0) {
            videoView.seekTo(0.0f);
        }
        if (seekPosition > 0) {
            if (videoView != null) {
                videoView.seekTo(seekPosition);
                seekPosition = -1;
                playVideo();
            }
        }
    }

    private void initView() {
        // With no paths the activity finishes before any view is looked up.
        mediaPaths = getIntent().getStringArrayListExtra("extra_media_list");
        if (mediaPaths == null || mediaPaths.isEmpty()) {
            finish();
            return;
        }
        setTitleText(R.string.veliteuisdk_video_matting);
        previewFrame = $(R.id.pfl_video);
        videoView = $(R.id.epvPreview);
        dragBorderLine = $(R.id.dblView);
        wordsContainer = $(R.id.linear_words);
        playButton = $(R.id.btnPlay);
        seekBar = $(R.id.sbEditor);
        currentTimeView = $(R.id.tvCurTime);
        totalTimeView = $(R.id.tvTotalTime);
        colorPicker = $(R.id.text_color_picker);
        videoView.setOnPlaybackListener(new PlayerControl.PlayerListener() {
            @Override
            public void onGetCurrentPosition(float currentTime) {
                // The player reports seconds; the label and seek bar use milliseconds, so 3.25 s
                // becomes 3250.
                setCurrentTime((int) (currentTime * 1000f));
                seekBar.setProgress((int) (currentTime * 1000f));
            }

            @Override
            public void onPlayerPrepared() {
                Log.e(logTag, "onPlayerPrepared: " + this);
                // Publishes the built duration to the SDK and closes any loading dialog before
                // laying out the frame.
                BaseSdkEntry.setEditDuration(videoView.getDuration());
                SysAlertDialog.cancelLoadingDialog();
                // The first prepare sizes the frame through updatePreviewFrameAspect, which also
                // resets the style metrics; later prepares only update the frame ratio.
                if (firstRender) {
                    updatePreviewFrameAspect(videoView.getVideoWidth(), videoView.getVideoHeight());
                    firstRender = false;
                } else {
                    previewFrame.setAspectRatio(videoView.getVideoWidth() * 1.0f / videoView.getVideoHeight());
                }
                onPreviewPrepared();
            }

            @Override
            public boolean onPlayerError(int what, int extra) {
                SysAlertDialog.cancelLoadingDialog();
                SysAlertDialog.showAlertMessage(VideoMattingActivity.this,
                        "", getString(R.string.veliteuisdk_preview_error), getString(R.string.veliteuisdk_sure),
                        null, null, null);
                return false;
            }

            @Override
            public void onPlayerCompletion() {
                // At the end of playback the position is cleared and the seek bar and time label
                // are reset to zero.
                seekPosition = 0;
                pauseVideo();
                resetSeekState();

            }
        });
        // Each touch on the overlay container runs a hit test; returning false leaves the event
        // unconsumed.
        wordsContainer.setOnTouchListener((view, event) -> onPreviewTouch(view, event));
        playButton.setOnClickListener(view -> {
            if (videoView.isPlaying()) {
                pauseVideo();
            } else {
                playVideo();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Progress is in milliseconds and is cut to whole seconds for the seek, so
                    // 2700 seeks to 2 while the label shows 2700 ms.
                    onSeekTo((int) (progress * 1.0f / 1000f));
                    setCurrentTime(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                pauseVideo();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Colors are applied live while dragging; on release the final color is applied, a
        // background color is also shown in the background panel, and the picker is hidden.
        colorPicker.setListener(new TextColorpickerView.ColorListener() {
            @Override
            public void onColorSelected(int color) {
                if (pickupColorMode) {
                    applyStrokeColorToMedia(color);
                } else {
                    setBackgroundColor(color);
                }
            }

            @Override
            public void onUp() {
                int color = colorPicker.getColor();
                if (pickupColorMode) {
                    applyStrokeColorToMedia(color);
                } else {
                    setBackgroundColor(color);
                    keyingBgFragment.showStrawColor(colorPicker.getColor());
                }
                colorPicker.setVisibility(View.GONE);
            }
        });
        bindViews();
        // Consumes clicks so they do not reach the views below the music panel
        $(R.id.ll_music_fragment).setOnClickListener(v -> {

        });
    }

    /**
     * Initialize editing.
     */
    private void init() {
        // The UI config is cached for onConfirm, and the start time gates onCopy.
        uiConfig = BaseSdkEntry.getSdkService().getUIConfig();
        startTimeMillis = System.currentTimeMillis();
        if (virtualVideo == null)
            virtualVideo = new VirtualVideo();
        try {
            Scene scene = new Scene();
            // The scene gets its own media from the path, separate from mainMedia, which is kept
            // for the blurred background.
            scene.addMedia((String) mediaPaths.get(0));
            mainMedia = new MediaObject((String) mediaPaths.get(0));
            // Image input has its default animation turned off so it stays still in the preview.
            if (scene.getAllMedia().get(0).getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
                scene.getAllMedia().get(0).setClearImageDefaultAnimation(true);
            }
            // The main media initially covers the whole unit frame.
            RectF showRect = new RectF(0, 0, 1, 1);
            scene.getAllMedia().get(0).setShowRectF(showRect);
            sceneList.add(scene);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
            onToast(getString(R.string.veliteuisdk_preview_error));
            finish();
            return;
        }
        // Duration is read only after loadVideo has built the engine; it is then converted from
        // seconds to ms for the seek bar and total label.
        loadVideo();
        duration = virtualVideo.getDuration();
        int durationMs = Utils.s2ms(duration);
        currentTimeView.setText(DateTimeUtils.formatTime(0, true, true));
        totalTimeView.setText(DateTimeUtils.formatTime(durationMs, true, true));
        seekBar.setMax(durationMs);
        // Delayed so the overlay container has been laid out, because selectMedia sizes the drag
        // view from its width and height.
        wordsContainer.postDelayed(() -> selectMainMedia(), 100);
    }

    /**
     * Builds a collage for a copied media, starting from the selected collage's rect or else the
     * main media's, moved right by 0.02 of the frame so the copy sits beside the original; left
     * 0.1 and right 0.9 become 0.12 and 0.92.
     */
    public final CollageInfo createCollageInfo(MediaObject mediaObject) {
        RectF showRectF;
        if (selectedCollage != null) {
            showRectF = selectedCollage.getMediaObject().getShowRectF();
        } else {
            showRectF = ((Scene) sceneList.get(0)).getAllMedia().get(0).getShowRectF();
        }
        showRectF.left += 0.02f;
        showRectF.right += 0.02f;
        mediaObject.setShowRectF(showRectF);
        mediaObject.setBlendEnabled(true);
        // The copy spans the full preview duration both in source time and on the timeline.
        mediaObject.setTimeRange(0, videoView.getDuration());
        mediaObject.setTimelineRange(0, videoView.getDuration());
        return new CollageInfo(mediaObject, null, null);
    }

    /**
     * Select main video.
     */
    public final void selectMainMedia() {
        selectMedia(((Scene) sceneList.get(0)).getAllMedia().get(0));
    }

    /**
     * Shows the given fragment and hides the current one.
     */
    private void switchFragment(BaseFragment fragment) {
        // A null fragment leaves the current panel as it is.
        if (fragment == null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }

        if (!fragment.isAdded()) {
            //Because "isAdded" indicates whether fragments are added.
            transaction.remove(fragment);
            transaction.add(R.id.ll_fragment, fragment).show(fragment).commitAllowingStateLoss();
        } else {
            transaction.show(fragment).commitAllowingStateLoss();
        }

        // Tracked so the next switch can hide this panel.
        currentFragment = fragment;
    }


    /**
     * Each tool tab clears all four tab highlights, marks its own icon and label, creates its
     * fragment on first use and then reuses it.
     */
    public final void onBackgroundClick(View view) {
        showBackgroundFragment();
    }

    /**
     * Show the background fragment.
     */
    public final void showBackgroundFragment() {
        resetToolSelection();
        backgroundIcon.setSelected(true);
        backgroundLabel.setSelected(true);
        if (keyingBgFragment == null) {
            keyingBgFragment = KeyingBgFragment.newInstance();
        }
        switchFragment(keyingBgFragment);
    }

    public final void onKeyingClick(View view) {
        showKeyingFragment();
    }

    /**
     * Show the keying fragment.
     */
    public final void showKeyingFragment() {
        resetToolSelection();
        keyingIcon.setSelected(true);
        keyingLabel.setSelected(true);
        if (keyingFragment == null) {
            keyingFragment = KeyingFragment.newInstance();
        }
        switchFragment(keyingFragment);
    }

    public final void onProportionClick(View view) {
        showProportionFragment();
    }

    /**
     * Select ratio fragment.
     */
    private void showProportionFragment() {
        resetToolSelection();
        proportionIcon.setSelected(true);
        proportionLabel.setSelected(true);
        if (keyingProportionFragment == null) {
            keyingProportionFragment = KeyingProportionFragment.newInstance();
        }
        switchFragment(keyingProportionFragment);
    }

    public final void onMusicClick(View view) {
        onMusic();
    }

    private void onMusic() {
        resetToolSelection();
        musicIcon.setSelected(true);
        musicLabel.setSelected(true);
        if (keyingMusicFragment == null) {
            keyingMusicFragment = KeyingMusicFragment.newInstance();
        }
        switchFragment(keyingMusicFragment);
    }

    /**
     * Starts from an empty size, computes the engine's output size for the current ratio, and sets
     * the frame ratio from it.
     */
    public final void initPreviewSize() {
        previewSize = new BaseVirtual.Size(0, 0);
        fixPreviewSize();
        fixContainerAspRatio();
    }

    private void fixPreviewSize() {
        // Seeds the width with the view's largest preview dimension; the engine then fills the
        // size for the scenes at the fixed ratio, or with no ratio constraint when it is 0.
        previewSize.set(videoView.getPreviewMaxWH(), 0);
        BaseVirtual.getMediaObjectOutSize(sceneList,
                fixedAspectRatio, previewSize);
        // Adding 0.0f forces float division; 1080 by 1920 gives 0.5625.
        previewAspectRatio = previewSize.width / (previewSize.height + 0.0f);
    }

    /**
     * Recomputes the output size and frame ratio. Scene media rects are rescaled only when the new
     * ratio differs, while collage rects are always rescaled; then everything is rebuilt.
     */
    public final void fixDataSourceAfterReload(float originalAspectRatio) {
        fixPreviewSize();
        fixContainerAspRatio();
        float newAspectRatio = previewSize.width / (previewSize.height + 0.0f);
        if (newAspectRatio != originalAspectRatio) {
            for (Scene scene : (List<Scene>) sceneList) {
                MediaObject mediaObject = scene.getAllMedia().get(0);
                mediaObject.setShowRectF(correctionRatio(mediaObject.getShowRectF(),
                        mediaObject.getWidth() * 1.0f / mediaObject.getHeight(),
                        originalAspectRatio, newAspectRatio));
            }
        }
        for (int i = 0, size = collageList.size(); i < size; i++) {
            CollageInfo collageInfo = (CollageInfo) collageList.get(i);
            MediaObject mediaObject = collageInfo.getMediaObject();
            RectF clipRectF = mediaObject.getClipRectF();
            float objectRatio;
            // A collage's own ratio comes from its clip rect when one is set, otherwise from its
            // media size.
            if (clipRectF != null && !clipRectF.isEmpty()) {
                objectRatio = clipRectF.width() / clipRectF.height();
            } else {
                objectRatio = mediaObject.getWidth() * 1.0f / mediaObject.getHeight();
            }
            RectF showRectF = collageInfo.getMediaObject().getShowRectF();
            showRectF = correctionRatio(showRectF,
                    objectRatio,
                    originalAspectRatio, newAspectRatio);
            collageInfo.getMediaObject().setShowRectF(showRectF);
        }
        loadVideo();
    }

    /**
     * Moves a normalized rect into a new frame ratio while keeping its center and its scale
     * against the fitted size; a null or empty rect is returned unchanged.
     */
    public static RectF correctionRatio(RectF showRectF, float originalRatio,
                                        float originalAspectRatio, float newAspectRatio) {
        if (showRectF == null || showRectF.isEmpty()) {
            return showRectF;
        }
        // Uses the rect's height when the old frame was wider than the object (so the object
        // filled the height), otherwise its width.
        float scale = originalAspectRatio > originalRatio ? showRectF.height() : showRectF.width();
        RectF rectF = new RectF();
        // The base rect is the object fitted into the new frame, in normalized units: full height
        // if the frame is wider than the object, full width otherwise.
        if (newAspectRatio > originalRatio) {
            rectF.set(0, 0, originalRatio / newAspectRatio, 1);
        } else {
            rectF.set(0, 0, 1, newAspectRatio / originalRatio);
        }
        Matrix matrix = new Matrix();
        // Scales the fitted rect around its center, then moves that center onto the old rect's
        // center. Example: object 1.0, old frame 1.78, new frame 1.0, rect (0.3,0.1,0.9,0.9) gives
        // scale 0.8, base (0,0,1,1), scaled (0.1,0.1,0.9,0.9), shifted by 0.1 to
        // (0.2,0.1,1.0,0.9).
        matrix.postScale(scale, scale, rectF.centerX(), rectF.centerY());
        matrix.postTranslate(showRectF.centerX() - rectF.centerX(),
                showRectF.centerY() - rectF.centerY());
        matrix.mapRect(rectF, rectF);
        return rectF;
    }

    public final void fixContainerAspRatio() {
        // A chosen ratio wins; with none, the computed output size sets the frame ratio.
        float previewRatio = fixedAspectRatio == 0 ? previewSize.getWidth() / (previewSize.getHeight() + 0.0f) : fixedAspectRatio;
        previewFrame.setAspectRatio(previewRatio);
    }

    /**
     * Full rebuild: both engine and view are reset, the preview ratio is set, the scenes,
     * collages, music and stroke are re-added at preview quality, and the result is built into the
     * view. A build failure is only logged.
     */
    private void loadVideo() {
        virtualVideo.reset();
        videoView.reset();
        videoView.setPreviewAspectRatio(fixedAspectRatio == 0 ? previewAspectRatio : fixedAspectRatio);
        addDataSource(virtualVideo, false);
        try {
            virtualVideo.build(videoView);
            // A rebuilt engine starts from zero, so the label, player and seek bar are reset with
            // it.
            resetSeekState();
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }
    }

    public final void resetSeekState() {
        setCurrentTime(0);
        onSeekTo(0);
        seekBar.setProgress(0);
    }

    /**
     * Only one drag overlay exists at a time; any previous one is removed and recycled before a
     * new one is made for this media.
     */
    public final void selectMedia(MediaObject mediaObject) {
        if (dragMediaView != null) {
            wordsContainer.removeView(dragMediaView);
            dragMediaView.recycle();
            dragMediaView = null;
        }
        // Cached for createDragView, which converts between normalized and pixel rects with these
        // sizes.
        containerWidth = wordsContainer.getWidth();
        containerHeight = wordsContainer.getHeight();
        createDragView(mediaObject, new int[]{wordsContainer.getWidth(), wordsContainer.getHeight()});
        dragMediaView.setCDeleBtn(true);
        dragMediaView.setShowControl(true);
        dragMediaView.setControl(true);
        dragMediaView.setDelListener(new DragMediaView.onDelListener() {
            @Override
            public void onFlip() {
                flipMedia(mediaObject);
            }

            @Override
            public void onDelete(DragMediaView main) {
                // The main media cannot be deleted while it is the only media.
                if (collageList.size() < 1) {
                    onToast(getString(R.string.velite_matting_delete_tips));
                    return;
                }
                // Deleting a collage removes it from the analyzer, the engine and the list, and
                // then refreshes the view without a rebuild.
                if (selectedCollage != null) {
                    AnalyzerManager.getInstance().removeCollage(selectedCollage);
                    virtualVideo.deletePIPMediaObject(selectedCollage.getMediaObject(), true);
                    videoView.refresh();
                    collageList.remove(selectedCollage);
                    selectedCollage = null;
                } else {
                    // Deleting the main media promotes the first collage into a new main scene,
                    // reapplies the active background when keying, and rebuilds the engine.
                    sceneList.remove(0);
                    CollageInfo collageInfo = (CollageInfo) collageList.remove(0);
                    AnalyzerManager.getInstance().removeCollage(collageInfo);
                    virtualVideo.deletePIPMediaObject(collageInfo.getMediaObject(), true);
                    Scene scene2 = VirtualVideo.createScene();
                    scene2.addMedia(collageInfo.getMediaObject());
                    if (keyingMode) {
                        if (backgroundColor != -2) {
                            scene2.setBackground(backgroundColor);
                        } else if (backgroundMedia != null) {
                            scene2.setBackground(backgroundMedia);
                        } else if (hasBackground) {
                            scene2.setBackground(mainMedia);
                        }
                    }
                    sceneList.add(scene2);
                    loadVideo();
                }
                // Afterwards the topmost remaining collage is selected, or the main media when
                // none are left.
                if (collageList.size() > 0) {
                    selectedCollage = (CollageInfo) collageList.get(collageList.size() - 1);
                    selectMedia(selectedCollage.getMediaObject());
                } else {
                    selectMedia(((Scene) sceneList.get(0)).getAllMedia().get(0));
                }
            }

            @Override
            public void onCopy() {
                // Copy requests within the first second after init are ignored.
                if (System.currentTimeMillis() - startTimeMillis > 1000) {
                    selectedCollage = createCollageInfo(mediaObject.copy());
                    // When keying, the copy gets the current stroke and is attached to the
                    // analyzer so it is keyed like the original.
                    if (keyingMode) {
                        selectedCollage.getMediaObject().setMattingStrokeObject(mattingStroke);
                        AnalyzerManager.getInstance().attachCollage(selectedCollage, false);
                    }
                    collageList.add(selectedCollage);
                    selectMedia(selectedCollage.getMediaObject());
                    // The new collage is pushed to the engine as a picture-in-picture without a
                    // full rebuild.
                    virtualVideo.updatePIPMediaObject(selectedCollage.getMediaObject());
                }
            }
        });
        dragMediaView.setTouchListener(new DragMediaView.OnTouchListener() {
            // Distance in pixels from the container center within which guide lines appear.
            private final int snapThreshold = CoreUtils.dpToPixel(20);
            private long lastTapTime = 0;
            private int lastX = 0;
            private int lastY;

            @Override
            public void onRectChange() {
                pauseVideo();
                if (dragMediaView == null) {
                    return;
                }
                RectF showRectF = dragMediaView.getSrcRectF();
                if (dragBorderLine != null) {
                    int width = wordsContainer.getWidth();
                    Point point = dragMediaView.getCenter();
                    // Guide lines show when the overlay center is within the threshold of the
                    // container center; with width 1080, a center x of 530 is 10 px from 540.
                    boolean vLine = Math.abs(point.x - width / 2) < snapThreshold;
                    dragBorderLine.showVerticalLine(vLine);
                    int height = wordsContainer.getHeight();
                    boolean showBorder = Math.abs(point.y - height / 2) < snapThreshold;
                    dragBorderLine.showHorizontalLine(showBorder);
                    if ((vLine || showBorder)) {
                        // Vibrates at most once per second, and only after the center has moved
                        // more than the threshold from where it last vibrated.
                        if (System.currentTimeMillis() - lastTapTime > 1000 && (Math.abs(lastX - point.x) > snapThreshold || Math.abs(lastY - point.y) > snapThreshold)) {
                            lastTapTime = System.currentTimeMillis();
                            lastX = point.x;
                            lastY = point.y;
                            Utils.vibrate(VideoMattingActivity.this);
                        }
                    }
                }
                int showAngle = dragMediaView.getRotateAngle();
                // The overlay's angle is stored negated, matching the negation in createDragView
                // so the angle round-trips.
                mediaObject.setShowAngle(-showAngle);
                mediaObject.setShowRectF(showRectF);
                // The media and view are refreshed in place, so dragging does not rebuild the
                // engine.
                mediaObject.refresh();
                videoView.refresh();
            }

            @Override
            public void onTouchUp() {
                if (dragBorderLine != null) {
                    dragBorderLine.showVerticalLine(false);
                    dragBorderLine.showHorizontalLine(false);
                }
            }
        });
        // The overlay's id is taken from the first scene's hash code.
        dragMediaView.setId(((Scene) sceneList.get(0)).hashCode());
        wordsContainer.addView(dragMediaView);
    }

    public final void createDragView(MediaObject mediaObject, int[] arr) {
        // An empty rect, or one that fills the whole unit frame, is replaced by the unit rect
        // zoomed with 0.8 factors and stored back on the media; otherwise the media's own show
        // rect is used when it has one.
        RectF rectF = MediaAnimHandler.getShowRect(mediaObject, containerWidth, containerHeight);
        if (rectF.isEmpty() || (rectF.width() == rectF.height() && rectF.width() == 1)) {
            rectF = new RectF(0, 0, 1, 1);
            rectF = MiscUtils.zoomRectF(rectF, 0.8f, 0.8f);
            mediaObject.setShowRectF(rectF);
            mediaObject.refresh();
        } else {
            RectF showRectF = mediaObject.getShowRectF();
            if (showRectF != null && !showRectF.isEmpty()) {
                rectF = showRectF;
            }
        }
        // The overlay is built from pixels, with the stored angle negated and no flip.
        Rect screenRect = toScreenRect(rectF, containerWidth, containerHeight);
        dragMediaView = new DragMediaView(wordsContainer.getContext(), -mediaObject.getShowAngle(),
                arr, screenRect, FlipType.FLIP_TYPE_NONE);
    }

    /**
     * Scales normalized edges by the container size and truncates: (0.1,0.2,0.9,0.8) in 1000 by
     * 500 gives (100,100,900,400).
     */
    public final Rect toScreenRect(RectF bounds, int width, int height) {
        return new Rect((int) (bounds.left * width), (int) (bounds.top * height),
                (int) (bounds.right * width), (int) (bounds.bottom * height));
    }

    /**
     * Clears the highlight on all four tab icons and labels before one is marked.
     */
    private void resetToolSelection() {
        backgroundIcon.setSelected(false);
        backgroundLabel.setSelected(false);
        musicIcon.setSelected(false);
        musicLabel.setSelected(false);
        keyingIcon.setSelected(false);
        keyingLabel.setSelected(false);
        proportionIcon.setSelected(false);
        proportionLabel.setSelected(false);
    }

    public final void bindViews() {
        backgroundLayout = $(R.id.btnBackground);
        keyingLayout = $(R.id.btnKeying);
        proportionLayout = $(R.id.btnProportion);
        musicLayout = $(R.id.btnMusic);
        backgroundIcon = $(R.id.iv_background);
        backgroundLabel = $(R.id.tv_background);
        musicIcon = $(R.id.iv_music);
        musicLabel = $(R.id.tv_music);
        keyingIcon = $(R.id.iv_keying);
        keyingLabel = $(R.id.tv_keying);
        proportionIcon = $(R.id.iv_proportion);
        proportionLabel = $(R.id.tv_proportion);
        backgroundLayout.setOnClickListener(v -> onBackgroundClick(v));
        musicLayout.setOnClickListener(v -> onMusicClick(v));
        keyingLayout.setOnClickListener(v -> onKeyingClick(v));
        proportionLayout.setOnClickListener(v -> onProportionClick(v));
    }

    public final boolean onPreviewTouch(View view, MotionEvent event) {
        // Returning false lets the touch continue to other handlers.
        selectAtPoint(event.getX(), event.getY());
        return false;
    }

    @Override
    public void onExport() {
        export();
    }

    /**
     * The button image is swapped to match the new playback state.
     */
    private void playVideo() {
        videoView.start();
        playButton.setBackgroundResource(com.dalrivio.publik.R.drawable.vepub_edit_music_pause);
    }

    @Override
    public void pauseVideo() {
        videoView.pause();
        playButton.setBackgroundResource(com.dalrivio.publik.R.drawable.vepub_edit_music_play);
    }

    private void onSeekTo(int seekPos) {
        videoView.seekTo(seekPos);
    }

    public final void setCurrentTime(int curTime) {
        // Takes milliseconds; the label shows them as given, while seekPosition keeps whole
        // seconds for onResume, so 12500 stores 12.
        seekPosition = (int) (curTime * 1.0f / 1000f);
        currentTimeView.setText(DateTimeUtils.formatTime(curTime, true, true));
    }

    /**
     * Adds the scenes, collages and music to the given video.
     */
    private void addDataSource(VirtualVideo virtualVideo, boolean lowQuality) {
        // Analyzer attachments are released first because they are rebuilt below for this engine.
        AnalyzerManager.getInstance().releaseAll();
        for (int i = 0, size = sceneList.size(); i < size; i++) {
            Scene scene = (Scene) sceneList.get(i);
            // Every scene's first media and every collage get the current stroke, which is still
            // null before the first addStroke.
            scene.getAllMedia().get(0).setMattingStrokeObject(mattingStroke);
            virtualVideo.addScene(scene);
        }
        for (CollageInfo collageInfo : (ArrayList<CollageInfo>) collageList) {
            collageInfo.getMediaObject().setMattingStrokeObject(mattingStroke);
        }
        CollageManager.addCollages(virtualVideo, collageList);
        if (music != null) {
            try {
                // Music loops to cover the video; music the engine rejects is left out without a
                // message.
                music.setEnableRepeat(true);
                virtualVideo.addMusic(music);
            } catch (InvalidArgumentException e) {

            }
        }
        // When keying, scenes and collages are attached with the given quality flag, which is
        // false for the preview and true for export and cover; otherwise extra draw listeners are
        // cleared so no keying is drawn.
        if (keyingMode) {
            AnalyzerManager.getInstance().attachScenes(sceneList, lowQuality);
            AnalyzerManager.getInstance().replaceCollages(collageList, lowQuality);
        } else {
            for (Scene scene : (List<Scene>) sceneList) {
                scene.getAllMedia().get(0).setExtraDrawListener(null);
            }
            for (CollageInfo collage : (ArrayList<CollageInfo>) collageList) {
                collage.getMediaObject().setExtraDrawListener(null);
            }
        }
    }

    /**
     * Hit test on touch: collages are checked from topmost to bottom, then scenes. The first hit
     * is selected and returns true, and selectedCollage stays null unless a collage was hit.
     */
    public final boolean selectAtPoint(float screenX, float screenY) {
        selectedCollage = null;
        float width = wordsContainer.getWidth();
        float height = wordsContainer.getHeight();
        for (int i = collageList.size() - 1; i >= 0; i--) {
            CollageInfo collageInfo = (CollageInfo) collageList.get(i);
            RectF rect = collageInfo.getMediaObject().getShowRectF();
            Matrix matrix = new Matrix();
            matrix.setRotate(-collageInfo.getMediaObject().getAngle(), rect.centerX(), rect.centerY());
            float[] src = new float[2];
            float[] dst = new float[2];
            // The touch is normalized to the container, so (250,250) in 1000 by 500 becomes
            // (0.25,0.5).
            src[0] = screenX / width;
            src[1] = screenY / height;
            // The point is rotated back by the media's angle around its rect center, so an
            // unrotated containment test matches the rotated media.
            matrix.mapPoints(dst, src);
            if (rect.contains(dst[0], dst[1])) {
                selectedCollage = collageInfo;
                selectMedia(collageInfo.getMediaObject());
                return true;
            }
        }
        for (int i = 0; i < sceneList.size(); i++) {
            Scene scene = (Scene) sceneList.get(i);
            MediaObject mediaObject = scene.getAllMedia().get(0);
            RectF rect = mediaObject.getShowRectF();
            // A scene with no show rect uses the rect that fits the media into the container,
            // converted back to normalized units.
            if (rect == null || rect.isEmpty()) {
                Rect bounds = new Rect();
                float inputRatio = mediaObject.getWidth() * 1.0f / mediaObject.getHeight();
                MiscUtils.fixShowRect(inputRatio, (int) width, (int) height, bounds);
                rect = new RectF(bounds.left * 1.0f / width,
                        bounds.top * 1.0f / height, bounds.right * 1.0f / width,
                        bounds.bottom * 1.0f / height);
            }
            Matrix matrix = new Matrix();
            matrix.setRotate(-scene.getAllMedia().get(0).getAngle(), rect.centerX(), rect.centerY());
            float[] src = new float[2];
            float[] dst = new float[2];
            src[0] = screenX / width;
            src[1] = screenY / height;
            matrix.mapPoints(dst, src);
            if (rect.contains(dst[0], dst[1])) {
                selectMedia(mediaObject);
                return true;
            }
        }
        return false;
    }

    private void updatePreviewFrameAspect(int width, int height) {
        aspectRatio = (width + 0.0f) / height;
        previewFrame.setAspectRatio(aspectRatio);
        // Posted so the style metrics are read after the frame has been laid out at its new ratio.
        previewFrame.post(() -> updateCommonStyle());
    }

    public final void updateCommonStyle() {
        CommonStyleUtils.init(previewFrame.getWidth(), previewFrame.getHeight());
    }

    private void export() {
        if (videoView.isPlaying()) {
            pauseVideo();
        }
        // Keeps onResume from seeking while the export flow is in front.
        exporting = true;
        ExportHandler exportHandler = new ExportHandler(this, new ExportHandler.ExportCallBack() {
            @Override
            public void addData(VirtualVideo virtualVideo) {
                // The export engine is filled through the same path as the preview, with the
                // quality flag set to true.
                addDataSource(virtualVideo, true);
            }

            @Override
            public void onCancel() {
                // On cancel the flag is cleared and the preview is rebuilt.
                exporting = false;
                loadVideo();
            }
        });
        ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
            private Bitmap coverBitmap = null;

            @Override
            public void onBackground() {
                // The cover is rendered off the main thread at the video's size from the same data
                // source.
                coverBitmap = CoverUtils.createCover(VideoMattingActivity.this,
                        videoView.getVideoWidth(), videoView.getVideoHeight(),
                        virtualVideo -> addDataSource(virtualVideo, true));
            }

            @Override
            public void onEnd() {
                super.onEnd();
                exportHandler.setCover(coverBitmap);
                // Exports at the video's width-to-height ratio, with the inherited watermark
                // setting and whether the main media is an image.
                exportHandler.export(videoView.getVideoWidth() * 1.0f / videoView.getVideoHeight(),
                        exportWithWatermark,
                        ((Scene) sceneList.get(0)).getAllMedia().get(0).getMediaType() == MediaType.MEDIA_IMAGE_TYPE);
            }
        });
    }

    /**
     * Toggles between no flip and horizontal flip, but only while a drag overlay exists; the
     * change is refreshed in place.
     */
    public void flipMedia(MediaObject mediaObject) {
        if (dragMediaView != null) {
            if (mediaObject != null) {
                if (mediaObject.getFlipType() == FlipType.FLIP_TYPE_NONE) {
                    mediaObject.setFlipType(FlipType.FLIP_TYPE_HORIZONTAL);
                } else {
                    mediaObject.setFlipType(FlipType.FLIP_TYPE_NONE);
                }
                mediaObject.refresh();
                videoView.refresh();
            }
        }
    }

    private void onSwatches(int param) {
        // The color panel is created once, seeded with the given color; later calls only update
        // its seed color before the container is shown again.
        if (colorFragment == null) {
            colorFragment = ColorFragment.newInstance(param);
            getSupportFragmentManager().beginTransaction().add(R.id.ll_color_fragment, colorFragment).show(colorFragment).commitAllowingStateLoss();
            colorFragment.setOnSubtitleColorListener(new ColorFragment.OnSubtitleColorListener() {
                @Override
                public void onSubtitleColor(int color) {
                    // Live changes go to the stroke or the background depending on
                    // pickupColorMode.
                    if (pickupColorMode) {
                        applyStrokeColorToMedia(color);
                    } else {
                        setBackgroundColor(color);
                    }
                }

                @Override
                public void onSure(boolean isSubtitleColor, int index) {
                    if (pickupColorMode) {
                        applyStrokeColorToMedia(index);
                    } else {
                        setBackgroundColor(index);
                        keyingBgFragment.showStrawColor(index);
                    }
                    $(R.id.ll_color_fragment).setVisibility(View.GONE);
                }
            });
        } else {
            colorFragment.setExtractColorViewColor(param);
        }
        $(R.id.ll_color_fragment).setVisibility(View.VISIBLE);
    }

    /**
     * Shows the color in the keying panel, stores it in the stroke, and reassigns the stroke to
     * the main media without a reload.
     */
    public final void applyStrokeColorToMedia(int color) {
        keyingFragment.showStrawColor(color);
        mattingStroke.setColor(color);
        ((Scene) sceneList.get(0)).getAllMedia().get(0).setMattingStrokeObject(mattingStroke);
    }

    /**
     * The music panel is created only when absent; hideMusicFragment removes and recycles it, so
     * each opening builds a fresh one.
     */
    private void onMusicFragment() {
        if (musicFragment == null) {
            musicFragment = new MusicFragment();
            musicFragment.setOnMusicListener(new MusicFragment.OnMusicListener() {
                @Override
                public void onMusicSelected(AudioMusicInfo info) {
                    applyMusic(info);
                    hideMusicFragment();
                }

                @Override
                public void onCancel() {
                    hideMusicFragment();
                }
            });
            changeFragment(R.id.ll_music_fragment, musicFragment);
        }
        $(R.id.ll_music_fragment).setVisibility(View.VISIBLE);
    }

    /**
     * Hide the music fragment.
     */
    private void hideMusicFragment() {
        $(R.id.ll_music_fragment).setVisibility(View.GONE);
        if (musicFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(musicFragment).commitAllowingStateLoss();
            musicFragment.recycle();
            musicFragment = null;
        }
    }

    /**
     * Resets the position, builds looping music for the trimmed range (ms converted to seconds),
     * shows its name, and rebuilds so it is heard.
     */
    private void applyMusic(AudioMusicInfo audioMusicInfo) {
        setCurrentTime(0);
        onSeekTo(0);
        seekBar.setProgress(0);
        music = BaseVirtual.createMusic(audioMusicInfo.getPath());
        music.setTimeRange(Utils.ms2s(audioMusicInfo.getStart()), Utils.ms2s(audioMusicInfo.getEnd()));
        keyingMusicFragment.setMusicName(audioMusicInfo.getName());
        loadVideo();
    }

    public final void saveSnapshot() {
        // Runs on a pool thread; the bitmap has the preview frame's pixel size so the picker
        // overlay matches it.
        Bitmap bitmap = Bitmap.createBitmap(previewFrame.getWidth(), previewFrame.getHeight(), Bitmap.Config.ARGB_8888);
        float currentPosition = videoView.getCurrentPosition();
        // A separate engine is filled with copies of the scenes only, leaving the live preview
        // engine untouched; collages and music are not added.
        VirtualVideo vvFactory = new VirtualVideo();
        vvFactory.setPreviewAspectRatio(previewFrame.getWidth() * 1.0f / previewFrame.getHeight());
        for (Scene scene : (List<Scene>) sceneList) {
            vvFactory.addScene(scene.copy());
        }
        // The position is clamped to zero or more, and the temporary engine is released before the
        // result is checked.
        boolean result = vvFactory.getSnapshot(this, Math.max(0, currentPosition), bitmap, true);
        vvFactory.release();
        if (result) {
            // Only a successful render is posted, 200 ms later, to the main-thread handler that
            // shows the picker.
            Message message = snapshotHandler.obtainMessage(123, bitmap);
            snapshotHandler.sendMessageDelayed(message, 200);
        }
    }

    public final void exportSnapshot() {
        ThreadPoolUtils.executeEx(() -> saveSnapshot());
    }

    /**
     * Members get the contract-based music picker; everyone else gets the built-in music panel.
     */
    public final void onVipResult(boolean isMember) {
        if (isMember) {
            musicLauncher.launch(null);
        } else {
            onMusicFragment();
        }
    }

    public final void showVipDialog() {
        // Queries the music service and passes the granted flag to onVipResult.
        ServiceHelper.queryMusicService(isGranted -> onVipResult(isGranted));
    }
}
