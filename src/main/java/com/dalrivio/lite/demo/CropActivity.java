/*
 * Lets the user crop, rotate and mirror the first media of a scene while it plays in a preview,
 * then either returns the cropped scene or exports it. onCreate reads the intent options,
 * normalizes the media, and may preset a crop mode or clip from a requested aspect. initViews and
 * initPlayer then turn the stored clip into displayed-frame coordinates held in cropRect, clear
 * the clip from the preview media and build the player. When the player is prepared,
 * refreshCropMode applies the crop mode to the CropViewTool overlay; the rotate, mirror and mode
 * buttons edit the shared media and cropRect and rebuild the preview. onSure maps the overlay crop
 * back to media pixels on a copy, while a watermark overlay follows the crop's bottom-right corner
 * until it is removed.
 */
package com.dalrivio.lite.demo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.core.content.ContextCompat;

import com.alvaza.PlayerControl;
import com.alvaza.AlvaZa;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.models.AnimationGroup;
import com.alvaza.models.AnimationObject;
import com.alvaza.models.FlipType;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.utils.MiscUtils;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.SdkEntryHandler;
import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.lite.ExportHandler;
import com.dalrivio.lite.R;
import com.dalrivio.lite.base.LiteBaseActivity;
import com.dalrivio.lite.crop.CropView;
import com.dalrivio.lite.crop.CropViewTool;
import com.dalrivio.publik.model.VideoOb;
import com.dalrivio.publik.utils.CoverCallback;
import com.dalrivio.publik.utils.CoverUtils;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.dalrivio.publik.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频裁剪
 *
 */
public class CropActivity extends LiteBaseActivity {

    /**
     * The scene's first media, edited in place for the preview (angle, flip, clip cleared), so the
     * crop result travels only on exportMedia.
     */
    private MediaObject media;
    /**
     * Copy of media carrying the final clip and any kept animations, built in onSure and used by
     * onExport.
     */
    private MediaObject exportMedia;
    /**
     * Copy taken before the show angle is normalized; only its show angle is read.
     */
    private MediaObject originalMedia;
    /**
     * Animations of the single valid group found in onCreate, or null; onSure puts them back on
     * exportMedia.
     */
    private List<AnimationObject> animObjects;
    /**
     * Crop mode code as wired in initProportion: 0 original aspect, 1 free, 2 square, -1 16:9, -2
     * 9:16, 3 4:3, 4 3:4, 5 6:7, 6 4:5; changeCropMode treats any other value as free.
     */
    private int cropMode;
    private VideoOb videoOb;
    private View proportionLayout;
    private VirtualVideoView videoView;
    private CropViewTool cropViewTool;
    private View resetView;
    private PreviewFrameLayout previewFrame;
    private Scene scene;
    /**
     * Crop rect as first shown, in displayed-frame coordinates; rotation empties it because it no
     * longer fits the new orientation.
     */
    private RectF initialCropRect;
    /**
     * Current crop in displayed (rotated) frame coordinates; an empty rect makes changeCropMode
     * start from the whole frame.
     */
    private RectF cropRect;
    /**
     * Angle and flip at start, restored by the reset button.
     */
    private int initialAngle;
    private FlipType initialFlipType;
    private VirtualVideo virtualVideo;
    private View rotateMirrorLayout;
    private CheckBox applyAllCheckBox;
    private View watermarkView;
    private RelativeLayout timeLayout;
    private ImageView playButton;
    private TextView playTimeText;
    private TextView totalTimeText;
    private SeekBar seekBar;
    /**
     * Length reported by the player when prepared, zero until then; it is the divisor when mapping
     * position to seek bar progress.
     */
    private float duration;
    /**
     * Last reported or sought play position, in the same units as duration; rotate, mirror and
     * play all seek back to it.
     */
    private float currentPosition;
    /**
     * Measured once on the watermark's first pre-draw, zero before that.
     */
    private int watermarkWidth;
    private int watermarkHeight;

    private RadioButton originalRadio;
    private RadioButton freeRadio;
    private RadioButton proportion1x1Radio;
    private RadioButton proportion169Radio;
    private RadioButton proportion916Radio;
    private RadioButton proportion43Radio;
    private RadioButton proportion34Radio;
    private RadioButton proportion67Radio;
    private RadioButton proportion45Radio;

    private boolean showProportion = true;
    private RelativeLayout frameContainer;
    /**
     * -1 means no media_asp extra; any other value is an aspect used to set a clip when the media
     * has none.
     */
    private float mediaAspect = -1;
    private float defaultCropAspectUnset = Float.NaN;
    /**
     * Width over height of the displayed frame at start; reapplied to the preview on reset.
     */
    private double initialAspect;
    private boolean isRotating = false;
    private boolean hideMirrorMenu = false;
    private boolean hideCropView = false;
    private String cropTitle;
    /**
     * The nine proportion buttons in initProportion order; selectCropMode checks exactly one of
     * them.
     */
    private List radioButtons = new ArrayList();

