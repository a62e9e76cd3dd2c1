/*
 * Previews one media clip taken from a scene passed in by Intent, lets the speed fragment change
 * its playback speed, and plays the result in a video view with a seek bar, time labels and a play
 * button. onCreate moves the incoming scene's first media into a new single-media scene, wires the
 * fragment's speed callbacks, and builds the preview through reload. The player listener drives
 * the time label, the seek bar and the registered position listeners. After a speed change the
 * code rereads the media duration and seeks back to the prior position. On confirm, a copy of the
 * scene is kept; exporting it builds a cover on a background thread before handing the copy to the
 * export handler.
 */
package com.dalrivio.lite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvaza.PlayerControl;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.utils.MiscUtils;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.lite.base.LiteBaseActivity;
import com.dalrivio.publik.IVideoEditorHandler;
import com.dalrivio.publik.fragment.speed.SpeedGroupFragment;
import com.dalrivio.publik.fragment.speed.callback.ISpeedCallback;
import com.dalrivio.publik.fragment.speed.callback.ISpeedCurve;
import com.dalrivio.publik.fragment.speed.callback.ISpeedNormal;
import com.dalrivio.publik.model.CollageInfo;
import com.dalrivio.publik.utils.CoverUtils;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.dalrivio.publik.utils.Utils;

/**
 * Many ISpeedCallback and IVideoEditorHandler methods here are empty or return fixed values; only
 * speed, playback, position and export members carry behaviour.
 */
public class SpeedPreviewActivity extends LiteBaseActivity implements ISpeedCallback, IVideoEditorHandler {
    /**
     * A value of -1 makes reload use the background media object instead of a solid colour.
     */
    public int backgroundColor;
    public MediaObject background;
    public SpeedGroupFragment speedFragment;
    public MediaObject media;
    /**
     * Read from the launching Intent, 0 when the extra is absent, and passed to
     * setPreviewAspectRatio on every reload.
     */
    public float mediaProportion = 0f;
    /**
     * Holds only the single media being previewed; reload adds it to virtualVideo.
     */
    public Scene scene = VirtualVideo.createScene();
    /**
     * Copy taken in snapshotScene and passed to exportScene by onExport, so later edits to scene
     * do not change what is exported.
     */
    public Scene savedScene;
    public VirtualVideo virtualVideo = new VirtualVideo();
    public VirtualVideoView editorView;
    public PreviewFrameLayout previewFrame;
    public TextView playTimeText;
    public SeekBar seekBar;
    public ImageView playButton;
    public TextView totalTimeText;
    /**
     * Media duration in seconds after speed is applied; every conversion between seek bar progress
     * and time divides by it, so it must be refreshed through loadMediaDuration after each speed
     * change.
     */
    public float duration;
    /**
     * Shared by the play button and the video view, so tapping either one toggles playback.
     */
    public View.OnClickListener playClickListener = (view) -> {
        if (editorView.isPlaying()) {
            pause();
        } else {
            start();
        }
    };
    /**
     * -1 means nothing to restore; onPause stores the position in ms, and onResume seeks back and
     * resumes only when the value is above 0, while 0 just rewinds without starting.
     */
    public int savedPosition;
    public PlayerControl.PlayerListener playerListener = new PlayerControl.PlayerListener() {
        @Override
        public void onPlayerPrepared() {
            // Runs each time a build finishes, so the duration, labels and frame aspect follow
            // every reload.
            BaseSdkEntry.setEditDuration(editorView.getDuration());
            SysAlertDialog.cancelLoadingDialog();
            loadMediaDuration();
            updatePreviewFrameAspect(editorView.getVideoWidth(), editorView.getVideoHeight());
            onPreviewPrepared();
        }

        @Override
        public void onPlayerCompletion() {
            pause();
            SpeedPreviewActivity.this.onComplete();
        }

        @Override
        public boolean onPlayerError(int what, int extra) {
            onToast(R.string.veliteuisdk_preview_error);
            return false;
        }

        @Override
        public void onGetCurrentPosition(float v) {
            // v is in seconds; with duration 10 and a seek bar max of 1000, v = 2.5 gives 2.5 / 10
            // * 1000 = 250 progress and 2500 ms sent to listeners.
            int ms = MiscUtils.s2ms(v);
            playTimeText.setText(getTime(ms));
            float a = v / duration * seekBar.getMax();
            seekBar.setProgress((int) Math.floor(a));
            notifyPositionListeners(ms);
        }
    };

