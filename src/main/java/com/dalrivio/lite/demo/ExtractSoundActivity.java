/*
 * Lets the user pick a time range of a media file's audio on a preview player and export that
 * range as an audio file. onCreate checks that the SDK is initialized, reads one MediaObject from
 * the intent, wraps its path in a Music and plays it through a preview VirtualVideo built on the
 * player view. Once the player is prepared, the range seek bar, thumbnail strip and time labels
 * are filled. From then on, the seek bar listener and the player's position callbacks keep player,
 * bar and labels in step, stopping playback at the selected end. onExport encodes the trimmed
 * Music with a VirtualAudio into either a pending MediaStore entry or a file path; a main-looper
 * handler shows the progress and cancel dialogs.
 */
package com.dalrivio.lite.demo;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvaza.BaseVirtual;
import com.alvaza.Music;
import com.alvaza.PlayerControl;
import com.alvaza.VirtualAudio;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.listener.ExportListener;
import com.alvaza.models.AspectRatioFitMode;
import com.alvaza.models.AudioConfig;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.models.VideoConfig;
import com.alvaza.utils.MiscUtils;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.lite.R;
import com.dalrivio.lite.base.LiteBaseActivity;
import com.dalrivio.lite.ui.extrangseekbar.InterceptToolTrimRangeSeekbarPlus;
import com.dalrivio.publik.ui.HorizontalProgressDialog;
import com.dalrivio.publik.ui.VideoThumbNailAlterView;
import com.dalrivio.publik.ui.extrangseekbar.RangSeekBarBase;
import com.dalrivio.publik.utils.ExportUtils;
import com.dalrivio.helper.PathUtils;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.dalrivio.publik.utils.Utils;
import com.dalrivio.publik.utils.ViewUtils;

/**
 * Export state is shared between calls: onExport sets outputPath, contentValues and saveToAlbum,
 * and the export callbacks read them later to finalize or delete the output.
 */
public class ExtractSoundActivity extends LiteBaseActivity {
    private VirtualVideoView videoView;
    private VirtualVideo previewVideo;

    /**
     * The source Music, built from the intent's media path; the preview, thumbnails, export and
     * audio-track check all start from its path.
     */
    private Music music;

    private ImageView playStateIcon, playButton;
    private TextView durationText, currentPosText;
    private TextView mp4Tab, aacTab;
    private HorizontalProgressDialog progressDialog;
    /**
     * Filled on a pool thread by captureSnapshot and handed to the progress dialog when message
     * 100 is handled.
     */
    private Bitmap snapshot;
    private VideoThumbNailAlterView thumbnailView;
    private InterceptToolTrimRangeSeekbarPlus trimSeekBar;
    private TextView frontTimeText, behindTimeText, remainTimeText;
    /**
     * Recreated on each onExport; the cancel confirmation calls cancelExport on it, and that path
     * is only reachable once the progress dialog exists.
     */
    private VirtualAudio audioExporter;
    /**
     * Holds a content Uri string when saveToAlbum is true and a plain file path otherwise;
     * onExportEnd branches on saveToAlbum to treat it the right way.
     */
    private String outputPath;
    ContentValues contentValues;
    private boolean saveToAlbum;

    private Dialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // TAG is set before the initialization check so that the error log below carries it.
        TAG = "ExtractSoundActivity";

