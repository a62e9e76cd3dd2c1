/*
 * Runs a full-screen editor that lets the user crop, rotate, mirror, trim and set the
 * original-sound volume of the first media in a Scene, then returns the edited MediaObject to the
 * caller. Loading runs onCreate, then loadMedia, then init. Init wraps the media's trim range in a
 * VideoOb, seeds the segments list through commitSegments and builds the preview. The player's
 * prepared callback then sets the trim bar range, thumbnails and a fresh snapshot. The trim bar's
 * handles drive prepareMedia, which keeps videoOb's times in step with the selection, while a
 * ClipImageView overlay on a still snapshot turns pan and zoom into a crop rectangle on the media.
 */
package com.dalrivio.lite.demo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alvaza.PlayerControl;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.models.AspectRatioFitMode;
import com.alvaza.models.FlipType;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.lite.R;
import com.dalrivio.lite.demo.cliputil.ClipImageView;
import com.dalrivio.lite.ui.extrangseekbar.InterceptToolTrimRangeSeekbarPlus;
import com.dalrivio.publik.BaseActivity;
import com.dalrivio.publik.SelectMediaActivity;
import com.dalrivio.publik.model.VideoOb;
import com.dalrivio.publik.ui.VideoThumbNailAlterView;
import com.dalrivio.publik.ui.extrangseekbar.RangSeekBarBase;
import com.dalrivio.helper.DateTimeUtils;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.dalrivio.publik.utils.Utils;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * Implements View.OnClickListener so a single onClick handles the screen's buttons, telling them
 * apart by view id.
 */
public class ClipVideoImgActivity extends BaseActivity implements View.OnClickListener {

    /**
     *
     * @param context 上下文
     * @param requestCode 发送者请求码
     * @param ob 视频
     */
    public static void startVideoForResult(Activity context, int requestCode, Scene ob) {
        // The scene travels as a Parcelable extra under the key onCreate reads; this overload sets
        // no "_music_album" extra, so onCreate falls back to false.
        Intent intent = new Intent(context, ClipVideoImgActivity.class);
        intent.putExtra("intent_extra_scene", ob);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * @param context 上下文
     * @param requestCode 发送者请求码
     * @param ob 媒体
     * @param isMix  是否混合
     */
    public static void startVideoForResult(Activity context, int requestCode, Scene ob, boolean isMix) {
        Intent intent = new Intent(context, ClipVideoImgActivity.class);
        // The flag chooses the confirm path in onClick: when true, only rotation, flip and crop
        // are copied onto the media, with no trim range and no mix factor.
        intent.putExtra("_music_album", isMix);
        intent.putExtra("intent_extra_scene", ob);
        context.startActivityForResult(intent, requestCode);
    }


    // 裁剪
    public ClipImageView clipImageView;
    //时间
    public float timeOffset = 0;

    public TextView behindTimeView;
    public TextView remainDurationView;
    public TextView frontTimeView;

    public VirtualVideoView previewView;
    public VideoThumbNailAlterView thumbnailView;
    public SeekBar volumeSeekBar;
    public TextView volumeText;

    public ImageView playButton;
    public InterceptToolTrimRangeSeekbarPlus trimSeekBar;

    public VirtualVideo virtualVideo;
    /**
     * Wall-clock time in ms of the last rebuild started by playVideo; it limits those rebuilds to
     * one per 2000 ms.
     */
    public long lastPlayTime;
    private static final int MIX_PROGRESS = 30;
    /**
     * Sum of the pair lengths in the newest segment, recomputed on every prepare; it sizes the
     * trim bar only while needsRangeInit is set.
     */
    public float accumulatedDuration = 0;
    public boolean needsRangeInit = true;

    //trigger seekTo mode 1:dragging begin, 2:dragging end, 3:playingposition changed
    public int seekMode;

    public MediaObject mediaObject;
    public VideoOb videoOb;

    public boolean musicAlbum;
    public final int initialMixFactor = MIX_PROGRESS;//default
    /**
     * Mix factor read from the media in init and shown on the slider by loadMedia; a stored value
     * of 100 is first replaced by 30.
     */
    public int originalMixFactor = MIX_PROGRESS;
    /**
     * Live slider value; it reaches virtualVideo when the user lets go of the slider and reaches
     * the media only on confirm.
     */
    public int mixFactor = MIX_PROGRESS;

    /**
     * Still frame shown in the crop overlay. Null means none is loaded, and onDown and
     * onPlayerPrepared then start a capture; recycleSnapshot recycles it and sets it back to null.
     */
    public Bitmap snapshot;
    /**
     * 是否需要重新生成缩略图
     */
    public boolean needsThumbnails = true;
    /**
     * Set by crop, rotate and mirror edits. Reset all does nothing while it is false, and
     * setModified mirrors it into resetView's selected state.
     */
    public boolean modified = false;
    public View rotateButton;

    public PreviewFrameLayout previewFrame;
    /**
     * Width over height of the media after rotation, set by applyRotation and passed to the
     * preview on each build.
     */
    public float aspectRatio = 1;

    // 已剪辑的段落集合
    public ArrayList<ArrayList<Float>> segments = new ArrayList<>();
    //当前修剪的时间点
    public ArrayList<Float> trimPoints = new ArrayList<>();

    public Scene scene = null;
    /**
     * Degrees applied to every media made for preview, snapshot and result; the rotate button
     * steps it by 90 modulo 360.
     */
    public int rotationAngle = 0;
    public FlipType flipType = FlipType.FLIP_TYPE_NONE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an initialized SDK the screen closes before any layout, view or player is set
        // up.
        if (!BaseSdkEntry.isInitialized()) {
            finish();
            return;
        }
        setContentView(R.layout.velite_activity_clip_video);

        $(R.id.btnLeft).setOnClickListener(this);
        $(R.id.iv_b_sure).setOnClickListener(this);

        // btnRight becomes the replace button; it opens the media picker with request code 30.
        Button btnRight = (Button) $(R.id.btnRight);
        btnRight.setOnClickListener(this);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setBackgroundResource(R.drawable.velite_shape_reverse_preview_bg_n);
        btnRight.setTextColor(getResources().getColor(com.dalrivio.publik.R.color.white));
        btnRight.setText(com.dalrivio.publik.R.string.replace);

        $(com.dalrivio.publik.R.id.ivMirrorUpdown).setOnClickListener(this);
        $(com.dalrivio.publik.R.id.ivMirrorLeftright).setOnClickListener(this);
        $(com.dalrivio.publik.R.id.ivRotate).setOnClickListener(this);
        $(com.dalrivio.publik.R.id.tvResetAll).setOnClickListener(this);

        rotateButton = $(R.id.btnVideoRotate);
        rotateButton.setOnClickListener(this);

        previewFrame = (PreviewFrameLayout) $(R.id.flParent);
        clipImageView = (ClipImageView) $(R.id.clip_image_view);
        // The overlay reports gestures. onUp and onChange push the crop onto clipMedia so the
        // preview follows the gesture, but only onUp counts as an edit. onDown pauses so the still
        // frame is visible.
        clipImageView.setZoomImgListener(new ClipImageView.zoomImgListener() {
            @Override
            public void onUp(RectF tempMidRect, Rect clipBorder) {
                // getMatrixRectF gives the bounds of the displayed image; when that rect is empty,
                // no crop is pushed.
                RectF matrixRect = clipImageView.getMatrixRectF();
                if (!matrixRect.isEmpty()) {
                    RectF cropRect = mapClipRect(matrixRect, clipImageView.getClipBorder());
                    clipMedia.setClipRectF(cropRect);
                    setModified(true);
                    if (clipMedia != null)
                        clipMedia.refresh();
                }
            }

            @Override
            public void onChange() {
                RectF matrixRect = clipImageView.getMatrixRectF();
                if (!matrixRect.isEmpty()) {
                    RectF cropRect = mapClipRect(matrixRect, clipImageView.getClipBorder());
                    clipMedia.setClipRectF(cropRect);

                    if (clipMedia != null)
                        clipMedia.refresh();
                }
            }

            @Override
            public void onDown() {
                pauseVideo();
                if (snapshot == null)
                    startSnapshotTask();
            }
        });

        musicAlbum = getIntent().getBooleanExtra("_music_album", false);
        Scene scene = getIntent().getParcelableExtra("intent_extra_scene");
        if (scene == null) {
            onToast(com.dalrivio.publik.R.string.no_media);
            finish();
            return;
        }
        this.scene = scene;
        // Only the first media of the scene is edited; its angle and flip seed the working fields
        // that build, captureSnapshot and confirm apply.
        mediaObject = this.scene.getAllMedia().get(0);
        rotationAngle = mediaObject.getShowAngle();
        flipType = mediaObject.getFlipType();

        // initView must come first, because loadMedia builds the preview and sets the slider
        // through the views and listeners it wires.
        initView();
        loadMedia();
    }