    /**
     * Rereads the speed-adjusted duration, then seeks to the current position in ms so the label
     * and bar are recomputed against the new length.
     */
    public final void refreshPlayback() {
        loadMediaDuration();
        int ms = getCurrentPosition();
        seekTo(ms);
    }

    /**
     * Set by onPreview together with previewEnd and previewFromStart.
     */
    public boolean previewMode;
    public int previewEnd = 0;
    public boolean previewFromStart = false;

    public final void setPreview(boolean mode) {
        previewMode = mode;
    }

    /**
     * Float division keeps fractional ratios, such as 1920 / 1080 = 1.777…, instead of truncating
     * them to 1.
     */
    public void updatePreviewFrameAspect(int width, int height) {
        previewFrame.setAspectRatio((float) width / height);
    }

    /**
     * Keyed by the listener's hashCode, so registering the same listener twice keeps one entry,
     * and unregistering removes by that same key.
     */
    public SparseArray positionListeners = new SparseArray();

    /**
     * Each listener gets the position and the total view duration, both in ms.
     */
    public final void notifyPositionListeners(int millisecond) {
        for (int i = 0; i < positionListeners.size(); i++) {
            EditorPreviewPositionListener listener = (EditorPreviewPositionListener) positionListeners.valueAt(i);
            listener.onEditorGetPosition(millisecond, Utils.s2ms(editorView.getDuration()));
        }
    }

    private void loadMediaDuration() {
        duration = media.getDuration();
        totalTimeText.setText(getTime(Utils.s2ms(duration)));
    }

    private void initView() {
        previewFrame = (PreviewFrameLayout) $(R.id.rlPreview);
        editorView = (VirtualVideoView) $(R.id.epvPreview);
        playButton = (ImageView) $(R.id.btnPlay);
        playTimeText = (TextView) $(R.id.tvPlayTime);
        totalTimeText = (TextView) $(R.id.tvTotalTime);
        seekBar = (SeekBar) $(R.id.seekBarTime);

        playButton.setOnClickListener(playClickListener);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public float p;
            public boolean wasPlaying = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if (fromUser) {
                    // Converts progress back to seconds, for example progress 500 of max 1000 on
                    // an 8 s clip gives 4 s, sent as 4000 ms; only user drags seek, so progress
                    // set from code does not loop back into seekTo.
                    p = progress * 1.0f / SpeedPreviewActivity.this.seekBar.getMax() * duration;
                    seekTo(MiscUtils.s2ms(p));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Remembers whether playback was running so dragging pauses it and releasing
                // resumes it.
                wasPlaying = editorView.isPlaying();
                if (wasPlaying) {
                    SpeedPreviewActivity.this.pause();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks once more on release so the final thumb position is applied even if the
                // last change event was missed.
                p = seekBar.getProgress() * 1.0f / seekBar.getMax() * duration;
                int ms = Utils.s2ms(p);
                seekTo(ms);
                if (wasPlaying) {
                    SpeedPreviewActivity.this.start();
                }
            }

        });