        if (!BaseSdkEntry.isInitialized()) {
            Log.e(TAG, "onCreate: SdkEntry not initialized!");
            finish();
            return;
        }

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.veliteuisdk_activity_extract_sound);

        // A missing extra ends the activity before any view or player is set up, which is why
        // onDestroy and onResume guard against null.
        final MediaObject mediaObject = getIntent().getParcelableExtra("extra_media_list");
        if (mediaObject == null) {
            finish();
            return;
        }

        music = BaseVirtual.createMusic(mediaObject.getMediaPath());

        thumbnailView = (VideoThumbNailAlterView) $(R.id.split_videoview);
        trimSeekBar = findViewById(R.id.m_extRangeSeekBar);
        behindTimeText = findViewById(R.id.tvInterceptBehindTime);
        remainTimeText = findViewById(R.id.tvRemainDuration);
        remainTimeText.setTextColor(getResources().getColor(com.dalrivio.publik.R.color.vepub_setting_color));
        frontTimeText = findViewById(R.id.tvInterceptFrontTime);
        // The seek bar and time labels are looked up before init because the player callbacks
        // registered there write to them.
        initView();
        init();

        trimSeekBar.setHorizontalFadingEdgeEnabled(false);
        trimSeekBar.setMoveMode(true);
        // Touch types: 1 = left thumb, 2 = right thumb, 3 = progress
        trimSeekBar
                .setOnRangSeekBarChangeListener(new RangSeekBarBase.OnRangeSeekBarChangeListener() {
                    // Records which handle beginTouch reported, so that onSeekEnd and onSeekMoving
                    // can react to it; it is reset to 0 after each seek ends.
                    private int touchType;

                    @Override
                    public boolean beginTouch(int touchStatus) {
                        touchType = touchStatus;
                        // Status 0 is refused. Touching the progress handle while playing pauses
                        // and refuses the drag, whereas a thumb drag is accepted even after
                        // pausing.
                        if (touchStatus != 0) {
                            if (videoView.isPlaying()) {
                                pause();
                                if (touchType == 3) {
                                    return false;
                                }
                            }
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public void onSeekEnd(long min, long max, long currentPosition) {
                        switch (touchType) {
                            case 3:
                                seekTo(currentPosition);
                                break;
                            case 1:
                                seekTo(min);
                                // Moving a thumb seeks to the new edge so the frame at that edge
                                // is shown; prepareMedia only refreshes the range labels.
                                prepareMedia(trimSeekBar.getSelectedMinValue(),
                                        trimSeekBar.getSelectedMaxValue());
                                break;
                            case 2:
                                seekTo(max);
                                prepareMedia(trimSeekBar.getSelectedMinValue(),
                                        trimSeekBar.getSelectedMaxValue());
                                break;
                        }
                        touchType = 0;
                    }

                    @Override
                    public void onSeekMoving(long currentPosition) {
                        switch (touchType) {
                            case 3:
                                seekTo(currentPosition);
                                break;
                            case 1:
                            case 2:
                                seekTo(currentPosition);
                                final long min = trimSeekBar.getSelectedMinValue();
                                final long max = trimSeekBar.getSelectedMaxValue();
                                onTrimText(min, max);
                                break;
                        }
                    }
                });
    }

    private void initView() {
        playStateIcon = findViewById(R.id.ivPlayerState);
        playStateIcon.setOnClickListener(playClickListener);
        setTitleText(R.string.veliteuisdk_extract_sound);

        currentPosText = (TextView) $(R.id.tvEditorCurrentPos);
        durationText = (TextView) $(R.id.tvEditorDuration);
        playButton = (ImageView) $(R.id.ivPlay);
        mp4Tab = (TextView) $(R.id.rbSoundMP4);
        mp4Tab.setSelected(true);
        aacTab = (TextView) $(R.id.rbSoundAAC);
        playButton.setOnClickListener(vw -> togglePlayback());
        mp4Tab.setOnClickListener(vw -> {
            // The first tab selects "mp3", which matches the field's initial value, so the tab
            // that starts selected agrees with the format used.
            exportFormat = "mp3";
            resetFormatTabs();
            mp4Tab.setSelected(true);
            mp4Tab.setBackground(getResources().getDrawable(com.dalrivio.publik.R.drawable.vepub_format_text_bg_orange));
        });
        aacTab.setOnClickListener(vw -> {
            exportFormat = "AAC";
            resetFormatTabs();
            aacTab.setSelected(true);
            aacTab.setBackground(getResources().getDrawable(com.dalrivio.publik.R.drawable.vepub_format_text_bg_orange));
        });
    }

    private void init() {
        videoView = (VirtualVideoView) $(R.id.mPlayer);
        videoView.setOnClickListener(playClickListener);
        videoView.setOnPlaybackListener(new PlayerControl.PlayerListener() {

            @Override
            public void onPlayerPrepared() {
                BaseSdkEntry.setEditDuration(videoView.getDuration());
                SysAlertDialog.cancelLoadingDialog();
                // The player reports seconds; the value is converted to milliseconds for the label
                // and seek bar.
                int duration = MiscUtils.s2ms(videoView.getDuration());
                durationText.setText(getTime(duration));
                currentPosText.setText(getTime(0));
                // The trim range needs the player's duration and frame size, which are only known
                // once it is prepared.
                prepareTrimRange();
            }

            @Override
            public boolean onPlayerError(int what, int extra) {
                Log.e(TAG, "mute-onPlayerError: " + what + "..." + extra);
                return false;
            }

            @Override
            public void onPlayerCompletion() {
                Log.i(TAG, "onPlayerCompletion:  ->" + videoView.getDuration());
                // Rewinds to the selected start and pauses, so that the next play begins inside
                // the chosen range.
                int min = (int) trimSeekBar.getSelectedMinValue();
                trimSeekBar.setProgress(min);
                videoView.seekTo(Utils.ms2s(min));
                pause();
            }

            @Override
            public void onGetCurrentPosition(float position) {
                int currentPosition = Utils.s2ms(position);
                currentPosText.setText(getTime(currentPosition));
                trimSeekBar.setProgress(currentPosition);
                // Playback stops at the selected end: with a range of 2000–5000 ms, a reported
                // position of 5010 ms pauses and jumps back to 2000 ms.
                if (currentPosition >= trimSeekBar.getSelectedMaxValue()) {
                    pause();
                    int min = (int) trimSeekBar.getSelectedMinValue();
                    trimSeekBar.setProgress(min);
                    videoView.seekTo(Utils.ms2s(min));
                }
            }
        });

        previewVideo = new VirtualVideo();
        // The scene must be added before build; a failing build is only printed, leaving the
        // player empty.
        reload(previewVideo);
        try {
            previewVideo.build(videoView);
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by the player view and the state icon, so tapping either toggles playback.
     */
    private View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (videoView.isPlaying()) {
                pause();
            } else {
                start();
            }
        }
    };

    /**
     * Builds a single scene from the music path; if adding the media fails, the video has no
     * scene.
     */
    private void reload(VirtualVideo vw) {
        Scene scene = VirtualVideo.createScene();
        try {
            scene.addMedia(music.getMusicPath());
            vw.addScene(scene);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main looper, so message 100 sent from captureSnapshot's pool thread creates
     * dialogs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 100:
                    progressDialog = SysAlertDialog.showHoriProgressDialog(ExtractSoundActivity.this, getResources().getString(R.string.veliteuisdk_extract_sound), false, false, dialogInterface -> {
                    });
                    progressDialog.setBitmap(snapshot);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setOnCancelClickListener(this::showCancelConfirm);
                    break;
                // The canceling dialog starts as not cancelable and becomes cancelable after 5000
                // ms if it is still open; closing it clears the field, and onExportEnd also
                // dismisses it.
                case cancelWhat:
                    dialog = SysAlertDialog.showLoadingDialog(ExtractSoundActivity.this, R.string.veliteuisdk_canceling,
                            false, dialogInterface -> dialog = null);
                    handler.postDelayed(() -> {
                        if (dialog != null) {
                            dialog.setCancelable(true);
                        }
                    }, 5000);

                    break;
            }
        }

        private void showCancelConfirm() {
            SysAlertDialog.showAlertMessage(ExtractSoundActivity.this, "", getString(com.dalrivio.publik.R.string.cancel_export),
                    getString(R.string.veliteuisdk_no), (dialogInterface, i) -> {
                    }, getString(R.string.veliteuisdk_yes), (dialogInterface, i) -> confirmCancelExport(dialogInterface, i));
        }

        // Closes the progress dialog, stops the encoder, then posts cancelWhat so that the
        // canceling dialog is shown until onExportEnd reports back.
        private void confirmCancelExport(DialogInterface dialogInterface, int i) {
            progressDialog.cancel();
            progressDialog.dismiss();
            audioExporter.cancelExport();
            handler.obtainMessage(cancelWhat).sendToTarget();
        }
    };
    /**
     * Message code for the canceling dialog, distinct from 100, which opens the progress dialog.
     */
    private static final int cancelWhat = 233;

    /**
     * A separate VirtualVideo with expanding aspect fit feeds the thumbnail strip, leaving the
     * preview video untouched.
     */
    private void prepareTrimRange() {
        VirtualVideo virtualVideo = new VirtualVideo();
        Scene scene = VirtualVideo.createScene();
        try {
            MediaObject mediaObject = new MediaObject(music.getMusicPath());
            mediaObject
                    .setAspectRatioFitMode(AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING);
            scene.addMedia(mediaObject);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
        virtualVideo.addScene(scene);
        // Adding 0.0F forces float division: a 1280×720 frame gives 1.78 instead of the integer 1.
        final float ratio = (videoView.getVideoWidth() + 0.0F)
                / videoView.getVideoHeight();
        float nWidth = thumbnailView.getItemWidth(ratio);
        thumbnailView.setVirtualVideo(nWidth, virtualVideo);
        thumbnailView.startLoad();

        // Resets the selection to the whole file: a 12.5 s duration gives a range of 0–12500 ms.
        int duration = Utils.s2ms(videoView.getDuration());
        trimSeekBar.setDuration(duration);
        trimSeekBar.setSeekBarRangeValues(0, duration);
        trimSeekBar.setProgress(0);
        behindTimeText.setText(getTime(duration));
        remainTimeText.setText(getTime(duration));
        frontTimeText.setText(getTime(0));
    }

    private void onTrimText(long min, long max) {
        frontTimeText.setText(getTime((int) min));
        behindTimeText.setText(getTime((int) max));
        // The remaining-time label never drops below one second: a range of 3000–3400 ms shows
        // 1000 ms.
        remainTimeText.setText(getTime((int) Math.max(1000, max - min)));
    }

    private void prepareMedia(long min, long max) {
        onTrimText(min, max);
    }

    /**
     * -1 means no position was saved; onPause stores the player's position and onResume passes it
     * straight back to seekTo.
     */
    private float savedPosition = -1;
    private final int oneSecondMs = 1000;
    private long lastSeekPosition = 0;

    /**
     * Limit seek frequency: only seek near the start or after a jump of more than 150 ms
     */
    private void seekTo(long timeMs) {
        int pos = (int) timeMs;

        // Positions under 500 ms always seek; elsewhere the jump must exceed 150 ms. With a last
        // seek at 2000, 2100 is skipped but 2200 seeks. The label is updated either way.
        if (pos < oneSecondMs / 2 || Math.abs(lastSeekPosition - pos) > 150) {
            videoView.seekTo(Utils.ms2s(pos));
            lastSeekPosition = pos;
        }
        currentPosText.setText(getTime(pos));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // On regaining focus, the icons are re-synced with whatever state the player is in.
        if (hasFocus) {
            if (videoView.isPlaying()) {
                start();
            } else {
                pause();
            }
        }
    }

    @Override
    public void onDestroy() {
        if (null != videoView) {
            videoView.stop();
            videoView.cleanUp();
            videoView = null;
        }
        if (null != previewVideo) {
            previewVideo.release();
            previewVideo = null;
        }
        // Drops the pending 5 s cancelable runnable and any queued dialog messages, so that none
        // of them runs after destruction.
        handler.removeCallbacksAndMessages(null);
        if (null != thumbnailView) {
            thumbnailView.recycle();
            thumbnailView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Leaving asks for confirmation first and pauses the player before finishing.
        SysAlertDialog.showAlertMessage(this, "", getString(R.string.veliteuisdk_quit_edit),
                getString(R.string.veliteuisdk_cancel),
                (dialog, which) -> dialog.dismiss(),
                getString(R.string.veliteuisdk_sure), (dialog, which) -> {
                    if (videoView != null) {
                        videoView.pause();
                    }
                    finish();
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared first so that a missing player leaves nothing for onResume to seek to.
        savedPosition = -1;

        if (null != videoView) {
            if (videoView.isPlaying()) {
                pause();
            }
            savedPosition = videoView.getCurrentPosition();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (savedPosition != -1) {
            videoView.seekTo(savedPosition);
        }
    }

    @Override
    public ExportConfiguration getExportConfig() {
        return BaseSdkEntry.getSdkService().getExportConfig();
    }

    public void onExport() {
        if (videoView.isPlaying()) {
            pause();
        }
        ExportConfiguration config = BaseSdkEntry.getSdkService().getExportConfig();

        // The MediaStore route is taken only on Android Q and later, and only when the export
        // config requests the album.
        saveToAlbum = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && config.saveToAlbum;
        contentValues = null;
        if (saveToAlbum) {
            // The entry is inserted with IS_PENDING set to 1 so that it stays hidden until
            // onExportEnd clears it; outputPath becomes the inserted Uri's string.
            contentValues = ExportUtils.createContentValues(0, 0, 3, config.getArtist(),
                    PathUtils.createDisplayName(exportFormat), 0);
            contentValues.put(MediaStore.Video.Media.RELATIVE_PATH, config.getRelative_path_audio());
            contentValues.put(MediaStore.Video.Media.IS_PENDING, 1);
            outputPath = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, contentValues).toString();
        } else {
            outputPath = PathUtils.getDstFilePath(config.saveDir, exportFormat);
        }

        AudioConfig audioConfig = new AudioConfig();
        audioConfig.setAudioEncodingParameters(2, 44100, 128000);
        audioExporter = new VirtualAudio(this);

        // The time range is set on a separate Music from the same path, so the field's Music keeps
        // its full range for later exports.
        Music music = BaseVirtual.createMusic(this.music.getMusicPath());
        // Clamps the selection in seconds: 1500–9000 ms on an 8.2 s file becomes 1.5–8.2 s.
        music.setTimeRange(Math.max(0, Utils.ms2s(trimSeekBar.getSelectedMinValue())), Math.min(this.music.getDuration(), Utils.ms2s(trimSeekBar.getSelectedMaxValue())));

        try {
            audioExporter.addMusic(music, true);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
        audioExporter.export(this, outputPath, audioConfig, new ExportListener() {
            @Override
            public void onExportStart() {
                // The snapshot is captured off the main thread; captureSnapshot then messages the
                // handler to open the progress dialog.
                ThreadPoolUtils.executeEx(() -> captureSnapshot());
            }

            @Override
            public boolean onExporting(int progress, int progressMax) {
                // The progress dialog may not exist yet while the snapshot is still being
                // captured, so early updates are skipped.
                if (progressDialog != null) {
                    progressDialog.setMax(progressMax);
                    progressDialog.setProgress(progress);
                }
                return true;
            }

            @Override
            public void onExportEnd(int resultCode, int flag, String errorMessage) {
                if (progressDialog != null) {
                    progressDialog.cancel();
                    progressDialog = null;
                }

                SysAlertDialog.cancelLoadingDialog();
                // Success covers every code at or above RESULT_SUCCESS.
                if (resultCode >= BaseVirtual.RESULT_SUCCESS) {
                    Music music;
                    // Album output gets its duration written and IS_PENDING cleared; file output
                    // is registered through insertToGallery. Both then return the output to the
                    // caller.
                    if (saveToAlbum) {
                        music = BaseVirtual.createMusic(outputPath);
                        contentValues.put(MediaStore.Video.Media.DURATION, Utils.s2ms(music.getDuration()));
                        contentValues.put(MediaStore.Video.Media.IS_PENDING, 0);
                        getContentResolver().update(Uri.parse(outputPath), contentValues, null, null);
                    } else {
                        music = BaseVirtual.createMusic(outputPath);
                        ExportUtils.insertToGallery(ExtractSoundActivity.this, outputPath, 0,
                                0, 3,
                                BaseSdkEntry.getSdkService().getExportConfig().getArtist(),
                                Utils.s2ms(music.getDuration()));
                    }
                    finishWithResult(outputPath);
                } else {
                    // On cancel or failure, the canceling dialog is closed, a matching toast is
                    // shown, and the partial output is removed, as a MediaStore row or as a file.
                    if (null != dialog) {
                        dialog.cancel();
                        dialog.dismiss();
                        dialog = null;
                    }
                    if (resultCode == BaseVirtual.WHAT_EXPORT_CANCEL)
                        onToast(getString(R.string.veliteuisdk_export_canceled));
                    else
                        onToast(getString(com.dalrivio.publik.R.string.export_failed));
                    if (saveToAlbum) {
                        getContentResolver().delete(Uri.parse(outputPath), null, null);
                    } else {
                        FileUtils.deleteAll(outputPath);
                    }
                }
            }
        });
    }

    private void resetFormatTabs() {
        mp4Tab.setSelected(false);
        aacTab.setSelected(false);
        aacTab.setBackground(getResources().getDrawable(com.dalrivio.publik.R.drawable.vepub_format_text_bg_transparent));
        mp4Tab.setBackground(getResources().getDrawable(com.dalrivio.publik.R.drawable.vepub_format_text_bg_transparent));
    }

    private void captureSnapshot() {
        // The bitmap is sized to the video frame; the dialog message is sent only if the snapshot
        // succeeds, and earlier queued 100s are removed so that only one dialog opens.
        snapshot = Bitmap.createBitmap(videoView.getVideoWidth(), videoView.getVideoHeight(), Bitmap.Config.ARGB_8888);
        if (previewVideo.getSnapshot(this, 0, snapshot, true)) {
            handler.removeMessages(100);
            handler.sendEmptyMessage(100);
        }
    }

    /**
     * Returns the output path or Uri string under "edit_result" with RESULT_OK.
     */
    private void finishWithResult(String result) {
        Intent data = new Intent();
        data.putExtra("edit_result", result);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Used both for the file path and for the MediaStore display name.
     */
    private String exportFormat = "mp3";

    @Override
    public void doExport() {
        // Pausing here is unconditional; onExport pauses again only if playback is running.
        pause();
        onExport();
    }

    /**
     * Besides pausing, this restores the play icons and makes the state icon visible, since start
     * fades it out.
     */
    private void pause() {
        videoView.pause();
        playStateIcon.clearAnimation();
        playStateIcon.setImageResource(R.drawable.veliteuisdk_btn_play);
        playButton.setImageResource(com.dalrivio.publik.R.drawable.vepub_btn_edit_play);
        playStateIcon.setVisibility(View.VISIBLE);
    }

    private void start() {
        videoView.start();
        playButton.setImageResource(com.dalrivio.publik.R.drawable.vepub_btn_edit_pause);
        ViewUtils.fadeOut(this, playStateIcon);
    }

    private void togglePlayback() {
        if (videoView.isPlaying()) {
            pause();
        } else {
            start();
        }
    }

    @Override
    public void onConfirm() {
        pause();
        if (hasAudioTrack(music)) {
            startExport(3);
        } else {
            onToast(R.string.velite_extract_video_warning);
        }
    }

    /**
     * Probes the file's media info into a VideoConfig and reports whether an audio track was
     * found.
     */
    private boolean hasAudioTrack(Music musicWrapper) {
        final VideoConfig configWrapper = new VideoConfig();
        BaseVirtual.getMediaInfo(musicWrapper.getMusicPath(), configWrapper, true);
        return configWrapper.hasAudio();
    }
}
