package com.pelvovik.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.api.TemplateEntry;
import com.pelvovik.contracts.SAFResult;
import com.pelvovik.fragment.EditMenuFragment;
import com.pelvovik.fragment.NoviceTutorialFragment;
import com.pelvovik.fragment.edit.WatermarkFragment;
import com.pelvovik.fragment.edit.magnifier.IShotFrame;
import com.pelvovik.fragment.helper.FilterKFCallback;
import com.pelvovik.handler.EditActivityHelper;
import com.pelvovik.handler.EditMenuHandler;
import com.pelvovik.handler.ExportHandler;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.handler.edit.EditExportHandler;
import com.pelvovik.handler.task.BaseTask;
import com.pelvovik.handler.task.TaskViewModel;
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
import com.pelvovik.manager.UIConfiguration;
import com.pelvovik.manager.WatermarkManager;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.ExtSceneParam;
import com.pelvovik.model.MediaCoverInfo;
import com.pelvovik.model.MorphInfo;
import com.pelvovik.model.ShortVideoInfoImp;
import com.pelvovik.model.VideoOb;
import com.pelvovik.model.ruler.RulerInfo;
import com.pelvovik.model.timedata.TimeDataInfo;
import com.pelvovik.ui.dialog.ScreenRecordingDialog;
import com.pelvovik.ui.edit.DataGroupView;
import com.pelvovik.ui.edit.EditDragMediaView;
import com.pelvovik.ui.edit.ThumbNailLineGroup;
import com.pelvovik.utils.ResultHelper;
import com.pelvovik.utils.Utils;
import com.pelvovik.vm.EditActivityViewModel;
import com.alvaza.BaseVirtual;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.lib.utils.LogUtil;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.models.AspectRatioFitMode;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.models.Transition;
import java.util.List;

