package com.pelvovik.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.contracts.CorrectionMediaContract;
import com.pelvovik.contracts.ExportGifContract;
import com.pelvovik.contracts.SAFRequst;
import com.pelvovik.fragment.EditMenuFragment;
import com.pelvovik.fragment.NoviceTutorialFragment;
import com.pelvovik.fragment.edit.magnifier.IShotFrame;
import com.pelvovik.fragment.helper.FilterKFCallback;
import com.pelvovik.handler.ClickJudgeHelper;
import com.pelvovik.handler.EditActivityHelper;
import com.pelvovik.handler.EditMenuHandler;
import com.pelvovik.handler.ExportHandler;
import com.pelvovik.handler.WordMeasureImmediatelyHandler;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.handler.edit.EditDragHandler;
import com.pelvovik.handler.edit.EditDragSceneHandler;
import com.pelvovik.handler.edit.EditExportHandler;
import com.pelvovik.handler.edit.EditKeyframeHandler;
import com.pelvovik.handler.export.ExportParam;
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
import com.pelvovik.manager.ExportConfiguration;
import com.pelvovik.manager.UIConfiguration;
import com.pelvovik.manager.WatermarkManager;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.ExportSelect;
import com.pelvovik.model.MediaCoverInfo;
import com.pelvovik.model.RunnablePriority;
import com.pelvovik.model.SortModelEx;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.model.template.TemplateInfo;
import com.pelvovik.model.timedata.TimeDataInfo;
import com.pelvovik.ui.DragBorderLineView;
import com.pelvovik.ui.EditMenuView;
import com.pelvovik.ui.ExtSeekBar2;
import com.pelvovik.ui.LoadingDialog;
import com.pelvovik.ui.dialog.ScreenRecordingDialog;
import com.pelvovik.ui.edit.AudioLineView;
import com.pelvovik.ui.edit.AudioView;
import com.pelvovik.ui.edit.CenterlineView;
import com.pelvovik.ui.edit.DataGroupView;
import com.pelvovik.ui.edit.DataTimeLineView;
import com.pelvovik.ui.edit.EditDragMediaView;
import com.pelvovik.ui.edit.EditDragView;
import com.pelvovik.ui.edit.ThumbHorizontalScrollView;
import com.pelvovik.ui.edit.ThumbNailLineGroup;
import com.pelvovik.ui.edit.TimelineView;
import com.pelvovik.ui.magnifier.FloatSegmentView;
import com.pelvovik.utils.EditValueUtils;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.face.FaceView;
import com.pelvovik.utils.helper.MorphHelper;
import com.pelvovik.vm.EditActivityViewModel;
import com.pelvovik.vm.PlayerViewModel;
import com.pelvovik.vm.RectAdjustFragmentViewModel;
import com.alvaza.BaseVirtual;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.models.Transition;
import com.alvaza.models.VideoConfig;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractEditActivity extends BaseActivity implements View.OnClickListener, IEditListener
        , ILoading, VideoExportListener, IVideoSpeed, ILevelListener, IShotFrame, FilterKFCallback, ITrackerListener, ISelect {


    public static final float MIN_TOP = 0.3f;
    private final boolean mIsLock = true;

    /**
     * These are the message codes for mHandler; each must stay distinct or two actions would share
     * one handler branch.
     */
    private final int RELOAD = 24;
    private final int FREEZE = 25;
    private final int FULLSCREEN = 26;
    private final int HIDE_PROMPT = 27;
    private final int FRESH_DATA = 28;
    private final int FRESH_COVER = 29;
    private final int ADD_COVER = 31;
    private final int ADD_CV = 32;
    private final int REFRESH_TIME = 33;
    private final int REFRESH_FACE = 34;
    private final int REFRESH_SPEED = 35;
    private final int REFRESH_BEAUTY = 36;
    //UI

    EditMenuFragment mMenuFragment;//菜单布局

    VirtualVideo mVirtualVideo;//编辑时候用的数据

    List<Scene> mSceneList = new ArrayList<>();//多场景

    EditDataHandler mEditDataHandler;//数据的源头

    private SortModelEx mSortModel;

    private EditKeyframeHandler mKeyframeHandler;//关键帧
    EditMenuHandler mEditMenuHandler;//菜单
    EditActivityHelper mIEditHelper;//工具
    private EditDragHandler mDragHandler;//拖动处理器
    private EditDragSceneHandler mEditDragSceneHandler;
    private EditExportHandler mExportHandler;
    private ExportParam mExportParam;
    private ClickJudgeHelper mClickJudgeHelper;
    private WordMeasureImmediatelyHandler mImmediatelyHandler;

    private EditActivityViewModel mViewModel;
    private PlayerViewModel mPlayerViewModel;
    private RectAdjustFragmentViewModel mRectAdjustFragmentViewModel;

    private ActivityResultLauncher<CorrectionMediaContract.Param> mCorrectionContract;
    private ActivityResultLauncher<SAFRequst> mMorphContracts;
    private ActivityResultLauncher<String> mPaymentContracts;

    ////////////////核心控件////////////////////////////

    private VirtualVideoView mVirtualVideoView;//预览

    private PreviewFrameLayout mPlayerContainer;//容器
    private ConstraintLayout mRootMenu;//底部菜单
    private ViewGroup rlMainSplit;//一级菜单容器

    private ViewGroup rlXiaoBtn;//小菜单容器


    private RelativeLayout rlNovice;
    private AudioLineView mAudioLineView;
    private ImageView mWatermarkBtn;//水印入口

    private FaceView faceView;
    private FrameLayout mLlContainer;
    private View mContent;
    private String mContentText;
    private String mTitle;
    String mEndingPath;
    long mTime;

    private ImageView ivLeftMove;
    private ImageView ivLifeElongate;
    private ImageView ivMainSplit;
    private ImageView ivRightElongate;
    private ImageView ivRightMove;
    private ImageView ivSplit;
    private ImageView ivSplitLife;
    private ImageView ivSplitRight;
    private LinearLayout llLift;
    private LinearLayout llRight;
    private LinearLayout llSplit;

    private TextView mBtnExport;
    private TextView mBtnExportTemplate;
    private ImageView mBtnFullPlay;
    private ImageView mBtnKeyFrame;
    private ImageView mBtnLock;
    private ImageView mBtnPlay;
    private ImageView mBtnReset;
    private ImageView mBtnTask;
    private ImageView mImageCv;
    private ImageView mIvFullScreen;
    ImageView mIvVisible;
    private RelativeLayout mRlFullScreen;
    private View mRlTask;
    private TextView mTvTask;
    private TextView mTvProgress;
    private ExtSeekBar2 mSbTime;
    private View mSeekLoading;
    private TimelineView mTimeline;
    private LoadingDialog mLoadingDialog;
    private ScreenRecordingDialog mScreenRecordingDialog;

    CenterlineView mCenterLineView;
    DataGroupView mDataGroupView;
    DataTimeLineView mDataLine;
    private DragBorderLineView mDragBorderView;

    private EffectInfo mFreezeInfo;
    private BaseVirtual.Size mNewSize;
    private TemplateInfo mTemplateInfo;
    private boolean bFixProportion;

    boolean isDeluxe=true;
    private boolean isAiEdit=false;//是否是ai编辑包
    private EditMenuView mTvProportion;
    private ImageView mXiaoControlBtn;//小面板入口
    private ViewGroup xiaoMenuLayout;
    private TextView mTvPrompt;
    private TextView mTvCurrentTime;
    private TextView mTvTotalTime;
    private int mHeight = 0;
    private LinearLayout mRlTimeline;//全部时间节点容器

    private UIConfiguration mUIConfig = null;//UI配置
    private ExportConfiguration mExportConfig = null;//导出配置

    private ExportHandler exportHandler;

    private View mMenuLayout;//菜单内容容器


    int mDuration = 0;//时间长度
    private int mMaxTime = 0;//最大剪辑时长

    private float mPreviewAsp = 0;//预览宽高比


    private boolean mIsFullScreen = false;//全屏

    private boolean mIsExit = false;//点击了返回

    private boolean mIsHideMenu = false;//隐藏菜单
    private boolean mTrimIng = false;
    private boolean mIsPrompt = false;

    boolean mIsTrim = false;//是否剪辑了

    private boolean mIsVideoComplete = false;//播放完成了
    private boolean mIsPlaying = false;//是否正在播放
    int mIndex;
    private int mLastMode = 0;
    private boolean mIsFirstLoad = true;//第一次加载

    ThumbNailLineGroup mNailLine;

    private ExportSelect mExportSelect = ExportSelect.DEFAULT_EXPORT;//选择的导出格式


    private boolean mIsDirectExample = false;//是否是直接样式运行
    private boolean mIsTemplateImport = false;//模板导入的

    private int mEditMode = 0;

    private boolean mIsBooks = false;//是画书


    private View mHsvMenu;//菜单父控件


    LinearLayout mLlDataGroupView;


    private View mRootMenuIndicator;// 底部的tab的指示器
    private int mRootMenuSelectedResId;// 底部的tab的指示器的选中的资源id


    private float mLastLinePx = 0.0f;
    private int nFrameIndex = 0;//第几帧


    private Transition mTransitionInfo;

    public FloatSegmentView mFloatSegmentView;

    private boolean mIsPreview = false;
    private int mPreviewDuration = 0;

    int mCurrentTime = 0;

    private boolean mIsBackStart = false;

    private int mTranslateIndex = -1;
    private final Object mLock = new Object();

    /**
     * Result launchers are registered while the activity is being constructed, because the
     * Activity Result API rejects registration once the activity has started.
     */
    private ActivityResultLauncher<ExportGifContract.IParam> mExportGifLauncher =
            registerForActivityResult(new ExportGifContract(), s -> onExportGifResult(s));
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        /**
         * 获取视频输出参数
         * @param isReceive 缓存的还是重新生成一个
         * @return 输出参数
         */
        private VideoConfig getVideoConfig(boolean isReceive) {
            VideoConfig result;
            // True reuses the config already held by mExportHandler; false builds a fresh one from
            // the SDK export settings, sized from the shortest side and the current preview
            // aspect, with a black background.
            if(isReceive){
                result = mExportHandler.getConfig();
            } else {
                result = new VideoConfig();
                ExportConfiguration config = SdkEntry.getSdkService().getExportConfig();
                result.setAspectRatio(config.getVideoMinSide(), mPreviewAsp);
                result.setVideoEncodingBitRate(config.getVideoBitRateBps());
                result.setVideoFrameRate(config.getVideoFrameRate());
                result.setBackgroundColor(Color.BLACK);
            }
            return result;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "msg_export")) {
                boolean isGif = intent.getBooleanExtra("msg_export_gif",false);
                // The watermark extra defaults to true, so a sender that omits it gets a watermark
                // unless the export configuration turns watermarks off.
                boolean isWatermark = intent.getBooleanExtra("msg_export_watermark",true);
                boolean isReceive = intent.getBooleanExtra("msg_export_config",false);

                // The receiver removes itself before acting, so only the first "msg_export"
                // broadcast after registration starts an export; any later one is ignored until it
                // is registered again.
                LocalBroadcastManager.getInstance(AbstractEditActivity.this).unregisterReceiver(mReceiver);
                if(isGif){
                    // GIF export goes through its own result contract with the draft id and never
                    // reaches the VideoConfig path below.
                    mExportGifLauncher.launch(new ExportGifContract.IParam(DraftManager.getInstance().getShortVideoInfoImp().getId(), isWatermark));
                    return;
                }

                VideoConfig videoConfig = getVideoConfig(isReceive);

                // A watermark is applied only when both the broadcast and mExportConfig allow it;
                // either one alone can turn it off.
                exportVideo(isWatermark && mExportConfig.isWatermark(), videoConfig, false);
            }
        }
    };


    ///////////////////////////////////封面////////////////////////////////////////////////////////

    final void captureCover() {
        MediaCoverInfo cover = mEditDataHandler.getCoverInfo();
        // A missing cover, or one whose isChange() is true, is left as it is; only an unchanged
        // cover is recaptured.
        if (cover == null || cover.isChange())
            return;

        // Capturing runs through DraftManager's executor at priority 5 rather than on the calling
        // thread.
        DraftManager.getInstance().execute(new RunnablePriority(5, () -> captureCoverImp()));
    }


    private NoviceTutorialFragment mNoviceTutorialFragment;


    private TaskViewModel mTaskViewModel;


    private boolean mHandle = false;

    private EditDragView editDragView;
    private EditDragMediaView mDragMediaView;
    ThumbHorizontalScrollView mHsvTime;
    AudioView mAudioView;
    private boolean bEnableSeekComplete = false;
    private boolean mIsBuildEnd = true;
    private boolean mEnabledHsvTime = true;
    private int mTempSeekTime = -1;
    private boolean isBuildHideLoading = true;

    /**
     * Messages are handled on the main looper, so onHandleMessage may touch views directly.
     */
    Handler mHandler = new Handler(Looper.getMainLooper(), message -> onHandleMessage(message));

    private final Runnable mSeekCompleteRunnable = () -> onSeekCompleteImp();
    private final Runnable mDelayShowSeekLoadingRunnable = () -> showSeekLoading();

    private boolean isFirstLoad = true;
    private int nLastXiaoVisibility = 0;
    private boolean bGoneXiaoMenu = false;
    private boolean isMenuTopMode = false;
    private boolean bCanceledExport = false;
    private boolean isWatermark = true;
    private int paymentMode = 0;


    private void addDataSource(VirtualVideo video, boolean isExport) {
        // Scenes are added in list order, which sets their order on the timeline.
        for (Scene scene : mSceneList) {
            video.addScene(scene);
        }
        DataManager.loadPreview(video, mEditDataHandler, 0, isExport);
        AnalyzerManager.getInstance().extraMedia(mSceneList, isExport);
        // 导出时使用变形需要的帧率
        int morphFps = MorphHelper.fixMorphFps(mSceneList, mEditDataHandler.getPipSortList(), mVirtualVideoView);
        if (morphFps > -1 && isExport) {
            mExportHandler.getExportInfo().setFps(morphFps);
        }
    }

    private void addMediaKeyframe(boolean isDelete, boolean isAuto) {
        if (mIndex >= 0 && mKeyframeHandler != null) {
            // 片尾不加关键帧
            if (mEditDataHandler.getEnding() != null && mIndex >= mSceneList.size() - 1) {
                return;
            }
            if (mIndex >= mSceneList.size()) {
                return;
            }
            // Keyframes are stored on the first media of the scene only.
            MediaObject object = mSceneList.get(mIndex).getAllMedia().get(0);
            int[] indexTime = getIndexTime(mIndex);
            // Before adding, an empty show rect is filled from the core rect so the keyframe
            // records the position actually displayed; deleting skips this.
            if (!isDelete && object.getShowRectF().isEmpty() && object.isShowByRectF()) {
                object.setShowRectF(object.getCoreShowRectF());
            }
            mKeyframeHandler.addKeyframeMedia(object, null, indexTime, isDelete, isAuto);
            mKeyframeHandler.setMediaProgress(getCurrentPosition(), object, indexTime, mDragMediaView);
            mNailLine.freshKeyframe(mIndex);
            // Draft type 1 is saved after every media keyframe change, including deletes.
            onSaveDraft(1);
        }
    }

    private void addWatermark() {
        // A watermark is added only for a standalone app whose user is not a member.
        if (mUIConfig.isAloneApp() && !mUIConfig.isMember()) {
            String path = PathUtils.getWatermark("watermark.png");
            // The asset is copied to disk once and reused after that.
            if (!FileUtils.isExist(path)) {
                CoreUtils.assetRes2File(getAssets(), "watermark.png", path);
            }
            // The watermark is scaled to the container aspect ratio and spans the whole duration,
            // which is converted from ms to seconds.
            float asp = mLlContainer.getWidth() * 1.0f / mLlContainer.getHeight();
            CollageInfo watermark = WatermarkManager.getInstance()
                    .getWatermark(path, asp, Utils.ms2s(mDuration), 1.0f);
            mEditDataHandler.setWatermark(watermark, false);
            DataManager.updateWatermark(mVirtualVideo, watermark);
            mVirtualVideoView.refresh();
            onRefreshWatermarkBtn(watermark);
        }
    }

    // 音乐不超过最后一个场景的结束时间
    private void adjustMusicTime() {
        ArrayList<SoundInfo> soundList = mEditDataHandler.getSoundList();
        int size = soundList.size();
        int endTime = getIndexTime(mSceneList.size() - 1)[1];
        boolean changed = false;
        for (int i = 0; i < size; i++) {
            SoundInfo info = soundList.get(i);
            if (info.getEnd() > endTime) {
                info.setTrimTime(info.getStart(), endTime);
                info.setLineTime(info.getStart(), endTime);
                changed = true;
            }
        }
        // The thumb width is recalculated only if some sound was shortened.
        if (changed) {
            setThumbWidth(endTime);
        }
    }

    private void applyMove(boolean isLeft) {
        TimeDataInfo<Object> currentData = mDataGroupView.getCurrentData();
        if (currentData == null) {
            return;
        }
        // The copy keeps the item's state from before the move, so applyMove can compare old and
        // new times.
        TimeDataInfo<Object> info = currentData.copy();
        // The undo step is saved before any change, so undo returns to the state before the move.
        mEditDataHandler.onSaveAdjustStep(currentData.getType());
        int[] times = mIEditHelper.applyMove(isLeft, info, currentData, getCurrentPosition());
        // Null means the move could not be applied, and the item is left unchanged.
        if (times == null) {
            return;
        }
        // The corrected result holds the start and end times in [0] and [1] and the horizontal
        // bounds in [2] and [3]; the vertical bounds come from the track level, e.g. level 2 spans
        // 2*PIP_HEIGHT to 3*PIP_HEIGHT.
        int[] correct = mDataGroupView.judgmentCorrect(false, mDataGroupView.getIndex(), times[0], times[1]);
        currentData.setTimeLine(correct[0], correct[1]);
        currentData.setShowRectF(correct[2], currentData.getLevel() * EditValueUtils.PIP_HEIGHT, correct[3],
                (currentData.getLevel() + 1) * EditValueUtils.PIP_HEIGHT);
        currentData.apply(true);
        onSaveDraft(currentData.getType());
        mDataGroupView.invalidate();
        // The toast appears when the moved item no longer covers the playhead.
        if (isLeft) {
            if (currentData.getTimelineStart() > getCurrentPosition()) {
                onToast(R.string.vemultitrack_fast_positioning_toast);
            }
        } else if (currentData.getTimelineEnd() < getCurrentPosition()) {
            onToast(R.string.vemultitrack_fast_positioning_toast);
        }
        mDataLine.invalidate();
        onRefresh(true);
    }

    private void applySplit(boolean isLeft) {
        TimeDataInfo<Object> currentData = mDataGroupView.getCurrentData();
        if (currentData == null) {
            return;
        }
        mEditDataHandler.onSaveAdjustStep(currentData.getType());
        int[] times;
        if (isLeft) {
            // A left split keeps the part from the playhead to the end, so at least 100 must
            // remain before the end or nothing happens.
            if (getCurrentPosition() >= currentData.getTimelineEnd() - 100) {
                return;
            }
            // The first argument is true for the left split and false for the right split,
            // matching which edge moves.
            times = mDataGroupView.judgmentCorrect(true, mDataGroupView.getIndex(), getCurrentPosition(),
                    currentData.getTimelineEnd());
        } else {
            // A right split keeps the part from the start to the playhead, which needs at least
            // 100 after the start.
            if (getCurrentPosition() < currentData.getTimelineStart() + 100) {
                return;
            }
            times = mDataGroupView.judgmentCorrect(false, mDataGroupView.getIndex(), currentData.getTimelineStart(),
                    getCurrentPosition());
        }
        currentData.setTimeLine(times[0], times[1]);
        currentData.setShowRectF(times[2], currentData.getLevel() * EditValueUtils.PIP_HEIGHT, times[3],
                (currentData.getLevel() + 1) * EditValueUtils.PIP_HEIGHT);
        // Unlike applyMove, this applies with false.
        currentData.apply(false);
        onSaveDraft(currentData.getType());
        mDataGroupView.invalidate();
        if (isLeft) {
            if (currentData.getTimelineStart() > getCurrentPosition()) {
                onToast(getResources().getString(R.string.vemultitrack_fast_positioning_toast));
            }
        } else if (currentData.getTimelineEnd() < getCurrentPosition()) {
            onToast(getResources().getString(R.string.vemultitrack_fast_positioning_toast));
        }
        // In deluxe mode the data line is not redrawn here; onRefresh handles the update.
        if (!isDeluxe) {
            mDataLine.invalidate();
        }
        onRefresh(true);
    }

}