    /**
     * 预览中用于裁剪和镜像的媒体
     */
    public MediaObject clipMedia;

    /**
     * 初始化view
     */
    private void initView() {
        // resetView must be found here, before any edit calls setModified, which sets its selected
        // state.
        resetView = (TextView) $(com.dalrivio.publik.R.id.tv_resets);
        volumeSeekBar = (SeekBar) $(R.id.seekBarVolume);
        volumeText = (TextView) $(R.id.maxVolume);

        playButton = (ImageView) $(R.id.btnPlay);
        behindTimeView = (TextView) $(R.id.tvInterceptBehindTime);
        remainDurationView = (TextView) $(R.id.tvRemainDuration);
        frontTimeView = (TextView) $(R.id.tvInterceptFrontTime);

        thumbnailView = (VideoThumbNailAlterView) $(R.id.split_videoview);
        trimSeekBar = (InterceptToolTrimRangeSeekbarPlus) $(R.id.m_extRangeSeekBar);
        previewView = (VirtualVideoView) $(R.id.epvPreviewHori);

        playButton.setOnClickListener(this);
        previewView.setOnClickListener(this);


        //视频预览
        previewView.setOnPlaybackListener(new PlayerControl.PlayerListener() {

            // Runs after each build of the preview, so these steps repeat on every rebuild: the
            // edit duration, the trim bar (first time only), the thumbnails, the videoOb times and
            // a new snapshot.
            @Override
            public void onPlayerPrepared() {
                // 设置编辑时间
                BaseSdkEntry.setEditDuration(previewView.getDuration());
                // 隐藏进度条
                SysAlertDialog.cancelLoadingDialog();

                // Walks the newest segment from its end, two entries at a time, adding each end
                // minus its start; for [0, 4, 10, 14] that gives 4 + 4 = 8.
                if (videoOb != null) {
                    accumulatedDuration = 0;
                    ArrayList<Float> list = segments.get(segments.size() - 1);
                    for (int i = list.size() - 1; i >= 0; i -= 2) {
                        accumulatedDuration += list.get(i) - list.get(i - 1);
                    }
                    // The range is set only on the first prepare of each loaded media. Later
                    // rebuilds keep the user's handles.
                    if (needsRangeInit) {
                        frontTimeView.setText(getTime(0));
                        int interceptDuration = Utils.s2ms(accumulatedDuration);

                        behindTimeView.setText(getTime(interceptDuration));
                        remainDurationView.setText(getString(R.string.veliteuisdk_to_intercept) + getTime(interceptDuration));
                        // The bar length is the duration divided by the media speed; at speed 2,
                        // an interceptDuration of 8000 gives a bar of 4000.
                        int i1 = (int) (interceptDuration / mediaObject.getSpeed());
                        trimSeekBar.setDuration(i1);
                        trimSeekBar.setSeekBarRangeValues(0, i1);
                        trimSeekBar.setProgress(0);

                        needsRangeInit = false;
                    }
                }

                // Thumbnails are made once per loaded media, not on every rebuild.
                if (needsThumbnails) {
                    needsThumbnails = false;
                    updateThumbnails();
                }
                // The n times copy the current handle positions. The T times add timeOffset, the
                // first point of the built segment, turning times on the bar into times in the
                // media that commitSegments compares against segment points.
                videoOb.nEnd = Utils.ms2s(trimSeekBar.getSelectedMaxValue());
                videoOb.nStart = Utils.ms2s(trimSeekBar.getSelectedMinValue());

                videoOb.TEnd = Utils.ms2s(trimSeekBar.getSelectedMaxValue()) + timeOffset;
                videoOb.TStart = Utils.ms2s(trimSeekBar.getSelectedMinValue()) + timeOffset;

                previewView.seekTo(0.25f);

                // The old still frame is dropped; because recycleSnapshot leaves snapshot null,
                // the check below starts a new capture for the rebuilt preview.
                clearSnapshotView();
                recycleSnapshot();
                clipImageView.setVisibility(View.VISIBLE);
                if (snapshot == null)
                    startSnapshotTask();
            }

            @Override
            public void onGetCurrentPosition(float time) {
                //时间
                int position = Utils.s2ms(time);
                trimSeekBar.setProgress(position);
                // Uses a 50 ms tolerance. Positions before the left handle jump to it, and
                // reaching the right handle rewinds to 0 and pauses, so playback stays inside the
                // selection.
                if (position < Utils.s2ms(videoOb.nStart) - 50) {//50偏差
                    previewView.seekTo(videoOb.nStart);
                }
                if (position >= Utils.s2ms(videoOb.nEnd) - 50) {
                    previewView.seekTo(0);
                    trimSeekBar.setProgress(Utils.s2ms(0f));
                    // Clearing seekMode stops the next playOrPause from jumping back to a handle.
                    seekMode = 0;
                    pauseVideo();
                }

            }

            @Override
            public void onPlayerCompletion() {
                // On completion the player rewinds to 0, the button shows play again and the bar's
                // progress goes to the left handle.
                previewView.seekTo(0);
                playButton.setImageResource(R.drawable.veliteuisdk_tool_btn_edit_play);
                trimSeekBar.setProgress(trimSeekBar.getSelectedMinValue());
            }

            @Override
            public boolean onPlayerError(int arg1, int error) {
                // The loading dialog is cancelled first so it is not left over the error alert.
                SysAlertDialog.cancelLoadingDialog();
                SysAlertDialog.showAlertMessage(ClipVideoImgActivity.this, "", getString(R.string.veliteuisdk_preview_error),
                        getString(R.string.veliteuisdk_sure), null, null, null);
                return false;
            }
        });

        trimSeekBar.setHorizontalFadingEdgeEnabled(false);
        trimSeekBar.setMoveMode(true);

        trimSeekBar.setOnRangSeekBarChangeListener(new RangSeekBarBase.OnRangeSeekBarChangeListener() {

            @Override
            public void onSeekMoving(long position) {
                // Modes are 1 and 2 for the handles and 3 for the playhead. Handle drags also
                // refresh the three time labels while moving; a playhead drag only seeks, and mode
                // 0 does nothing.
                switch (seekMode) {
                    case 3:
                        seekTo((int) position);
                        break;
                    case 1:
                    case 2:
                        seekTo((int) position);
                        long start = trimSeekBar.getSelectedMinValue();
                        long end = trimSeekBar.getSelectedMaxValue();
                        onTrimText(start, end);
                        break;

                }
            }

            @Override
            public void onSeekEnd(long min, long max, long cur) {
                // When cur is -1 the range is only stored through prepareMedia. Otherwise the
                // player is left on the handle that moved, which also stores the range, or on the
                // playhead for mode 3.
                if (cur != -1) {
                    switch (seekMode) {
                        case 1:
                            //min
                            seekTo(min);
                            prepareMedia(trimSeekBar.getSelectedMinValue(), trimSeekBar.getSelectedMaxValue());
                            break;
                        case 2:
                            seekTo(max);
                            prepareMedia(trimSeekBar.getSelectedMinValue(),
                                    trimSeekBar.getSelectedMaxValue());
                            break;
                        case 3:
                            seekTo(cur);
                            break;
                    }
                } else {
                    prepareMedia(min, max);
                }
            }


            @Override
            public boolean beginTouch(int i) {
                // Returns false for mode 0 and for a playhead touch made during playback, which
                // only pauses; every other touch pauses if playing and returns true.
                seekMode = i;
                if (seekMode != 0) {
                    if (previewView.isPlaying()) {
                        pauseVideo();
                        if (seekMode == 3) {
                            return false;
                        }
                    }
                } else { // i == 0
                    return false;
                }
                return true;
            }
        });

        // Action 1 seeks to the current range start and action 2 to 0; other actions are ignored.
        trimSeekBar.setOnInterceptActivityListener((long currentMin, long currentMax, int action) ->
                handleInterceptAction(currentMin, currentMax, action));
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The chosen volume is applied to the preview only when the drag ends, not on
                // every step.
                virtualVideo.setOriginalMixFactor(mixFactor);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change mixFactor, so the setProgress call in loadMedia leaves it
                // alone.
                if (fromUser) {
                    mixFactor = progress;
                    volumeText.setText("" + (mixFactor));
                }

            }
        });
    }

    /**
     * True shows the video controls and preview; false shows the photo controls. The play button
     * is hidden in both modes, so playback starts from a tap on the preview view.
     */
    public final void setEditMode(boolean isEdit) {
        if (isEdit) {
            rotateButton.setVisibility(View.VISIBLE);
            $(R.id.videoUI).setVisibility(View.VISIBLE);
            $(R.id.photoUI).setVisibility(View.GONE);
            $(R.id.btnPlay).setVisibility(View.GONE);
            $(R.id.epvPreviewHori).setVisibility(View.VISIBLE);
            $(R.id.flParent).setVisibility(View.VISIBLE);

            ((TextView) $(R.id.tv_b_title)).setText(com.dalrivio.publik.R.string.edit);
        } else {
            rotateButton.setVisibility(View.GONE);
            $(R.id.photoUI).setVisibility(View.VISIBLE);
            $(R.id.videoUI).setVisibility(View.GONE);
            $(R.id.btnPlay).setVisibility(View.GONE);
            ((TextView) $(R.id.tv_b_title)).setText(com.dalrivio.publik.R.string.preview_crop);
        }

    }

    /**
     * 根据拦截操作定位播放位置
     *
     * @param currentMin 开始
     * @param currentMax 结束
     * @param action     行为
     */
    public final void handleInterceptAction(long currentMin, long currentMax, int action) {
        if (action == 1) {
            seekTo(currentMin);
        } else if (action == 2) {
            seekTo(0L);
        }
    }

    /**
     * Positive button of the discard dialog: closes the dialog and the screen without setting a
     * result, so the caller gets no edit.
     */
    public final void onCancelConfirmed(DialogInterface di, int w) {
        di.dismiss();
        finish();
    }

    /**
     * Negative button of the discard dialog; it does nothing, so the edits stay.
     */
    public static void onCancelChoice(DialogInterface dialog, int which) {
    }

    /**
     * Back goes through this confirmation rather than closing the screen at once.
     */
    private void onShowAlert() {
        SysAlertDialog.showAlertMessage(this,
                getString(R.string.veliteuisdk_dialog_tips),
                getString(R.string.veliteuisdk_cancel_all_changed),
                getString(R.string.veliteuisdk_cancel),
                ClipVideoImgActivity::onCancelChoice,
                getString(R.string.veliteuisdk_sure),
                this::onCancelConfirmed, false, null).show();
    }

    @Override
    public void onBackPressed() {
        onShowAlert();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick for code 30, the code btnRight sends, is handled; both mix
        // factors go back to the default 30.
        if (requestCode == 30 && resultCode == RESULT_OK) {
            originalMixFactor = MIX_PROGRESS;
            mixFactor = MIX_PROGRESS;
            try {
                // Only the first returned path is used.
                ArrayList<String> list = data.getStringArrayListExtra("album_result");
                String item = String.valueOf(list.get(0));
                MediaObject mo = new MediaObject(item);
                // Images go through a fresh scene by path. Videos keep the object and ask for new
                // thumbnails. Rotation, flip and the trim range start over either way.
                if (mo.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
                    item = mo.getMediaPath();
                    scene = VirtualVideo.createScene();
                    scene.addMedia(item);
                } else {
                    scene = new Scene().addMedia(mo);
                    needsThumbnails = true;
                }
                rotationAngle = 0;
                flipType = FlipType.FLIP_TYPE_NONE;
                needsRangeInit = true;
                // From here on the new media replaces the old one in every later build, snapshot
                // and result.
                mediaObject = scene.getAllMedia().get(0);
                // Both lists are cleared only for a new pick; a cancelled pick keeps them. loadMedia
                // then seeds a new segment.
                trimPoints.clear();
                segments.clear();
                loadMedia();
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // previewView is still null when onCreate left early, so the pause is guarded.
        if (previewView != null) {
            pauseVideo();
        }

        // With more than one segment stored, the current selection is committed as another segment
        // before the screen goes to the background.
        if (segments.size() > 1) {
            commitSegments();
        }
    }

    @Override
    public void onDestroy() {
        // Player, thumbnail loader and VirtualVideo are each released and nulled, then the
        // snapshot bitmap is recycled.
        if (previewView != null) {
            previewView.cleanUp();
            previewView = null;
        }
        if (thumbnailView != null) {
            thumbnailView.recycle();
            thumbnailView = null;
        }
        if (null != virtualVideo) {
            virtualVideo.release();
            virtualVideo = null;
        }
        recycleSnapshot();
        super.onDestroy();
    }

    /**
     * 播放时间换算
     *
     * @param left  表示左边的最左边
     * @param right 表示最右边
     */
    public final void onTrimText(long left, long right) {
        // Negative spans and positions are clamped to 0 before formatting; left 3000 and right
        // 2000 show a length of 0.
        final long dur = Math.max(0, right - left);
        // 剩余时间
        remainDurationView.setText(getString(
                R.string.veliteuisdk_to_intercept) + getTime((int) dur));
        // 截取时间后
        behindTimeView.setText("" + getTime((int) Math.max(0, right)));
        // 截取时间前
        frontTimeView.setText("" + getTime((int) Math.max(0, left)));

    }

    /**
     * 格式化时间
     *
     * @param progress 当前
     * @return 解析的时间
     */
    @Override
    public String getTime(int progress) {
        return DateTimeUtils.formatTime(Math.max(0, progress), true, true);
    }

    private void playVideo() {
        // The rebuild runs only when a snapshot exists, at most once per 2000 ms, and the
        // overlay's crop is saved to mediaObject before it.
        if (null != snapshot && System.currentTimeMillis() - lastPlayTime > 2000) {
            lastPlayTime = System.currentTimeMillis();
            saveClipRect();
            build();
        }
        final float time = previewView.getCurrentPosition();
        previewView.seekTo(time);
        trimSeekBar.setPlayingStatus(true);
        startPlayback();
        playButton.setImageResource(R.drawable.veliteuisdk_tool_btn_edit_pause);
    }

    public final void startPlayback() {
        // The crop overlay is hidden while the video plays; pauseVideo shows it again.
        previewView.start();
        clipImageView.setVisibility(View.INVISIBLE);
    }

    private void pauseVideo() {
        if (previewView.isPlaying()) {
            trimSeekBar.setPlayingStatus(false);
            previewView.pause();
        }
        clipImageView.setVisibility(View.VISIBLE);
        playButton.setImageResource(R.drawable.veliteuisdk_tool_btn_edit_play);
    }

    /**
     * @param start 开始
     * @param end   结束
     */
    public final void prepareMedia(long start, long end) {
        // start and end are bar values. The n times keep them unscaled; the r and T times multiply
        // them by the speed, and T also adds timeOffset. At speed 2, a range of 1000 to 3000 gives
        // r times taken from 2000 and 6000.
        if (mediaObject != null && videoOb != null) {
            // 当前编辑起始剪切部分 视频开始裁剪的时间描述

            videoOb.nStart = Utils.ms2s(start);
            videoOb.nEnd = Utils.ms2s(end);

            float speed = mediaObject.getSpeed();//原始视频播放速度
            float convertEnd = end * speed;
            float convertStart = start * speed;

            videoOb.rStart = Utils.ms2s((int) convertStart);
            videoOb.rEnd = Utils.ms2s((int) convertEnd);

            videoOb.TStart = Utils.ms2s((int) convertStart) + timeOffset;
            videoOb.TEnd = Utils.ms2s((int) convertEnd) + timeOffset;

            onTrimText(start, end);

        }
    }

    public final void seekTo(long msec) {
        // Callers pass bar values; Utils.ms2s converts them for the player.
        previewView.seekTo(Utils.ms2s(msec));
    }

    public final void playOrPause() {
        if (previewView.isPlaying()) {
            pauseVideo();
        } else {
            // After a right-handle drag, play starts 3000 before that handle, or at 0 when the
            // handle is at 3000 or less: 8000 starts at 5000, 2000 starts at 0. After a
            // left-handle drag, play starts at that handle.
            if (seekMode == 2) {
                // 播放
                if (trimSeekBar.getSelectedMaxValue() - 3000 > 0)
                    seekTo(trimSeekBar.getSelectedMaxValue() - 3000);
                else
                    seekTo(0);
            } else if (seekMode == 1) {
                seekTo(trimSeekBar.getSelectedMinValue());
            }
            trimSeekBar.setHandle(0);

            playVideo();
        }
    }

    public final void onResetClip() {
        recycleSnapshot();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // Rotation steps by 90 modulo 360, so 270 becomes 0. The crop rect is cleared because
        // mapClipRect maps crops using the current angle.
        if (id == R.id.btnVideoRotate || id == com.dalrivio.publik.R.id.ivRotate) {
            setModified(true);
            pauseVideo();
            clearSnapshotView();
            clipImageView.setVisibility(View.GONE);
            rotationAngle = (rotationAngle + 90) % 360;
            applyRotation(rotationAngle, mediaObject);
            mediaObject.setClipRect(null);
            build();
        } else if (id == com.dalrivio.publik.R.id.tvResetAll) {
            // Does nothing until an edit has set modified. It resets angle, flip and a full-frame
            // crop, then posts the recycle after the posted bitmap clear, so the bitmap is
            // recycled only after the overlay has dropped it.
            if (!modified) {
                return;
            }
            setModified(false);
            pauseVideo();
            rotationAngle = 0;
            flipType = FlipType.FLIP_TYPE_NONE;
            clearSnapshotView();
            clipImageView.setVisibility(View.GONE);
            applyRotation(rotationAngle, mediaObject);
            mediaObject.setClipRect(new Rect(0, 0, mediaObject.getWidth(), mediaObject.getHeight()));

            clipImageView.post(this::onResetClip);
            build();
        } else if (id == com.dalrivio.publik.R.id.ivMirrorUpdown) {
            // Pausing first shows the overlay before the preview is rebuilt with the new flip.
            pauseVideo();
            setVideoMirror(true);
        } else if (id == com.dalrivio.publik.R.id.ivMirrorLeftright) {
            pauseVideo();
            setVideoMirror(false);
        } else if (id == R.id.btnPlay || id == R.id.epvPreviewHori) {
            trimSeekBar.setHandle(0);
            playOrPause();
        } else if (id == R.id.btnLeft) {
            finish();
        } else if (id == R.id.iv_b_sure) {
            // Both lists are emptied so commitSegments takes its empty branch and stores exactly
            // one pair, videoOb's TStart and TEnd; the loop below therefore runs once.
            trimPoints.clear();
            segments.clear();
            // In the music-album mode, no time range or mix factor is written; only rotation, flip
            // and crop go onto the media.
            if (musicAlbum) {
                mediaObject.setShowAngle(rotationAngle);
                mediaObject.setFlipType(flipType);
                saveClipRect();
                returnResult(mediaObject);
            } else {
                if (commitSegments()) {
                    ArrayList<Float> lastSegment = segments.get(segments.size() - 1);
                    for (int i = 0; i < lastSegment.size(); i++) {
                        if (mediaObject != null) {
                            float startTime = lastSegment.get(i);
                            float endTime = lastSegment.get(i + 1);
                            i++;
                            // A zero-length pair is skipped, and the media keeps its existing time
                            // range.
                            if (startTime != endTime) {
                                mediaObject.setTimeRange(startTime, endTime);
                                mediaObject.setMixFactor(mixFactor);
                                mediaObject.setShowAngle(rotationAngle);
                                mediaObject.setFlipType(flipType);
                                saveClipRect();
                            }
                        }
                    }
                    returnResult(mediaObject);
                }
            }
        } else if (id == R.id.btnRight) {
            // The result comes back in onActivityResult under request code 30; the third argument
            // is 2 in music-album mode and 0 otherwise.
            SelectMediaActivity.appendMedia(this, true,
                    musicAlbum ? 2 : 0, 1, 30);
        }
    }

    public final void setVideoMirror(boolean isUpDown) {
        // Works on clipMedia, the media of the last scene built, and copies its new flip into
        // flipType so later builds, snapshots and the result keep it; the preview is then rebuilt
        // and returned to the same time.
        setModified(true);

        if (isUpDown) {
            clipMedia.setFlipType(
                    Utils.getUpDownFlipType(clipMedia));
        } else {
            clipMedia.setFlipType(
                    Utils.getLeftRightFlipType(clipMedia));
        }
        flipType = clipMedia.getFlipType();
        float time = previewView.getCurrentPosition();
        previewView.build();
        previewView.seekTo(time);

    }

    public final void returnResult(MediaObject object) {
        // The single edited media goes back in a one-item list under "edit_result" with RESULT_OK,
        // and the screen closes.
        ArrayList<MediaObject> list = new ArrayList<>();
        Intent intent = new Intent();
        list.add(object);
        intent.putParcelableArrayListExtra("edit_result", list);
        setResult(RESULT_OK, intent);
        finish();
    }

    public final void setModified(boolean mod) {
        this.modified = mod;
        if (mod) {
            resetView.setSelected(true);
        } else {
            resetView.setSelected(false);
        }
    }

    public TextView resetView;

    /**
     * A 90 or 270 angle swaps the sides: 1920 by 1080 gives 1.777 at 0 or 180 degrees and 1080 /
     * 1920 = 0.5625 at 90 or 270; the overlay gets the same swap.
     */
    public final void applyRotation(int angle, MediaObject mo) {
        float ratio = ((float) mo.getWidth()) / (float) (mo.getHeight());
        if (angle == 90 || angle == 270) {
            ratio = 1f / ratio;
            aspectRatio = ratio;
            previewFrame.setAspectRatio(ratio);
            clipImageView.setRatio(mo.getHeight(), mo.getWidth());
        } else {
            aspectRatio = ratio;
            previewFrame.setAspectRatio(ratio);
            clipImageView.setRatio(mo.getWidth(), mo.getHeight());
        }

    }

    private void build() {
        // With no segment there is nothing to play, so the preview is left as it is.
        if (segments.size() <= 0) {
            Log.e(tag, "build: " + segments);
            return;
        }
        // Both the player and VirtualVideo are reset before scenes are added again, so each build
        // starts empty.
        previewView.reset();
        virtualVideo.reset();
        previewView.setPreviewAspectRatio(aspectRatio);
        ArrayList<Float> segment = segments.get(segments.size() - 1);
        // The first point of the segment becomes timeOffset, which onPlayerPrepared and
        // prepareMedia add to bar times.
        timeOffset = segment.get(0);
        for (int i = 0; i < segment.size(); i += 2) {
            float start = segment.get(i);
            float end = segment.get(i + 1);
            // Pairs that are reversed or shorter than 0.1 are skipped.
            if (start >= end || Math.abs(end - start) < 0.1) {
                continue;
            }
            try {
                // Each pair gets its own MediaObject and scene, so [0, 4, 10, 14] plays as two
                // scenes back to back; clipMedia is left pointing at the last one.
                clipMedia = new MediaObject(this, mediaObject.getMediaPath());
                clipMedia.setTimeRange(start, end);
                clipMedia.setShowAngle(rotationAngle);
                clipMedia.setFlipType(flipType);
                Scene sc = VirtualVideo.createScene();
                sc.addMedia(clipMedia);
                virtualVideo.addScene(sc);
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }

        // Auto repeat keeps the preview looping over the built scenes.
        previewView.setAutoRepeat(true);
        try {
            virtualVideo.build(previewView);
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }
    }

    public final boolean commitSegments() {
        // Turns videoOb's TStart to TEnd span into a list of points inside the newest segment,
        // skipping its gaps, and stores it as a new segment. With [0, 4, 10, 14], TStart 3 and
        // TEnd 6, the result is [3, 4, 10, 12]: 6 lands 2 into the second pair, at 12.
        final int index = segments.size();
        if (index > 0) {
            ArrayList<Float> lastSegment = segments.get(index - 1);
            int i;
            for (i = 0; i < lastSegment.size(); i++) {
                // At each even index past 0 a new pair starts, so the gap from the previous end is
                // added to both T times.
                if (i != 0 && i % 2 == 0) {
                    videoOb.TStart += (lastSegment.get(i) - lastSegment.get(i - 1));
                    videoOb.TEnd += (lastSegment.get(i) - lastSegment.get(i - 1));
                }
                if (lastSegment.get(i) > videoOb.TStart) {
                    trimPoints.add(videoOb.TStart);
                    break;
                }
            }
            // Continues from the index where the start was found, adding pair ends and starts up
            // to the end time; past the first loop, gaps are added only to TEnd.
            for (; i < lastSegment.size(); i += 1) {
                if (i != 0 && i % 2 == 0) {
                    videoOb.TEnd += (lastSegment.get(i) - lastSegment.get(i - 1));
                }
                if (lastSegment.get(i) > videoOb.TEnd) {
                    trimPoints.add(videoOb.TEnd);
                    break;
                }
                trimPoints.add(lastSegment.get(i));
            }

        } else {
            // With no segment yet, the whole range is one pair.
            trimPoints.add(videoOb.TStart);
            trimPoints.add(videoOb.TEnd);
        }

        // An even count means complete pairs. The stored entry is the trimPoints list itself, so
        // later changes to trimPoints show in it; an odd count shows a toast and returns false.
        if ((trimPoints.size() % 2) == 0) {
            segments.add(trimPoints);
            return true;
        }
        Toast.makeText(this, "error", Toast.LENGTH_SHORT).show();
        return false;
    }

    public final void updateThumbnails() {
        // A separate VirtualVideo is made with one scene per pair of the newest segment, so the
        // thumbnails skip the gaps just as the preview does.
        final VirtualVideo sceneMaker = new VirtualVideo();
        ArrayList<Float> segment = segments.get(segments.size() - 1);
        for (int i = 0; i < segment.size(); i += 2) {
            MediaObject opt = new MediaObject(mediaObject);
            opt.setTimeRange(segment.get(i), segment.get(i + 1));

            Scene sc = VirtualVideo.createScene();
            opt.setAspectRatioFitMode(AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING);
            sc.addMedia(opt);
            sceneMaker.addScene(sc);
        }
        //设置缩略图的高宽
        final float ratio = (previewView.getVideoWidth() + 0f) / (previewView.getVideoHeight());
        thumbnailView.setKeepAspect(true);
        final float width = thumbnailView.getItemWidth(ratio);
        thumbnailView.setVirtualVideo(width, sceneMaker);
        thumbnailView.startLoad();
    }

    public final void clearClipBitmap() {
        this.clipImageView.setImageBitmap(null);
    }

    public final void clearSnapshotView() {
        // Posted to the view so the bitmap is cleared on the UI thread after work already queued
        // there.
        clipImageView.post(this::clearClipBitmap);
    }

    public final void showSnapshot() {
        this.clipImageView.setImageBitmap(snapshot);
    }

    /**
     * 获取快照
     */
    public final void captureSnapshot() {
        // Runs on a worker thread and sizes the bitmap to the preview frame, so the still frame
        // fills the overlay.
        final int width = previewFrame.getWidth();
        final int height = previewFrame.getHeight();
        final int adjustedWidth = width;
        final int adjustedHeight = height;

        // A separate VirtualVideo renders the frame from the media path with the current angle and
        // flip, and does not touch the preview player.
        final VirtualVideo dummyMaker = new VirtualVideo();
        Scene sc = VirtualVideo.createScene();
        try {
            MediaObject opt = sc.addMedia(mediaObject.getMediaPath());
            opt.setShowAngle(rotationAngle);
            opt.setFlipType(flipType);
            dummyMaker.addScene(sc);
            float time = previewView.getCurrentPosition();
            float duration = previewView.getDuration() - 0.05f;
            // The frame time is clamped between 0.1 and 0.05 before the end; at 9.99 in a 10.0
            // clip it becomes 9.95.
            time = Math.max(0.1f, Math.min(duration, time));
            final Bitmap bitmap =
                    Bitmap.createBitmap(adjustedWidth, adjustedHeight, Bitmap.Config.ARGB_8888);
            final boolean success = dummyMaker.getSnapshot(this, time, bitmap, true);
            if (success) {
                snapshot = bitmap;

                // The bitmap is set on the overlay on the UI thread; a failed capture recycles the
                // unused bitmap instead.
                runOnUiThread(this::showSnapshot);

            } else {
                bitmap.recycle();
            }
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        } finally {
            // The temporary VirtualVideo is released whether or not the capture worked.
            dummyMaker.release();
        }
    }

    public final void startSnapshotTask() {
        // Each call makes a new single-thread pool and runs one capture on it.
        Executors.newFixedThreadPool(1).execute(this::captureSnapshot);
    }

    /**
     * Writes the overlay's crop to mediaObject, the media returned on confirm, while the zoom
     * listener writes to clipMedia for the live preview.
     */
    public final void saveClipRect() {
        if (clipImageView != null && mediaObject != null) {
            RectF matrixRect = clipImageView.getMatrixRectF();
            if (!matrixRect.isEmpty()) {
                RectF cropRect = mapClipRect(matrixRect, clipImageView.getClipBorder());
                mediaObject.setClipRectF(cropRect);
            }
        }
    }

    public final void loadMedia() {
        // Images get the photo layout and videos the edit layout; only videos get the volume
        // slider and mix factor set.
        if (mediaObject.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
            setEditMode(false);
        } else {
            setEditMode(true);
        }
        init();
        if (mediaObject.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
            volumeSeekBar.setProgress(originalMixFactor);
            volumeText.setText("" + (originalMixFactor));
            virtualVideo.setOriginalMixFactor(originalMixFactor);
        }
    }

    /**
     * Takes the clip border's offset into the displayed image as fractions of the image size, then
     * maps them to media pixels. An image shown at 1000 by 500 with left -200 and top -50, under a
     * 400 by 300 border, gives 0.2, 0.1, 0.6, 0.7, which is 384, 108, 1152, 756 on an unrotated
     * 1920 by 1080 media.
     */
    public final RectF mapClipRect(RectF matrixRect, Rect clipBorder) {
        float dx = matrixRect.width();
        float dy = matrixRect.height();
        float left = Math.abs(matrixRect.left);
        float top = Math.abs(matrixRect.top);
        RectF clipBox = new RectF(left, top, left + clipBorder.width(),
                top + clipBorder.height());

        RectF cropRect = new RectF();
        int width = mediaObject.getWidth();
        int height = mediaObject.getHeight();

        cropRect.left = clipBox.left / dx;
        cropRect.top = clipBox.top / dy;
        cropRect.right = clipBox.right / dx;
        cropRect.bottom = clipBox.bottom / dy;
        return rotateRect(width, height, rotationAngle, cropRect);
    }

    /**
     * Maps fractions seen at the given rotation back to unrotated media pixels, then clamps to the
     * frame; angles other than 90, 180 and 270 are treated as 0. At 90, fractions 0.2, 0.1, 0.6,
     * 0.7 on 1920 by 1080 give 576, 216, 1728, 648.
     */
    public final RectF rotateRect(int width, int height, int rotation, RectF rect) {
        RectF tempRect = null;
        if (rotation == 90) {
            tempRect = new RectF(width * (1 - rect.bottom), height * rect.left,
                    width * (1 - rect.top), height * rect.right);
        } else if (rotation == 180) {
            tempRect = new RectF(width * (1 - rect.right),
                    height * (1 - rect.bottom), width * (1 - rect.left),
                    height * (1 - rect.top));
        } else if (rotation == 270) {
            tempRect = new RectF(width * rect.top, height * (1 - rect.right),
                    width * rect.bottom, height * (1 - rect.left));
        } else {
            tempRect = new RectF(width * rect.left, height * rect.top, width
                    * rect.right, height * rect.bottom);
        }
        return new RectF(Math.max(0, tempRect.left),
                Math.max(0, tempRect.top), Math.min(width, tempRect.right),
                Math.min(height, tempRect.bottom));
    }

    public final void recycleSnapshot() {
        if (snapshot != null) {
            snapshot.recycle();
            snapshot = null;
        }
    }

    private void init() {

        // A stored mix factor of 100 is replaced by the default 30 before it is read.
        if (mediaObject.getMixFactor() == 100) {
            mediaObject.setMixFactor(MIX_PROGRESS);
        }
        originalMixFactor = mediaObject.getMixFactor();
        applyRotation(mediaObject.getShowAngle(), mediaObject);

        previewFrame.setOnClickListener(this);
        // A VideoOb saved in the media's tag is reused; otherwise one is made from the media's
        // trim range.
        videoOb = (VideoOb) mediaObject.getTag();
        if (videoOb == null) {
            float end = mediaObject.getTrimEnd();
            // A trim end of 0 is taken as the full intrinsic duration.
            if (end == 0) {
                end = mediaObject.getIntrinsicDuration();
            }
            videoOb = new VideoOb(mediaObject.getTrimStart(), end, mediaObject.getTrimStart(), end, mediaObject.getTrimStart(), end, 0, null, 0);

        }

        virtualVideo = new VirtualVideo();
        // The first commit seeds segments with the single pair TStart to TEnd; if it fails, the
        // screen closes before any build.
        if (false == commitSegments()) {
            SysAlertDialog.cancelLoadingDialog();
            finish();
            return;
        }
        build();
    }
}