        setViewVisibility(R.id.rlBottomMenu, false);
        setTitleText(R.string.veliteuisdk_preview_speed);
        previewFrame.setClickable(true);
        // -1 keeps the first onResume from seeking or starting playback.
        savedPosition = -1;
        editorView = (VirtualVideoView) $(R.id.epvPreview);
        // A tap on the video surface toggles playback like the play button.
        editorView.setOnClickListener(playClickListener);
        editorView.setOnPlaybackListener(playerListener);
    }

    /**
     * Passes the scene as a parcelable extra; the context is cast to Activity, so a non-Activity
     * context fails here.
     */
    public static void onSpeed(Context context, Scene scene, int requestCode) {
        Intent intent = new Intent(context, SpeedPreviewActivity.class);
        intent.putExtra("intent_extra_scene", scene);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.veliteuisdk_activity_speed_prieview);
        Intent activityIntent = getIntent();
        Scene inScene = activityIntent.getParcelableExtra("intent_extra_scene");
        // Copied so reload can give the new single-media scene the same background as the incoming
        // one.
        backgroundColor = inScene.getBackgroundColor();
        background = inScene.getBackground();
        mediaProportion = getIntent().getFloatExtra("extra_media_proportion", 0);
        media = inScene.getAllMedia().get(0); //取当前第一个素材的数据
        // Only this media goes into the preview scene; any other media of the incoming scene is
        // not played.
        scene.addMedia(media);

        speedFragment = SpeedGroupFragment.newInstance();
        speedFragment.setListener(new ISpeedNormal() {
            @Override
            public void onSpeedChanging(float speed, boolean time) {
                media.setSpeed(speed, time);
                media.refresh();
            }

            @Override
            public int getDurationNoneSpeed() {
                return Utils.s2ms(media.getDurationNoneSpeed());
            }

            @Override
            public void onSpeedChanged(float speed, boolean time, boolean showAdded) {
                // Pauses and captures the position in ms before the speed changes, then seeks to
                // the same ms on the new timeline; a rebuild happens only when showAdded is true.
                pause();
                int currentPosition = getCurrentPosition();
                media.setSpeed(speed, time);
                if (showAdded) {
                    reload(false);
                }
                loadMediaDuration();
                seekTo(currentPosition);
            }

            @Override
            public void onSpeedSure(float speed, boolean time) {
                finish();
            }

        }, new ISpeedCurve() {
            @Override
            public void onSure() {
                finish();
            }

            @Override
            public Scene getScene() {
                return scene;
            }

            @Override
            public CollageInfo getCollageInfo() {
                // No collage applies in this screen, so none is returned.
                return null;
            }
        });

        speedFragment.setMediaObject(media);
        // Clears effect infos from the media before the first build.
        media.setEffectInfos(null);
        // Must come before reload, which uses editorView and the background fields set above.
        initView();
        reload(false);
        initPreviewLayout(previewFrame);

        // The start position extra is in seconds and defaults to 0.
        editorView.seekTo(getIntent().getFloatExtra("extra_ext_progress", 0));
        speedFragment.setLiteMode(true);
        changeFragment(R.id.fragmentParent, speedFragment);
    }

    @Override
    public void clickView(View v) {
        super.clickView(v);
        if (v.getId() == R.id.rlPreview) {
            if (editorView.isPlaying()) {
                pause();
            } else {
                start();
            }
        }
    }

    /**
     * Resets the play icon and rewinds to the start so the next tap replays from the beginning.
     */
    public final void onComplete() {
        playButton.setImageResource(R.drawable.veliteuisdk_tool_btn_edit_play);
        editorView.seekTo(0f);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both references are set to null after release, which the null checks in onPause and
        // seekTo rely on.
        if (editorView != null) {
            editorView.cleanUp();
            editorView = null;
        }
        if (null != virtualVideo) {
            virtualVideo.release();
            virtualVideo = null;
        }
        speedFragment = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (editorView != null) {
            pause();
            // Saved in ms for onResume; a paused position of exactly 0 leads onResume to rewind
            // only, without autoplay.
            savedPosition = Utils.s2ms(editorView.getCurrentPosition());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (savedPosition == 0) {
            editorView.seekTo(0f);
        }
        if (savedPosition > 0) {
            if (editorView != null) {
                editorView.seekTo(Utils.ms2s(savedPosition));
                savedPosition = -1;
                start();
            }
        }
    }

    @Override
    public void seekTo(int millisecond) {
        // The label and seek bar are updated even when editorView is already null, so seeking
        // after onDestroy still refreshes the UI.
        float s = Utils.ms2s(millisecond);
        if (null != editorView) {
            editorView.seekTo(s);
        }
        playTimeText.setText(getTime(millisecond));
        float a = s / duration * seekBar.getMax();
        seekBar.setProgress((int) Math.floor(a));
    }

    @Override
    public void pause() {
        // Calls pause on the view only while it is playing, but always resets the icon.
        if (editorView.isPlaying()) {
            editorView.pause();
        }
        playButton.setImageResource(R.drawable.veliteuisdk_tool_btn_edit_play);
    }

    @Override
    public void start() {
        editorView.start();
        playButton.setImageResource(com.dalrivio.publik.R.drawable.vepub_btn_edit_pause);
    }

    @Override
    public void reload(boolean isSeek) {
        // Clears previously added scenes before re-adding scene, so repeated reloads do not stack
        // copies.
        virtualVideo.reset();
        if (-1 != backgroundColor)
            scene.setBackground(backgroundColor);
        else
            scene.setBackground(background);
        editorView.setPreviewAspectRatio(mediaProportion);
        try {
            virtualVideo.addScene(scene);
            virtualVideo.build(editorView);
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfirm() {
        snapshotScene();
    }

    public final void snapshotScene() {
        // Pauses before copying so playback does not run while the snapshot is taken for export.
        pause();
        savedScene = scene.copy();
        startExport();
    }

    @Override
    public void onExport() {
        exportScene(savedScene);
    }

    public final void exportScene(Scene scene) {
        // The handler's lambda adds the given scene when export runs; the cover uses a separate
        // copy so cover rendering does not share that scene object.
        ExportHandler handler = new ExportHandler(this, videoRatio -> videoRatio.addScene(scene));
        ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
            public Bitmap cover = null;

            @Override
            public void onBackground() {
                //重新生成封面
                cover = CoverUtils.createCover(SpeedPreviewActivity.this, editorView.getVideoWidth(), editorView.getVideoHeight(),
                        videoRatio -> videoRatio.addScene(scene.copy()));
            }

            @Override
            public void onEnd() {
                super.onEnd();
                handler.setCover(cover);
                float videoRatio = (float) editorView.getVideoWidth() / editorView.getVideoHeight();
                handler.export(videoRatio, exportWithWatermark);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back is handed to the fragment, and super.onBackPressed is not called here, so the
        // fragment's handling decides what back does.
        if (speedFragment != null) {
            speedFragment.onBackPressed();
        }
    }

    @Override
    public void onProportionChanged(float proportion) {
    }

    @Override
    public void onRemoveMVMusic(boolean isRecovery) {

    }

    @Override
    public void onSpeed(boolean speed, int[] index) {
        pause();
        if (null != index) {
            if (index[0] < index[1]) {
                onPreview(-1, index[0], index[1]);
            }
        }
        refreshPlayback();
    }

    @Override
    public boolean isMediaMute() {
        return false;
    }

    @Override
    public void onSure() {

    }

    @Override
    public void onBack() {

    }

    @Override
    public void cancel() {

    }

    @Override
    public boolean isCurveSpeed() {
        return false;
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void onPreview(int type, int progress, int sumTime) {
        pause();
        setPreview(true);
        // A negative type marks the preview as not starting from the beginning; playback then
        // resumes from the current position.
        previewFromStart = type < 0 ? false : true;
        previewEnd = sumTime;
        start();
    }

    public void stop() {

    }

    @Override
    public VirtualVideoView getEditor() {
        return editorView;
    }

    @Override
    public VirtualVideo getEditorVideo() {
        return virtualVideo;
    }

    @Override
    public void registerEditorPositionListener(EditorPreviewPositionListener listener) {
        positionListeners.append(listener.hashCode(), listener);
    }

    @Override
    public void unregisterEditorPositionListener(EditorPreviewPositionListener listener) {
        positionListeners.remove(listener.hashCode());
    }

    @Override
    public void onFilterChanged(VisualFilterConfig filter, int position, String str) {

    }

    @Override
    public int[] getIndexTime() {
        // The editable range always spans the whole scene, from 0 to its duration in ms.
        return new int[]{0, Utils.s2ms(this.scene.getDuration())};
    }

    @Override
    public VirtualVideo getSnapshotVideo() {
        return null;
    }

    @Override
    public FrameLayout getContainer() {
        return null;
    }

    @Override
    public int getCurrentPosition() {
        // The view reports seconds; callers of the handler interface get ms.
        return Utils.s2ms(editorView.getCurrentPosition());
    }

    @Override
    public int getDuration() {
        return Utils.s2ms(editorView.getDuration());
    }

    @Override
    public ExportConfiguration getExportConfig() {
        return BaseSdkEntry.getSdkService().getExportConfig();
    }
}
