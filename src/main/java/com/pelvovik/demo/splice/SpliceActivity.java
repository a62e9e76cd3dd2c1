/*
 * Builds a collage preview from 2 to 9 picked media items and lets the user edit it before handing
 * it to the typesetting editor. initView checks the intent list, takes the first layout from
 * SpliceModel, sets up the player and fills the cell list in the background through initThumb.
 * Each cell is a SpliceGridMediaInfo whose MediaObject becomes one picture-in-picture layer of a
 * single VirtualVideo, and loadAll rebuilds that video whenever the layout, ratio, blend or cell
 * media change. Drag-layout callbacks, fragment callbacks and the replace, trim and edit launchers
 * all change the shared mSpliceMediaList, mAsp, border values and view model, then refresh the
 * player. Export turns cell 0 into a Scene and the other cells into CollageInfo items.
 */
package com.pelvovik.demo.splice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.pelvovik.R;
import com.pelvovik.activity.BaseActivity;
import com.pelvovik.activity.SelectMediaActivity;
import com.pelvovik.activity.TrimMediaActivity;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.demo.splice.bean.GridInfo;
import com.pelvovik.demo.splice.bean.SpliceGridMediaInfo;
import com.pelvovik.demo.splice.bean.SpliceModeInfo;
import com.pelvovik.demo.splice.fragment.EditFragment;
import com.pelvovik.demo.splice.fragment.FrameFragment;
import com.pelvovik.demo.splice.fragment.SpliceModeFragment;
import com.pelvovik.demo.splice.helper.EffectHelper;
import com.pelvovik.demo.splice.helper.SpliceActivityVM;
import com.pelvovik.demo.splice.helper.ViewHelper;
import com.pelvovik.demo.splice.widget.DragLayout;
import com.pelvovik.model.BasePictureText;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.EffectFilterInfo;
import com.pelvovik.model.ExtEffectInfo;
import com.pelvovik.model.ExtSceneParam;
import com.pelvovik.ui.ExtSeekBar2;
import com.pelvovik.utils.DateTimeUtils;
import com.pelvovik.utils.SysAlertDialog;
import com.pelvovik.utils.Utils;
import com.alvaza.PlayerControl;
import com.alvaza.AlvaZa;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.base.lib.utils.LogUtil;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.models.FlipType;
import com.alvaza.models.MaskObject;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaRefreshType;
import com.alvaza.models.MediaType;
import com.alvaza.models.Pip;
import com.alvaza.models.Scene;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the handler for the mode, border and edit fragments, so those fragments read and change
 * collage state only through the getters and on* methods below.
 */
public class SpliceActivity extends BaseActivity implements ISpliceHandler, FrameFragment.Callback, EditFragment.EditCallback {

    private SpliceActivityVM mSpliceActivityVM;
    private final float MIN_DURATION = 4.0f;

    private VirtualVideo mVirtualVideo = null;
    private VirtualVideoView player;
    private ImageView mIvVideoPlayState;
    private TextView currentTv;
    private TextView totalTv;
    private ImageView mClose;
    private TextView mExport;
    private ExtSeekBar2 mSeekBar;

    private FrameFragment mFrameFragment;
    private EditFragment mEditFragment;
    private SpliceModeFragment mModeFragment;

    private SpliceModel mModel;
    private final String TAG = "SpliceActivity";

    private EffectHelper mEffectHelper;
    private TextView mTvLayout, mTvProportion, mBlend, mBorder;
    private DragLayout mExtDragLayout;
    private boolean lastIsPlaying = false;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private PreviewFrameLayout mPreviewFrameLayout;
    private EffectFilterInfo mEffectFilterInfo;
    private DataHandler mDataHandler;
    /**
     * Timeline length in seconds shared by every layer: the longest video or motion-image
     * duration, never below 4 (see initFixDuration).
     */
    private float nMaxDuration;
    /**
     * Current preview aspect ratio. It is used for the preview frame, every default cell clip, the
     * player build and export, so changing it needs a full reload (see onProportion).
     */
    private float mAsp = 1.0f;