public abstract class AbstractEditActivity extends BaseActivity implements View.OnClickListener, IEditListener, ILoading, ITrackerListener,
        VideoExportListener, IVideoSpeed, ILevelListener, IShotFrame, FilterKFCallback, ISelect {

    private UIConfiguration mUIConfig;//界面配置信息

    private boolean bFixProportion;//固定比例

    VirtualVideo mVirtualVideo;
    private VirtualVideoView mVirtualVideoView;
    private Transition mTransitionInfo;

    private final Object mLock;

    private boolean mIsBuildEnd;
    private boolean mTrimIng;

    private int paymentMode;
    private boolean isWatermark;


    private BaseVirtual.Size mNewSize;

    Handler mHandler;
    private final Runnable mDelayShowSeekLoadingRunnable;

    String mEndingPath;
    int mIndex;


    private static void setRuler(RulerInfo ruler) {
        RulerInfo info = DraftManager.getInstance().getShortVideoInfoImp().getRulerInfo();
        // No-op when the draft has no ruler info.
        if (null != info) {
            info.setRuler(ruler);
        }
    }


    private boolean onHandlerMessage(Message message) {
        AbstractEditActivity.this.message(message);
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }


    private void onExportPath(String path) {
        // A null or empty path is ignored.
        if (!TextUtils.isEmpty(path)) {
            ExportHandler.gotoNext(AbstractEditActivity.this, path);
        }
    }

    private void seekToCurrentAfterAdd() {
        seekAndScroll(mCurrentTime);
    }

    private void seekToCurrentAfterCopy() {
        seekAndScroll(mCurrentTime);
    }

    private static void enableMinMenuView(View view) {
        view.setEnabled(true);
    }

    private static void enableMinMenuItemView(View view) {
        view.setEnabled(true);
    }

    private TextView mBtnExport;
    private EditDragMediaView mDragMediaView;


    private void onMorphResult(SAFResult result) {
        if (result != null) {
            MorphInfo morphInfo = ResultHelper.resultMorph(this, result);
            if (null != morphInfo) {
                //应用帧率
                mVirtualVideoView.setPreviewFrameRate(morphInfo.getFps());
                // The morph frame rate goes to the preview, the SDK export config and the export
                // info; all three must agree.
                SdkEntry.getSdkService().getExportConfig().setExportVideoFrameRate(morphInfo.getFps());
                mExportHandler.getExportInfo().setFps(morphInfo.getFps());
                // Edit mode 1 applies the morph to the first media of the current scene; mode 5
                // applies it to the selected picture-in-picture item, and returns with nothing
                // saved when none is selected.
                if (mEditDataHandler.getEditMode() == 1) {
                    mEditDataHandler.onSaveStep(getString(R.string.edit_menu_morph_add), 1);
                    MediaObject mediaObject = getCurrentScene().getAllMedia().get(0);   //当前镜头的媒体
                    //原始显示区域
                    mediaObject.setShowPointFs(
                            new PointF(0, 0),
                            new PointF(0, 0),
                            new PointF(1, 1),
                            new PointF(1, 1));
                    // Keyframes are generated to span the media's full duration.
                    mediaObject.setAnimationList_2(morphInfo.getKeyframeList(mediaObject.getDuration(), true));
                    mediaObject.refresh();
                    VideoOb videoOb = (VideoOb) mediaObject.getTag();
                    // Media without a VideoOb gets one built from its trim range, so the morph
                    // flag can be stored on it.
                    if (null == videoOb) {
                        videoOb = new VideoOb(mediaObject.getTrimStart(), mediaObject.getTrimEnd(), mediaObject.getTrimStart()
                                , mediaObject.getTrimEnd(), mediaObject.getTrimStart(), mediaObject.getTrimEnd()
                                , 0, null, 1);
                        mediaObject.setTag(videoOb);
                    }

                    videoOb.setImportMorph(true);
                    //添加完特效後需要設置
                    mDragMediaView.setMorphEnabled(false);
                    mDragMediaView.setImportMorph(true);
                    mNailLine.refresh();
                    mMenuFragment.morph(true);
                    mEditDataHandler.onSaveDraft(1);
                } else if (mEditDataHandler.getEditMode() == 5) {
                    TimeDataInfo<Object> current = mDataGroupView.getCurrentData();
                    if (null == current)
                        return;
                    mEditDataHandler.onSaveStep(getString(R.string.edit_menu_morph_add), 5);
                    CollageInfo info = (CollageInfo) current.getData();
                    MediaObject mediaObject = info.getMediaObject();
                    //原始显示区域
                    mediaObject.setShowPointFs(
                            new PointF(0, 0),
                            new PointF(0, 0),
                            new PointF(1, 1),
                            new PointF(1, 1));
                    mediaObject.setAnimationList_2(morphInfo.getKeyframeList(mediaObject.getDuration(), true));
                    mediaObject.refresh();
                    info.setImportMorph(true);
                    mEditMenuHandler.pipDragView(false);
                    mMenuFragment.morph(true);
                    mEditDataHandler.onSaveDraft(5);
                }
                setProgressImp(getCurrentPosition());//进度更新
            } else {
                onToast(R.string.vemultitrack_morph_file_error);
            }
        }
    }

    /**
     * 应用矫正结果
     */
    private void applyCorrection(Scene scene) {
        if (null != scene) {
            onCorrectionResult(scene);
        }
    }


    /**
     * The Boolean result is ignored; membership is read again from the UI config, and nothing
     * happens for non-members.
     */
    private void onPaymentResult(Boolean aBoolean) {
        // paymentMode holds the value set when the payment flow was started; both sides must use
        // the same numbers.
        if (paymentMode == 62311) {
            boolean isMember = SdkEntry.getSdkService().getUIConfig().isMember();
            if (isMember) {
                if (mEditMenuHandler.getCurrent() != null && mEditMenuHandler.getCurrent() instanceof WatermarkFragment) {
                    mEditMenuHandler.deleteWatermark();
                } else {
                    deleteWatermark();
                }
            }

        } else if (paymentMode == 6233) {
            boolean isMember = SdkEntry.getSdkService().getUIConfig().isMember();
            if (isMember) {
                isWatermark = false;
                mScreenRecordingDialog.dismiss();
                export();
            }
        }
    }

    private void onDataGroupHeightChanged(ValueAnimator animation) {
        ViewGroup.LayoutParams params = mLlDataGroupView.getLayoutParams();
        // The animator must produce Integer values, since the value is cast to set the height.
        params.height = (Integer) animation.getAnimatedValue();
        mLlDataGroupView.requestLayout();
    }

    private void onReplacePipInvalidate() {
        mDataGroupView.invalidate();
    }

    private void onReplacePip() {
        // Only mode 5 redraws the group view; the redraw is posted to the UI thread, so any thread
        // can call this.
        if (null != mDataGroupView && mEditDataHandler.getEditMode() == 5) {
            runOnUiThread(() -> onReplacePipInvalidate());
        }
    }


    /**
     * 用倒放后的镜头替换当前镜头
     *
     * @param sceneOrigin      原始镜头
     * @param sceneTransVideo  倒放后的镜头
     */
    private void applyReversedScene(Scene sceneOrigin, Scene sceneTransVideo) {
        if (sceneTransVideo != null) {
            // The undo step is saved before anything changes, so undo restores the clip as it was.
            mEditDataHandler.onSaveMediaStep(getString(R.string.edit_menu_upside_down));
            Scene currectScene = mSceneList.get(mIndex); //当前镜头
            Object tag = currectScene.getTag(); //镜头参数
            if (tag instanceof ExtSceneParam) { //交换背景
                ExtSceneParam param = (ExtSceneParam) tag;
                // A new ExtSceneParam holds copies of angle, path, colour and blur, so the old
                // scene's tag object is not shared with the reversed scene.
                ExtSceneParam newParam = new ExtSceneParam();
                newParam.setAngle(param.getAngle());
                String bgPath = param.getBgPath();
                int color = param.getColor();
                float blur = param.getBgBlur();
                newParam.setBgPath(bgPath);
                newParam.setBgBlur(blur);
                newParam.setColor(color);
                sceneTransVideo.setTag(newParam);
                MediaObject oldbgMedia = currectScene.getBackground();//以前保存的背景视频
                // Background priority: blur wins when it is not -1 and the old scene had a
                // background video, then a colour that is not -1, then an image path. -1 means
                // unset.
                if (blur != -1 && oldbgMedia != null) {
                    try {
                        MediaObject fullMediaObject = sceneTransVideo.getAllMedia().get(0); //整段的视频
                        // The blurred background is built from the reversed media's own path and
                        // sized to the preview container.
                        MediaObject bgMediaObject = new MediaObject(fullMediaObject.getMediaPath());
                        Utils.backgroundBlur(fullMediaObject, bgMediaObject, blur, mLlContainer.getWidth(), mLlContainer.getHeight());
                        sceneTransVideo.setBackground(bgMediaObject);

                    } catch (InvalidArgumentException e) {
                        e.printStackTrace();
                    }
                } else if (color != -1) {
                    sceneTransVideo.setBackground(color);
                } else {
                    if (!TextUtils.isEmpty(bgPath)) {
                        try {
                            MediaObject mediaObject = new MediaObject(this, bgPath);
                            mediaObject.setAspectRatioFitMode(AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING);
                            mediaObject.setAudioMute(true);
                            sceneTransVideo.setBackground(mediaObject);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }

            ((MediaObject) sceneTransVideo.getAllMedia().get(0)).setMaskObject(((MediaObject) currectScene.getAllMedia().get(0)) //应用遮罩
                    .getMaskObject());
            // A filter copy failure is only logged; the swap still goes ahead.
            try {
                ((MediaObject) sceneTransVideo.getAllMedia().get(0)).changeFilterList(((MediaObject) currectScene.getAllMedia().get(0)) //应用滤镜
                        .getFilterList());
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
            MediaObject mediaObject = currectScene.getAllMedia().get(0); //应用显示区域
            // The display region is copied in whichever form the old media used, four corner
            // points or a rect.
            if (!mediaObject.isShowByRectF()) {
                ((MediaObject) sceneTransVideo.getAllMedia().get(0)).setShowPointFs(mediaObject.getLt(),
                        mediaObject.getRt(),
                        mediaObject.getLb(),
                        mediaObject.getRb());
            } else {
                ((MediaObject) sceneTransVideo.getAllMedia().get(0)).setShowRectF(mediaObject.getShowRectF());
            }
            // The reversed scene replaces the current one in place; the position is read after the
            // swap but before onRefresh, so the thumbnail line returns to the same time.
            mSceneList.set(mIndex, sceneTransVideo);
            int position = getCurrentPosition();
            onRefresh(true);
            mNailLine.setSceneList(mSceneList);
            mNailLine.onGetPosition(position);

            onSaveDraft(1);
        }
    }

    /**
     * 用倒放后的媒体替换画中画媒体
     *
     * @param infoTmp         collageInfo
     * @param mediaObjectTmp  倒放后的媒体
     */
    private void applyReversedCollage(CollageInfo infoTmp, MediaObject mediaObjectTmp) {
        if (null != mediaObjectTmp) {
            CollageInfo info = infoTmp;
            onSaveStep(getString(R.string.edit_menu_upside_down), 5);
            MediaObject mediaObject = info.getMediaObject();
            // The reversed media takes the old media's timeline range, so it keeps the same slot
            // on the track.
            mediaObjectTmp.setTimelineRange(mediaObject.getTimelineFrom(), mediaObject.getTimelineTo());
            try {
                mediaObjectTmp.changeFilterList(info.getMediaObject().getFilterList());
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
            // Every collage is removed from the video before the media is swapped and added back
            // after, so the video never keeps the old media; this order is required.
            DataManager.removeCollage(mVirtualVideo, mEditDataHandler.getCollageList());
            info.setMedia(mediaObjectTmp, null);
            info.getMediaObject().refresh();
            DataManager.updateCollage(mVirtualVideo, mEditDataHandler.getCollageList());
            onSaveDraft(5);
        }

    }

    EditActivityHelper mIEditHelper;

    private void refreshCoverBitmap() {
        mNailLine.freshCoverBitmap();
    }

    private void postRefreshCoverBitmap() {
        mHandler.post(() -> refreshCoverBitmap());
    }

    private void fixCoverForAsp(int[] asp, int[] newAsp) {
        // The ratio is width over height as a float, e.g. {16, 9} gives about 1.778.
        mIEditHelper.fixCover(AbstractEditActivity.this, mEditDataHandler, mSceneList, asp[0] * 1.0f / asp[1], newAsp, mNewSize, () -> postRefreshCoverBitmap());
    }

    private void onSelectionInvalidate() {
        mDataGroupView.invalidate();
    }

    private void onSelectionChanged() {
        if (null != mDataGroupView && mEditDataHandler.getEditMode() == 5) {
            runOnUiThread(() -> onSelectionInvalidate());
        }
    }

    final void loadVideo(final boolean fresh, final float seekTime) {
        // loadVideo does nothing until mIsBuildEnd is true.
        if (!mIsBuildEnd) return;
        mTrimIng = false;
        if (null == mVirtualVideo) {
            mVirtualVideo = new VirtualVideo();
        }
        LogUtil.d(TAG, "loadVideo: " + fresh + " " + seekTime);
        // fresh only reloads the preview data and music on the existing build; otherwise both
        // player and video are reset and rebuilt from seekTime.
        if (fresh) {
            onVideoPause();
            DataManager.loadPreview(mVirtualVideo, mEditDataHandler, 2, false);
            mVirtualVideo.updateMusic(mVirtualVideoView);
            hideLoading();
        } else {
            if (null == mVirtualVideoView) {
                hideLoading();
                return;
            }
            //防止黑边，预览预设背景黑色
            mVirtualVideoView.setBackgroundColor(Color.BLACK);
            fixPlayerAspRatio();
            mVirtualVideoView.reset();
            mVirtualVideo.reset();
            ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
                @Override
                public void onBackground() {
                    // Adding data and building run on a pool thread under mLock, so they never
                    // overlap other work that holds the same lock.
                    synchronized (mLock) {
                        try {
                            addDataSource(mVirtualVideo, false);
                            mVirtualVideo.build(mVirtualVideoView, seekTime);
                        } catch (InvalidStateException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onEnd() {
                    super.onEnd();
                    mIsBuildEnd = false;
                    mBtnExport.setEnabled(false);
                }
            });
        }
    }


    private void makeTemplate(Intent data) {
        // Editing the template keeps this screen and refreshes; otherwise the draft is closed and
        // the template result is returned.
        if (TemplateEntry.isEdit(data)) {
            AnalyzerManager.getInstance().init(this);
            onRefresh(true);
        } else {
            DraftManager.getInstance().onExit();
            TemplateEntry.onTemplateResult(this);
        }
    }


    EditMenuHandler mEditMenuHandler;
    List<Scene> mSceneList;

    private boolean onVideoTouch(View v, MotionEvent event) {
        if (event.getPointerCount() == 1) {
            onClickVideo(event.getX(), event.getY());
        }

        // Returning false leaves the touch unconsumed; only single-pointer touches count as a
        // click on the video.
        return false;
    }

    private NoviceTutorialFragment mNoviceTutorialFragment;

    private RelativeLayout mRlFullScreen;            //全屏
    private boolean mIsBooks;//书籍


    private void onSeekComplete(float curTime) {
        // Dropping the delayed runnable stops the seek loading indicator from showing after the
        // seek has already finished.
        mHandler.removeCallbacks(mDelayShowSeekLoadingRunnable);
        onSeekCompleteImp();
    }

    EditMenuFragment mMenuFragment;

    private View mRlTask;
    private TextView mTvTask;
    private TaskViewModel mTaskViewModel;
    ThumbNailLineGroup mNailLine;
    private FrameLayout mLlContainer;
    LinearLayout mLlDataGroupView;
    DataGroupView mDataGroupView;

    private ScreenRecordingDialog mScreenRecordingDialog;

    private EditActivityViewModel mViewModel;
    private ActivityResultLauncher<String> mPaymentContracts;


    private void onWatermarkClick(View view) {
        boolean isMember = SdkEntry.getSdkService().getUIConfig().isMember();
        if (isMember) {
            deleteWatermark();
        } else {
            if (mPaymentContracts != null) {
                mPaymentContracts.launch(null);
                // The payment result comes back through a later callback, so setting the mode
                // after launch still comes before onPaymentResult reads it.
                this.paymentMode = 62311;
            }
        }
    }

    private RelativeLayout rlNovice;

    private void hideNoviceTutorial() {
        rlNovice.setVisibility(View.GONE);
        // commitAllowingStateLoss lets the removal go ahead even after the instance state was
        // saved.
        getSupportFragmentManager().beginTransaction().remove(mNoviceTutorialFragment).commitAllowingStateLoss();
    }


    private void onTaskChanged(String ignored) {
        BaseTask task = mTaskViewModel.getLastTask();
        if (task == null) {
            mRlTask.setVisibility(View.GONE);
        } else {
            mRlTask.setVisibility(View.VISIBLE);
            mTvTask.setText(task.getName());
        }
    }

    private void onTimeLineReady() {
        // Adding media is ignored while the root menu fragment is showing.
        if ($(R.id.ll_root_menu_fragment).getVisibility() == View.VISIBLE) {
            return;
        }
        onVideoPause();
        if (mIsBooks) {//书籍
            mEditMenuHandler.addBooksStyle();
        } else {
            final int from = getSceneNum();
            // The limit is 99 scenes in total: with 10 scenes, up to 89 more can be added.
            mIEditHelper.addMedia(this, mUIConfig, from, 99 - mSceneList.size());
        }
    }

    private void onCancelTaskClick(View view) {
        final BaseTask lastTask = mTaskViewModel.getLastTask();
        if (lastTask != null) {
            lastTask.cancelTask();
        }

        // The task bar is hidden and AI identify state is reset even when there was no task to
        // cancel.
        mRlTask.setVisibility(View.GONE);
        if (mEditDataHandler != null) {
            mEditDataHandler.setShowAIIdentify(0);
        }
        if (mMenuFragment != null) {
            mMenuFragment.fixAITextState();
        }
        if (mEditMenuHandler != null) {
            mEditMenuHandler.cancelTask();
        }

    }

    private EditExportHandler mExportHandler;
    EditDataHandler mEditDataHandler;

    private void loadDraftData(Intent data) {
        ShortVideoInfoImp shortInfo =  initDraft();

        if (mSceneList != null && !mSceneList.isEmpty()) {
            if (shortInfo != null)
                shortInfo.setExtDraftType(0);
            mViewModel.setShortVideoType(shortInfo == null ? 0 : 1);

            final int editingDuration = shortInfo != null ? Utils.s2ms(shortInfo.getDuration()) : getEditingMediasDuration();//取出的时间是秒
            mEditDataHandler.setEditingVideoDuration(editingDuration);
            // Proportion counts as fixed when there is no draft or the draft's proportion aspect
            // is 0.
            bFixProportion = shortInfo == null || shortInfo.getProportionAsp() == 0;//是否为空 或 固定比例
            if (mUIConfig.videoProportion == 1) {
                // An aspect already set is kept; only 0 falls back to 1:1 for proportion 1 or 16:9
                // (about 1.778) for proportion 2.
                if (mEditDataHandler.getAsp() == 0) {
                    mEditDataHandler.setAsp(1.0F);
                }
            } else if (mUIConfig.videoProportion == 2) {
                if (mEditDataHandler.getAsp() == 0) {
                    mEditDataHandler.setAsp(16.0F / 9.0F);
                }
            }

            mViewModel.restoreBundleData(data, mEditDataHandler, () -> getRestoreSize(), mIEditHelper);
            DraftManager.getInstance().setShortInfo(shortInfo);
            if (mIsBooks) {
                mTransitionInfo = mIEditHelper.prepareBookTransition(this);

            }
            WatermarkManager.getInstance().initDefault(this);
            // View setup is posted to the UI thread, so this method may run on another thread.
            runOnUiThread(() -> onDraftPrepared(shortInfo));
        } else {
            onToast(R.string.no_media);
            finish();
        }
    }

    private void onDraftPrepared(ShortVideoInfoImp shortInfo) {
        initView();
        initVideo();
        initTimeLine();
        initDragMedia();
        fixPreviewSize();
        fixContainerAspRatio();
        // A VideoOb is attached to each scene's first media before the ending is appended, so the
        // ending scene does not get one.
        for (Scene scene : mSceneList) {
            mIEditHelper
                    .addVideoObToMedia((MediaObject) scene
                            .getAllMedia().get(0), 0, null);
        }

        initFullScreen();

        mDragMediaView.post(() -> onDragMediaPosted());
        if (shortInfo != null) {
            //片尾
            if (shortInfo.isEnding() && FileUtils.isExist(mEndingPath)) {
                try {
                    MediaObject endingMedia = new MediaObject(this, mEndingPath);
                    mEditDataHandler.initEnding(endingMedia);
                    Scene endingScene = VirtualVideo.createScene();
                    endingScene.addMedia(endingMedia);
                    mSceneList.add(endingScene);
                    mNailLine.addEnding(endingScene);
                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                }
            }

            if (shortInfo.isTemplate()) {
                MediaCoverInfo coverInfo = shortInfo.getCoverInfo();
                if (null != coverInfo && coverInfo.isCoverVideo() && !coverInfo.isChange()) {
                    // Message 31 is sent after 100 ms only for template drafts whose cover is an
                    // unchanged video.
                    mHandler.sendEmptyMessageDelayed(31, 100);
                }
            }

        }
        checkTemplate();

        AnalyzerManager.getInstance().init(this);
        setMainSplitGroupVisibility(View.VISIBLE);
        loadVideo(false, 0.0f);
        onOriginalMixFactor();
        onRootClickMenu($(R.id.root_menu_tab3));
    }


    int mCurrentTime;

    private void onFullScreenExitClick(View view) {
        onClickFullScreen();
        // Leaving full screen drops the pending message 26.
        mHandler.removeMessages(26);
    }

    private void onFullScreenPlayClick(View view) {
        play();
        if (isPlaying()) {
            // Any pending message 26 is removed before a new one is sent 5 s ahead, so only one is
            // ever queued.
            mHandler.removeMessages(26);
            mHandler.sendEmptyMessageDelayed(26, 5000);
        }
    }

    private void onFullScreenContainerClick(View view) {
        // A tap hides the overlay only while playing; when paused it stays visible.
        if (mRlFullScreen.getVisibility() == View.VISIBLE) {
            if (this.isPlaying()) {
                mRlFullScreen.setVisibility(View.GONE);
            }
        } else {
            mRlFullScreen.setVisibility(View.VISIBLE);
            if (this.isPlaying()) {
                mHandler.removeMessages(26);
                mHandler.sendEmptyMessageDelayed(26, 5000);
            }
        }
    }

    private void onBuildEndMessage() {
        // Nothing happens unless the build has finished; then playback restarts from 0.
        if (mIsBuildEnd) {
            hideLoading();
            seekAndScroll(0);
            onVideoStart();
        }
    }

}
