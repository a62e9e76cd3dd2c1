package com.pelvovik.activity;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvovik.R;
import com.pelvovik.fragment.EditMenuFragment;
import com.pelvovik.fragment.edit.magnifier.IShotFrame;
import com.pelvovik.fragment.helper.FilterKFCallback;
import com.pelvovik.handler.EditActivityHelper;
import com.pelvovik.handler.EditMenuHandler;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.handler.edit.EditExportHandler;
import com.pelvovik.listener.IEditListener;
import com.pelvovik.listener.ILevelListener;
import com.pelvovik.listener.ILoading;
import com.pelvovik.listener.ISelect;
import com.pelvovik.listener.ITrackerListener;
import com.pelvovik.listener.IVideoSpeed;
import com.pelvovik.listener.VideoExportListener;
import com.pelvovik.manager.AnalyzerManager;
import com.pelvovik.manager.DataManager;
import com.pelvovik.manager.DraftManager;
import com.pelvovik.manager.ExportConfiguration;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.ShortVideoInfoImp;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.mvp.model.ProportionFragmentModel;
import com.pelvovik.ui.EditMenuView;
import com.pelvovik.ui.edit.DataGroupView;
import com.pelvovik.ui.edit.RulerView;
import com.pelvovik.ui.edit.ThumbNailLineGroup;
import com.pelvovik.utils.Bitmap2DCIMHelper;
import com.pelvovik.utils.CommonStyleUtils;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.face.FaceHandler;
import com.pelvovik.utils.helper.EditHelper;
import com.pelvovik.vm.PlayerViewModel;
import com.alvaza.BaseVirtual;
import com.alvaza.PlayerControl;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import java.util.List;

