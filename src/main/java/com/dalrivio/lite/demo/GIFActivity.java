/*
 * Builds a GIF from the media paths passed in the "extra_media_list" intent extra. If the list
 * holds exactly one path and it is not an image, the activity previews that one video with a trim
 * range bar and a thumbnail strip. Otherwise each item becomes its own scene in a reorderable
 * horizontal list, and a seek bar sets each item's duration or speed. Every list edit goes through
 * rebuildScenes, which refills the shared scenes list, reloads previewVideo into playerView and
 * seeks to zero. Export builds a cover off the main thread, then hands ExportHandler a size
 * derived from exportSize, and the handler fills its video through load.
 */
package com.dalrivio.lite.demo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alvaza.PlayerControl;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.ExtButton;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.models.AspectRatioFitMode;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.lite.ExportHandler;
import com.dalrivio.lite.R;
import com.dalrivio.lite.base.LiteBaseActivity;
import com.dalrivio.lite.ui.extrangseekbar.InterceptToolTrimRangeSeekbarPlus;
import com.dalrivio.publik.TempVideoParams;
import com.dalrivio.publik.adapter.GifAdapter;
import com.dalrivio.publik.listener.RecycItemTouchHelperCallback;
import com.dalrivio.publik.ui.ExtSeekBar2;
import com.dalrivio.publik.ui.HighLightSeekBar;
import com.dalrivio.publik.ui.VideoThumbNailAlterView;
import com.dalrivio.publik.ui.extrangseekbar.RangSeekBarBase;
import com.dalrivio.publik.utils.CoverUtils;
import com.dalrivio.helper.DateTimeUtils;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.dalrivio.publik.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * GIF制作
 */
public class GIFActivity extends LiteBaseActivity {
    /**
     * Passed as the cancel-button handler in onShowAlert; it does nothing, so the editor state is
     * left as it was.
     */
    public static void ignoreDialogChoice(DialogInterface dialog, int which) {
        // Ignore canceled alerts
    }

    /**
     * Set only when the intent holds exactly one path; load later creates a fresh MediaObject from
     * its path, and onPlayerPrepared reads its size for the thumbnail strip.
     */
    public MediaObject singleMedia;

    public VirtualVideoView playerView;

    /**
     * Reused for every preview: reload resets it and adds the current scenes again instead of
     * creating a new instance.
     */
    public VirtualVideo previewVideo;

    /**
     * Length of the built preview after Utils.s2ms conversion; it stays 0 until the first
     * onPlayerPrepared, so seekTo clamps every position to 0 before then.
     */
    public int totalDuration;
    /**
     * Items of the multi-item path in playback order; onMove copies the adapter's order back into
     * this list after a drag.
     */
    public ArrayList<MediaObject> mediaObjects = new ArrayList<>();
    /**
     * Length that a full sbTime maps to: 6 for still images, or the selected motion image's
     * getDuration truncated to int.
     */
    public int maxDuration = 6;
    public GifAdapter gifAdapter;
    public RecyclerView recyclerView;

    /**
     * One scene per item, in list order; addDataSource hands these same Scene objects to both the
     * preview and the export video.
     */
    public ArrayList<Scene> scenes = new ArrayList<>();

    public HighLightSeekBar sbEditor;
    public ImageView ivPlay;
    public TextView tvCurrentPos, tvDuration;
    // 是否为单个视频
    public boolean isSingleVideo = false;

    public final int maxCount = 5;

    public ExtSeekBar2 sbTime;

    public TextView tvTime; // 时间进度
    public ExtSeekBar2 sbSize;

    public VideoThumbNailAlterView thumbNailView;

    /**
     * Must stay a valid index into mediaObjects, because showSelectedTime and the sbTime handlers
     * index with it directly.
     */
    public int selectedIndex = 0; // 选择哪张
    public InterceptToolTrimRangeSeekbarPlus rangeSeekBar;

    public PreviewFrameLayout previewFrame;

    public View playerBottomMenu;

    public TextView tvRemainDuration, tvFrontTime, tvBehindTime;
    @Override
    public ExportConfiguration getExportConfig() {
        return BaseSdkEntry.getSdkService().getExportConfig();
    }

    /**
     * Pauses first so the preview does not keep playing while the export runs.
     */
    @Override
    public void onConfirm() {
        this.pause();
        this.onExport();
    }

    @Override
    public void onExit() {
        this.pause();
        exitEditor();
    }