    /**
     * Replace result: takes the first entry of the "album_result" list and swaps it into the cell
     * being edited. It does nothing if no cell is selected.
     */
    private ActivityResultLauncher mReplaceLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == RESULT_OK) {
                    Intent data = result.getData();
                    ArrayList<MediaObject> aList = data.getParcelableArrayListExtra("album_result");
                    MediaObject mediaObject = aList.get(0);
                    if (mediaObject != null && mSpliceActivityVM.getEditGrid() != null) {
                        doReplace(mediaObject);
                    }
                }
            });

    /**
     * Editor result: an OK result with data is passed on as this screen's own result. The screen
     * then finishes in every case, so leaving the editor always closes the collage screen too.
     */
    private ActivityResultLauncher mEditLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == RESULT_OK) {
                    Intent data = result.getData();
                    if (data != null) {
                        setResult(RESULT_OK, data);
                    }
                }
                finish();
            });

    /**
     * Trim result: the first media of the returned scene replaces the selected cell, in the same
     * way as a replace.
     */
    private ActivityResultLauncher mTrimLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == RESULT_OK) {
                    Intent data = result.getData();
                    Scene scene = data.getParcelableExtra("intent_extra_scene");
                    MediaObject mediaObject = scene.getAllMedia().get(0);
                    if (mediaObject != null && mSpliceActivityVM.getEditGrid() != null) {
                        doReplace(mediaObject);
                    }
                }
            });

    /**
     * Loads the new media into the selected cell on a worker thread, with a blocking loading
     * dialog shown. It recrops the media to the cell with the current ratio, then finishes the
     * work in afterReplace once the background step ends.
     */
    private void doReplace(final MediaObject mediaObject) {
        SysAlertDialog.showLoadingDialog(this, getString(com.dalrivio.common.R.string.isloading), false, null);
        ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
            @Override
            public void onBackground() {
                SpliceGridMediaInfo gridMediaInfo = mSpliceActivityVM.getEditGrid();

                mModel.initItemMedia(mediaObject, gridMediaInfo);

                gridMediaInfo.initDefaultClip(mAsp);
            }

            @Override
            public void onEnd() {
                super.onEnd();
                afterReplace();
            }
        });
    }

    /**
     * The new media may be longer or shorter than the old one, so the shared duration is
     * recomputed before loadAll rebuilds every layer with it. The edit panel is then redrawn for
     * the new media.
     */
    private void afterReplace() {
        if (mSpliceActivityVM.getEditGrid() != null) {
            initFixDuration();
        }
        loadAll();
        SysAlertDialog.cancelLoadingDialog();
        if (mEditFragment != null && mEditFragment.isAdded()) {
            mEditFragment.initUI();
        }
    }

    /**
     * Entry point. The context is cast to Activity, so it must be one; the result comes back under
     * requestCode. The list size must be 2 to 9, or initView finishes the screen.
     */
    public static void onSplice(Context context, ArrayList<MediaObject> mediaList, boolean isTypeset, int requestCode) {
        Intent intent = new Intent(context, SpliceActivity.class);
        intent.putExtra("typesetting", isTypeset);
        intent.putParcelableArrayListExtra("extra_media_list", mediaList);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * The view model is fetched before the SDK check, but the layout and views are only created
     * after that check passes. When the SDK is not ready, the activity finishes with no views set
     * up.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSpliceActivityVM = new ViewModelProvider(this).get(SpliceActivityVM.class);
        if (!AlvaZa.isInitialized()) {
            Log.e(TAG, "onCreate: AlvaZa not initialized!");
            finish();
            return;
        }
        setContentView(R.layout.activity_splice_layout);
        Log.e(TAG, "onCreate: " + this);
        mEffectHelper = new EffectHelper();
        mDataHandler = new DataHandler();
        // Base effect template, later passed to the view model each time blend layers are built.
        mEffectFilterInfo = mDataHandler.initBaseEffect(this);
        initView();
    }

    /**
     * Binds the drag layout to the current cell list and clears the selection. It runs again after
     * every mode or ratio change, so a new callback replaces the old one each time. The background
     * is mutated first so that setting alpha 0 does not change other users of the same drawable.
     */
    private void initGridLayout() {
        mExtDragLayout.getBackground().mutate().setAlpha(0);
        mExtDragLayout.setData(mSpliceMediaList);
        mExtDragLayout.setCheck(-1);
        mExtDragLayout.setCallback(new Callback() {
            private Matrix matrix = new Matrix();

            @Override
            public void checkItem(int position) {
                LogUtil.i(TAG, "checkItem: " + position);
                int lastPos = mExtDragLayout.getCheckIndex();
                if (lastPos != position) {
                    mExtDragLayout.setCheck(position);
                    if (position >= 0) {
                        mSpliceActivityVM.setEditGrid(mSpliceMediaList.get(position));
                        changeEdit();
                    } else {
                        exitUISelectMode();
                        onBackPressed();
                    }
                } else {
                    mExtDragLayout.setCheck(-1);
                    if (lastPos != -1) {
                        exitUISelectMode();
                        onBackPressed();
                    }
                }
            }

            @Override
            public void rectChange(SpliceGridMediaInfo editGrid, RectF focusRect, RectF dstRect, boolean showRectMode) {
                MediaObject mediaObject = editGrid.getMediaObject();
                if (showRectMode) {
                    //类目标图
                    RectF rectF = new RectF(focusRect);
                    matrix.reset();
                    matrix.postScale(0.5f, 0.5f, rectF.centerX(), rectF.centerY());
                    matrix.mapRect(rectF);
                    mediaObject.setShowRectF(rectF);

                    mediaObject.setClipRect(ViewHelper.initDefaultClip(mAsp, editGrid.getRotateAngle(), mediaObject.getWidth(), mediaObject.getHeight(), rectF));
                    mediaObject.setAlpha(0.8f);
                } else {
                    int angle = editGrid.getRotateAngle();

                    RectF clipRectF = mExtDragLayout.getClipVideo(mediaObject.getWidth(), mediaObject.getHeight(), angle);

                    mediaObject.setClipRectF(clipRectF);

                    dstRect = mExtDragLayout.getDstShowRectF(editGrid.getGridInfo().getRectF());
                    mediaObject.setShowRectF(dstRect);

                    mediaObject.setAlpha(1f);
                }
                mediaObject.refresh(MediaRefreshType.POSITION, false);
                player.refresh();
            }

            @Override
            public void onTouchBegin(SpliceGridMediaInfo editGrid) {
                Pip pip = mSpliceActivityVM.getPipInsertAt(editGrid.getMediaObject());
                mVirtualVideo.updatePIPInsertAt(editGrid.getMediaObject(), pip, false);
                player.refresh();
            }

            @Override
            public void onTouchUp(SpliceGridMediaInfo editGrid, List<Integer> changeSet) {
                int angle = editGrid.getRotateAngle();
                MediaObject originalMediaObject = editGrid.getMediaObject();
                originalMediaObject.setAngle(angle);
                MediaObject mediaObject = editGrid.getMediaObject();
                RectF clipRectF = mExtDragLayout.getClipVideo(mediaObject.getWidth(), mediaObject.getHeight(), angle);
                mediaObject.setClipRectF(clipRectF);

                RectF dstRect = mExtDragLayout.getDstShowRectF(editGrid.getGridInfo().getRectF());
                mediaObject.setShowRectF(dstRect);

                mediaObject.setAlpha(1f);
                editGrid.setClipRectF(mediaObject.getClipRectF());
                refreshRectList(true, changeSet);   //切换边框
                player.refresh();
            }

            @Override
            public void dragRectChanged() {
                for (int i = 0, size = mSpliceMediaList.size(); i < size; i++) {
                    SpliceGridMediaInfo mediaInfo = mSpliceMediaList.get(i);
                    MediaObject mediaObject = mediaInfo.getMediaObject();
                    mediaObject.setClipRectF(mediaInfo.getClipRectF());//从拖动改变
                }

                refreshRectList(true, null);

                player.refresh();
                if (mBlendValue == 0) {
                    //转场切换不更新
                    for (int i = 0, size = mSpliceMediaList.size(); i < size; i++) {
                        SpliceGridMediaInfo mediaInfo = mSpliceMediaList.get(i);
                        MediaObject mediaObject = mediaInfo.getMediaObject();
                        mediaInfo.setClipRectF(mediaObject.getClipRectF());
                    }
                }
            }

            @Override
            public void dragRect(List<Integer> changeSet) {
                for (int i = 0, size = mSpliceMediaList.size(); i < size; i++) {
                    if (changeSet.contains(i)) {
                        SpliceGridMediaInfo mediaInfo = mSpliceMediaList.get(i);
                        MediaObject mediaObject = mediaInfo.getMediaObject();

                        RectF clipRectF = mediaInfo.getTempClipRectF();//从拖动改变
                        RectF showRectF = mediaInfo.getGridInfo().getTempShowRectF();

                        if (showRectF != null && !showRectF.isEmpty()) {
                            mediaObject.setClipRectF(clipRectF);
                        }

                    }
                }
                refreshRectList(true, changeSet);
                player.refresh();
            }

            @Override
            public void onChangeItem(SpliceGridMediaInfo editGrid, SpliceGridMediaInfo changePosItem) {
                Log.e(TAG, "onChangeItem: " + editGrid + " \n" + "to:" + changePosItem);
                MediaObject mediaObject = editGrid.getMediaObject();
                mediaObject.setAlpha(1);
                int angleFlow = editGrid.getRotateAngle();
                editGrid.updateMedia(changePosItem.getMediaObject());
                editGrid.setRotateAngle(changePosItem.getRotateAngle());
                editGrid.initDefaultClip(mAsp);
                editGrid.apply();
                changePosItem.updateMedia(mediaObject);
                changePosItem.setRotateAngle(angleFlow);
                changePosItem.initDefaultClip(mAsp);
                changePosItem.apply();
                mHandler.postDelayed(() -> {
                    mExtDragLayout.setCheck(-1);
                    loadAll();
                }, 10);
            }
        });
    }

    private void exitUISelectMode() {
        mExtDragLayout.setCheck(-1);
    }

    /**
     * On devices below API 34, or with more than 4 cells, playback is paused before the edit panel
     * opens. The panel covers mainLayout until onEditSure shows it again.
     */
    private void changeEdit() {
        if (mSpliceMediaList.size() > 4 || Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            pause();
        }

        if (mEditFragment == null) {
            mEditFragment = EditFragment.newInstance();
        }
        $(R.id.fl_border_fragment_container).setVisibility(View.VISIBLE);
        changeFragment(R.id.fl_border_fragment_container, mEditFragment);
        mEditFragment.initUI();
        $(R.id.mainLayout).setVisibility(View.GONE);
    }

    /**
     * One entry per picked media, in pick order. Index i is paired with grid i of the current
     * mode. It is created in initThumb and set to null in onDestroy.
     */
    private List<SpliceGridMediaInfo> mSpliceMediaList;

    /**
     * Gives cell i a copy of grid i from the current mode, so later edits do not change the mode's
     * template. The mode must have at least as many grids as there are cells. Each cell is then
     * cropped to its grid with the current ratio, and the crop is pushed to its media.
     */
    private void initSpliceMedia() {
        SpliceModeInfo modeInfo = mSpliceActivityVM.getSpliceModeInfo();
        if (modeInfo != null) {
            mOuterBorder = modeInfo.getOuterBorder();
        }
        for (int i = 0, size = mSpliceMediaList.size(); i < size; i++) {
            SpliceGridMediaInfo spliceMediaInfo = mSpliceMediaList.get(i);
            if (modeInfo != null) {
                spliceMediaInfo.setGridInfo(modeInfo.getGridInfoList().get(i).copy());
            }
            spliceMediaInfo.initDefaultClip(mAsp);
            MediaObject object = spliceMediaInfo.getMediaObject();
            if (object != null) {
                object.setClipRectF(spliceMediaInfo.getClipRectF());
            }
        }
    }

    /**
     * The list is created empty on the calling thread and filled in on a worker thread. The
     * duration, grid and layout setup in onEnd runs only after every item has been added. The
     * first build is posted 1000 ms later, and the loading dialog is dismissed at that point.
     */
    private void initThumb(final List<MediaObject> mMediaList) {
        final int len = mMediaList.size();
        mSpliceMediaList = new ArrayList<>(len);

        ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
            @Override
            public void onBackground() {
                for (int i = 0; i < len; i++) {
                    SpliceGridMediaInfo spliceMediaInfo = new SpliceGridMediaInfo();
                    mModel.initItemMedia(mMediaList.get(i), spliceMediaInfo);
                    mSpliceMediaList.add(spliceMediaInfo);
                }
            }

            @Override
            public void onEnd() {
                super.onEnd();
                initFixDuration();
                initSpliceMedia();
                initGridLayout();
                mHandler.postDelayed(() -> {
                    SysAlertDialog.cancelLoadingDialog();
                    loadAll();
                }, 1000);
            }
        });
    }

    /**
     * Example: a 6.5 s video, a still image and a 3 s motion image give 6.5. Only still images
     * give the floor of 4. The result also resets the seek bar through prepared.
     */
    private void initFixDuration() {
        int size = mSpliceMediaList.size();
        nMaxDuration = 4f;
        for (int i = 0; i < size; i++) {
            SpliceGridMediaInfo spliceMediaInfo = mSpliceMediaList.get(i);
            MediaObject mediaObject = spliceMediaInfo.getMediaObject();

            if (mediaObject.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
                nMaxDuration = Math.max(mediaObject.getDuration(), nMaxDuration);
            } else if (mediaObject.isMotionImage()) {
                nMaxDuration = Math.max(mediaObject.getIntrinsicDuration(), nMaxDuration);
            }
        }

        prepared(nMaxDuration);
    }

    private int mBgColor; //背景颜色

    /**
     * 初始化视图
     */
    private void initView() {
        // Rejects an empty list, a single item and more than 9 items. Each case shows its own hint
        // and finishes before any view or player is set up.
        ArrayList<MediaObject> mediaList = getIntent().getParcelableArrayListExtra("extra_media_list");
        if (mediaList == null || mediaList.isEmpty()) {
            Log.e(TAG, "onCreate: mediaList is null");

            onToast(R.string.select_media_hint);
            finish();
            return;
        }

        if (mediaList.size() == 1 || mediaList.size() > 9) {
            Log.e(TAG, "onCreate: mediaList.size() must 1<?< 9  ");

            onToast(mediaList.size() == 1 ? getString(R.string.select_media_hint) : getString(R.string.media_un_exceed_num, 9));
            finish();
            return;
        }
        TextView tvTitle = $(R.id.tvTitle);
        // The title string depends on the "typesetting" extra.
        tvTitle.setText(getResources().getString(getIntent().getBooleanExtra("typesetting", false) ? R.string.vemultitrack_spliceSample : R.string.vemultitrack_typesetting));
        mBgColor = getResources().getColor(R.color.vemultitrack_splice_player_bg_color);
        mVirtualVideo = new VirtualVideo();
        player = $(R.id.splicePlayer);
        mIvVideoPlayState = $(R.id.btnPlayerState);
        currentTv = $(R.id.tvCurTime);
        totalTv = $(R.id.tvTotalTime);
        mClose = $(R.id.btnClose);
        mExport = $(R.id.btnExport);

        mSeekBar = $(R.id.sb_time);
        mSeekBar.setHidePrompt();

        // Progress is in milliseconds. Only changes made by the user seek the player; changes made
        // in code by onSeekTo do not move it.
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            boolean isPlaying = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Remembers whether playback was running when the drag began, so
                // onStopTrackingTouch resumes only in that case.
                if (isPlaying = player.isPlaying()) {
                    isPlaying = true;
                    pause();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (isPlaying) {
                    start();
                }
            }
        });

        mTvLayout = $(R.id.btn_splice_layout);
        mTvLayout.setSelected(true);
        mTvProportion = $(R.id.btn_splice_proportion);
        mBlend = $(R.id.btn_blend);
        mBorder = $(R.id.btn_border);

        mPreviewFrameLayout = $(R.id.previewFrame);
        mExtDragLayout = $(R.id.spliceParent);
        mExtDragLayout.setBackgroundColor(mBgColor);
        mIvVideoPlayState.setOnClickListener(v -> onPreviewClick());
        player.setOnClickListener(v -> onPreviewClick());

        mModel = new SpliceModel();
        // Layout modes for this item count. The first one starts selected as index 0, in both the
        // view model and the mode fragment.
        List<SpliceModeInfo> list = mModel.getSpliceList(this, mediaList.size());
        SpliceModeInfo curMode = list.get(0);
        mSpliceActivityVM.setSpliceModeInfo(0, curMode);

        mModeFragment = SpliceModeFragment.newInstance();
        mModeFragment.setList(list);
        mModeFragment.setLayout(0);
        changeFragment(R.id.fl_fragment_container, mModeFragment);

        // Dismissed by onPreparedUI (on info code 4 or on a player error) or by initThumb's
        // delayed step.
        SysAlertDialog.showLoadingDialog(SpliceActivity.this, getString(R.string.loading), false, null);


        // Player listeners are attached before initThumb starts, so they are in place before its
        // onEnd step builds the video.
        mPreviewFrameLayout.setAspectRatio(mAsp);
        //前台初始化播放器后
        initPlayer();

        //后台初始化缩略图列表
        initThumb(mediaList);

        // Closing returns result code 2 instead of RESULT_CANCELED.
        mClose.setOnClickListener(v -> {
            setResult(2);
            finish();
        });

        mExport.setOnClickListener(v -> onExport());
    }

    /**
     * Cell 0 becomes the base Scene, with timeline range 0 to 0 and the background colour both set
     * on the scene and carried in its ExtSceneParam tag. Every other cell becomes a CollageInfo
     * item with its source path, crop and full duration. ExportHelper.checkAngle runs for each
     * cell with its index. The first blend effect gets apply range 1 and loses its PIP media
     * before all of it is sent to the editor.
     */
    private void onExport() {
        if (isPlaying()) {
            pause();
        }
        ArrayList<Scene> mediaList = new ArrayList<>();
        ArrayList<BasePictureText> text = new ArrayList<>();
        for (int index = 0, size = mSpliceMediaList.size(); index < size; index++) {
            SpliceGridMediaInfo spliceGridMediaInfo = mSpliceMediaList.get(index);
            MediaObject mediaObject = spliceGridMediaInfo.getMediaObject();
            if (index == 0) {
                Scene scene = VirtualVideo.createScene();
                mediaObject.setTimelineRange(0, 0f);
                scene.addMedia(mediaObject);
                ExportHelper.checkAngle(mediaObject, mAsp, mSpliceActivityVM.getBlendList(), index);
                scene.setBackground(mBgColor);
                ExtSceneParam param = new ExtSceneParam();
                param.setColor(mBgColor);
                scene.setTag(param);
                mediaList.add(scene);
            } else {
                mediaObject.setTimelineRange(0, mediaObject.getDuration());
                CollageInfo collageInfo = new CollageInfo(mediaObject, null);
                collageInfo.setAddTextOriginalImageUrl(mediaObject.getMediaPath());

                ExportHelper.checkAngle(mediaObject, mAsp, mSpliceActivityVM.getBlendList(), index);
                collageInfo.setAddTextCrop(mediaObject.getClipRectF());
                text.add(collageInfo);
            }
        }

        if (!mSpliceActivityVM.getBlendList().isEmpty()) {

            ExtEffectInfo ext = mSpliceActivityVM.getBlendList().get(0);
            ext.setApplyRange(1);
            ext.setPIPMediaobject(null);
        }

        mEditLauncher.launch(SdkEntry.editTypesetting(this, mediaList, text, mSpliceActivityVM.getBlendList(), mAsp));
    }

    private void onPreviewClick() {
        if (player.isPlaying()) {
            pause();
        } else {
            start();
        }
    }

    private boolean isPlaying() {
        return player.isPlaying();
    }

    /**
     * Rebuilds the video, then sets only the time label and seek bar back to 0 and shows the play
     * icon. The player itself is not seeked here.
     */
    private void loadAll() {
        Log.e(TAG, "loadAll: " + this);
        initPlayerData();

        onSeekTo(0);

        mIvVideoPlayState.setBackgroundResource(R.drawable.btn_edit_play);
    }

    /**
     * 播放器数据准备
     */
    private void initPlayerData() {
        // The VirtualVideo and player are both reset, so every layer and blend effect is rebuilt
        // from the cell list. If build throws InvalidStateException, the exception is only
        // printed.
        if (player.isPlaying()) {
            pause();
        }
        mVirtualVideo.reset();
        try {
            player.reset();
            player.setPreviewAspectRatio(1920, mAsp);
            player.setBackgroundColor(mBgColor);

            reload(mVirtualVideo);

            LogUtil.d(TAG, "initPlayerData: build " + this);
            mVirtualVideo.build(player);
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Media layers added in the last reload, in cell order. The view model builds the blend
     * effects from this list.
     */
    private List<MediaObject> mBuildList = new ArrayList<>();

    /**
     * Both blend lists are cleared so effects are not added twice. Each cell's media gets no
     * repeat, its mix factor, its clip (null when the stored clip is empty) and a mask built from
     * its grid and the current radius. Still images are stretched to nMaxDuration, and every layer
     * spans 0 to nMaxDuration. Blend effects are built only after every media layer is added, and
     * each effect is added as a layer and copied into the last-blend list.
     */
    private void reload(VirtualVideo virtualVideo) {
        virtualVideo.enablePIPMode(true); //开启画中画
        int size = mSpliceMediaList.size();
        mBuildList.clear();
        mSpliceActivityVM.getBlendList().clear();
        mSpliceActivityVM.getLastBlendList().clear();

        for (int i = 0; i < size; i++) {
            SpliceGridMediaInfo spliceMedia = mSpliceMediaList.get(i);
            MediaObject mediaObject = spliceMedia.getMediaObject();
            mediaObject.enableRepeat(false);
            mediaObject.setClearImageDefaultAnimation(true);
            mediaObject.setMixFactor(spliceMedia.getMixFactor());

            GridInfo gridInfo = spliceMedia.getGridInfo();

            if (spliceMedia.getClipRectF() != null && !spliceMedia.getClipRectF().isEmpty()) {
                mediaObject.setClipRectF(spliceMedia.getClipRectF());
            } else {
                mediaObject.setClipRectF(null);
            }

            MaskObject mask = mSpliceActivityVM.initMask(this, gridInfo, mRadius);
            mediaObject.setMaskObject(mask);

            if (mediaObject.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
                if (!mediaObject.isMotionImage()) {
                    mediaObject.setIntrinsicDuration(nMaxDuration);
                }
            }
            mediaObject.setTimelineRange(0, nMaxDuration);

            virtualVideo.addPip(mediaObject);
            mBuildList.add(mediaObject);
        }

        applyBlendImp();

        for (ExtEffectInfo item : mSpliceActivityVM.getBlendList()) {
            mSpliceActivityVM.getLastBlendList().add(item);
            mVirtualVideo.addPip(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stores whether playback was running in lastIsPlaying and pauses if it was.
        if (lastIsPlaying = player.isPlaying()) {
            pause();
        }
    }

    @Override
    public void onDestroy() {
        // The playback listener is detached before stop and cleanUp so no callback runs against
        // views being torn down. Then the video is released and every cell is recycled.
        isRunning = false;
        if (player != null) {
            player.setOnPlaybackListener(null);
            player.stop();
            player.cleanUp();
        }
        if (mVirtualVideo != null) {
            mVirtualVideo.release();
            mVirtualVideo = null;
        }

        if (mSpliceMediaList != null) {
            for (int i = 0, size = mSpliceMediaList.size(); i < size; i++) {
                mSpliceMediaList.get(i).recycle();
            }
            mSpliceMediaList.clear();
            mSpliceMediaList = null;
        }

        if (mModeFragment != null) {
            mModeFragment.recycle();
            mModeFragment = null;
        }
        mModel = null;
        super.onDestroy();
    }

    /**
     * Time is in milliseconds.
     */
    private String getFormatTime(int time) {
        return DateTimeUtils.stringForMillisecondTime(time, true, true);
    }

    /**
     * 播放器初始化
     */
    private void initPlayer() {
        player.setOnInfoListener((what, extra1, extra2) -> {
            // Info code 4 dismisses the loading dialog. Any other code is reported as not handled.
            if (what == 4) {
                onPreparedUI();
                return true;
            }
            return false;
        });
        player.setOnPlaybackListener(new PlayerControl.PlayerListener() {
            @Override
            public void onGetCurrentPosition(float currentPosition) {
                // The player reports position in seconds. It is converted to milliseconds for the
                // label and seek bar.
                onSeekTo(Utils.s2ms(currentPosition));
            }

            @Override
            public void onPlayerCompletion() {
                // Playback does not loop: at the end it returns to 0 and pauses.
                seekTo(0);
                pause();
            }

            @Override
            public boolean onPlayerError(int i, int i1) {
                Log.e(TAG, "onPlayerError: " + i1 + "..." + i);
                onToast(getString(R.string.preview_error));
                onPreparedUI();
                return false;
            }

            @Override
            public void onPlayerPrepared() {
                LogUtil.d(TAG, "onPlayerPrepared: " + player.getDuration());
                // The player's own duration replaces the seek range set from nMaxDuration.
                prepared(player.getDuration());
            }
        });
    }

    private void prepared(float duration) {
        // Example: 6.5 s gives 6500 ms, so the seek bar runs from 0 to 6500 and the total label
        // shows the formatted 6500 ms.
        int value = Utils.s2ms(duration);
        mSeekBar.setProgress(0);
        mSeekBar.setMax(value);
        totalTv.setText(getFormatTime(value));
    }

    private void onPreparedUI() {
        SysAlertDialog.cancelLoadingDialog();
    }

    /**
     * 跳播
     */
    private void onSeekTo(int time) {
        currentTv.setText(getFormatTime(time));
        mSeekBar.setProgress(time);
    }


    private void seekTo(int time) {
        // Converts milliseconds to seconds for the player, then updates the label and seek bar.
        player.seekTo(Utils.ms2s(time));
        onSeekTo(time);
    }

    private void start() {
        player.start();
        mIvVideoPlayState.setBackgroundResource(R.drawable.btn_edit_pause);
    }

    private void pause() {
        player.pause();
        mIvVideoPlayState.setBackgroundResource(R.drawable.btn_edit_play);
    }


    /**
     * Border values start at 0 inner, -1 outer and 0 radius, and are changed only through onInner,
     * onOuter and onRadius.
     */
    private float mInner = 0; //内边框
    private float mOuter = -1; //外边框
    private float mRadius = 0; //圆角

    /**
     * Outer border of the current layout mode, set in initSpliceMedia.
     */
    private float mOuterBorder;

    private void refreshRectList(boolean isBlend, List<Integer> changeSet) {
        // Passes every border and blend value, along with the cells and blend effects, to
        // EffectHelper. EffectHelper sets the rects on them without a rebuild. Callers that are
        // not dragging pass null for changeSet.
        mEffectHelper.applyRectF(mOuterBorder, mOuter, mSpliceMediaList, mSpliceActivityVM.getBlendList(), mInner, mBlendValue, isBlend, changeSet, mAsp);
    }

    @Override
    public void clickView(View view) {
        // Only the tapped tab stays selected. Layout, proportion and blend switch the mode
        // fragment to page 0, 1 or 2. The border tab opens the frame panel over mainLayout.
        int id = view.getId();
        mTvLayout.setSelected(id == R.id.btn_splice_layout);
        mTvProportion.setSelected(id == R.id.btn_splice_proportion);
        mBlend.setSelected(id == R.id.btn_blend);
        mBorder.setSelected(id == R.id.btn_border);

        if (id == R.id.btn_splice_layout) {
            mModeFragment.setLayout(0);
        } else if (id == R.id.btn_splice_proportion) {
            mModeFragment.setLayout(1);
        } else if (id == R.id.btn_blend) {
            mModeFragment.setLayout(2);
            pause();
        } else if (id == R.id.btn_border) {
            pause();
            if (mFrameFragment == null) {
                mFrameFragment = FrameFragment.newInstance();
            }
            $(R.id.fl_border_fragment_container).setVisibility(View.VISIBLE);
            changeFragment(R.id.fl_border_fragment_container, mFrameFragment);
            $(R.id.mainLayout).setVisibility(View.GONE);
        }
    }

    @Override
    public int getCheckedModeIndex() {
        return mSpliceActivityVM.getModeIndex();
    }

    @Override
    public void onMode(int index, SpliceModeInfo modeInfo) {
        // Stores the new mode, then gives the cells the new grids and rebinds the drag layout. The
        // rebuild is posted 200 ms later.
        mSpliceActivityVM.setSpliceModeInfo(index, modeInfo);
        if (player.isPlaying()) {
            pause();
        }
        SysAlertDialog.showLoadingDialog(SpliceActivity.this, com.dalrivio.common.R.string.isloading);

        initSpliceMedia();

        initGridLayout();

        mHandler.postDelayed(() -> loadAll(), 200);
    }

    @Override
    public float getProportion() {
        return mAsp;
    }

    @Override
    public void onProportion(float ratio) {
        if (player.isPlaying()) {
            pause();
        }
        // The ratio changes at once and the preview frame resizes. The crop, player rebuild and
        // layout rebind are posted on the frame 200 ms later, and the seek bar is not reset to 0.
        mAsp = ratio;
        SysAlertDialog.showLoadingDialog(SpliceActivity.this, com.dalrivio.common.R.string.isloading);
        mPreviewFrameLayout.setAspectRatio(ratio);
        mPreviewFrameLayout.postDelayed(() -> {
            initSpliceMedia();
            initPlayerData();
            initGridLayout();
        }, 200);
    }

    @Override
    public float getOuter() {
        return mOuter;
    }

    @Override
    public void onOuter(float outer) {
        // Border width changes only move rects and refresh the player. No rebuild is needed.
        mOuter = outer;
        refreshRectList(true, null);
        player.refresh();
    }

    @Override
    public float getInner() {
        return mInner;
    }

    @Override
    public void onInner(float inner) {
        mInner = inner;
        refreshRectList(true, null);
        player.refresh();
    }

    private float mBlendValue = 0f;

    @Override
    public float getBlend() {
        return mBlendValue;
    }

    @Override
    public void onBlend(float blend) {
        // A blend of 0 rebuilds the whole video. A non-zero blend builds or repositions the blend
        // effects, then the view model applies them to the player.
        pause();
        mBlendValue = blend;
        if (mBlendValue == 0) {
            initPlayerData();
        } else {
            applyBlend();
            applyEffect();
        }

    }

    private void applyEffect() {
        mSpliceActivityVM.applyEffect(mVirtualVideo, player);
    }

    private void applyBlend() {
        // Blend effects are created only when none exist. Otherwise the existing ones are only
        // repositioned for the new value.
        if (mSpliceActivityVM.getBlendList().isEmpty()) {
            applyBlendImp();
        } else {
            refreshRectList(true, null);
        }
    }

    private void applyBlendImp() {
        mSpliceActivityVM.applyBlend(mEffectFilterInfo, mBuildList, nMaxDuration);
        refreshRectList(true, null);
    }

    @Override
    public float getRadius() {
        return mRadius;
    }

    @Override
    public void onRadius(float radius) {
        // A media that already has a mask gets the new corner radius. One without a mask gets a
        // new mask built from its grid.
        mRadius = radius;
        int size = mSpliceMediaList.size();
        for (int i = 0; i < size; i++) {
            SpliceGridMediaInfo spliceMedia = mSpliceMediaList.get(i);
            MediaObject mediaObject = spliceMedia.getMediaObject();
            if (mediaObject != null) {
                MaskObject maskObject = mediaObject.getMaskObject();
                if (maskObject != null) {
                    maskObject.setCornerRadius(radius);
                } else {
                    maskObject = mSpliceActivityVM.initMask(this, spliceMedia.getGridInfo(), mRadius);
                    mediaObject.setMaskObject(maskObject, false);
                }
                mediaObject.refresh();
            }
        }
        player.refresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Handles request code 102. On OK, the "edit_result" string is passed on as this
            // screen's result and the screen finishes. Any other result for 102 goes through
            // onBackPressed.
            if (requestCode == 102) {
                Intent intent = new Intent();
                intent.putExtra("edit_result", data.getStringExtra("edit_result"));
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (requestCode == 102) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {

        // The frame panel is checked before the edit panel. Back closes whichever panel is open,
        // and only when none is open does the screen finish with RESULT_CANCELED.
        if (mFrameFragment != null && mFrameFragment.isAdded()) {
            onSure();
            return;
        }
        if (mEditFragment != null && mEditFragment.isAdded()) {
            onEditSure();
            return;
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public MediaObject getCurrent() {
        // Requires a selected cell. getEditGrid must not be null here.
        return mSpliceActivityVM.getEditGrid().getMediaObject();
    }

    @Override
    public void onMediaRefresh() {
        MediaObject mediaObject = getCurrent();
        if (mediaObject != null) {
            // Pushes the selected cell's current media state to its layer.
            mVirtualVideo.updatePip(mediaObject, true);
        }
    }

    @Override
    public void onTrim() {
        MediaObject mediaObject = getCurrent();
        if (mediaObject != null) {
            try {
                // The trim screen gets a new MediaObject built from the file path, not the cell's
                // cropped object.
                Intent intent = TrimMediaActivity.onImportTrim(this, new MediaObject(mediaObject.getMediaPath()), true);
                mTrimLauncher.launch(intent);
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReplace() {
        if (player.isPlaying()) {
            pause();
        }
        Intent intent = SelectMediaActivity.replaceMedia(this, 0, false, true, 0);
        mReplaceLauncher.launch(intent);
    }

    @Override
    public void onEditSure() {
        exitUISelectMode();
        // Puts the tab highlight back on the mode fragment's current page before the edit panel is
        // removed and mainLayout is shown again.
        int modeIndex = mModeFragment.getMenuType();
        mTvLayout.setSelected(modeIndex == 0);
        mTvProportion.setSelected(modeIndex == 1);
        mBlend.setSelected(modeIndex == 2);
        mBorder.setSelected(false);

        if (mEditFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(mEditFragment).commitAllowingStateLoss();
        }

        $(R.id.mainLayout).setVisibility(View.VISIBLE);
        $(R.id.fl_border_fragment_container).setVisibility(View.GONE);
    }

    @Override
    public void onMirrorH() {
        if (player.isPlaying()) {
            pause();
        }
        // Toggles the cell's mirror flag, then DataHandler applies the horizontal mirror to the
        // media.
        mSpliceActivityVM.getEditGrid().onMirrorH(!mSpliceActivityVM.getEditGrid().getMirrorH());
        MediaObject object = mSpliceActivityVM.getEditGrid().getMediaObject();
        mDataHandler.onMirror(true, object);
        object.refresh();
    }

    @Override
    public void onMirrorV() {
        if (player.isPlaying()) {
            pause();
        }
        // Same as onMirrorH, for the vertical axis.
        mSpliceActivityVM.getEditGrid().onMirrorV(!mSpliceActivityVM.getEditGrid().getMirrorV());
        MediaObject object = mSpliceActivityVM.getEditGrid().getMediaObject();
        mDataHandler.onMirror(false, object);
        object.refresh();
    }

    @Override
    public void onRotate() {
        if (player.isPlaying()) {
            pause();
        }

        int nextAngle = mSpliceActivityVM.getEditGrid().getRotateAngle();
        // Steps the angle by 90 and wraps it with modulo 360, so 270 becomes 0. After 300 ms, the
        // cell is cropped again for the new angle, its flip type is set to none, and the layer and
        // effects are updated.
        mSpliceActivityVM.getEditGrid().setRotateAngle((nextAngle + 90) % 360);
        mHandler.postDelayed(() -> {
            MediaObject mediaObject = mSpliceActivityVM.getEditGrid().getMediaObject();
            mSpliceActivityVM.getEditGrid().initDefaultClip(mAsp);
            mSpliceActivityVM.getEditGrid().apply();

            mediaObject.setFlipType(FlipType.FLIP_TYPE_NONE);
            mVirtualVideo.updatePIPMediaObject(mediaObject, false);
            applyEffect();
        }, 300);
    }

    @Override
    public void onSure() {
        // Closes the border panel and restores the tab highlight from the mode fragment's page.
        int modeIndex = mModeFragment.getMenuType();
        mTvLayout.setSelected(modeIndex == 0);
        mTvProportion.setSelected(modeIndex == 1);
        mBlend.setSelected(modeIndex == 2);
        mBorder.setSelected(false);

        if (mFrameFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(mFrameFragment).commitAllowingStateLoss();
        }

        $(R.id.mainLayout).setVisibility(View.VISIBLE);
        $(R.id.fl_border_fragment_container).setVisibility(View.GONE);
    }

}