// Editing screen: its video preview, player callbacks, toolbar views, and the helpers that refresh them.
public abstract class AbstractEditActivity extends BaseActivity implements View.OnClickListener, IEditListener, ILoading,
        ITrackerListener, VideoExportListener, IVideoSpeed, ILevelListener, IShotFrame, FilterKFCallback,
        ISelect {
    //全局基本属性数据↓
    ImageView mIvVisible;
    private ImageView mIvFullScreen;
    private EditMenuView mTvProportion;
    private boolean bFixProportion;
    private PreviewFrameLayout mPlayerContainer;
    private VirtualVideoView mVirtualVideoView;
    VirtualVideo mVirtualVideo;

    private TextView mTvProgress;
    private FrameLayout mLlContainer;
    private LinearLayout llLift;
    private LinearLayout llRight;
    private LinearLayout llSplit;
    private ImageView ivLifeElongate;
    private ImageView ivRightElongate;
    private ImageView ivLeftMove;
    private ImageView ivRightMove;
    private ImageView ivSplitLife;
    private ImageView ivSplit;
    private ImageView ivSplitRight;
    private ImageView ivMainSplit;
    private RelativeLayout rlNovice;
    private ImageView mBtnPlay;
    private ImageView mBtnLock;
    private ImageView mBtnReset;
    private ImageView mBtnKeyFrame;
    private ImageView mImageCv;
    private ImageView mBtnFullPlay;

    private PlayerViewModel mPlayerViewModel;
    private RelativeLayout mRlFullScreen;
    private TextView mTvPrompt;
    private String mTitle;
    private String mContentText;
    private BaseVirtual.Size mNewSize;
    int mDuration;
    private boolean mTrimIng;
    private TextView mBtnExport;
    private TextView mBtnExportTemplate;
    DataGroupView mDataGroupView;
    ThumbNailLineGroup mNailLine;
    EditDataHandler mEditDataHandler;
    EditMenuHandler mEditMenuHandler;
    //----------编辑辅助方法
    EditActivityHelper mIEditHelper;
    private int mEditMode;
    //当前显示的是那个fragment
    EditMenuFragment mMenuFragment;
    private boolean mIsFullScreen;
    private int mPreviewDuration;
    private boolean mIsPreview;
    private EditExportHandler mExportHandler;
    private ExportConfiguration mExportConfig;
    @SuppressLint("HandlerLeak")
    Handler mHandler;
    int mCurrentTime;
    private boolean mIsBackStart;
    List<Scene> mSceneList;
    private boolean mIsFirstLoad;
    private boolean mIsVideoComplete;
    private boolean mIsBuildEnd;
    private boolean isAiEdit;
    private int mTempSeekTime;
    private boolean isBuildHideLoading;
    private boolean isFirstLoad;
    private boolean isMenuTopMode;
    int mIndex;
    private void initUpgrade() {
        ShortVideoInfoImp mSvInfo = DraftManager.getInstance().getShortVideoInfoImp();
        // The reapply flag is consumed once. mSvInfo may be null here and is still passed to
        // doCaption.
        if (mSvInfo != null && mSvInfo.isAfreshApply()) {
            mSvInfo.setAfreshApply(false);
            doCaption(mSvInfo, true);
        } else {
            doCaption(mSvInfo, false);
        }

        if (mSvInfo != null) {
            if (TextUtils.isEmpty(mTitle)) {
                if (!TextUtils.isEmpty(mSvInfo.getName())) {
                }
            }

            if (TextUtils.isEmpty(mContentText)) {
                // Draft content fills mContentText only when nothing is set yet.
                if (!TextUtils.isEmpty(mSvInfo.getContent())) { //word字段
                    mContentText = mSvInfo.getContent();
                }
            }
        }
    }
    @SuppressLint("ClickableViewAccessibility")
    private void initVideo() {
        mPlayerContainer = $(R.id.pfl_video);
        mPlayerContainer.setOnTouchListener(AbstractEditActivity.this::onPlayerContainerTouch);

        mVirtualVideo = new VirtualVideo();
        mVirtualVideo.enablePIPMode(true);

        mVirtualVideoView.setOnPlaybackListener(new PlayerControl.PlayerListener() {
            private void first() {
                // Runs once. The flag is cleared before initUpgrade() so a later prepare never
                // applies the draft again.
                if (!mIsFirstLoad) {
                    return;
                }
                //历史草稿箱更新
                mIsFirstLoad = false;
                //----------编辑页面 更新的方法--------------
                initUpgrade();
                // Posted so the watermark is added after the container has been laid out.
                mLlContainer.post(() -> addWatermark());
            }

            @Override
            public void onPlayerPrepared() {
                // Receives the raw player duration, before it is converted to milliseconds below.
                com.dalrivio.camera.api.SdkEntry.setVideoDuration(mVirtualVideoView.getDuration());
                mBtnExport.setEnabled(true);
                //获取当前视频时长
                mDuration = Utils.s2ms(mVirtualVideoView.getDuration());
                Log.e(TAG, "onPlayerPrepared: " + mDuration + " " + mVirtualVideoView.getVideoWidth() + "*" + mVirtualVideoView.getVideoHeight());
                //设置当前界面的比例
                float asp = mVirtualVideoView.getPreviewAspectRatio();
                mTvProportion.setText(getString(mIEditHelper.setTextViewProportionValue(asp)));
                // One-shot: the aspect ratio is corrected on the first prepare after the flag is
                // set, then the flag is cleared.
                if (bFixProportion) {//修复比例
                    bFixProportion = false;
                    asp = mIEditHelper.getProportionAsp(asp);
                    mEditDataHandler.setAsp(asp);
                }

                // isFirstLoad is separate from mIsFirstLoad. It limits face detector setup and
                // music identification to the first prepare.
                if (isFirstLoad) {
                    //初始化人脸配置
                    isFirstLoad = false;
                    FaceHandler.getInstance().initDetector(AbstractEditActivity.this, mLlContainer.getWidth(), mLlContainer.getHeight(), mEditDataHandler, mVirtualVideo, mVirtualVideoView.getVideoWidth(), mVirtualVideoView.getVideoHeight());
                    //智能配乐
                    if (isAiEdit) {
                        mEditMenuHandler.onIdentifyMusic();
                    }
                }
                mIsBuildEnd = true;
                // Posted because the container's width and height are only valid after layout.
                // mEditMode is checked in the same runnable, so a reset to 0 before it runs
                // suppresses onEditMode().
                mPlayerContainer.post(() -> {
                    CommonStyleUtils.init(mLlContainer.getWidth(), mLlContainer.getHeight());
                    if (mEditMode > 0)//传递modeType
                        onEditMode();
                });

                first();

                // While trimming, everything below is skipped: the duration, watermark,
                // thumbnails, progress text, view-model notification and loading state stay as
                // they were. The face setup and first() above still run.
                if (mTrimIng)
                    return;

                //记录编辑视频时长
                mEditDataHandler.setEditingVideoDuration(mDuration);

                // A seek queued at or past the new end is consumed (set to -1) and replaced by a
                // seek 50 ms before the end, e.g. duration 10000 lands at 9950.
                if (mTempSeekTime > 0 && mTempSeekTime >= mDuration) {
                    mTempSeekTime = -1;
                    onSeekTo(mDuration - 50, true);
                }

                //更新时长之后添加水印
                CollageInfo mWatermarkCollageInfo = mEditDataHandler.getWatermark();
                if (mWatermarkCollageInfo != null) {
                    // The watermark line is stretched from 0 to the full duration, converted with
                    // Utils.ms2s, so it covers a duration that changed after edits.
                    mWatermarkCollageInfo.fixMediaLine(0, Utils.ms2s(mDuration));
                    mVirtualVideo.setWatermark(mWatermarkCollageInfo.getMediaObject());
                }

                setThumbWidth(mDuration);//设置缩略图宽度
                String content = getTime(getCurrentPosition()) + "/" + getTime(mDuration);
                mTvProgress.setText(content);
                //缩略图的加载
                mNailLine.startLoadPicture(mSceneList);
                mPlayerViewModel.notifyPrepared();
                // mIsFirstLoad is always false here because first() clears it. So loading is
                // hidden only from the second prepare on, once isBuildHideLoading has been set
                // below.
                if (!mIsFirstLoad && isBuildHideLoading) {
                    hideLoading();
                }
                isBuildHideLoading = true;
            }

            @Override
            public void onPlayerCompletion() {
                mEditMenuHandler.pauseAudio();//停止音乐播放
                mBtnPlay.setImageResource(R.drawable.btn_edit_play);
                if (mIsFullScreen) {
                    // Message 26 is only removed when in full-screen mode.
                    mHandler.removeMessages(26);
                    mBtnFullPlay.setImageResource(R.drawable.btn_edit_play);
                }
                // Completion ends preview mode, first returning to mCurrentTime when mIsBackStart
                // is set.
                if (mIsPreview) {
                    if (mIsBackStart) {
                        seekAndScroll(mCurrentTime);
                        mIsBackStart = false;
                    }
                    setPreview(false);
                }

                mPlayerViewModel.notifyCompletion();
            }

            @Override
            public boolean onPlayerError(int what, int extra) {
                // Export is re-enabled on error as well as on prepare, so the button is not left
                // disabled.
                mBtnExport.setEnabled(true);
                hideLoading();

                onToast("code:" + what + "," + extra + getString(R.string.preview_error));
                // An error while the first load is still pending closes the screen. Later errors
                // only show the toast.
                if (mIsFirstLoad) {
                    closeOperation(true);
                }
                return true;
            }

            @Override
            public void onGetCurrentPosition(float position) {
                if (mMenuFragment != null) {
                    mMenuFragment.onGetCurrentPosition(position);
                }
                AnalyzerManager.getInstance().seekScroll(true);

                int progress = Utils.s2ms(position);
                onProgress(progress);

                // mPreviewDuration is in milliseconds, like progress. Preview stops at that point
                // and returns to mCurrentTime if mIsBackStart was set.
                if (mIsPreview && progress >= mPreviewDuration) { //预览时间 在视频播放到预览指定时间时 暂停播放
                    onVideoPause();
                    if (mIsBackStart) {
                        seekAndScroll(mCurrentTime);
                        mIsBackStart = false;
                    }
                }

                mNailLine.startLoadPicture(1);//缩略图加载

                // Within 200 ms of the end counts as complete, e.g. 9850 of 10000. This listener
                // only sets the flag and never clears it.
                if (Math.abs(progress - mDuration) < 200) {
                    mIsVideoComplete = true;
                }
            }

            @Override
            public void onFrame(Bitmap bitmap) {
                Bitmap2DCIMHelper bitmap2DCIMHelper = new Bitmap2DCIMHelper();
                bitmap2DCIMHelper.saveBitmap2DCIM(AbstractEditActivity.this, bitmap, mExportConfig);

                // The bitmap is recycled right after saving, so saveBitmap2DCIM must finish with
                // it before returning. Nothing may keep a reference to it.
                bitmap.recycle();
            }
        });

        //拖动进度条时 监听
        mVirtualVideoView.setOnSeekCompleteListener(AbstractEditActivity.this::handleSeekComplete);
    }

    private void initView() {
        initThumbnail();
        $(R.id.ivNovice).setOnClickListener(this);//新手指引
        rlNovice = (RelativeLayout) $(R.id.rlNovice);

        mBtnPlay = (ImageView) $(R.id.btn_play);
        mTvProgress = (TextView) $(R.id.tv_progress);
        mBtnLock = (ImageView) $(R.id.btn_lock);
        mBtnReset = (ImageView) $(R.id.btn_reset);
        mImageCv = (ImageView) $(R.id.cvToast);
        mBtnExport = $(R.id.btnExport);//导出
        mBtnExportTemplate = $(R.id.btn_export_template);
        mTvProportion = (EditMenuView) $(R.id.rb_proportion);
        mRlFullScreen = (RelativeLayout) $(R.id.rl_fu_screen);
        mTvPrompt = (TextView) $(R.id.tv_prompt);

        //region 导出辅助
        mExportHandler = new EditExportHandler(this, getSupportFragmentManager(), $(R.id.ll_root), true);
        // The size button is shown only when the export dialog is enabled.
        if (mExportConfig.isExportDialog()) {
            $(R.id.btn_size).setVisibility(View.VISIBLE);
        } else {
            $(R.id.btn_size).setVisibility(View.GONE);
        }
        // Mode 20 only switches export to GIF. It is reset to 0 so onEditMode() (run when
        // mEditMode > 0) does not treat it as a menu mode.
        if (mEditMode == 20) {
            mExportHandler.getExportInfo().setGIFMode(true);
            mEditMode = 0;
            mExportHandler.updateText(mExportHandler.getExportInfo());
        }
        //endregion

        $(R.id.btnClose).setOnClickListener(this);//关闭页面
        mBtnExport.setOnClickListener(this);//导出按钮
        mBtnExportTemplate.setOnClickListener(this);
        mIvFullScreen = (ImageView) $(R.id.btnFullScreen);//进入全屏
        mIvFullScreen.setOnClickListener(this);
        mIvVisible = (ImageView) $(R.id.btnVisible);
        mIvVisible.setOnClickListener(this);

        $(R.id.btn_fast_start).setOnClickListener(this);//跳转到第一帧
        $(R.id.btn_fast_end).setOnClickListener(this);//跳到最后一帧

        mBtnKeyFrame.setOnClickListener(this);//增减关键帧
        mBtnLock.setOnClickListener(this);
        mBtnReset.setOnClickListener(this);
        mBtnPlay.setOnClickListener(this);

        llLift = (LinearLayout) $(R.id.ll_lift);
        llRight = (LinearLayout) $(R.id.ll_right);
        llSplit = (LinearLayout) $(R.id.ll_spilt);

        ivLifeElongate = (ImageView) $(R.id.preview_lift_elongate);
        ivRightElongate = (ImageView) $(R.id.preview_right_elongate);

        ivLeftMove = (ImageView) $(R.id.preview_lift_move);
        ivRightMove = (ImageView) $(R.id.preview_right_move);

        ivSplitLife = (ImageView) $(R.id.preview_spilt_left);
        ivSplit = (ImageView) $(R.id.preview_spilt);
        ivSplitRight = (ImageView) $(R.id.preview_spilt_right);

        menuEdit();

        //调幅值
        RulerView mRulerView = $(R.id.rulerView);
        mRulerView.setRulerInfo(DraftManager.getInstance().getShortVideoInfoImp().getRulerInfo());
        mRulerView.setListener(AbstractEditActivity::onRulerChanged);
    }

    /**
     * Side effect: copies the thumbnail line's index into mIndex. Returns true when that index is
     * out of range for mSceneList, not when it is valid.
     */
    private boolean isIndex() {
        setIndex(mNailLine.getIndex());
        return mIndex < 0 || mIndex >= mSceneList.size();
    }

    /**
     * 设置主菜单分割按钮可选状态
     *
     * @param enabled true可选
     */
    private void ivMainSplitEnabled(boolean enabled) {
        // Has no effect unless the top menu mode is active and the split button exists.
        if (ivMainSplit != null && isMenuTopMode) {
            ivMainSplit.setEnabled(enabled);
        }
    }

    private void keyframeStatue(boolean flag) {
        mBtnKeyFrame.setVisibility(flag ? View.VISIBLE : View.GONE);
        mBtnReset.setVisibility(flag ? View.VISIBLE : View.GONE);

        int mode = mEditDataHandler.getEditMode();
        // In edit modes 1 and 5, the visibility toggle follows the keyframe controls and full
        // screen takes the opposite state. Other modes always show full screen.
        if (mode == 1 || mode == 5) {
            mIvVisible.setVisibility(flag ? View.VISIBLE : View.GONE);
            mIvFullScreen.setVisibility(flag ? View.GONE : View.VISIBLE);
        } else {
            mIvVisible.setVisibility(View.GONE);
            mIvFullScreen.setVisibility(View.VISIBLE);
        }
    }

    private void seekToAddedMedia(int[] result) {
        // result must hold at least two entries; result[1] is the time seeked to.
        seekAndScroll(result[1]);
    }

    private static void captureDraftCover() {
        DraftManager.getInstance().captureCover();
    }

    private void restartAfterThemeChange() {
        // Always returns to the start. Playback resumes only when a theme is set.
        seekAndScroll(0);
        if (mEditDataHandler.getThemeInfo() != null) {
            onVideoStart();
        }
    }

    private void createFreezeThumb(Scene scene, float time) {
        // The scene must contain at least one media.
        MediaObject media = scene.getAllMedia().get(0);
        // e.g. 1080x1920 gives 0.5625. A value of 0 or less, such as a width of 0, falls back to
        // the preview size.
        float asp = media.getWidth() * 1.0F / media.getHeight();
        //媒体比例无效时使用预览比例
        String path = EditHelper.createFreezePath(this,
                asp <= 0.0F ? mVirtualVideoView.getVideoWidth() * 1.0F / mVirtualVideoView.getVideoHeight() : asp,
                scene, time);
        // The path is delivered through message 25 on mHandler.
        mHandler.obtainMessage(25, path).sendToTarget();
    }

    private void invalidateDataGroup() {
        mDataGroupView.invalidate();
    }

    private void refreshPipTextView() {
        if (mDataGroupView != null && mEditDataHandler.getEditMode() == 5) {
            // Redrawn only in edit mode 5, and through runOnUiThread because callers may not be on
            // the UI thread.
            runOnUiThread(this::invalidateDataGroup);
        }
    }

    private void addExtractedMusic(SoundInfo info) {
        // A null result is ignored; nothing is added or refreshed.
        if (info != null) {
            mEditDataHandler.addMusic(info, true);
            onRefresh(false);
        }
    }

    private void refreshCoverBitmap() {
        mNailLine.freshCoverBitmap();
    }

    private void onCoverFixed() {
        // Both go through mHandler, so message 24 is handled before the cover bitmap refresh.
        mHandler.sendEmptyMessage(24);
        mHandler.post(this::refreshCoverBitmap);
    }

    private void fixCoverForSize(int[] size, int[] containerSize) {
        float asp = size[0] * 1.0F / size[1];
        mIEditHelper.fixCover(this, mEditDataHandler, mSceneList, asp, containerSize, mNewSize,
                () -> onCoverFixed());
    }

    private void fixDataSource(int width, int height, boolean refresh) {
        // Wrapped in arrays so the same values reach the later callbacks.
        int[] size = {width, height};
        int[] containerSize = {mLlContainer.getWidth(), mLlContainer.getHeight()};
        ProportionFragmentModel model = new ProportionFragmentModel();
        int count = mSceneList.size();
        for (int i = 0; i < count; i++) {
            // Every scene's show rect is fixed before resources; the cover is fixed only in the
            // callback after that.
            model.fixMediaShowRectF(this, mSceneList.get(i), size, containerSize);
        }
        Utils.onFixResources(size, containerSize, mNewSize, mEditDataHandler, mVirtualVideo, mVirtualVideoView,
                () -> fixCoverForSize(size, containerSize));
        refreshMorph(refresh, containerSize);
    }

    private void loadCurrentFrameCopy(VirtualVideo video) {
        // Position is converted from ms to seconds and offset by 2.0, e.g. 5000 ms gives 7.0.
        DataManager.loadPreviewCopy(video, mSceneList, mEditDataHandler, false, getCurrentPosition() / 1000.0F + 2.0F);
    }

    private BaseVirtual.Size getFixedPreviewSize() {
        // fixPreviewSize() must run first because it fills mNewSize.
        fixPreviewSize();
        return mNewSize;
    }

    private void stopDragMedia() {
        dragMedia(false);
    }

}