    /**
     * Back does not leave at once; it asks for confirmation, and only the confirm button finishes
     * the activity.
     */
    @Override
    public void onBackPressed() {
        this.onShowAlert();
    }

    /**
     * Order matters: the SDK and input checks come first, initView finds the views that init then
     * uses, and the preview frame is set up last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an initialised SDK the player classes cannot be used, so the activity closes
        // before inflating anything.
        if (!BaseSdkEntry.isInitialized()) {
            Log.e(TAG, "onCreate: SdkEntry not initialized!");
            finish();
            return;
        }
        setContentView(R.layout.veliteuisdk_activity_gif);
        Intent intent = getIntent();
        List<String> mediaList = intent.getStringArrayListExtra("extra_media_list");
        // A missing or empty list gives nothing to edit, so the activity closes.
        if (mediaList == null || 0 >= mediaList.size()) {
            finish();
            return;
        }
        playerBottomMenu = $(R.id.rlPlayerBottomMenu);
        // Lets the first onPlayerPrepared set the preview aspect ratio and call onPreviewPrepared
        // exactly once.
        firstPrepared = true;
        previewFrame = (PreviewFrameLayout) findViewById(R.id.rlPreviewLayout);
        // With one path, the item is put in a scene at once. Only a non-image sets isSingleVideo;
        // an image, or a path that throws, leaves the flag false and falls through to the list
        // path below.
        if (mediaList.size() == 1) {
            try {
                singleMedia = new MediaObject(mediaList.get(0));
                if (singleMedia.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
                    singleMedia.setClearImageDefaultAnimation(true);
                }
                isSingleVideo = singleMedia.getMediaType() != MediaType.MEDIA_IMAGE_TYPE;
                Scene scene = VirtualVideo.createScene();
                scene.addMedia(singleMedia);
                scenes.add(scene);
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }
        // Each path becomes a MediaObject. Still images lose their default animation and get an
        // intrinsic duration of 1; motion images keep their own timing. Paths that throw are
        // skipped, and the activity closes if none are left.
        if (!isSingleVideo) {
            for (String str : mediaList) {
                try {
                    MediaObject m = new MediaObject(str);
                    if(!m.isMotionImage()) {
                        m.setClearImageDefaultAnimation(true);
                        m.setIntrinsicDuration(1);
                    }
                    mediaObjects.add(m);
                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                }
            }
            if (mediaObjects.isEmpty()) {
                finish();
                return;
            }
        }
        initView();
        init();
        initPreviewLayout(previewFrame);
    }

    /**
     * Pauses only when playing, so the play icon is not reset needlessly.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (playerView.isPlaying()) {
            pause();
        }
    }

    /**
     * On regaining focus, calls start or pause to match the player's state, which also puts the
     * play/pause icon back in step.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (playerView.isPlaying())
                start();
            else
                pause();
        }
    }

    /**
     * A single video is just built and rewound. The list path wires the adapter, click, delete and
     * drag callbacks and an ItemTouchHelper for dragging, then builds the scenes.
     */
    private void init() {
        if (isSingleVideo) {
            reload();
            seekTo(0);
        } else {
            gifAdapter = new GifAdapter(this, Glide.with(this));
            final LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                    LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            gifAdapter.addAll(mediaObjects);
            gifAdapter.setLastCheck(selectedIndex);
            gifAdapter.setOnItemClickListener(new GifAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Selecting an item recomputes maxDuration for its type, moves sbTime to the
                    // item's value, refreshes the label and seeks the preview to the item's start
                    // time from getIndexTime.
                    selectedIndex = position;
                    gifAdapter.setLastCheck(selectedIndex);
                    if(mediaObjects.get(selectedIndex).isMotionImage()) {
                        maxDuration = (int) mediaObjects.get(selectedIndex).getDuration();
                    }else {
                        maxDuration = 6;
                    }
                    showSelectedTime();
                    // Label value is the slider fraction times maxDuration, floored at 0.1; for
                    // example, progress 50 of 100 with maxDuration 6 gives 3.0.
                    float duration = Math.max(0.1f, sbTime.getProgress()
                            / (sbTime.getMax() + 0.0f) * maxDuration);
                    tvTime.setText(DateTimeUtils.formatDuration(duration));
                    seekTo(getIndexTime(position)[0]);
                }

                @Override
                public void onDelete(int position) {
                    // Keeps the selection on the same item when an earlier one is removed, and
                    // pulls it back when it falls off the end. Example: selected 2 of 3, delete 0
                    // gives 1; selected 2 of 3, delete 2 leaves size 2, so it becomes 1.
                    mediaObjects.remove(position);
                    if (position < selectedIndex || selectedIndex >= mediaObjects.size()) {
                        selectedIndex = Math.max(0, selectedIndex - 1);
                    }
                    // The adapter is refilled with the whole list rather than told about a single
                    // removal.
                    gifAdapter.addAll(mediaObjects);
                    gifAdapter.setLastCheck(selectedIndex);
                    rebuildScenes();
                }

                @Override
                public void onMove() {
                    // After a drag the adapter holds the new order, so the list is copied back
                    // from it, and the selection follows the adapter's checked row.
                    mediaObjects.clear();
                    mediaObjects.addAll(gifAdapter.getList());
                    selectedIndex = gifAdapter.lastCheck;
                    showSelectedTime();
                    rebuildScenes();
                }
            });
            recyclerView.setAdapter(gifAdapter);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(
                    new RecycItemTouchHelperCallback(gifAdapter, false, false));
            itemTouchHelper.attachToRecyclerView(recyclerView);
            rebuildScenes();
        }
    }

    /**
     * For a still image, progress is the item's duration as a fraction of maxDuration, scaled to
     * the bar; a motion image's progress comes from its speed, the inverse of the speed formula
     * used on release. With a max of 100, a 1-unit still image at maxDuration 6 gives 16, because
     * the int cast truncates.
     */
    private void showSelectedTime() {
        MediaObject media = mediaObjects.get(selectedIndex);
        if (media.isMotionImage()) {
            // Worked case: intrinsic duration 4 and duration 2 give a ratio of 2, so progress is
            // (5 - 2) / 4 * 100 = 75; on release, 75 maps back to speed 5 - 0.75 * 4 = 2.
            sbTime.setProgress((int) ((5f - media.getIntrinsicDuration() / media.getDuration()) / 4 * sbTime.getMax()));
        } else {
            sbTime.setProgress((int) (media.getDuration() / maxDuration * sbTime.getMax()));
        }
    }

    /**
     * Shared by delete, move, per-item edits and apply-to-all. It pauses first so the player is
     * not running while reset, gives each item its own scene in list order, then rebuilds the
     * preview and rewinds to 0.
     */
    public final void rebuildScenes() {
        pause();
        scenes.clear();
        for (MediaObject mediaObject : mediaObjects) {
            Scene scene = VirtualVideo.createScene();
            scene.addMedia(mediaObject);
            scenes.add(scene);
        }
        reload();
        seekTo(0);
    }

    /**
     * Looks up and wires every view. recyclerView, sbTime, tvTime and cbApplyAll are assigned only
     * in the list branch and stay null for a single video, while thumbNailView is assigned only
     * for a single video.
     */
    private void initView() {
        rangeSeekBar = (InterceptToolTrimRangeSeekbarPlus) $(R.id.m_extRangeSeekBar);
        tvFrontTime = (TextView) $(R.id.tvInterceptFrontTime);
        tvBehindTime = (TextView) $(R.id.tvInterceptBehindTime);
        tvRemainDuration = (TextView) $(R.id.tvRemainDuration);
        rangeSeekBar.setHorizontalFadingEdgeEnabled(false);
        rangeSeekBar.setMoveMode(true);
        rangeSeekBar.setOnRangSeekBarChangeListener(rangeSeekBarListener);
        previewVideo = new VirtualVideo();
        playerView = (VirtualVideoView) $(R.id.epvPreview);
        playerView.setOnClickListener(onVideoClickListener);
        playerView.setOnPlaybackListener(playerListener);
        setTitleText(R.string.veliteuisdk_gif);
        final ExtButton leftBtn = (ExtButton) $(R.id.btnLeft);
        leftBtn.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.veliteuisdk_public_menu_cancel, 0, 0, 0
        );
        leftBtn.setPadding(25, 0, 0, 0);
        tvCurrentPos = (TextView) $(R.id.tvEditorCurrentPos);
        tvDuration = (TextView) $(R.id.tvEditorDuration);
        sbEditor = (HighLightSeekBar) $(R.id.sbEditor);
        sbEditor.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Remembers whether the preview was playing when the drag began, so that releasing the
            // bar resumes play only in that case.
            public boolean wasPlaying = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; programmatic setProgress calls from onProgress must not
                // seek again.
                if (fromUser) {
                    seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Pauses before the user scrubs, so playback position updates do not fight the
                // drag.
                wasPlaying = isPlaying();
                if (wasPlaying)
                    wasPlaying = true;
                pause();
                clearAnimDelayControl(playerBottomMenu);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (wasPlaying)
                    start();
            }
        });
        ivPlay = (ImageView) $(R.id.ivPlay);
        ivPlay.setOnClickListener(onVideoClickListener);
        // The three tab buttons each show one panel, hide the other two and highlight their own
        // label in white.
        $(R.id.btn_time).setOnClickListener(view -> {
            $(R.id.rl_time).setVisibility(View.VISIBLE);
            $(R.id.rl_size).setVisibility(View.GONE);
            $(R.id.ll_video).setVisibility(View.GONE);
            ((TextView) $(R.id.btn_time)).setTextColor(ContextCompat.getColor(this, R.color.veliteuisdk_white));
            ((TextView) $(R.id.btn_size)).setTextColor(ContextCompat.getColor(this, R.color.veliteuisdk_transparent_white));
            ((TextView) $(R.id.btn_thumbnail)).setTextColor(ContextCompat.getColor(this, R.color.veliteuisdk_transparent_white));
        });
        $(R.id.btn_size).setOnClickListener(view -> {
            $(R.id.rl_time).setVisibility(View.GONE);
            $(R.id.rl_size).setVisibility(View.VISIBLE);
            $(R.id.ll_video).setVisibility(View.GONE);
            ((TextView) $(R.id.btn_time)).setTextColor(ContextCompat.getColor(this, R.color.veliteuisdk_transparent_white));
            ((TextView) $(R.id.btn_size)).setTextColor(ContextCompat.getColor(this, R.color.veliteuisdk_white));
            ((TextView) $(R.id.btn_thumbnail)).setTextColor(ContextCompat.getColor(this, R.color.veliteuisdk_transparent_white));
        });
        $(R.id.btn_thumbnail).setOnClickListener(view -> {
            $(R.id.rl_time).setVisibility(View.GONE);
            $(R.id.rl_size).setVisibility(View.GONE);
            $(R.id.ll_video).setVisibility(View.VISIBLE);
            ((TextView) $(R.id.btn_time)).setTextColor(ContextCompat.getColor(this, R.color.veliteuisdk_transparent_white));
            ((TextView) $(R.id.btn_size)).setTextColor(ContextCompat.getColor(this, R.color.veliteuisdk_transparent_white));
            ((TextView) $(R.id.btn_thumbnail)).setTextColor(ContextCompat.getColor(this, R.color.veliteuisdk_white));
        });
        sbSize = (ExtSeekBar2) $(R.id.sb_size);
        // A single video gets the thumbnail panel and no time tab; a list gets the time panel and
        // no thumbnail tab.
        if (isSingleVideo) {
            setViewVisibility(R.id.btn_time, false);
            setViewVisibility(R.id.rl_time, false);
            setViewVisibility(R.id.ll_video, true);
            thumbNailView = (VideoThumbNailAlterView) $(R.id.video_thumb);
        } else {
            setViewVisibility(R.id.rl_time, true);
            setViewVisibility(R.id.btn_thumbnail, false);
            recyclerView = (RecyclerView) $(R.id.rv_data);
            sbTime = (ExtSeekBar2) $(R.id.sb_time);
            tvTime = (TextView) $(R.id.tvTime);
            if (!isSingleVideo) {
                // Sets the time slider and label for the first item on the next pass of the UI
                // loop. It checks item 0's type but reads selectedIndex, which is still 0 at
                // startup.
                sbTime.post(new Runnable() {
                    @Override
                    public void run() {
                        if(mediaObjects.get(0).isMotionImage()) {
                            maxDuration = (int) mediaObjects.get(selectedIndex).getDuration();
                        }else {
                            maxDuration = 6;
                        }
                        // For a still image with duration 1 and maxDuration 6 on a 100-step bar,
                        // progress is (int) 16.67 = 16.
                        sbTime.setProgress((int) (mediaObjects.get(0).getDuration() / maxDuration
                                * sbTime.getMax()));
                        float duration = Math.max(0.1f, sbTime.getProgress()
                                / (sbTime.getMax() + 0.0f) * maxDuration);
                        tvTime.setText(DateTimeUtils.formatDuration(duration));
                    }
                });
            }
            sbTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Changes take effect only on release. With apply-all checked, every item gets
                    // one duration. Otherwise a motion image gets speed 5 - fraction * 4, from 5
                    // at the left end to 1 at the right, and a still image gets fraction *
                    // maxDuration. Example: 25 of 100 gives speed 4, or 1.5 for a still image.
                    if (cbApplyAll.isChecked()) {
                        applyToAll();
                    } else {
                        float duration = Math.max(0.1f, seekBar.getProgress()
                                / (seekBar.getMax() + 0.0f) * maxDuration);
                        if(mediaObjects.get(selectedIndex).isMotionImage()) {
                            mediaObjects.get(selectedIndex).setSpeed(5f - seekBar.getProgress() / (seekBar.getMax()+ 0.0f) * 4);
                        }else {
                            mediaObjects.get(selectedIndex).setIntrinsicDuration(duration);
                        }
                        // The row is refreshed before rebuilding so the list and the preview show
                        // the same value.
                        gifAdapter.update(selectedIndex, mediaObjects.get(selectedIndex));
                        rebuildScenes();
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    // While dragging, only the label changes. A motion image shows intrinsic
                    // duration divided by the pending speed; for example, intrinsic 4 at progress
                    // 75 of 100 gives speed 2 and a label of 2.0.
                    if (fromUser) {
                        float duration;
                        if (mediaObjects.get(GIFActivity.this.selectedIndex).isMotionImage()) {
                            duration = mediaObjects.get(selectedIndex).getIntrinsicDuration()/ (5f - seekBar.getProgress()/ (seekBar.getMax()+ 0.0f) *4);
                        } else
                        duration = Math.max(0.1f, progress
                                / (seekBar.getMax() + 0.0f) * maxDuration);

                        tvTime.setText(DateTimeUtils.formatDuration(duration));
                    }
                }
            });
            cbApplyAll = (CheckBox) $(R.id.btn_all);
            // Checking the box applies the current slider value to all items at once; unchecking
            // changes nothing.
            cbApplyAll.setOnCheckedChangeListener((buttonView, isChecked) -> onAllCheckedChanged(buttonView, isChecked));
        }
        layoutEmoticon = (RelativeLayout) $(R.id.llEemoticon);
        layoutStandard = (RelativeLayout) $(R.id.llSstandard);
        layoutHigh = (RelativeLayout) $(R.id.llHhigh);
        layoutCustom = (RelativeLayout) $(R.id.llCustom);
        // Each preset highlights its own layout after resetBackgrounds clears the others and hides
        // the custom slider, then stores its size for export.
        layoutEmoticon.setOnClickListener(view -> {
            resetBackgrounds();
            layoutEmoticon.setBackground(getResources().getDrawable(com.dalrivio.publik.R.drawable.vepub_format_text_bg_orange));
            exportSize = 480;
        });
        layoutStandard.setOnClickListener(view -> {
            resetBackgrounds();
            layoutStandard.setBackground(getResources().getDrawable(com.dalrivio.publik.R.drawable.vepub_format_text_bg_orange));
            exportSize = 720;
        });
        layoutHigh.setOnClickListener(view -> {
            resetBackgrounds();
            layoutHigh.setBackground(getResources().getDrawable(com.dalrivio.publik.R.drawable.vepub_format_text_bg_orange));
            exportSize = 1080;
        });

        layoutCustom.setOnClickListener(view -> {
            resetBackgrounds();
            sbSize.setVisibility(View.VISIBLE);
            layoutCustom.setBackground(getResources().getDrawable(com.dalrivio.publik.R.drawable.vepub_format_text_bg_orange));
            // The custom size is the slider's percentage of 1080; for example, 50 gives 540.
            // onExport reads the slider again if it is still visible.
            exportSize = (int) (sbSize.getProgress() / 100f * 1080);
        });
    }

    public CheckBox cbApplyAll;

    /**
     * 应用到所有
     *
     */
    public final void applyToAll() {
        if (cbApplyAll.isChecked()) {
            float duration = Math.max(0.1f, sbTime.getProgress()
                    / (sbTime.getMax() + 0.0f) * maxDuration);
            for (MediaObject mediaObject : mediaObjects) {
                mediaObject.setIntrinsicDuration(duration);
            }
            // Every row may have changed, so the whole adapter is refreshed before the preview is
            // rebuilt.
            gifAdapter.notifyDataSetChanged();
            rebuildScenes();
        }
    }

    public final void onAllCheckedChanged(CompoundButton v, boolean checked) {
        if (checked) {
            applyToAll();
        }
    }

    public View.OnClickListener onVideoClickListener = view -> onVideoClick(view);

    /**
     * Shared by the preview surface and the play icon, so tapping either toggles playback.
     */
    public final void onVideoClick(View v) {
        if (isPlaying()) {
            pause();
        } else {
            start();
        }
    }

    private String getFormatTime(int duration) {
        return DateTimeUtils.formatTime(duration, true, true);
    }

    /**
     * Takes a position in the same units as totalDuration and pushes it to the timeline bar, the
     * position label and the range bar; the range bar never shows a point left of its selected
     * start.
     */
    private void onProgress(int progress) {
        sbEditor.setProgress(progress);
        tvCurrentPos.setText(getFormatTime(progress));
        rangeSeekBar.setProgress(Math.max(rangeSeekBar.getSelectedMinValue(), progress));
    }

    public boolean firstPrepared = true;
    public PlayerControl.PlayerListener playerListener = new PlayerControl.PlayerListener() {

        // At the end, rewinds to 0 and pauses rather than looping.
        @Override
        public void onPlayerCompletion() {
            onProgress(0);
            seekTo(0);
            pause();
        }

        // Runs once, guarded by firstPrepared. It sets the preview frame's ratio from the video
        // size, for example 1920 / 1080 ≈ 1.78, then calls onPreviewPrepared after 200 ms.
        public final void restoreFirstPlay() {
            if (firstPrepared) {
                firstPrepared = false;
                previewFrame.setAspectRatio(playerView.getVideoWidth()
                        / (playerView.getVideoHeight() + 0.0F));
                playerView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        onPreviewPrepared();
                    }
                }, 200L);
            }
        }

        // Runs after each build into playerView. It records the duration in the SDK and
        // TempVideoParams, and resets the range bar, labels and timeline to the full length, so
        // each reload clears any trim.
        @Override
        public void onPlayerPrepared() {
            BaseSdkEntry.setEditDuration(playerView.getDuration());
            restoreFirstPlay();
            totalDuration = Utils.s2ms(playerView.getDuration());
            TempVideoParams.getInstance().setEditingVideoDuration(totalDuration);
            tvCurrentPos.setText(getFormatTime(0));
            rangeSeekBar.setDuration(totalDuration);
            rangeSeekBar.setSeekBarRangeValues(0L, totalDuration);
            onTrimText(0L, totalDuration);
            tvDuration.setText(getFormatTime(totalDuration));
            sbEditor.setMax(totalDuration);
            // For a single video, the thumbnail strip gets its own video built from
            // scenes.get(0).copy() with expanding aspect fit, and its item width follows the
            // media's width-to-height ratio.
            if (isSingleVideo) {
                VirtualVideo virtualVideo = new VirtualVideo();
                Scene scene = scenes.get(0).copy();
                for (int i = 0; i < scene.getAllMedia().size(); i++) {
                    scene.getAllMedia().get(i)
                            .setAspectRatioFitMode(AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING);
                }
                virtualVideo.addScene(scene);
                thumbNailView.setVirtualVideo(thumbNailView.getItemWidth(singleMedia.getWidth() / (singleMedia.getHeight() + 0.0F)), virtualVideo);
                thumbNailView.startLoad();
            }
        }

        @Override
        public boolean onPlayerError(int what, int extra) {
            // Closes any loading dialog and shows a toast; it returns false.
            SysAlertDialog.cancelLoadingDialog();
            onToast(R.string.veliteuisdk_preview_error);
            return false;
        }

        @Override
        public void onGetCurrentPosition(float position) {
            int progress = Utils.s2ms(position);
            // Stops playback once it reaches the right edge of the trim range.
            if (progress >= rangeSeekBar.getSelectedMaxValue()) {
                pause();
            }
            onProgress(progress);
        }

    };

    private boolean isPlaying() {
        return playerView.isPlaying();
    }

    public final int minDuration = 1000;

    /**
     * Confirm dialog for leaving: the cancel button does nothing, and the confirm button finishes
     * through onExitConfirmed.
     */
    private void onShowAlert() {
        SysAlertDialog
                .showAlertMessage(this,
                        getString(R.string.veliteuisdk_dialog_tips),
                        getString(R.string.veliteuisdk_cancel_all_changed), getString(R.string.veliteuisdk_cancel),
                        (dialog, which) -> ignoreDialogChoice(dialog, which),
                        getString(R.string.veliteuisdk_sure),
                        (dialog, which) -> onExitConfirmed(dialog, which), false, null)
                .show();
    }

    public RangSeekBarBase.OnRangeSeekBarChangeListener rangeSeekBarListener = new RangSeekBarBase.OnRangeSeekBarChangeListener() {

        /**
         * RangeTimeSeekBar的拖动模式：
         * 0：无操作，默认
         * 1：移动左边，调整左边界时间
         * 2：移动右边，调整右边界时间
         * 3：移动左右两边游标，整段区间移动时间
         */
        public int touchMode;

        @Override
        public void onSeekMoving(long progress) {
            switch (touchMode) {
                case 1:
                case 2:
                    seekTo((int) progress);
                    long min_seek = rangeSeekBar.getSelectedMinValue();
                    long max_seek = rangeSeekBar.getSelectedMaxValue();
                    onTrimText(min_seek, max_seek);
                    break;

                case 3:
                    seekTo((int) progress);
                    break;

                default:
                    break;
            }
        }

        @Override
        public boolean beginTouch(int TouchMode) {
            this.touchMode = TouchMode;
            if (TouchMode == 0) {
                return false;
            }

            if (isPlaying()) {
                pause();
                if (touchMode == 3) {
                    return false;
                }
            }

            return true;
        }

        @Override
        public void onSeekEnd(long getselectedMinValue, long getselectedMaxValue, long seekpos) {
            switch (touchMode) {
                case 1:
                    seekTo((int) getselectedMinValue);
                    onTrimText(rangeSeekBar.getSelectedMinValue(),
                            rangeSeekBar.getSelectedMaxValue());
                    break;
                case 2:
                    seekTo((int) getselectedMaxValue);
                    onTrimText(rangeSeekBar.getSelectedMinValue(),
                            rangeSeekBar.getSelectedMaxValue());
                    break;
                case 3:
                    seekTo((int) seekpos);
                    break;
                default:
                    break;
            }
            // The mode is reset on release, so onSeekMoving ignores progress until the next beginTouch.
            touchMode = 0;
        }
    };

    private void seekTo(int progress) {
        // Clamps to [0, totalDuration] before converting to seconds for the player; for example,
        // -50 becomes 0, and any value becomes 0 before the first prepare.
        progress = Math.min(totalDuration, Math.max(0, progress));
        playerView.seekTo(Utils.ms2s(progress));
        onProgress(progress);
    }

    private void onTrimText(long frontTime, long behind) {
        tvFrontTime.setText(gettime(frontTime));
        tvBehindTime.setText(gettime(behind));
        // The remaining length shown is never below 1000, even if both handles sit close together.
        tvRemainDuration.setText(gettime(Math.max(1000L, behind - frontTime)));
    }

    /**
     * 暂停
     */
    private void pause() {
        // Also resets the icon to "play" and makes it visible, so callers only need this one call.
        playerView.pause();
        ivPlay.clearAnimation();
        ivPlay.setImageResource(com.dalrivio.publik.R.drawable.vepub_btn_edit_play);
        ivPlay.setVisibility(View.VISIBLE);
    }

    /**
     * 播放
     */
    private void start() {
        // Starting at or past the trim end first jumps back to the trim start; otherwise
        // onGetCurrentPosition would pause again at once.
        if (Utils.s2ms(playerView.getCurrentPosition()) >= rangeSeekBar.getSelectedMaxValue()) {
            seekTo((int) rangeSeekBar.getSelectedMinValue());
        }
        playerView.start();
        ivPlay.setImageResource(com.dalrivio.publik.R.drawable.vepub_btn_edit_pause);
    }

    public final int[] getIndexTime(int index) {
        // Clamps the index and sums the converted durations of the items before it. If s2ms gives
        // 1000 and 1500 for the first two items, index 1 yields [1000, 2500]. The list must not be
        // empty.
        index = Math.max(0, Math.min(index, mediaObjects.size() - 1));
        int start = 0;
        for (int i = 0; i < index; i++) {
            start += Utils.s2ms(mediaObjects.get(i).getDuration());
        }
        int end = Utils.s2ms(mediaObjects.get(index).getDuration()) + start;
        return new int[]{
                start, end
        };
    }


    /**
     * 重新加载
     */
    private void reload() {
        // Resets the player and the shared video, adds the current scenes again and builds into
        // playerView; a build failure is only printed, leaving the preview empty.
        playerView.reset();
        previewVideo.reset();
        addDataSource(previewVideo);
        try {
            previewVideo.build(playerView);
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }
    }

    public final String gettime(long time) {
        // Narrows to int before formatting.
        return gettime((int) time);
    }

    public final String gettime(int time) {
        // Negative times are shown as zero.
        return DateTimeUtils.formatTime(Math.max(0, time), true, true);
    }

    /**
     * 添加源
     *
     * @param virtualVideo VirtualVideo
     */
    public final void addDataSource(VirtualVideo virtualVideo) {
        // Adds the live Scene objects rather than new ones, so the preview and the export share
        // them.
        for (Scene scene : scenes) {
            virtualVideo.addScene(scene);
        }
    }

    /**
     * Starts at 480, the same value the first preset layout sets.
     */
    public int exportSize = 480;

    /**
     * 导出
     */
    public void onExport() {
        if (playerView.isPlaying()) {
            pause();
        }
        final ExportHandler exportHandler = new ExportHandler(this, new ExportHandler.ExportStatueCallBack() {
            @Override
            public void addData(VirtualVideo virtualVideo) {
                load(virtualVideo);
            }

            @Override
            public void onSuccess(String outputPath) {
                // The GIF's path goes back to the caller under "edit_result".
                setResultAndFinish(outputPath);
            }

            @Override
            public void onCancel() {
                // 取消
            }
        });

        if (sbSize.getVisibility() == View.VISIBLE) {
            // With the custom slider showing, its percentage of 1080 replaces whatever size was
            // set when a layout was tapped.
            exportSize = (int) (sbSize.getProgress() / 100f * 1080);
        }
        // The cover is made on a background thread; the export starts only in onEnd, after the
        // cover is ready.
        ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
            // 封面图
            public Bitmap cover = null;

            @Override
            public void onBackground() {
                // createCover fills its own video through load, the same content the export uses.
                cover = CoverUtils.createCover(GIFActivity.this, playerView.getVideoWidth(), playerView.getVideoHeight(), GIFActivity.this::load);
            }

            @Override
            public void onEnd() {
                super.onEnd();
                exportHandler.setCover(cover);
                // The width passed is the smaller of exportSize and exportSize / ratio. For
                // example, 720 with a 1920x1080 preview gives ratio 1.78 and height 405, so 405;
                // for 1080x1920 it stays 720.
                float ratio = playerView.getVideoWidth() / (playerView.getVideoHeight() + 0.0F);
                int maxW = exportSize;
                int maxH = (int) (exportSize / ratio);
                maxW = Math.min(maxW, maxH);
                exportHandler.exportGif(maxW, ratio, 5, exportWithWatermark);
            }

        });
    }

    /**
     * Returns the output path as RESULT_OK and closes the editor.
     */
    private void setResultAndFinish(String outputPath) {
        Intent intent = new Intent();
        intent.putExtra("edit_result", outputPath);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * For a single video, builds a fresh MediaObject from the same path, trimmed to the range bar
     * selection converted to seconds, so the preview scene is left untouched; for a list, adds the
     * current scenes as they are.
     */
    public final void load(VirtualVideo virtualVideo) {
        if (isSingleVideo) {
            try {
                Scene scene = VirtualVideo.createScene();
                MediaObject medioa = new MediaObject(singleMedia.getMediaPath());
                if (medioa.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
                    medioa.setClearImageDefaultAnimation(true);
                }
                medioa.setTimeRange(Utils.ms2s(rangeSeekBar.getSelectedMinValue()),
                        Utils.ms2s(rangeSeekBar.getSelectedMaxValue()));
                scene.addMedia(medioa);
                virtualVideo.addScene(scene);
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        } else {
            addDataSource(virtualVideo);
        }
    }
    /**
     * Closes the activity, then dismisses the dialog that triggered it.
     */
    public final void onExitConfirmed(DialogInterface dialog, int which) {
        finish();
        dialog.dismiss();
    }

    public RelativeLayout  layoutEmoticon, layoutStandard, layoutHigh, layoutCustom;

    /**
     * Hides the custom slider and clears every size highlight; the custom layout's click shows the
     * slider again after calling this.
     */
    public final void resetBackgrounds() {
        sbSize.setVisibility(View.GONE);
        layoutEmoticon.setBackground(getResources().getDrawable(com.dalrivio.publik.R.drawable.vepub_format_text_bg_transparent));
        layoutStandard.setBackground(getResources().getDrawable(com.dalrivio.publik.R.drawable.vepub_format_text_bg_transparent));
        layoutHigh.setBackground(getResources().getDrawable(com.dalrivio.publik.R.drawable.vepub_format_text_bg_transparent));
        layoutCustom.setBackground(getResources().getDrawable(com.dalrivio.publik.R.drawable.vepub_format_text_bg_transparent));
    }
}