    /**
     * Opens the crop screen for the scene; starts it for a result when called from an Activity
     * with a positive request code.
     */
    public static void onCrop(Context context, Scene _scene, int requestCode) {
        Intent intent = new Intent(context, CropActivity.class);
        // The scene and options below are read back in onCreate under the same keys.
        intent.putExtra("intent_extra_scene", _scene);
        // need_export true sends onSure into the export path instead of returning the scene.
        intent.putExtra("need_export", true);
        intent.putExtra("show_proportion", true);
        intent.putExtra("hide_mirror", false);
        intent.putExtra("title", context.getString(R.string.veliteuisdk_preview_crop));
        // Makes onCreate keep the title bar and show the play and seek controls.
        intent.putExtra("param_gone_bottom_menu", true);
        // Only an Activity can receive a result; a request code of 0 or less, or any other
        // Context, starts the screen without one.
        if (context instanceof Activity && requestCode > 0) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * 默认裁剪区域，输入宽高比， 例如 1.0f表示1比1
     */
    private float defaultCropAspect = 1.0f;
    /**
     * Always true, so event code 4 in onPlayInfo is always handled.
     */
    private final boolean playbackEnabled = true;

    /**
     * Wraps one media in a new scene and appends it to the given video; used as the loader passed
     * to ExportHandler.
     */
    public static void addMediaToVideo(MediaObject mediaObject, VirtualVideo virtualVideo) {
        Scene scene = VirtualVideo.createScene();
        scene.addMedia(mediaObject);
        virtualVideo.addScene(scene);
    }


    /**
     * 设置重置按钮状态
     *
     * @param select true为可用，false为不可用
     */
    private void setResetSelected(boolean select) {
        resetView.setSelected(select);
    }

    /**
     * Asks the media whether width and height are swapped in the displayed frame; every aspect and
     * src rect in this class swaps dimensions on this answer.
     */
    private boolean checkIsLandRotate() {
        return media.checkIsLandRotate();
    }

    private void initPlayer() {
        // Without a positive default aspect the stored mode is ignored and free mode (1) is used.
        cropMode = defaultCropAspect > 0 ? videoOb.getCropMode() : 1;

        virtualVideo = new VirtualVideo();
        videoView.setOnInfoListener(this::onPlayInfo);
        // These callbacks use playTimeText, seekBar and totalTimeText, which onCreate assigns
        // right after initPlayer returns.
        videoView.setOnPlaybackListener(new PlayerControl.PlayerListener() {
            @Override
            public void onPlayerPrepared() {
                BaseSdkEntry.setEditDuration(videoView.getDuration());
                proportionLayout.setClickable(true);
                SysAlertDialog.cancelLoadingDialog();
                // Applies the crop mode to the overlay for the prepared frame.
                onVideoViewPrepared();

                duration = videoView.getDuration();
                int durationMs = MiscUtils.s2ms(duration);
                totalTimeText.setText(getTime(durationMs));
            }

            @Override
            public void onGetCurrentPosition(float position) {
                currentPosition = position;
                // Maps position onto the seek bar: with duration 10, position 2.5 and max 100,
                // progress is floor(25.0) = 25.
                float playedRatio = position / duration;
                float progress = playedRatio * seekBar.getMax();
                playTimeText.setText(getTime(MiscUtils.s2ms(position)));
                seekBar.setProgress((int) Math.floor(progress));
            }

            @Override
            public void onPlayerCompletion() {
                // With auto-repeat off, reaching the end rewinds to the start and shows the play
                // icon.
                videoPause();
                currentPosition = 0;
                seekToMs(0);
                seekBar.setProgress(0);
            }

            @Override
            public boolean onPlayerError(int what, int extra) {
                onToast(R.string.veliteuisdk_preview_error);
                return true;
            }
        });
        // The stored clip is in unrotated media pixels while the overlay works in the displayed
        // frame, so it is remapped by show angle. At 90 for a 1920x1080 media, clip
        // (100,200,500,800) becomes (200,1420,800,1820), and onSure maps it back to
        // (100,200,500,800).
        RectF cropF = media.getClipRectF();
        if (media.getShowAngle() != 0 && cropF != null) {
            int width = media.getWidth();
            int height = media.getHeight();
            RectF rectF = new RectF();

            if (media.getShowAngle() == 90) {
                rectF.set(cropF.top, width - cropF.right, cropF.top + cropF.height(), width - cropF.right + cropF.width());
            } else if (media.getShowAngle() == 180) {
                rectF.set(width - cropF.right, height - cropF.bottom, width - cropF.right + cropF.width(), height - cropF.bottom + cropF.height());
            } else if (media.getShowAngle() == 270) {
                rectF.set(height - cropF.bottom, cropF.left, height - cropF.bottom + cropF.height(), cropF.left + cropF.width());
            } else {
                rectF.set(cropF);
            }
            cropRect = new RectF(rectF);
        } else {
            // With no show angle, or no clip, the rect is taken as it is.
            cropRect = new RectF(cropF);
        }
        // Baseline for reset; the reset button starts disabled because nothing has changed yet.
        initialCropRect = new RectF(cropRect);
        setResetSelected(false);
        initialAngle = media.getAngle();
        initialFlipType = media.getFlipType();

        //noinspection ConstantConditions
        media.setClipRectF(null);
        //noinspection ConstantConditions
        media.setShowRectF(null);
        // The clip and show rect were just cleared so the preview renders the whole frame and the
        // crop lives only in the overlay until onSure.
        reload();

        // Starts where the caller left off; onBackPressed hands the position back under this same
        // key.
        videoView.seekTo(getIntent().getFloatExtra("extra_ext_progress", 0));
        videoView.setAutoRepeat(false);
    }

    private boolean onPlayInfo(int what, int extra, Object obj) {
        // Only event code 4 is handled: it reveals the crop overlay after watermarkDelayMs, and
        // dropping any pending reveal first keeps repeated events to one queued task.
        if (what == 4 && playbackEnabled) {
            previewFrame.removeCallbacks(hideLoadingTask);
            previewFrame.postDelayed(hideLoadingTask, watermarkDelayMs);
            return true;
        }
        return false;
    }

    private void rotateMedia() {
        if (media == null)
            return;
        int angle = media.getShowAngle();
        media.setShowRectF(null);
        media.setClipRectF(null);
        // The overlay stays hidden until the rebuilt player reports event 4 to onPlayInfo.
        cropViewTool.setVisibility(View.INVISIBLE);
        // The angle grows by 90 on each press and is not wrapped, so 270 becomes 360; onSure maps
        // 90, 180 and 270 explicitly and any other value as unrotated.
        media.setShowAngle(angle + 90);

        // In free mode the current crop is carried over by rotating it with the frame; fixed modes
        // restart from the full frame.
        if (cropMode == 1) {
            cropRect = Utils.getRotatedCrop(cropViewTool.getCrop(), cropViewTool.getPhoto());
        } else {
            cropRect.setEmpty();
        }
        initialCropRect.setEmpty();
        double preViewRatio;
        // The preview ratio follows the new orientation: a 1920x1080 media that is now
        // land-rotated gets 1080/1920 = 0.5625.
        if (checkIsLandRotate()) {
            preViewRatio = (double) media.getHeight() / media.getWidth();
        } else {
            preViewRatio = (double) media.getWidth() / media.getHeight();
        }
        previewFrame.setAspectRatio(preViewRatio);
        // Rebuilding resets playback, so it seeks back to the saved position.
        videoView.build();
        videoView.seekTo(currentPosition);
    }

    private void onSure() {
        RectF rectF = new RectF();

        // Inverse of the remap in initPlayer: the overlay crop in displayed coordinates becomes
        // unrotated media pixels, using the unrotated width and height.
        RectF cropF = cropViewTool.getCrop();
        int width = media.getWidth();
        int height = media.getHeight();

        if (media.getShowAngle() == 90) {
            rectF.set(width - cropF.bottom, cropF.left, width - cropF.bottom + cropF.height(), cropF.left + cropF.width());
        } else if (media.getShowAngle() == 180) {
            rectF.set(width - cropF.right, height - cropF.bottom, width - cropF.right + cropF.width(), height - cropF.bottom + cropF.height());
        } else if (media.getShowAngle() == 270) {
            rectF.set(cropF.top, height - cropF.right, cropF.top + cropF.height(), height - cropF.right + cropF.width());
        } else {
            rectF.set(cropF.left, cropF.top, cropF.right, cropF.bottom);
        }
        videoPause();
        // The preview media had its clip and animations removed, so a copy carries the crop and
        // the kept animations.
        exportMedia = media.copy();
        exportMedia.setClipRectF(rectF);
        if (animObjects != null) {
            exportMedia.setAnimationList_2(animObjects);
        }
        // A caller that asks for no export (need_export) gets the cropped scene back.
        if (!getIntent().getBooleanExtra("need_export", false)) {
            Scene cropped = VirtualVideo.createScene();
            cropped.addMedia(exportMedia);
            setResult(RESULT_OK, new Intent().putExtra("intent_extra_scene", cropped));
            finish();
            return;
        }

        // Otherwise the export starts; onExport exports the exportMedia built above.
        startExport();
    }

    private void playVideo() {
        // Toggles playback; stop plus videoPause also switches the icon back to play.
        if (videoView.isPlaying()) {
            videoView.stop();
            videoPause();
        } else {
            // Resumes from currentPosition, which the seek bar, progress callbacks and completion
            // keep current.
            videoView.seekTo(currentPosition);
            videoPlay();
        }
    }

    private void reload() {
        // The view and the video are both reset, then the shared media goes in as a one-scene
        // video; a build failure is only printed.
        videoView.reset();
        virtualVideo.reset();
        Scene scene2 = VirtualVideo.createScene();
        scene2.addMedia(media);
        virtualVideo.addScene(scene2);
        try {
            virtualVideo.build(videoView);
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * true flips vertically and false horizontally; Utils picks the next flip type from the
     * current one, then the player is rebuilt and sought back.
     */
    private void setVideoMirror(boolean upDown) {
        if (upDown) {
            media.setFlipType(Utils.getUpDownFlipType(media));
        } else {
            media.setFlipType(Utils.getLeftRightFlipType(media));
        }
        videoView.build();
        videoView.seekTo(currentPosition);
    }

    @Override
    public ExportConfiguration getExportConfig() {
        return BaseSdkEntry.getSdkService().getExportConfig();
    }

    @Override
    public void onExport() {
        // Exports the crop built in onSure; if onSure never ran, exportMedia is null and the
        // screen cancels and closes.
        exportMedia(exportMedia);
    }

    private void selectCropMode(int mode, RadioButton radioButton) {
        if (showProportion) {
            cropRect.setEmpty();
        }
        // Every mode change drops the current crop, so changeCropMode fits the new aspect starting
        // from the full frame.
        cropRect.setEmpty();
        cropMode = mode;
        changeCropMode(cropMode);
        // Free mode on its own does not enable reset.
        if (mode != 1) {
            setResetSelected(true);
        }
        // Checks the clicked button and unchecks the other eight, comparing by reference.
        for (int i = 0; i < radioButtons.size(); i++) {
            if (radioButton != (radioButtons.get(i))) {
                ((RadioButton) radioButtons.get(i)).setChecked(false);
            } else {
                ((RadioButton) radioButtons.get(i)).setChecked(true);
            }
        }
    }

    /**
     * Pins the watermark's bottom-right corner to the crop's bottom-right corner.
     */
    private void updateWatermarkLayout() {
        if (watermarkView != null && cropViewTool != null) {
            // The values from getCropF are handled as fractions of the container and scaled to
            // pixels here.
            RectF cropF = cropViewTool.getCropF();
            int width = frameContainer.getWidth();
            int height = frameContainer.getHeight();
            cropF.left = cropF.left * width;
            cropF.right = cropF.right * width;
            cropF.top = cropF.top * height;
            cropF.bottom = cropF.bottom * height;

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(watermarkWidth, watermarkHeight);
            // Example: a 1000x500 container, crop right 0.8 and bottom 0.9, and a 120x40 watermark
            // give left margin 680 and top margin 410. The new params replace the parent-alignment
            // rules set in onCreate.
            layoutParams.leftMargin = (int) (cropF.right - watermarkWidth);
            layoutParams.topMargin = (int) (cropF.bottom - watermarkHeight);
            watermarkView.setLayoutParams(layoutParams);
        }
    }

    private void initProportion() {
        originalRadio = (RadioButton) $(R.id.rbCropOriginal);
        freeRadio = (RadioButton) $(com.dalrivio.publik.R.id.rbCropFree);
        proportion1x1Radio = (RadioButton) $(R.id.rbProportion1x1);
        proportion169Radio = (RadioButton) $(R.id.rbProportion169);
        proportion916Radio = (RadioButton) $(R.id.rbProportion916);
        proportion43Radio = (RadioButton) $(R.id.rbProportion43);
        proportion34Radio = (RadioButton) $(R.id.rbProportion34);
        proportion67Radio = (RadioButton) $(R.id.rbProportion67);
        proportion45Radio = (RadioButton) $(R.id.rbProportion45);

        // Each button passes its mode code; changeCropMode maps the code to an aspect.
        originalRadio.setOnClickListener(v -> selectCropMode(0, originalRadio));
        freeRadio.setOnClickListener(v -> selectCropMode(1, freeRadio));
        proportion1x1Radio.setOnClickListener(v -> selectCropMode(2, proportion1x1Radio));
        proportion169Radio.setOnClickListener(v -> selectCropMode(-1, proportion169Radio));
        proportion916Radio.setOnClickListener(v -> selectCropMode(-2, proportion916Radio));
        proportion43Radio.setOnClickListener(v -> selectCropMode(3, proportion43Radio));
        proportion34Radio.setOnClickListener(v -> selectCropMode(4, proportion34Radio));
        proportion67Radio.setOnClickListener(v -> selectCropMode(5, proportion67Radio));
        proportion45Radio.setOnClickListener(v -> selectCropMode(6, proportion45Radio));

        radioButtons.add(originalRadio);
        radioButtons.add(freeRadio);
        radioButtons.add(proportion1x1Radio);
        radioButtons.add(proportion169Radio);
        radioButtons.add(proportion916Radio);
        radioButtons.add(proportion43Radio);
        radioButtons.add(proportion34Radio);
        radioButtons.add(proportion67Radio);
        radioButtons.add(proportion45Radio);
    }

    private void initViews() {
        videoView = (VirtualVideoView) $(R.id.vvMediaPlayer);
        cropViewTool = (CropViewTool) $(R.id.cvVideoCrop);
        resetView = $(com.dalrivio.publik.R.id.tvResetAll);
        previewFrame = (PreviewFrameLayout) $(R.id.rlVideoCropFramePreview);
        cropViewTool.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        cropViewTool.setIcropListener(new CropView.ICropListener() {
            @Override
            public void onMove() {
                // Any crop whose size differs from the media's enables reset; moving back does not
                // disable it again.
                if (cropViewTool.getCrop().width() != media.getWidth() || cropViewTool.getCrop().height() != media.getHeight()) {
                    setResetSelected(true);
                }
                updateWatermarkLayout();
                scheduleWatermarkUpdate();
            }

            @Override
            public void onPlayState() {
            }
        });
        // Width over height as displayed: a land-rotated 1920x1080 media gives 1080/1920 = 0.5625.
        if (checkIsLandRotate()) {
            initialAspect = (double) media.getHeight() / media.getWidth();
        } else {
            initialAspect = (double) media.getWidth() / media.getHeight();
        }
        previewFrame.setAspectRatio(initialAspect);
    }

    /**
     * Posted by scheduleWatermarkUpdate; View.postDelayed runs it on the UI thread after the
     * delay.
     */
    private Runnable watermarkUpdater = new Runnable() {
        @Override
        public void run() {
            updateWatermarkLayout();
        }
    };

    /**
     * Removing the pending runnable first keeps at most one update queued; once the watermark is
     * removed this does nothing.
     */
    private void scheduleWatermarkUpdate() {
        if (watermarkView != null) {
            watermarkView.removeCallbacks(watermarkUpdater);
            watermarkView.postDelayed(watermarkUpdater, watermarkDelayMs);
        }
    }

    /**
     * Called from onVideoViewPrepared so the overlay fits the current frame.
     */
    void refreshCropMode() {
        changeCropMode(cropMode);
    }

    private void changeCropMode(int mode) {
        RectF src;
        // src is the displayed frame, with width and height swapped when land-rotated.
        if (checkIsLandRotate()) {
            src = new RectF(0, 0, media.getHeight(), media.getWidth());
        } else {
            src = new RectF(0, 0, media.getWidth(), media.getHeight());
        }
        // An empty crop, as left by selectCropMode or rotation, starts as the whole frame.
        if (cropRect.isEmpty()) {
            cropRect = new RectF(src);
        }
        cropViewTool.initCrop(cropRect, src, 0);
        // With proportions shown, the mode is saved on the media's VideoOb tag and mapped to an
        // aspect; the second applyAspectRatio argument is height over width, e.g. 0.5625 = 9/16
        // for mode -1 (16:9).
        if (showProportion) {
            videoOb.setCropMode(mode);
            cropViewTool.setCropTitle(getText(R.string.veliteuisdk_preview_crop).toString());
            if (mode == 2) {
                cropViewTool.applySquareMode();
            } else if (mode == 0) {
                // Original aspect: a 1920x1080 frame gives 1 / (1920/1080) = 0.5625.
                cropViewTool.applyAspectRatio(1, 1 / (src.width() / src.height()));
            } else if (mode == -1) {
                cropViewTool.applyAspectRatio(1, 0.5625F);
            } else if (mode == -2) {
                cropViewTool.applyAspectRatio(1, 1.7777778F);
            } else if (mode == 3) {
                cropViewTool.applyAspectRatio(1.0f, 0.75F);
            } else if (mode == 4) {
                cropViewTool.applyAspectRatio(1.0f, 1.3333334F);
            } else if (mode == 5) {
                cropViewTool.applyAspectRatio(1, 1.1666666F);
            } else if (mode == 6) {
                cropViewTool.applyAspectRatio(1, 1.25F);
            } else {
                // Mode 1 and any code not listed above.
                cropViewTool.applyFreeMode();
            }
        } else {
            // Without proportions, the crop's own aspect is locked and the crop is made movable;
            // the mode is not saved on the tag.
            cropViewTool.applyAspectRatio(1, 1 / (cropRect.width() / cropRect.height()));
            cropViewTool.setCanMove(true);
        }
        scheduleWatermarkUpdate();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 76 is the code onRemoveWatermarkConfirmed records for the payment flow; the watermark is
        // removed only if membership now holds.
        if (requestCode == 76) {
            if (BaseSdkEntry.getSdkService().getUIConfig().isMember())
                removeWatermark();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = "CropActivity";
        // Without the engine initialized there is nothing to preview, so the screen closes at
        // once.
        if (!AlvaZa.isInitialized()) {
            Log.e(TAG, "onCreate: AlvaZa not initialized!");
            finish();
            return;
        }
        // Below Android Q, a missing external-storage write permission also closes the screen.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            finish();
            return;
        }
        setContentView(R.layout.velite_activity_crop_layout);
        Intent intent = getIntent();
        boolean gone_bottom_menu;
        scene = intent.getParcelableExtra("intent_extra_scene");
        gone_bottom_menu = intent.getBooleanExtra("param_gone_bottom_menu", false);
        // With gone_bottom_menu the title bar stays; otherwise it is hidden and the bottom title
        // shows the title extra or a default text.
        if (gone_bottom_menu) {
            setTitleText(R.string.veliteuisdk_screen_crop);
        } else {
            findViewById(R.id.titlebar_layout).setVisibility(View.GONE);
            TextView tvBottomTitle = (TextView) $(R.id.tvBottomTitle);
            cropTitle = intent.getStringExtra("title");
            if (!TextUtils.isEmpty(cropTitle)) {
                tvBottomTitle.setText(cropTitle);
            } else {
                tvBottomTitle.setText(R.string.veliteuisdk_preview_edit_pic);
            }
        }

        // watermark overlay on the preview
        frameContainer = (RelativeLayout) findViewById(R.id.rlVideoCropFramePreview);
        // Inflated without a parent; it joins the preview container aligned bottom-right until
        // updateWatermarkLayout replaces its params.
        watermarkView = LayoutInflater.from(this).inflate(com.dalrivio.publik.R.layout.vepub_watermark_layout, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // One-shot listener that records the watermark's laid-out size, which
        // updateWatermarkLayout needs to offset it from the crop corner.
        watermarkView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                watermarkView.getViewTreeObserver().removeOnPreDrawListener(this);
                watermarkWidth = watermarkView.getWidth();
                watermarkHeight = watermarkView.getHeight();
                return true;
            }
        });
        frameContainer.addView(watermarkView, layoutParams);
        watermarkView.findViewById(com.dalrivio.publik.R.id.ivWatermarkClose).setOnClickListener(v -> showRemoveWatermarkDialog());

        UIConfiguration uiConfig = BaseSdkEntry.getSdkService().getUIConfig();
        // Standalone-app members get the watermark hidden but still in the layout, so layout
        // updates keep running on it.
        if (uiConfig.isAloneApp()) {
            boolean isMember = uiConfig.isMember();
            if (isMember) {
                watermarkView.setVisibility(View.GONE);
            }
        }

        mediaAspect = intent.getFloatExtra("media_asp", -1);
        // -1 means no default aspect; initPlayer then falls back to free mode.
        defaultCropAspect = intent.getFloatExtra("param_default_crop_asp", -1.0F);
        showProportion = intent.getBooleanExtra("show_proportion", true);

        boolean hide_mirror = intent.getBooleanExtra("hide_mirror", false);
        hideCropView = intent.getBooleanExtra("hide_cropview", false);
        cropTitle = intent.getStringExtra("title");
        initProportion();
        // The two mirror buttons can be hidden on their own only when the whole rotate and mirror
        // bar is shown.
        if (!hide_mirror) {
            hideMirrorMenu = intent.getBooleanExtra("hide_mirror_menu", false);
            if (hideMirrorMenu) {
                $(com.dalrivio.publik.R.id.ivMirrorLeftright).setVisibility(View.GONE);
                $(com.dalrivio.publik.R.id.ivMirrorUpdown).setVisibility(View.GONE);
            }
        }

        proportionLayout = $(R.id.ivProportionLayout);

        if (!showProportion) {
            proportionLayout.setVisibility(View.GONE);
        }

        // With no scene there is no media to crop.
        if (scene == null) {
            finish();
            return;
        }

        media = scene.getAllMedia().get(0);
        originalMedia = media.copy();
        //矫正一下角度问题，防止出现逻辑不清问题
        int showAngle = originalMedia.getShowAngle() / 90;
        // Integer division truncates the angle to a multiple of 90: 135 becomes 90, and 270 stays
        // 270.
        media.setShowAngle(showAngle * 90);
        // The crop mode lives on the media's VideoOb tag, which is created here when the media has
        // none.
        videoOb = (VideoOb) media.getTag();
        if (videoOb == null) {
            videoOb = VideoOb.createVideoOb(media.getMediaPath());
            media.setTag(videoOb);
        }
        List<AnimationGroup> animationGroupList = media.getAnimGroupList();
        // An animation is kept aside only when there is exactly one valid group. All animations
        // are then cleared from the preview media; onSure puts the kept one on the cropped media.
        if (animationGroupList != null && animationGroupList.size() == 1 && animationGroupList.get(0).isValid()) {
            animObjects = animationGroupList.get(0).getAnimationObjectList();
        }
        media.setAnimationList_2(null);
        // 裁剪逻辑
        if (defaultCropAspect > 0
                && (videoOb.getCropMode() == 0 || videoOb.getCropMode() == 1 || videoOb.getCropMode() == 0)
                && (media.getClipRectF() == null
                || media.getClipRectF().isEmpty()
                || Math.abs(media.getClipRectF().width() - media.getWidthInternal()) < 1 && Math.abs(media.getClipRectF().height() - media.getHeightInternal()) < 1
                || Math.abs(media.getClipRectF().width() - media.getHeightInternal()) < 1 && Math.abs(media.getClipRectF().height() - media.getWidthInternal()) < 1)) {
            // Reached only with a positive default aspect, a stored mode of 0 or 1, and a clip
            // that is missing, empty, or the full frame in either orientation within 1 px. An
            // aspect within 0.01 of 1, 9/16 or 16/9 picks the square, 9:16 or 16:9 mode.
            if (Math.abs(defaultCropAspect - 1.0f) < 0.01f) {
                videoOb.setCropMode(2);
            } else if (Math.abs(defaultCropAspect - 9f / 16f) < 0.01f) {
                videoOb.setCropMode(-2);
            } else if (Math.abs(defaultCropAspect - 16f / 9f) < 0.01f) {
                videoOb.setCropMode(-1);
            } else {
                // Any other aspect uses mode 0; if it differs from the media's own aspect,
                // MiscUtils.fixClipRect computes a clip of that aspect, with width and height
                // swapped at angle 90 or 270.
                if (Math.abs(defaultCropAspect - (float) media.getWidth() / media.getHeight()) < 0.01f) {
                    videoOb.setCropMode(0);
                } else {
                    videoOb.setCropMode(0);
                    if (defaultCropAspect > 0) {
                        cropRect = new RectF();
                        Rect rect = new Rect();
                        if (media.getAngle() == 270 || media.getAngle() == 90)
                            MiscUtils.fixClipRect(defaultCropAspect, media.getHeight(), media.getWidth(), rect);
                        else
                            MiscUtils.fixClipRect(defaultCropAspect, media.getWidth(), media.getHeight(), rect);

                        media.setClipRectF(new RectF(rect));
                    }
                }
            }
        }
        // If there is still no real clip, a media_asp extra other than -1 supplies one, without
        // the angle swap used above.
        RectF clipRectF = media.getClipRectF();
        if ((clipRectF == null
                || clipRectF.isEmpty()
                || clipRectF.width() == media.getWidth() && clipRectF.height() == media.getHeight())
                && -1 != mediaAspect) {
            Rect rect = new Rect();
            MiscUtils.fixClipRect(mediaAspect, media.getWidth(), media.getHeight(), rect);
            media.setClipRect(rect);
        }
        rotateMirrorLayout = $(com.dalrivio.publik.R.id.llRotateMirror);
        if (hide_mirror) {
            rotateMirrorLayout.setVisibility(View.GONE);
        }
        applyAllCheckBox = (CheckBox) $(R.id.cbApplyToAll);
        $(R.id.mRCLayout).setVisibility(View.VISIBLE);
        // The apply-to-all option is always hidden on this screen.
        applyAllCheckBox.setVisibility(View.GONE);
        // initPlayer reads the clip decided above and then clears it from the media, so all clip
        // logic must run before it.
        initViews();
        initPlayer();

        timeLayout = (RelativeLayout) $(R.id.rlTime);
        playButton = (ImageView) $(R.id.btnPlay);
        playTimeText = (TextView) $(R.id.tvPlayTime);
        totalTimeText = (TextView) $(R.id.tvTotalTime);
        seekBar = (SeekBar) $(R.id.seekBarTime);
        // The controls are looked up in both modes because videoPause sets the button icon, but
        // they are shown and wired only here.
        if (gone_bottom_menu) {
            cropViewTool.setOverlayShadowColor(ContextCompat.getColor(this, com.dalrivio.publik.R.color.transparent_black));
            timeLayout.setVisibility(View.VISIBLE);
            playButton.setOnClickListener(v -> playVideo());
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                private boolean wasPlaying = false;

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        // Maps progress back to a position: progress 25 of 100 with duration 10
                        // gives 2.5.
                        currentPosition = (progress * 1.0f) / seekBar.getMax() * duration;
                        seekToMs(MiscUtils.s2ms(currentPosition));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Playback pauses while dragging and resumes on release only if it was playing
                    // before.
                    wasPlaying = videoView.isPlaying();
                    if (wasPlaying) {
                        videoPause();
                    }
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // On release the same mapping gives the final position, sought with seekTo
                    // directly.
                    currentPosition = seekBar.getProgress() * 1.0f / seekBar.getMax() * duration;
                    videoView.seekTo(currentPosition);
                    if (wasPlaying) {
                        videoPlay();
                    }
                }
            });
        }

        // The payment flow exists only when the SDK supplies a contract; without one the remove
        // dialog does nothing for standalone non-members.
        ActivityResultContract<Object, Boolean> paymentContract = SdkEntryHandler.getInstance().getPaymentContract();
        if (paymentContract != null) {
            activityResultLauncher = registerForActivityResult(paymentContract, o -> onPaymentResult(o));
        }
    }

    /**
     * Runs from onPlayerPrepared and reapplies the current crop mode; isRotating is only cleared
     * here.
     */
    protected void onVideoViewPrepared() {
        refreshCropMode();

        if (isRotating) {
            isRotating = false;
        }
    }

    @Override
    public void onDestroy() {
        // The view is cleaned up before super.onDestroy and the video is released after it.
        if (videoView != null) {
            videoView.cleanUp();
            videoView = null;
        }

        super.onDestroy();
        if (virtualVideo != null) {
            virtualVideo.release();
            virtualVideo = null;
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The position goes back under extra_ext_progress so a caller can reopen at the same
        // point; the result is always RESULT_CANCELED.
        intent.putExtra("extra_ext_progress", videoView.getCurrentPosition());
        setResult(RESULT_CANCELED, intent);
        if (videoView != null) {
            videoView.stop();
        }
        finish();
    }

    @Override
    public void onPause() {
        videoPause();
        super.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Keeps the play button icon in step with the player when focus changes.
        if (videoView.isPlaying()) {
            videoPlay();
        } else {
            videoPause();
        }
    }

    @Override
    public void clickView(View v) {
        int id = v.getId();
        if (id == R.id.ivCancel) {
            onBackPressed();
            return;
        }

        // Every action except cancel pauses playback first.
        videoPause();

        if (id == com.dalrivio.publik.R.id.tvResetAll) {
            // Restores angle and flip; selectCropMode then switches to free mode and empties
            // cropRect, so the crop restarts from the whole frame. The clip and show rect are
            // cleared before reload, as in initPlayer.
            cropRect = new RectF(initialCropRect);
            media.setShowAngle(initialAngle);
            media.setFlipType(initialFlipType);
            selectCropMode(1, freeRadio);
            media.setShowRectF(null);
            media.setClipRectF(null);
            previewFrame.setAspectRatio(initialAspect);
            setResetSelected(false);
            reload();

            // The time text and seek bar go back to the start to match seekTo(0).
            playTimeText.setText("00:00.0");
            videoView.seekTo(0);
            seekBar.setProgress(0);
            currentPosition = 0;
        } else if (id == com.dalrivio.publik.R.id.ivRotate) {
            // onVideoViewPrepared clears this flag again.
            isRotating = true;
            rotateMedia();
            setResetSelected(true);

        } else if (id == com.dalrivio.publik.R.id.ivMirrorUpdown) {
            setVideoMirror(true);
            setResetSelected(true);

        } else if (id == com.dalrivio.publik.R.id.ivMirrorLeftright) {
            setVideoMirror(false);
            setResetSelected(true);
        } else if (id == R.id.ivSure) {
            onSure();
        }
    }

    @Override
    public void onConfirm() {
        // Confirm from the base class takes the same path as the sure button.
        onSure();
    }

    /**
     * Non-standalone apps and standalone members remove the watermark at once; standalone
     * non-members go through payment, and code 76 marks the request for onPaymentResult and
     * onActivityResult.
     */
    public void onRemoveWatermarkConfirmed(DialogInterface dialogInterface, int i) {
        UIConfiguration uiConfiguration = BaseSdkEntry.getSdkService().getUIConfig();
        if (uiConfiguration.isAloneApp()) {
            if (uiConfiguration.isMember()) {
                removeWatermark();
            } else {
                if (activityResultLauncher != null) {
                    activityResultLauncher.launch(null);
                    paymentRequestCode = 76;
                }
            }
        } else
            removeWatermark();
    }

    private void showRemoveWatermarkDialog() {
        // Cancel uses a listener that does nothing.
        SysAlertDialog.showAlertMessage(this, R.string.veliteuisdk_alert_remove_watermark, R.string.veliteuisdk_del, (dialog, which)
                -> onRemoveWatermarkConfirmed(dialog, which), R.string.veliteuisdk_cancel, CropActivity::ignoreDialogClick);
    }

    private static void ignoreDialogClick(DialogInterface dialog, int which) {
    }

    /**
     * Clears the watermark path in the shared export configuration as well as the preview; nulling
     * the field turns later layout updates into no-ops.
     */
    private void removeWatermark() {
        frameContainer.removeView(watermarkView);
        BaseSdkEntry.getSdkService().getExportConfig().setWatermarkPath(null);
        watermarkView = null;
    }

    protected void onPaymentResult(Boolean success) {
        // The success flag is ignored; membership is checked again instead.
        if (paymentRequestCode == 76 && BaseSdkEntry.getSdkService().getUIConfig().isMember())
            removeWatermark();
    }

    private void exportMedia(MediaObject media) {
        videoPause();
        // No crop was built, so there is nothing to export: cancel and close.
        if (media == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ExportHandler exportHandler = new ExportHandler(CropActivity.this, virtualVideo -> addMediaToVideo(media, virtualVideo));
        // The export aspect is width over height of the clip as displayed, swapped when
        // land-rotated: a 600x400 clip gives 1.5, or about 0.667 when swapped; it stays 0 without
        // a clip.
        float aspectRatio = 0;
        RectF clip = media.getClipRectF();
        if (clip != null && !clip.isEmpty()) {
            float aspectWidth;
            float aspectHeight;
            if (media.checkIsLandRotate()) {
                aspectWidth = clip.height();
                aspectHeight = clip.width();
            } else {
                aspectWidth = clip.width();
                aspectHeight = clip.height();
            }
            aspectRatio = aspectWidth / aspectHeight;
        }
        final float aspectRatioCopy = aspectRatio;
        // onBackground renders a cover from a fresh copy of the media at the preview's video size;
        // onEnd passes it to the export handler and starts the export.
        ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
            Bitmap bitmap = null;

            @Override
            public void onBackground() {
                bitmap = CoverUtils.createCover(CropActivity.this, videoView.getVideoWidth(), videoView.getVideoHeight(), new CoverCallback() {
                    @Override
                    public void load(VirtualVideo virtualVideo) {
                        Scene scene = VirtualVideo.createScene();
                        scene.addMedia(media.copy());
                        virtualVideo.addScene(scene);
                    }
                });
            }

            @Override
            public void onEnd() {
                super.onEnd();
                exportHandler.setCover(bitmap);
                // exportWithWatermark comes from the base class.
                exportHandler.export(aspectRatioCopy, exportWithWatermark);
            }
        });
    }

    private void seekToMs(int timeMs) {
        // The time text takes milliseconds, while seekTo gets the value converted by
        // MiscUtils.ms2s.
        playTimeText.setText(getTime(timeMs));
        videoView.seekTo(MiscUtils.ms2s(timeMs));
    }

    private void videoPause() {
        // The pause is guarded against a null or idle view, but the icon is reset to play in every
        // case.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
        playButton.setImageResource(R.drawable.veliteuisdk_tool_btn_edit_play);
    }

    private void videoPlay() {
        videoView.start();
        playButton.setImageResource(R.drawable.veliteuisdk_tool_btn_edit_pause);
    }

    /**
     * Posted by onPlayInfo; shows the crop overlay unless hide_cropview was set, and redraws it.
     */
    private Runnable hideLoadingTask = new Runnable() {
        public void run() {
            if (!hideCropView) {
                cropViewTool.setVisibility(View.VISIBLE);
                cropViewTool.refreshCrop();
            }
        }
    };

    /**
     * Delay shared by the overlay reveal and the watermark updates.
     */
    private final int watermarkDelayMs = 10;
}
