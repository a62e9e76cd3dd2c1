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
import com.dalrivio.publik.contracts.SAFRequst;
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
import com.pelvovik.handler.edit.EditTextHandler;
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
import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import com.pelvovik.api.TemplateEntry;
import com.pelvovik.handler.StickerExportHandler;
import com.pelvovik.manager.ThemeManager;
import com.pelvovik.model.ShortVideoInfoImp;
import com.pelvovik.model.StickerInfo;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.utils.CommonStyleUtils;
import com.pelvovik.utils.RestoreShortVideoHelper;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.models.MediaType;
import com.alvaza.utils.MiscUtils;
import android.graphics.Bitmap;
import android.util.Log;
import com.pelvovik.model.ExtEffectInfo;
import com.pelvovik.model.ExtPicInfo;
import com.pelvovik.model.VideoOb;
import com.pelvovik.utils.AppConfiguration;
import com.pelvovik.utils.CoverUtils;
import com.pelvovik.utils.ThumbNailPIPDownUtils;
import com.pelvovik.utils.face.FaceHandler;
import com.pelvovik.utils.helper.EditHelper;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.Trailer;
import com.alvaza.models.caption.CaptionLiteObject;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.SeekBar;
import com.pelvovik.api.IShortVideoInfo;
import com.pelvovik.manager.TemplateManager;
import com.pelvovik.model.ruler.RulerInfo;
import com.pelvovik.utils.EditThreadPoolUtils;
import com.pelvovik.utils.cache.ThumbNailCache;
import com.pelvovik.utils.helper.EndingHelper;
import android.graphics.PointF;
import android.widget.Toast;
import com.pelvovik.handler.MediaAnimHandler;
import com.pelvovik.handler.OnMenuHandleListener;
import com.pelvovik.listener.OnCollageListener;
import com.pelvovik.listener.SegmentReverseCallBack;
import com.pelvovik.model.ExtSceneParam;
import com.pelvovik.model.WordTemplateInfo;
import com.pelvovik.model.timedata.TimeDataSticker;
import com.pelvovik.utils.helper.SegmentReverseHelper;
import com.alvaza.models.FlipType;
import androidx.lifecycle.ViewModelProvider;
import com.pelvovik.model.Illustration;
import com.pelvovik.mvp.model.SortModel;
import android.view.GestureDetector;
import android.view.MotionEvent;
import com.pelvovik.listener.PreviewPositionListener;
import com.pelvovik.listener.ScrollViewListener;
import com.pelvovik.model.FilterInfo;
import com.pelvovik.model.IPip;
import com.pelvovik.model.MagnifierEffectInfo;
import com.pelvovik.model.timedata.TimeDataEffectMagnifier;
import com.pelvovik.ui.edit.EditZoomRelativeLayout;
import android.annotation.SuppressLint;
import com.pelvovik.mvp.model.ProportionFragmentModel;
import com.pelvovik.ui.edit.RulerView;
import com.pelvovik.utils.Bitmap2DCIMHelper;
import com.alvaza.PlayerControl;
import android.animation.ValueAnimator;
import android.os.Message;
import com.dalrivio.publik.contracts.SAFResult;
import com.pelvovik.fragment.edit.WatermarkFragment;
import com.pelvovik.handler.task.BaseTask;
import com.pelvovik.model.MorphInfo;
import com.pelvovik.utils.ResultHelper;
import com.alvaza.base.lib.utils.LogUtil;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.models.AspectRatioFitMode;
import android.util.DisplayMetrics;
import com.pelvovik.model.theme.ThemeData;
import android.content.pm.ActivityInfo;
import androidx.fragment.app.Fragment;
import com.pelvovik.fragment.AdjustFragment;
import com.pelvovik.fragment.edit.StickerFragment;
import com.pelvovik.fragment.subtitle.AnimPaintFragment;
import com.pelvovik.fragment.subtitle.SubtitleNewFragment;
import com.pelvovik.model.EffectsTag;
import com.pelvovik.model.doodle.DoodleInfo;
import android.content.IntentFilter;
import androidx.annotation.StringRes;
import com.pelvovik.api.SdkEntryHandler;
import com.pelvovik.utils.helper.ReplaceHelper;
import com.pelvovik.utils.pop.PopExitMenuHelper;
import com.alvaza.models.AnimationGroup;
import com.pelvovik.handler.ReverseHandler;
import com.pelvovik.utils.pop.PopLockHandler;
import com.pelvovik.model.VideoObjectPack;
import com.pelvovik.utils.helper.FastFrameInterpolationHelper;
import com.pelvovik.utils.helper.VideoObHelper;
import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import android.os.Build;
import com.pelvovik.ui.TrackView;
import com.pelvovik.utils.DateTimeUtils;
import com.pelvovik.utils.SysAlertDialog;
import android.os.Bundle;
import android.view.ViewStub;
import androidx.activity.result.contract.ActivityResultContract;
import com.dalrivio.publik.contracts.SAFContract;
import com.pelvovik.ui.ShotFrameShapeView;
import com.pelvovik.utils.ThumbNailDownUtils;
import com.alvaza.AlvaZa;
import com.dalrivio.helper.ServiceHelper;
import android.graphics.Typeface;
import android.util.TypedValue;
import com.pelvovik.utils.GlideCacheUtil;

/**
 * 编辑界面
 */
/**
 * Abstract editing screen. It wires the preview, timeline views and data handler to the many menu
 * and editing callbacks it implements.
 */
/**
 * Base editing screen that wires the timeline scroll view, the thumbnail line, the audio and data
 * tracks and the zoom gesture to the shared preview and edit state. Edit modes and item types are
 * plain ints compared directly, so a new type needs a matching branch in each switch-like chain
 * below.
 */
// Editing screen: its video preview, player callbacks, toolbar views, and the helpers that refresh them.
/**
 * Base editing screen that owns the scene list, timeline views and edit handlers, and serves as
 * the listener for the edit, tracker, export, speed and selection callbacks.
 */
/**
 * Abstract base for the editing screen. It routes clicks by view id and by the current edit mode
 * to the hooks and handlers that implement each tool. On destroy it releases the player, the
 * handlers and the shared thumbnail and thread caches.
 */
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

    //当前显示的是那个fragment
    /**
     * ********************UI**************************
     */
    EditMenuFragment mMenuFragment;//菜单布局

    /*
     * 播放层
     */
    VirtualVideo mVirtualVideo;//编辑时候用的数据

    List<Scene> mSceneList = new ArrayList<>();//多场景

    // 数据
    //数据备份处理
    /**
     * 音画，贴纸，字体处理
     */
    EditDataHandler mEditDataHandler;//数据的源头

    private SortModelEx mSortModel;

    //关键帧处理
    private EditKeyframeHandler mKeyframeHandler;//关键帧
    EditMenuHandler mEditMenuHandler;//菜单
    //----------编辑辅助方法
    EditActivityHelper mIEditHelper;//工具
    private EditDragHandler mDragHandler;//拖动处理器
    private EditDragSceneHandler mEditDragSceneHandler;
    /**
     * 导出
     */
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

    //预览播放器
    private VirtualVideoView mVirtualVideoView;//预览

    private PreviewFrameLayout mPlayerContainer;//容器
    private ConstraintLayout mRootMenu;//底部菜单
    private ViewGroup rlMainSplit;//一级菜单容器

    private ViewGroup rlXiaoBtn;//小菜单容器


    //新手指导界面
    private RelativeLayout rlNovice;
    /**
     * 音频
     */
    private AudioLineView mAudioLineView;
    private ImageView mWatermarkBtn;//水印入口

    private FaceView faceView;
    // 用来放VideoView和控制的容器
    //播放器显示的容器
    private FrameLayout mLlContainer;
    private View mContent;
    private String mContentText;
    private String mTitle;
    //片尾路径
    String mEndingPath;
    long mTime;

    private ImageView ivLeftMove;
    private ImageView ivLifeElongate;
    //mainline split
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
    //全屏播放按钮
    private ImageView mBtnFullPlay;
    //keyframe animate
    //关键帧
    private ImageView mBtnKeyFrame;
    private ImageView mBtnLock;
    private ImageView mBtnPlay;
    private ImageView mBtnReset;
    private ImageView mBtnTask;
    private ImageView mImageCv;
    private ImageView mIvFullScreen;
    //全局基本属性数据↓
    ImageView mIvVisible;
    //全屏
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
    /**
     * 底部数据
     */
    // 时间线控件
    //pip
    DataGroupView mDataGroupView;
    /**
     * 时间指示
     */
    DataTimeLineView mDataLine;
    private DragBorderLineView mDragBorderView;

    private EffectInfo mFreezeInfo;
    private BaseVirtual.Size mNewSize;
    private TemplateInfo mTemplateInfo;
    //固定比例
    private boolean bFixProportion;

    //豪华版
    boolean isDeluxe=true;
    //是否AI抠像
    private boolean isAiEdit=false;//是否是ai编辑包
    private EditMenuView mTvProportion;
    private ImageView mXiaoControlBtn;//小面板入口
    private ViewGroup xiaoMenuLayout;
    private TextView mTvPrompt;
    private TextView mTvCurrentTime;
    private TextView mTvTotalTime;
    private int mHeight = 0;
    private LinearLayout mRlTimeline;//全部时间节点容器

    //界面配置信息
    private UIConfiguration mUIConfig = null;//UI配置
    /**
     * 片头、片尾
     */
    private ExportConfiguration mExportConfig = null;//导出配置

    /**
     * 导出的数据
     */
    private ExportHandler exportHandler;

    private View mMenuLayout;//菜单内容容器


    int mDuration = 0;//时间长度
    private int mMaxTime = 0;//最大剪辑时长

    // 预览区域宽高比例
    private float mPreviewAsp = 0;//预览宽高比


    //是否全屏
    //全屏标志
    private boolean mIsFullScreen = false;//全屏

    private boolean mIsExit = false;//点击了返回

    private boolean mIsHideMenu = false;//隐藏菜单
    private boolean mTrimIng = false;
    private boolean mIsPrompt = false;

    boolean mIsTrim = false;//是否剪辑了

    private boolean mIsVideoComplete = false;//播放完成了
    private boolean mIsPlaying = false;//是否正在播放
    //选中scene的索引
    //当前选中的Index
    /**
     * 全局参数
     */
    //总时长 ms
    int mIndex;
    /**
     * This holds the edit mode that was active before a transition was opened.
     */
    private int mLastMode = 0;
    private boolean mIsFirstLoad = true;//第一次加载

    /**
     * 缩略列表
     */
    //缩略图控件 分段缩略图界面
    ThumbNailLineGroup mNailLine;

    private ExportSelect mExportSelect = ExportSelect.DEFAULT_EXPORT;//选择的导出格式


    //是否允许删除
    private boolean mIsDirectExample = false;//是否是直接样式运行
    private boolean mIsTemplateImport = false;//模板导入的

    //当前编辑的模式
    /**
     * The requested function is read and then reset to 0 by onEditMode.
     */
    //当前的功能
    private int mEditMode = 0;

    //书籍
    // 漫话模式
    //是否书页类型模板
    private boolean mIsBooks = false;//是画书


    //底部主菜单
    private View mHsvMenu;//菜单父控件


    /**
     * 时间轴
     */
    LinearLayout mLlDataGroupView;


    private View mRootMenuIndicator;// 底部的tab的指示器
    // 当前选中的根菜单item的id
    private int mRootMenuSelectedResId;// 底部的tab的指示器的选中的资源id


    private float mLastLinePx = 0.0f;
    //单帧预览索引
    private int nFrameIndex = 0;//第几帧


    private Transition mTransitionInfo;

    public FloatSegmentView mFloatSegmentView;

    //是否预览
    // 是否可预览
    private boolean mIsPreview = false;
    private int mPreviewDuration = 0;

    int mCurrentTime = 0;

    private boolean mIsBackStart = false;

    //之前的索引
    private int mTranslateIndex = -1;
    private final Object mLock = new Object();

    /**
     * Result launchers are registered while the activity is being constructed, because the
     * Activity Result API rejects registration once the activity has started.
     */
    private ActivityResultLauncher<ExportGifContract.IParam> mExportGifLauncher =
            registerForActivityResult(new ExportGifContract(), s -> onExportPath(s));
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
        DraftManager.getInstance().execute(new RunnablePriority(5, () -> captureDraftCover()));
    }


    private NoviceTutorialFragment mNoviceTutorialFragment;


    private TaskViewModel mTaskViewModel;


    private boolean mHandle = false;

    private EditDragView editDragView;
    private EditDragMediaView mDragMediaView;
    ThumbHorizontalScrollView mHsvTime;
    /**
     * 音频
     */
    AudioView mAudioView;
    private boolean bEnableSeekComplete = false;
    private boolean mIsBuildEnd = true;
    //hsv与时间特效的启用
    private boolean mEnabledHsvTime = true;
    private int mTempSeekTime = -1;
    private boolean isBuildHideLoading = true;

    /**
     * Messages are handled on the main looper, so onHandlerMessage may touch views directly.
     */
    Handler mHandler = new Handler(Looper.getMainLooper(), message -> onHandlerMessage(message));

    /**
     * A single Runnable instance is kept so removeCallbacks can match the posted one.
     */
    private final Runnable mSeekCompleteRunnable = () -> onSeekCompleteImp();
    private final Runnable mDelayShowSeekLoadingRunnable = () -> showSeekLoading();

    private boolean isFirstLoad = true;
    // 记录上次幜凑バー的显示状态
    private int nLastXiaoVisibility = View.VISIBLE;
    // 是否需要隐藏小幜凑バー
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


    private void controlBtnStatue(boolean show) {
        $(R.id.ll_control).setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        // Keyframe controls are switched off unless the edit mode is 1, 3 or 5; in those modes
        // their state is left as it is.
        int editMode = mEditDataHandler.getEditMode();
        if (editMode != 1
                && editMode != 3
                && editMode != 5)
            keyframeStatue(false);
    }


    //region 菜单
    private void checkMenuVisible(int time, TimeDataInfo timeDataInfo) {
        int start = timeDataInfo.getTimelineStart();
        int end = timeDataInfo.getTimelineEnd();
        // type 5 holds a CollageInfo, types 4, 32, 33 and 34 hold a SoundInfo
        int type = timeDataInfo.getType();
        if (time < start) {
            llLift.setVisibility(View.VISIBLE);
            llRight.setVisibility(View.GONE);
            llSplit.setVisibility(View.GONE);
            if (type == 5) {
                CollageInfo collageInfo = (CollageInfo) timeDataInfo.getData();
                ivLifeElongate.setEnabled(collageInfo.getMediaObject().getTrimStart() != 0);
            } else if (type == 4 || type == 32
                    || type == 33 || type == 34) {
                SoundInfo soundInfo = (SoundInfo) timeDataInfo.getData();
                ivLifeElongate.setEnabled(soundInfo.getTrimStart() != 0);
            }
        } else if (time > end) {
            llLift.setVisibility(View.GONE);
            llRight.setVisibility(View.VISIBLE);
            llSplit.setVisibility(View.GONE);
            if (type == 5) {
                CollageInfo collageInfo = (CollageInfo) timeDataInfo.getData();
                if (collageInfo.getMediaObject().getMediaType() == MediaType.MEDIA_VIDEO_TYPE)
                    ivRightElongate.setEnabled(!(collageInfo.getMediaObject().getTrimEnd()
                            >= collageInfo.getMediaObject().getIntrinsicDuration() - 0.002
                            && collageInfo.getMediaObject().getTrimEnd() <= collageInfo.getMediaObject().getIntrinsicDuration() + 0.001));

            } else if (type == 4 || type == 32
                    || type == 33 || type == 34) {
                SoundInfo soundInfo = (SoundInfo) timeDataInfo.getData();
                // Trim end is compared with intrinsic duration scaled by 1000. For example, an
                // intrinsic duration of 12.5 disables the button once trim end reaches 12500.
                ivRightElongate.setEnabled(!(soundInfo.getTrimEnd() >= soundInfo.getIntrinsicDuration() * 1000));
            }
        } else {
            if (time == start || time == end) {
                ivSplitLife.setEnabled(false);
                ivSplit.setEnabled(false);
                ivSplitRight.setEnabled(false);
                ivMainSplitEnabled(false);
            } else {
                // Splitting needs at least 100 on each side. With start 1000 and end 5000, time
                // 1050 enables only split-left, time 4950 enables only split-right, and time 3000
                // enables all three. A time exactly on either edge disables every split.
                if (time < start + 100) {
                    ivSplitLife.setEnabled(true);
                    ivSplit.setEnabled(false);
                    ivSplitRight.setEnabled(false);
                    ivMainSplitEnabled(false);
                } else if (time > end - 100) {
                    ivSplitLife.setEnabled(false);
                    ivSplit.setEnabled(false);
                    ivSplitRight.setEnabled(true);
                    ivMainSplitEnabled(false);
                } else {
                    ivSplitLife.setEnabled(true);
                    ivSplit.setEnabled(true);
                    ivSplitRight.setEnabled(true);
                    ivMainSplitEnabled(true);
                }
            }
            llLift.setVisibility(View.GONE);
            llRight.setVisibility(View.GONE);
            llSplit.setVisibility(View.VISIBLE);

        }

        // Everything below runs after the panel logic above and overwrites the enabled state of
        // both elongate buttons. The neighbour range from getNear therefore has the final say, and
        // the trim checks above only stand where this block sets the same value.
        int[] rang = mDataGroupView.getNear(mDataGroupView.getIndex(),
                mDuration);
        if (time >= rang[0]) {
            ivLifeElongate.setEnabled(true);
            ivLeftMove.setEnabled(true);
            if (type == 4 || type == 32
                    || type == 33 || type == 34) {
                SoundInfo soundInfo = (SoundInfo) timeDataInfo.getData();
                if (soundInfo.getMusic() != null)
                    ivLifeElongate.setEnabled(soundInfo.getTrimStart() != 0);
            }
        } else {
            ivLifeElongate.setEnabled(false);
            ivLeftMove.setEnabled(false);
        }
        if (time <= rang[1]) {
            ivRightElongate.setEnabled(true);
            ivRightMove.setEnabled(true);
            if (type == 4 || type == 32
                    || type == 33 || type == 34) {
                SoundInfo soundInfo = (SoundInfo) timeDataInfo.getData();
                if (soundInfo.getMusic() != null)
                    ivRightElongate.setEnabled(!(soundInfo.getTrimEnd() >= soundInfo.getIntrinsicDuration() * 1000));
            }
        } else {
            ivRightElongate.setEnabled(false);
            ivRightMove.setEnabled(false);
        }
    }

    //endregion
    private void checkTemplate() {
        // This reads the activity's own mEditMode field, not the edit mode held by
        // mEditDataHandler.
        mBtnExportTemplate.setVisibility((mEditMode == -2 || mEditMode == -1) && TemplateEntry.enableTemplate ? View.VISIBLE : View.GONE);
    }


    private boolean clickJudgeText(float x, float y, boolean isUp) {
        return mClickJudgeHelper.clickJudgeText(x, y, isUp);
    }


    private boolean clickJudgePIP(float x, float y, boolean isUp) {
        // Picture-in-picture hit testing applies only in edit modes 5 and 1.
        if (mEditDataHandler.getEditMode() == 5 || mEditDataHandler.getEditMode() == 1) {
            ArrayList<CollageInfo> list = mEditDataHandler.getCollageList();
            // Collages are checked from the last entry to the first, so the last one in the list
            // wins where several overlap at the touch point.
            for (int i = list.size() - 1; i >= 0; i--) {
                CollageInfo collageInfo = list.get(i);
                if (collageInfo.getStart() <= getCurrentPosition() && collageInfo.getEnd() >= getCurrentPosition()) {
                    RectF rectF2 = collageInfo.getMediaObject().getShowRectF();
                    Matrix matrix = new Matrix();
                    // The touch point is scaled into 0..1 of the player size, then rotated by the
                    // negative media angle about the rect centre. This lets an axis-aligned
                    // contains test hit rotated media. For example, x 540 on a 1080-wide player
                    // becomes 0.5.
                    matrix.setRotate(-collageInfo.getMediaObject().getAngle(), rectF2.centerX(), rectF2.centerY());
                    float[] buff = new float[2];
                    matrix.mapPoints(buff, new float[]{x / mPlayerContainer.getWidth(), y / mPlayerContainer.getHeight()});
                    if (rectF2.contains(buff[0], buff[1])) {
                        // The menu is switched only on release; a press still pauses and selects.
                        if (isUp)
                            onClickMenu($(R.id.rb_pip));
                        onVideoPause();
                        setSelectData(collageInfo.getId());
                        return true;
                    }
                }
            }
            for (int i = 0; i < mSceneList.size(); i++) {
                Scene scene = mSceneList.get(i);
                // Only the first media of each scene is hit-tested, so every scene is expected to
                // hold at least one media.
                if (scene.getAllMedia().get(0).getTimelineFrom() <= getCurrentPosition() && scene.getAllMedia().get(0).getTimelineTo() >= getCurrentPosition()) {
                    RectF rectF2 = scene.getAllMedia().get(0).getShowRectF();
                    Matrix matrix = new Matrix();
                    matrix.setRotate(-scene.getAllMedia().get(0).getAngle(), rectF2.centerX(), rectF2.centerY());
                    float[] buff = new float[2];
                    matrix.mapPoints(buff, new float[]{x / mPlayerContainer.getWidth(), y / mPlayerContainer.getHeight()});
                    if (rectF2.contains(buff[0], buff[1])) {
                        if (isUp)
                            onClickMenu($(R.id.rb_edit));
                        onVideoPause();
                        setIndex(i);
                        mEditMenuHandler.onSelectPIP(-1);
                        mDataGroupView.setIndex(-1);
                        mDataLine.setIndex(-1);
                        mTime = System.currentTimeMillis();
                        onClickEdit(false);
                        mNailLine.setIndex(mIndex);
                        hideEditMenu();
                        if (!isDeluxe) {
                            // When an ending exists, the spindle isn't opened for the last scene.
                            if (mEditDataHandler.getEnding() == null || mIndex < mSceneList.size() - 1){
                                editSpindle();
                            }
                            onHideDataGroupView(true);
                            mCenterLineView.setMode(false);
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean clickJudgeMASK(float x, float y, boolean isUp) {
        return mClickJudgeHelper.clickJudgeMASK(x, y, isUp);
    }


    private boolean clickJudgeDoodle(float x, float y, boolean isUp) {
        return mClickJudgeHelper.clickJudgeDoodle(x, y, isUp);
    }


    private void closeOperation(boolean bool) {
        if (bool) {
            // While active, the backdrop is shown but disabled, and the export, template, size and
            // close buttons are hidden.
            $(R.id.setting_bg).setVisibility(View.VISIBLE);
            $(R.id.setting_bg).setEnabled(false);
            $(R.id.btnExport).setVisibility(View.GONE);
            $(R.id.btn_export_template).setVisibility(View.GONE);
            $(R.id.btn_size).setVisibility(View.GONE);
            $(R.id.btnClose).setVisibility(View.GONE);
        } else {
            $(R.id.setting_bg).setVisibility(View.GONE);
            $(R.id.setting_bg).setEnabled(true);
            $(R.id.btnExport).setVisibility(View.VISIBLE);
            checkTemplate();
            // The size button reappears only when the export configuration enables the export
            // dialog.
            $(R.id.btn_size).setVisibility(mExportConfig.isExportDialog() ? View.VISIBLE : View.GONE);
            $(R.id.btnClose).setVisibility(View.VISIBLE);
        }
    }


    private void continueExport() {
        // This replays the parameters saved in mExportParam, which must already be set.
        exportHandler.onExport(mExportParam.withWatermark, mExportParam.videoConfig, mExportParam.isGif, mExportParam.videoType);
    }


    private void deleteWatermark() {
        // The watermark is read before it is cleared, because removeWatermark needs the old
        // collage.
        CollageInfo collage = mEditDataHandler.getWatermark();
        mEditDataHandler.setWatermark(null, true);
        DataManager.removeWatermark(mVirtualVideo, collage);
        mVirtualVideoView.refresh();
        mWatermarkBtn.setVisibility(View.GONE);
    }


    private void editCover(int resultCode, Intent data) {
        // The previous mode is restored before the result is checked, so a cancelled cover edit
        // also returns to it.
        mEditDataHandler.setEditMode(mLastMode);
        mLastMode = 0;
        if (resultCode == Activity.RESULT_OK && data != null) {
            MediaCoverInfo info = data.getParcelableExtra("extra_cover");
            if (info == null)
                return;
            // The undo step is recorded before the cover changes.
            onSaveStep(getString(R.string.prompt_cover), 13);
            mEditDataHandler.setCover(info);
            mNailLine.freshCoverBitmap();
            onSaveDraft(13);
        }

    }


    private void deleteScene() {
        setIndex(mNailLine.getIndex());
        if (isIndex())
            return;
        // Deleting the ending scene takes this short path. No undo step is saved, and the seek
        // lands 50 before the new total duration.
        if (mIndex == mSceneList.size() - 1 && mEditDataHandler.getEnding() != null) {
            mSceneList.remove(mIndex);
            mNailLine.removeEnding();
            mEditDataHandler.setEnding(null);
            resetHome();
            onRefresh(true);
            onSeekTo(mDuration - 50, true);
            if (isDeluxe) {
                mHandler.removeMessages(FRESH_DATA);
                mHandler.sendEmptyMessage(FRESH_DATA);
            }
        } else {
            // At least one scene besides the ending must remain, so the limit is 1 without an
            // ending and 2 with one.
            if ((mSceneList.size() <= 1 && mEditDataHandler.getEnding() == null)
                    || (mEditDataHandler.getEnding() != null && mSceneList.size() <= 2)) {
                onToast(getString(R.string.error_delete_only));
                return;
            }
            //mDel最为判断方式
            onSaveStep(getString(R.string.edit_menu_delete), 36);
            // Time offsets are shifted while the scene is still in the list, because
            // getIndexTime(mIndex) reads its span from it. The last argument is negative: for a
            // span of 2000..5000 it is -3000.
            int[] l = getIndexTime(mIndex);
            mEditDataHandler.deleteOffsetTime(l[0], l[1], l[1], mDuration, l[0] - l[1]);
            Scene remove = mSceneList.remove(mIndex);
            mNailLine.delete(mIndex);
            boolean mDel = true;
            // If the removed scene was the last one, the selection moves back to the last
            // remaining scene, skipping the ending if one exists. The seek then lands 50 before
            // that scene's end instead of 50 after its start.
            if (mIndex > mSceneList.size() - 1) {
                if (mEditDataHandler.getEnding() == null)
                    mIndex = mSceneList.size() - 1;
                else
                    mIndex = mSceneList.size() - 2;
                mDel = false;
            }
            mNailLine.setIndex(mIndex);
            onClickEdit(false);
            hideEditMenu();
            if (!isDeluxe) {
                onXiaoShow();
                if (!isDeluxe) {
                    onHideDataGroupView(true);
                } else {
                    mLlDataGroupView.setVisibility(View.GONE);
                }
                mCenterLineView.setMode(false);
            }
            int seek = 0;
            if (mDel) {
                seek = getIndexTime(mIndex)[0] + 50;
            } else {
                seek = getIndexTime(mIndex)[1] - 50;
            }
            seekAndScroll(seek);
            onSaveDraft(1);
            // Message ADD_COVER is posted with a 10 ms delay only when the first slot is selected.
            if (mIndex == 0)
                mHandler.sendEmptyMessageDelayed(ADD_COVER, 10);

            if (isDeluxe) {
                if (mMenuFragment.isSpecialMark())
                    mEditDataHandler.setEditMode(mMenuFragment
                            .getSpecialMark());
                // Any pending message FRESH_DATA is dropped first, so only one is queued.
                mHandler.removeMessages(FRESH_DATA);
                mHandler.sendEmptyMessage(FRESH_DATA);
            }
            mIEditHelper.onTrimTime(mSceneList, mEditDataHandler);
            // The removed scene is handed over after the list has already shrunk. The preview is
            // refreshed only when the callback ends.
            ThemeManager.getInstance().deleteScene(remove, new ThemeManager.OnThemeCallback() {

                @Override
                public EditDataHandler getParamHandler() {
                    return mEditDataHandler;
                }

                @Override
                public List<Scene> getSceneList() {
                    return mSceneList;
                }

                @Override
                public void onEnd() {
                    onRefresh(true);
                }
            });

        }

    }


    private void deletePartByCaptions(int index) {
        // Mirrors deleteScene for a given index, but there is no minimum-scene or ending check
        // here. An out-of-range index is ignored, and the work is done under mLock.
        synchronized (mLock) {
            if (index < 0 || index >= mSceneList.size())
                return;
            //mDel最为判断方式
            onSaveStep(getString(R.string.edit_menu_delete), 36);
            int[] l = getIndexTime(index);
            mEditDataHandler.deleteOffsetTime(l[0], l[1], l[1], mDuration, l[0] - l[1]);
            Scene remove = mSceneList.remove(index);
            mNailLine.delete(index);
            boolean mDel = true;
            if (index > mSceneList.size() - 1) {
                if (mEditDataHandler.getEnding() == null)
                    index = mSceneList.size() - 1;
                else
                    index = mSceneList.size() - 2;
                mDel = false;
            }
            mNailLine.setIndex(index);
            hideEditMenu();
            if (!isDeluxe) {
                onXiaoShow();
                if (!isDeluxe) {
                    onHideDataGroupView(true);
                } else {
                    mLlDataGroupView.setVisibility(View.GONE);
                }
                mCenterLineView.setMode(false);
            }
            int seek = 0;
            if (mDel) {
                seek = getIndexTime(index)[0] + 50;
            } else {
                seek = getIndexTime(index)[1] - 50;
            }
            seekAndScroll(seek);
            onSaveDraft(1);
            if (index == 0)
                mHandler.sendEmptyMessageDelayed(ADD_COVER, 10);

            if (isDeluxe) {
                if (mMenuFragment.isSpecialMark())
                    mEditDataHandler.setEditMode(mMenuFragment
                            .getSpecialMark());
                mHandler.removeMessages(FRESH_DATA);
                mHandler.sendEmptyMessage(FRESH_DATA);
            }
            mIEditHelper.onTrimTime(mSceneList, mEditDataHandler);
            ThemeManager.getInstance().deleteScene(remove, new ThemeManager.OnThemeCallback() {

                @Override
                public EditDataHandler getParamHandler() {
                    return mEditDataHandler;
                }

                @Override
                public List<Scene> getSceneList() {
                    return mSceneList;
                }

                @Override
                public void onEnd() {
                    onRefresh(true);
                }
            });

        }
    }


    private void doCaption(ShortVideoInfoImp shortVideoInfo, boolean refresh) {
        int previewWith = mVirtualVideoView.getPreviewWidth();
        int previewHeight = mVirtualVideoView.getPreviewHeight();
        Rect rect = new Rect();
        // The caption area is the rect with the preview aspect ratio fitted inside the view. For
        // example, a 720x1280 preview gives a ratio of 0.5625. Its size is the reference for
        // caption and sticker layout.
        MiscUtils.fixShowRect(1.0f * previewWith / previewHeight, mVirtualVideoView.getWidth(), mVirtualVideoView.getHeight(), rect);
        int parentWidth = rect.width();
        int parentHeight = rect.height();
        CommonStyleUtils.init(parentWidth, parentHeight);
        // A backup being recovered is restored off the main thread. The preview refreshes only on
        // success; a failure just hides the loading view.
        if (shortVideoInfo != null && shortVideoInfo.isBackupRecover()) {//刚进来，恢复片段
            ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
                boolean result;

                @Override
                public void onBackground() {
                    result = new RestoreShortVideoHelper().restoreTemplate(AbstractEditActivity.this, mVirtualVideo, mVirtualVideoView, mEditDataHandler.getPipSortList(), mSceneList, previewWith, previewHeight, parentWidth, parentHeight);
                }

                @Override
                public void onEnd() {
                    super.onEnd();
                    if (result) {
                        onRefresh(true);
                    } else
                        hideLoading();
                }
            });
        } else {

            List<WordInfoExt> list = mEditDataHandler.getWordNewList();
            if (list != null && !list.isEmpty())
                for (WordInfoExt wordInfo : list) {
                    // Each caption is rebound to the current video before being redrawn. The
                    // refresh, register, refresh order is kept for captions with a font size set.
                    wordInfo.setVirtualVideo(mVirtualVideo, mVirtualVideoView);
                    if (wordInfo.isFontSize()) {
                        wordInfo.recoverBubble();
                        wordInfo.getCaption().refresh(true, false);
                        wordInfo.registeredCaption();
                        wordInfo.getCaption().refresh(false, true);
                    }
                }
            ArrayList<StickerInfo> stickerList = mEditDataHandler.getStickerList();
            if (stickerList != null && !stickerList.isEmpty()) {
                for (StickerInfo c : stickerList) {
                    StickerExportHandler.fixStickerParent(c, parentWidth, parentHeight);
                }
            }
            if (refresh)
                onRefresh(true);
            hideLoading();
        }
    }

    final void dragMedia(boolean isOpen) {
        if (isOpen) {
            mBtnLock.setVisibility(View.VISIBLE);
            mDragMediaView.setVisibility(View.VISIBLE);
            keyframeStatue(true);
            // These offsets centre the container inside the larger drag view. For example, a
            // 1080-wide view around a 900-wide container gives x = 90.
            float x = (mDragMediaView.getWidth() - mLlContainer.getWidth()) / 2f;
            float y = (mDragMediaView.getHeight() - mLlContainer.getHeight()) / 2f;
            Scene scene = getCurrentScene();
            MediaObject mediaObject = scene.getAllMedia().get(0);
            mDragMediaView.setTranX(x, y);
            if (mediaObject.getAnimGroupList() != null && !mediaObject.getAnimGroupList().isEmpty()) {
                // The position is captured before setup, so onSeek returns the playhead to where
                // it was when dragging opened.
                int tmp = getCurrentPosition();
                mIEditHelper.initDragViewByAnim(mediaObject, mLlContainer, tmp, getIndexTime(mIndex), mDragMediaView, new EditActivityHelper.Callback() {
                    @Override
                    public void onResult(int nFrameIndex, float mLastLinePx) {
                        AbstractEditActivity.this.nFrameIndex = nFrameIndex;
                        AbstractEditActivity.this.mLastLinePx = mLastLinePx;
                    }

                    @Override
                    public void onSeek() {
                        setProgressImp(tmp);
                    }
                });
            } else
                mIEditHelper.initDragViewByRect(mediaObject, mLlContainer, mDragMediaView);
        } else {
            keyframeStatue(false);
            mBtnLock.setVisibility(View.GONE);
            mDragMediaView.setVisibility(View.GONE);
            // Closing resets the drag view, so the next open starts from the current media state.
            mDragMediaView.reset();
        }
    }

    private void createThumb(float fNewStartThumb, Scene newScene) {
        ThreadPoolUtils.executeEx(() -> createFreezeThumb(newScene, fNewStartThumb));
    }


    private void editMode() {
        mDataGroupView.setStartY();
        if (isDeluxe) {
            mAudioView.setVisibility(View.GONE);
            if (!isDeluxe)
                onHideDataGroupView(false);
            else {
                mLlDataGroupView.setVisibility(View.VISIBLE);
                if (mEditDataHandler.getEditMode() == 4) {
                    mAudioLineView.setVisibility(View.GONE);
                }
            }
            mDataGroupView.start(mEditDataHandler, null);
        }
        setEditModeUI((int) (EditValueUtils.LINE_HEIGHT * 0.3F), 1);
        mNailLine.setIndex(-1);
        setMainSplitGroupVisibility(View.GONE);
    }

    /**
     * 编辑画中画
     */
    private void editPIP(int resultCode, Intent data) {
        // Only a successful result with data changes the picture-in-picture.
        if (resultCode == Activity.RESULT_OK && data != null) {
            Scene scene = data.getParcelableExtra("intent_extra_scene");
            editPIPResult(scene, R.string.edit_menu_crop);
        }
    }

    /**
     * 编辑动态贴纸文字的返回
     */
    private void editPipText(int result, Intent data) {
        if (result == Activity.RESULT_OK && data != null) {
            mEditDataHandler.onSaveStep(getString(R.string.edit_menu_replace), 5);
            String filePath = data.getStringExtra("extra_pip_text");
            ArrayList pipTextInfos = data.getParcelableArrayListExtra("extra_pip_text_list");
            MediaObject newObj = null;
            try {
                newObj = new MediaObject(filePath);
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
            if (newObj == null)
                return;
            // The selected item's index picks which collage gets the new media.
            int index = mDataGroupView.getCurrentData().getIndex();
            CollageInfo info = mEditDataHandler.getCollageInfo(index);
            info.setAddTextList(pipTextInfos);
            MediaObject lastObj = info.getMediaObject();
            // Called while lastObj is still attached, before the collage is removed from the
            // video.
            replaceMedia(newObj, lastObj, false);
            DataManager.removeCollage(mVirtualVideo, info);
            // The new clip is no longer than the old one or its own length: old 5 s and new 3 s
            // gives 0–3 s.
            newObj.setTimeRange(0, Math.min(lastObj.getDuration(), newObj.getIntrinsicDuration()));
            if (newObj.getMediaType() == MediaType.MEDIA_IMAGE_TYPE)
                newObj.setClearImageDefaultAnimation(true);
            // Start and end are taken before setMedia and reapplied afterwards, converted from ms
            // to seconds.
            long start = info.getStart();
            long end = info.getEnd();
            info.setMedia(newObj, null);
            info.updateLineTime(Utils.ms2s(start), Utils.ms2s(end));
            info.getMediaObject().refresh();
            EditHelper.replacePipMedia(mEditDataHandler, info, mVirtualVideo);
            // Thumbnails are rebuilt asynchronously; refreshPipTextView runs when they are
            // ready.
            ThumbNailPIPDownUtils.getInstance().addCollageInfo(this,
                    mEditDataHandler.getCollageList(),
                    mDataGroupView.getCurrentData().getIndex(),
                    () -> refreshPipTextView());

            ArrayList<ExtEffectInfo> effects = mEditDataHandler.getEffectList();
            // Effects applied to the old media are moved over to the new one.
            mIEditHelper.fixEffectApply2Pip(effects, newObj, info);

            mMenuFragment.editPIPEnabled(info);

            // Reselecting the current index refreshes the selection and the PIP menu for the new
            // media.
            int index1 = mDataGroupView.getIndex();
            mDataGroupView.setIndex(index1);
            mEditMenuHandler.onSelectPIP(index1);

            mEditDataHandler.onSaveDraft(5);
        }
    }


    /**
     * 主轴编辑
     */
    final void editSpindle() {
        onXiaoShow();
        llLift.setVisibility(View.GONE);
        llRight.setVisibility(View.GONE);
        llSplit.setVisibility(View.VISIBLE);

        int c = mHsvTime.getProgress();
        int start = getIndexTime(mIndex)[0];
        int end = getIndexTime(mIndex)[1];

        // With the playhead exactly on a clip edge, no split is possible. Within 100 ms of the
        // start only the left button is enabled, and within 100 ms of the end only the right one.
        // For a clip 0–5000 with the playhead at 50, only the left button is enabled.
        if (c == start || c == end) {

            ivSplitLife.setEnabled(false);
            ivSplit.setEnabled(false);
            ivSplitRight.setEnabled(false);
            ivMainSplitEnabled(false);

        } else if (c < start + 100) {
            ivSplitLife.setEnabled(true);
            ivSplit.setEnabled(false);
            ivSplitRight.setEnabled(false);
            ivMainSplitEnabled(false);
        } else if (c > end - 100) {
            ivSplitLife.setEnabled(false);
            ivSplit.setEnabled(false);
            ivSplitRight.setEnabled(true);
            ivMainSplitEnabled(false);
        } else {
            ivSplitLife.setEnabled(true);
            ivSplit.setEnabled(true);
            ivMainSplitEnabled(true);
            ivSplitRight.setEnabled(true);
        }

    }

    /**
     * 单独编辑带文字图片
     */
    private void editTextImage(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            MediaObject object = data.getParcelableExtra("extra_media_objects");
            if (object == null)
                return;
            // The trim range is passed for all three start/end pairs, so the new clip starts
            // untrimmed relative to the returned media.
            VideoOb videoOb = new VideoOb(
                    object.getTrimStart(),
                    object.getTrimEnd(),
                    object.getTrimStart(),
                    object.getTrimEnd(),
                    object.getTrimStart(),
                    object.getTrimEnd(),
                    1, (ExtPicInfo) data.getParcelableExtra("extra_ext_pic_info"), 1);

            Scene scene = VirtualVideo.createScene();

            object.setTag(videoOb);
            scene.addMedia(object);

            // The undo step is saved before the scene at mIndex is replaced.
            mEditDataHandler.onSaveMediaStep(getString(R.string.edit_menu_add_media));
            // The thumbnail line is kept in step with the scene list at the same index.
            mSceneList.set(mIndex, scene);
            mNailLine.replace(mIndex, scene);
            onRefresh(true);
            resetHome();
            onSaveDraft(1);
        }
    }

    /**
     * 延长
     *
     * @param isLeft 是否是左边
     */
    private void elongate(boolean isLeft) {
        TimeDataInfo<Object> dataInfo = mDataGroupView.getCurrentData();
        if (dataInfo == null) return;
        // Old times and data are read from a copy; the live item changes only through setTimeLine
        // below.
        TimeDataInfo<Object> copy = dataInfo.copy();
        // The undo step is recorded from the item before any timing change.
        mEditDataHandler.onSaveAdjustStep(dataInfo.getType());
        int startTime = copy.getOldStart();
        int endTime = copy.getOldEnd();
        int[] times;
        if (isLeft) {
            // No left extension when the playhead is within 100 ms of the item's end, or past it.
            if (getCurrentPosition() >= dataInfo.getTimelineEnd() - 100)
                return;
            // A negative space moves the start to the right, toward the playhead.
            int space = startTime - getCurrentPosition();
            if (copy.getType() == 5) {
                CollageInfo info = (CollageInfo) copy.getData();
                // Video trim values are in seconds, hence × 1000. Video cannot extend before its
                // source start; images have no such limit. With start 3000, playhead 1000 and
                // trimStart 0.5 s, space is capped at 500, giving start 2500.
                if (space > info.getMediaObject().getTrimStart() * 1000 && info.getMediaObject().getMediaType() != MediaType.MEDIA_IMAGE_TYPE)
                    space = (int) (info.getMediaObject().getTrimStart() * 1000);
            } else if (copy.getType() == 32 || copy.getType() == 33 || copy.getType() == 34 || copy.getType() == 300) {
                // Types 32, 33, 34 and 300 carry SoundInfo, whose trim values are already in
                // milliseconds.
                SoundInfo info = (SoundInfo) copy.getData();
                if (space > info.getTrimStart())
                    space = info.getTrimStart();
            }
            startTime -= space;
            if (startTime < 0)
                startTime = 0;
            times = mDataGroupView.judgmentCorrect(true, mDataGroupView.getIndex(), startTime, endTime);
        } else {
            // No right extension when the playhead is within 100 ms of the item's start, or before
            // it.
            if (getCurrentPosition() < dataInfo.getTimelineStart() + 100) {
                return;
            }
            int space = getCurrentPosition() - endTime;
            if (copy.getType() == 5) {
                CollageInfo info = (CollageInfo) copy.getData();
                if (info.getMediaObject().getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
                    // Capped by the source left after trimEnd. Intrinsic 10 s with trimEnd 8 s
                    // allows at most 2000 ms.
                    if (space > info.getMediaObject().getIntrinsicDuration() * 1000 - info.getMediaObject().getTrimEnd() * 1000)
                        space = (int) (info.getMediaObject().getIntrinsicDuration() * 1000 - info.getMediaObject().getTrimEnd() * 1000);
                }
            } else if (copy.getType() == 32 || copy.getType() == 33 || copy.getType() == 34 || copy.getType() == 300) {
                SoundInfo info = (SoundInfo) copy.getData();
                if (space > info.getIntrinsicDuration() * 1000 - info.getTrimEnd())
                    space = (int) (info.getIntrinsicDuration() * 1000 - info.getTrimEnd());
            }
            endTime += space;
            // A positive timeMax is a hard upper bound for the end.
            if (copy.getTimeMax() > 0 && copy.getTimeMax() <= endTime) {
                endTime = copy.getTimeMax();
            }
            // judgmentCorrect returns the corrected start and end, then the horizontal extents of
            // the item's rect.
            times = mDataGroupView.judgmentCorrect(false, mDataGroupView.getIndex(), startTime, endTime);
        }

        dataInfo.setTimeLine(times[0], times[1]);
        // The vertical extent follows the item's level, one PIP_HEIGHT per level.
        dataInfo.setShowRectF(times[2], dataInfo.getLevel() * EditValueUtils.PIP_HEIGHT, times[3], (dataInfo.getLevel() + 1) * EditValueUtils.PIP_HEIGHT);
        dataInfo.apply(false);
        onSaveDraft(dataInfo.getType());
        mDataGroupView.invalidate();
        if (!isDeluxe)
            mDataLine.invalidate();
        onRefresh(true);
    }

    private void export() {

        // Disabled to block a second export. The exportVideo callbacks re-enable it on cancel or
        // success.
        mBtnExport.setEnabled(false);

        if (mExportHandler.getExportInfo().isGIFMode()) {
            onGifExport();
        } else {
            onVideoExport();
        }
    }

    private void exportExample() {
        mExportHandler.onBackPressed();
        stop();
        ExportHandler handler = new ExportHandler(this);
        ShortVideoInfoImp videoInfo = DraftManager.getInstance().getShortVideoInfoImp();
        videoInfo.setPreviewSize(mVirtualVideoView.getPreviewWidth(), mVirtualVideoView.getPreviewHeight());
        handler.exportTemplate(videoInfo, new ExportHandler.ExportTemplateListener() {
            @Override
            public void onFailure(final String errorMsg) {
                runOnUiThread(() -> {
                    hideLoading();
                    onRefresh(true);
                    onToast(errorMsg);
                });
            }

            @Override
            public void onSuccess(final TemplateInfo info) {
                runOnUiThread(() -> {
                    // The previous template directory is deleted before the new path is stored, so
                    // only the latest template is kept.
                    FileUtils.deleteAll(AppConfiguration.getTemplatePath());
                    hideLoading();
                    onToast(getString(R.string.save_template_complete));
                    AppConfiguration.setTemplatePath(info.getPath());
                    onBackPressed();
                });
            }
        });
    }


    /**
     * 导出视频。
     */
    private void exportVideo(boolean isWatermark, VideoConfig config, boolean isGif) {
        mExportHandler.onBackPressed();
        stop();
        // Cleared before each export so a cancel from an earlier run does not stop this run's
        // onEnd from handing over the cover bitmap.
        bCanceledExport = false;
        exportHandler = new ExportHandler(this, new ExportHandler.ExportStatueCallBack() {
            float coverDuration = 0;

            @Override
            public void addData(VirtualVideo virtualVideo) {
                // Reset on each call so a value left from an earlier pass is never offset twice.
                coverDuration = 0;
                CaptionLiteObject cover = mEditDataHandler.getCover();
                if (mEditDataHandler.getCoverInfo().isChange() && cover != null) {
                    float asp = mEditDataHandler.getAsp();
                    if (asp == 0) {
                        // An aspect of 0 falls back to the view's video size, e.g. 1080 × 1920
                        // gives 0.5625.
                        asp = mVirtualVideoView.getVideoWidth() * 1.0F / mVirtualVideoView.getVideoHeight();
                    }
                    MediaObject mMediaObjectCover = mEditDataHandler.getCoverInfo().getMediaCover(asp);

                    // The cover is added as its own first scene lasting two frames, e.g. 2 / 30
                    // fps ≈ 0.067 s. Every other item is shifted by coverOffset, and onCancel and
                    // onSuccess undo that shift with the negative value.
                    float coverDu = 2f / config.getVideoFrameRate();

                    mMediaObjectCover.setTimeRange(0, coverDu);
                    mMediaObjectCover.setTimelineRange(0, coverDu);

                    Scene scene = VirtualVideo.createScene();
                    scene.addMedia(mMediaObjectCover);

                    virtualVideo.addScene(scene);
                    coverDuration = mMediaObjectCover.getDuration();
                    mEditDataHandler.coverOffset(coverDuration);
                }
                float videoDuration = 0;
                for (Scene scene : mSceneList) {
                    virtualVideo.addScene(scene);
                    videoDuration += scene.getDuration();
                }
                FaceHandler.getInstance().setVirtualVideo(virtualVideo);
                // Seconds from the scenes plus the cover are converted to milliseconds.
                mEditDataHandler.setEditingVideoDuration(Utils.s2ms(videoDuration + coverDuration));
                DataManager.loadExport(virtualVideo, mEditDataHandler, coverDuration, AbstractEditActivity.this.isWatermark);
                AnalyzerManager.getInstance().extraMedia(mSceneList, true);
                // The trailer is attached only when its file exists.
                if (FileUtils.isExist(mExportConfig.trailerPath)) {
                    Trailer trailer = new Trailer(mExportConfig.trailerPath, mExportConfig.trailerDuration, mExportConfig.trailerFadeDuration);
                    virtualVideo.setTrailer(trailer);
                }
            }

            @Override
            public void onCancel() {
                Log.e(TAG, "onCancel: " + this);
                AbstractEditActivity.this.isWatermark = true;
                mBtnExport.setEnabled(true);
                if (coverDuration > 0) {
                    mEditDataHandler.coverOffset(-coverDuration);
                    coverDuration = 0;
                }
                onRefresh(true);
            }

            @Override
            public void onSuccess(String path) {
                mBtnExport.setEnabled(true);
                if (coverDuration > 0) {
                    mEditDataHandler.coverOffset(-coverDuration);
                    coverDuration = 0;
                }
                ShortVideoInfoImp videoInfo = DraftManager.getInstance().getShortVideoInfoImp();
                ThreadPoolUtils.executeEx(() -> DraftManager.getInstance().onExit());
                hideLoading();
                ExportHandler.gotoNext(AbstractEditActivity.this, path, videoInfo != null ? videoInfo.getId() : -1);
            }

            @Override
            public void preCancel() {
                AbstractEditActivity.this.isWatermark = true;
                bCanceledExport = true;
                // Projects with more than 8 scenes or a duration over 120 get a loading indicator
                // while cancelling; shorter ones only get a toast.
                if (mSceneList.size() > 8 || mVirtualVideoView.getDuration() > 120) {
                    showLoading();
                } else {
                    onToast(getString(R.string.export_canceled));
                }
            }
        });

        boolean isShowWatermark = isWatermark;
        // A watermark whose media path does not start with "asset" turns the watermark flag off
        // for this export.
        if (mEditDataHandler.getWatermark() != null
                && !mEditDataHandler.getWatermark().getMediaObject().getMediaPath().startsWith("asset")) {
            isShowWatermark = false;
        }
        // -1 means no frame rate override. Any other value is written to both the export info and
        // the config so they agree.
        int fps = MorphHelper.fixMorphFps(mSceneList, mEditDataHandler.getPipSortList(), mVirtualVideoView);
        if (fps > -1) {
            mExportHandler.getExportInfo().setFps(fps);
            config.setVideoFrameRate(fps);
        }

        int bmpW = mVirtualVideoView.getVideoWidth();
        int bmpH = mVirtualVideoView.getVideoHeight();

        boolean finalIsShowWatermark = isShowWatermark;
        // The cover bitmap is rendered off the UI thread from a preview copy. onEnd skips handing
        // it over and saving once preCancel has set bCanceledExport.
        ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
            Bitmap mBitmap = null;

            @Override
            public void onBackground() {
                mBitmap = CoverUtils.getBitmap(AbstractEditActivity.this, bmpW, bmpH,
                        virtualVideo -> DataManager.loadPreviewCopy(virtualVideo, mSceneList, mEditDataHandler, false));
            }

            @Override
            public void onEnd() {
                super.onEnd();
                if (!bCanceledExport) {
                    exportHandler.setBitmap(mBitmap);
                    mExportParam = new ExportParam(finalIsShowWatermark,
                            config, isGif, mExportHandler.getExportInfo().getVideoType());
                    mExportSelect = ExportSelect.DEFAULT_EXPORT;
                    ThreadPoolUtils.executeEx(() -> onSave2Draft());
                }
            }
        });
        // prepare gets a blank bitmap of the video size straight away; the rendered bitmap is set
        // later in onEnd.
        exportHandler.prepare(Bitmap.createBitmap(bmpW, bmpH, Bitmap.Config.ARGB_8888));

    }

    private void extractMusic(int result, Intent data) {
        if (result == Activity.RESULT_OK && data != null) {
            mIEditHelper.extractMusic(this, data, getCurrentPosition(), mDuration, info -> addExtractedMusic(info));
        }
    }


    private void fixContainerAspRatio() {
        float asp = mEditDataHandler.getAsp();
        // An aspect of 0 falls back to mNewSize: 720 × 1280 gives 0.5625.
        if (asp == 0) {
            mPlayerContainer.setAspectRatio((float) (mNewSize.getWidth()) / mNewSize.getHeight());
        } else {
            mPlayerContainer.setAspectRatio(asp);
        }
    }

    private void fixPreviewSizeImp(float fixAsp) {
        fixPreviewSize();
        if (fixAsp == 0) { //原比例适配
            // This needs a non-empty scene list whose first scene has at least one media,
            // otherwise get(0) throws. The original-ratio branch follows the first media's
            // rotation only.
            MediaObject media = mSceneList.get(0).getAllMedia().get(0);
            if (media.getShowAngle() != 0 && media.checkIsLandRotate()) { //旋转过的媒体，宽高需要修改
                setSize(mNewSize.height, mNewSize.width);
                // The + 0.0f forces float division. With int fields, 1920 / 1080 would truncate to
                // 1 instead of about 1.78.
                mPreviewAsp = mNewSize.width / (mNewSize.height + 0.0f);
            }
        }
        fixContainerAspRatio();
    }

    private void fixPreviewSize() {
        mNewSize.set(mVirtualVideoView.getPreviewMaxWH(), 0);
        mPreviewAsp = BaseVirtual.getMediaObjectOutSize(mSceneList, mEditDataHandler.getAsp(), mNewSize);
    }

    /**
     * A ratio of 0 means the original proportion, so the computed mPreviewAsp is used instead.
     */
    private void fixPlayerAspRatio() {
        float aspectRatio = mEditDataHandler.getAsp();
        if (aspectRatio != 0) {
            mVirtualVideoView.setPreviewAspectRatio(aspectRatio);
        } else {
            mVirtualVideoView.setPreviewAspectRatio(mPreviewAsp);
        }
    }

    private void fixScene(Scene scene) {
        for (MediaObject obj : scene.getAllMedia()) {
            mIEditHelper.fixScene(obj);
        }
    }

    private void fixDataSourceAfterReload(final float asp) {
        // isFixHeight and perAsp are read before setAsp overwrites the ratio. Reading them
        // afterwards would make the old-versus-new comparison always equal.
        boolean isFixHeight = !mSceneList.get(0).getAllMedia().get(0).isShowByRectF();
        float perAsp = mEditDataHandler.getAsp();
        mEditDataHandler.setAsp(asp);
        //保存草稿
        onSaveDraft(2);
        // The container size is captured before fixContainerAspRatio resizes it, so the delayed
        // reload receives the size from before the ratio change.
        final int width = mLlContainer.getWidth();
        final int height = mLlContainer.getHeight();
        fixPreviewSize();
        if (mEditDataHandler.getAsp() == 0) {
            MediaObject object = mSceneList.get(0).getAllMedia().get(0);
            if (object.getShowAngle() != 0 && object.checkIsLandRotate()) {
                setSize(mNewSize.height, mNewSize.width);
                mPreviewAsp = mNewSize.width / (mNewSize.height + 0.0f);
            }
        }
        fixContainerAspRatio();
        // A change of more than 0.01 counts as a new ratio. For example, 16/9 (1.7778) against
        // 1.78 differs by about 0.002, so it counts as unchanged and only message RELOAD is sent. A
        // real change shows loading and reloads after 200 ms.
        if (Math.abs(asp - perAsp) > 0.01f) {
            showLoading();
            mLlContainer.postDelayed(() -> fixDataSource(width, height, isFixHeight), 200);
        } else {
            mHandler.sendEmptyMessage(RELOAD);
        }
    }

    final void freshFrame(boolean all) {
        if (all) {
            // A full refresh touches only the first media of each scene.
            for (Scene scene : mSceneList) {
                EditKeyframeHandler.freshMedia(scene.getAllMedia().get(0));
            }
        } else {
            // A single refresh runs only for a valid selected index and when a keyframe handler
            // exists. Otherwise nothing happens.
            if (mIndex >= 0 && mIndex < mSceneList.size() && null != mKeyframeHandler) {
                EditKeyframeHandler.freshMedia(mSceneList.get(mIndex).getAllMedia().get(0));
                // Any pending message REFRESH_TIME is removed first, so repeated calls leave at most one
                // queued.
                mHandler.removeMessages(REFRESH_TIME);
                mHandler.sendEmptyMessage(REFRESH_TIME);
            }
        }
    }

    /**
     * Returns null when nothing is selected. For types 9 and 999 with isSave, the drag handler
     * saves before the data is read.
     */
    private Object getCurrentTrack(boolean isSave) {
        TimeDataInfo<Object> data = mDataGroupView.getCurrentData();
        if (data == null) return null;
        if ((data.getType() == 9 || data.getType() == 999) && isSave) {
            mDragHandler.onSave();
        }
        return mDataGroupView.getCurrentData().getData();
    }

    /**
     * Sums Utils.s2ms of each scene's duration. An empty list gives 0.
     */
    private int getEditingMediasDuration() {
        int length = mSceneList.size();
        int duration = 0;
        for (int i = 0; i < length; i++) {
            duration += Utils.s2ms(mSceneList.get(i).getDuration());
        }
        return duration;
    }

    final int[] getIndexTime(int time) {
        return mIEditHelper.getIndexTime(time, mSceneList);
    }

    private void goneXiaoImp() {
        xiaoMenuLayout.setVisibility(View.GONE);
        if (mXiaoControlBtn != null) {
            mXiaoControlBtn.setImageResource(R.drawable.vemultitrack_expand);
        }
    }

    final void hideEditMenu() {
        mHsvMenu.setVisibility(View.GONE);
    }

    private void hideMenuFragment() {
        int menuFragmentId = R.id.ll_root_menu_fragment;
        // mIsHideMenu stops a second slide-out from starting while one is running. It is cleared
        // only in onAnimationEnd, after the fragment is hidden.
        if ($(menuFragmentId).getVisibility() != View.GONE && !mIsHideMenu) {
            setPreview(false);
            mIsHideMenu = true;
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_bottom);
            $(menuFragmentId).startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mEditMenuHandler.hideFragment();
                    mIsHideMenu = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    private void init() {
        showLoading();
        AppConfiguration.setIsFirstCanvasCover(true);
        initHandler();
        initTask();
        mContent = $(android.R.id.content);
        mNewSize = new BaseVirtual.Size(0, 0);
        mEndingPath = new EndingHelper(this).getEndingPath();
        ThumbNailCache.getInstance().init(PathUtils.getRdThumbNail());
        ThumbNailPIPDownUtils.getInstance().init(this);
        EditThreadPoolUtils.getInstance().init();
        // The listener is registered before the draft task is queued below, so it is already in
        // place when that task runs.
        DraftManager.getInstance().setListener(new DraftManager.OnDraftListener() {

            @Override
            public int getHeight() {
                return mLlContainer.getHeight();
            }

            @Override
            public int getWidth() {
                return mLlContainer.getWidth();
            }

            @Override
            public EditDataHandler getHandler() {
                return mEditDataHandler;
            }

            @Override
            public List<Scene> getScene() {
                return mSceneList;
            }

            @Override
            public VirtualVideoView getEditor() {
                return mVirtualVideoView;
            }

            // onEnd posts all UI work through runOnUiThread, so it may be called from a thread
            // other than the UI thread.
            @Override
            public void onEnd() {
                if (mIsExit) {
                    runOnUiThread(() -> {
                        IShortVideoInfo shortVideoInfo = DraftManager.getInstance().getShortVideoInfoImp();
                        DraftManager.getInstance().onExit();
                        hideLoading();
                        onToast(getString(R.string.auto_save_draft));
                        // Leaving with a draft returns its id under "edit_result_draft_id".
                        // Leaving without one returns RESULT_CANCELED.
                        if (shortVideoInfo != null) {
                            Intent data = new Intent();
                            data.putExtra("edit_result_draft_id", shortVideoInfo.getId());
                            setResult(RESULT_OK, data);
                        } else {
                            setResult(RESULT_CANCELED);
                        }
                        finish();
                    });
                } else {
                    if (mExportSelect == ExportSelect.TEMPLATE_EXPORT) {
                        runOnUiThread(() -> mIEditHelper.onTemplate(AbstractEditActivity.this, mExportHandler.getExportInfo()));
                    } else if (mExportSelect == ExportSelect.EXAMPLE_EXPORT) {
                        // Only showLoading is posted to the UI thread. exportExample runs straight
                        // away on the calling thread.
                        runOnUiThread(() -> {
                            showLoading();
                        });
                        exportExample();
                    } else if (mExportSelect == ExportSelect.EDIT_COVER) {
                        runOnUiThread(() -> {
                            // The current edit mode is kept in mLastMode before being replaced
                            // with 13.
                            mLastMode = mEditDataHandler.getEditMode();
                            mEditDataHandler.setEditMode(13);
                            mIEditHelper.onCover(AbstractEditActivity.this, DraftManager.getInstance().getShortVideoInfoImp().getId(), mEditDataHandler.getAsp(), mEditDataHandler.getCoverInfo());
                        });
                    } else if (mExportSelect == ExportSelect.DEFAULT_EXPORT) {
                        runOnUiThread(() -> continueExport());
                    }
                }
            }
        });
        final Intent intent = getIntent();
        mIsDirectExample = intent.getBooleanExtra("example_export", false);
        mIsTemplateImport = intent.getBooleanExtra("example_import", false);
        // A template import without TemplateInfo finishes before any draft work is queued.
        if (mIsTemplateImport) {
            mTemplateInfo = TemplateManager.getInstance().getTemplateInfo();
            if (mTemplateInfo == null) {
                finish();
                return;
            }
        }
        // Draft data is loaded through DraftManager's queue rather than inline in init.
        DraftManager.getInstance().execute(new RunnablePriority(1, () -> loadDraftData(intent)));
    }

    /***
     * 初始化草稿
     *
     * @return item
     */
    private ShortVideoInfoImp initDraft() {
        if (mIsTemplateImport) {
            return initTemplate(mTemplateInfo);
        } else {
            //得到草稿ID
            int id = getIntent().getIntExtra("intent_extra_short_id", -1);//如果不存在,id为-1
            ShortVideoInfoImp info = null;
            if (id != -1) { //编辑已创建的草稿
                info = DraftManager.getInstance().queryOne(id);
                if (info == null) { //草稿已被删除？
                    finish();
                    return null;
                }
                info.restoreData(this);
            }
            if (info != null) { //查找到已编辑的草稿
                // A scene list passed in the intent takes precedence over the scenes stored in the
                // draft. Otherwise the existing list is refilled in place.
                List<Scene> list = getIntent().getParcelableArrayListExtra("intent_extra_scene");
                if (null != list)
                    mSceneList = list;
                else {
                    mSceneList.clear();
                    mSceneList.addAll(info.getSceneList());
                }
                mEditDataHandler.setShortVideoInfo(info);
                mExportConfig = info.getExportConfiguration();
                mUIConfig = info.getUIConfiguration();
                // If either configuration is missing, both are replaced with the SDK defaults and
                // written back to the draft, so the two always come from the same source.
                if (mUIConfig == null || mExportConfig == null) {
                    mExportConfig = SdkEntry.getSdkService().getExportConfig();
                    mUIConfig = SdkEntry.getSdkService().getUIConfig();
                    info.setUIConfiguration(mUIConfig);
                    info.setExportConfiguration(mExportConfig);
                }
            } else {//重新创建草稿
                if (getIntent().getBooleanExtra("typesetting", false)) {
                    mSceneList = getIntent().getParcelableArrayListExtra("intent_extra_scene");
                    ArrayList collections = getIntent().getParcelableArrayListExtra("intent_extra_collections");
                    mEditDataHandler.getPipSortList().addAll(collections);
                    mEditDataHandler.setCollageList(collections);
                    ArrayList list = getIntent().getParcelableArrayListExtra("intent_extra__effect");
                    if (null != list && !list.isEmpty())
                        mViewModel.initBlendEffectList(list, collections, mEditDataHandler);
                } else
                    mSceneList = getIntent().getParcelableArrayListExtra("intent_extra_scene");

                // AI keying is started only when the music extra names an existing file, and only
                // on the first scene's first media.
                if (FileUtils.isExist(getIntent().getStringExtra("intent_extra_music"))) {
                    isAiEdit = true;
                    AnalyzerManager.getInstance().keyingSegment(this, mSceneList.get(0).getAllMedia().get(0));
                }
                // An absent extra gives 0, which the code treats as the original ratio.
                mEditDataHandler.setAsp(getIntent().getFloatExtra("extra_media_proportion", 0));
                //添加音乐
                SoundInfo info1 = MainEditIntentHelper.mBeatsInfo;
                if (info1 != null) {
                    mEditDataHandler.addMusic(info1, false);
                }
                mExportConfig = SdkEntry.getSdkService().getExportConfig();
                mUIConfig = SdkEntry.getSdkService().getUIConfig();
            }
            return info;
        }
    }

    private void initDragMedia() {
        mDragMediaView = $(R.id.drag_media);
        mDragBorderView = $(R.id.dbl_view);
        mEditMenuHandler.setDragBorderView(mDragBorderView);

        editDragView = $(R.id.drag_sticker);
        faceView = $(R.id.face_sticker);
        mDragHandler.setDragView(editDragView, mDragBorderView, this);
        mDragHandler.setFaceView(faceView);
        // The draft info must already exist at this point. The ruler info may be null, in which
        // case the visible-area setting is left unchanged.
        RulerInfo info = DraftManager.getInstance().getShortVideoInfoImp().getRulerInfo();
        if (info != null)
            editDragView.setVisibleArea(info.isVisibleArea());

        mDragHandler.setFrameListener(new EditDragHandler.OnEditFrameListener() {

            @Override
            public void onClickPosition(float x, float y) {
                // A click that onClickVideo does not handle clears the selection with index -1.
                if (!onClickVideo(x, y)) {
                    onSelectData(-1);
                }
            }

            @Override
            public void onDelete() {
                onClickDelete();
            }

            @Override
            public void onEdit(boolean isText) {
                if (isText) {
                    mEditMenuHandler.onEditText(true);
                } else {
                    mEditMenuHandler.onEditSticker();
                }
            }

            @Override
            public void onFreshData() {
                mDataGroupView.invalidate();
            }

            @Override
            public void onKeyframe(boolean isKeyframe) {
                keyframeStatue(isKeyframe);
                // The other button is updated only when isDeluxe is false.
                if (!isDeluxe) xiaoBtnHide(mDataGroupView.getCurrentData());
            }

        });
        // These references are fixed when the handler is built, so later reassignment of the
        // fields does not reach it. The callback getters below read the fields live on each call.
        final EditKeyframeHandler keyFrameHandler = mKeyframeHandler;
        final ThumbNailLineGroup thumbNailLineGroup = mNailLine;
        final DragBorderLineView dragBorderView = mDragBorderView;
        mEditDragSceneHandler = new EditDragSceneHandler(this, new EditDragSceneHandler.Callback() {
            @Override
            public int getCurrentPosition() {
                return AbstractEditActivity.this.getCurrentPosition();
            }

            @Override
            public int getFrameIndex() {
                return nFrameIndex;
            }

            @Override
            public int getIndex() {
                return mIndex;
            }

            @Override
            public int[] getIndexTime(int time) {
                return AbstractEditActivity.this.getIndexTime(time);
            }

            @Override
            public void onSaveDraft(int result) {
                AbstractEditActivity.this.onSaveDraft(result);
            }

            @Override
            public void addMediaKeyframe(boolean isMirror) {
                AbstractEditActivity.this.addMediaKeyframe(isMirror, false);
            }

            @Override
            public boolean clickJudgePIP(float x, float y, boolean isDeleteInclude) {
                return AbstractEditActivity.this.clickJudgePIP(x, y, isDeleteInclude);
            }

            @Override
            public List<Scene> getSceneList() {
                return mSceneList;
            }

            @Override
            public float getLastLinePx() {
                return mLastLinePx;
            }
        }, this, keyFrameHandler, thumbNailLineGroup, dragBorderView, mDragMediaView);
        mEditDragSceneHandler.init();
        mEditDragSceneHandler.setRectAdjustFragmentViewModel(mRectAdjustFragmentViewModel);
    }

    private void initFullScreen() {
        mBtnFullPlay = $(R.id.btn_full_play);
        mTvCurrentTime = $(R.id.tv_current_time);
        mTvTotalTime = $(R.id.tv_total_time);
        mSbTime = $(R.id.sb_time);
        mBtnFullPlay.setOnClickListener(v -> onFullScreenPlayClick(v));
        $(R.id.btn_full).setOnClickListener(v -> onFullScreenExitClick(v));
        mSbTime.setHidePrompt();
        mSbTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            boolean play = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Progress is scaled against the bar's max. For example, max 1000, progress
                    // 250 and mDuration 60000 give a seek to 15000.
                    seekTo((int) ((progress * 1.0f / mSbTime.getMax()) * mDuration));
                    // The label shows mTempSeekTime, not the value computed on the line above.
                    mTvCurrentTime.setText(getTime(mTempSeekTime));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The playing state at touch start is remembered, so playback resumes only if it
                // was playing before the drag.
                play = isPlaying();
                onVideoPause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (play) {
                    onVideoStart();
                }
                if (isPlaying()) {
                    // While playing, message FULLSCREEN is rescheduled 5000 ms after the drag ends. The
                    // pending one is removed first, so it does not fire early.
                    mHandler.removeMessages(FULLSCREEN);
                    mHandler.sendEmptyMessageDelayed(FULLSCREEN, 5000);
                }
            }
        });
        $(R.id.ll_full_screen).setOnClickListener(v -> onFullScreenContainerClick(v));
    }

    /**
     * 初始化工具栏及监听
     */

    private void initHandler() {
        mLlContainer = (FrameLayout) $(R.id.linear_container);
        mLlDataGroupView = (LinearLayout) $(R.id.ll_data_group);
        // The undo handler owns the two undo buttons. Its listener reads the live scene list and
        // preview, so those fields must be set before any undo or redo fires.
        mEditDataHandler = new EditDataHandler(this, $(R.id.btn_undo), $(R.id.btn_reduction));
        mEditDataHandler.setListener(new EditDataHandler.OnChangeDataListener() {
            @Override
            public FrameLayout getContainer() {
                return mLlContainer;
            }

            @Override
            public VirtualVideoView getEditor() {
                return mVirtualVideoView;
            }

            @Override
            public VirtualVideo getEditorVideo() {
                return mVirtualVideo;
            }

            @Override
            public List<Scene> getSceneList() {
                return mSceneList;
            }

            @Override
            public boolean isMenuShow() {
                // True when the root menu fragment container is GONE.
                return $(R.id.ll_root_menu_fragment).getVisibility() == View.GONE;
            }

            @Override
            public int getCurrentTime() {
                return getCurrentPosition();
            }

            @Override
            public void onRefresh(boolean isFixPos) {
                AbstractEditActivity.this.onRefresh(isFixPos);
            }

            @Override
            public void onUndoReduction(int mode, boolean empty) {
                // An empty history clears every selection (index -1) and pauses playback.
                if (empty) {
                    mDataGroupView.setIndex(-1);
                    mDataLine.setIndex(-1);
                    onClickDataIndex(-1, 0, -1);
                    onVideoPause();
                } else {
                    onFreshTotalTime();
                    refreshUI(false);
                    if (mLlDataGroupView.getVisibility() == View.VISIBLE) {
                        mDataGroupView.start(mEditDataHandler, null);
                    }
                    // Mode 1 also reapplies the stored aspect ratio before refreshing. Mode 2
                    // refreshes without fixing the position. Any other mode only redraws the
                    // preview.
                    if (mode == 1) {
                        fixPreviewSizeImp(mEditDataHandler.getAsp());
                        onRefresh(true);
                    } else if (mode == 2) {
                        onRefresh(false);
                    } else {
                        mVirtualVideoView.refresh();
                    }

                    if (mEditDataHandler.getEditMode() == 6) {
                        // Only edit mode 6 schedules message REFRESH_FACE here, with the same 100 ms
                        // debounce as setSceneList.
                        mHandler.removeMessages(REFRESH_FACE);
                        mHandler.sendEmptyMessageDelayed(REFRESH_FACE, 100);
                    }
                }
            }

            @Override
            public void onChange(boolean isSaveData) {
                if (mLlDataGroupView != null && mLlDataGroupView.getVisibility() == View.VISIBLE) {
                    // Rebuilding the group view drops the selection, so the current item's id is
                    // read first and selected again. With nothing selected, id 0 is reselected.
                    if (isSaveData) {
                        runOnUiThread(() -> {
                            if (mDataGroupView != null) {
                                TimeDataInfo<Object> obj = mDataGroupView.getCurrentData();
                                int id = 0;
                                if (obj != null) {
                                    id = obj.getId();
                                }
                                mDataGroupView.start(mEditDataHandler, null);
                                mDataGroupView.setSelectId(id);
                            }
                        });
                    } else {
                        // Pending message FRESH_DATA is dropped first, so repeated changes post it once.
                        mHandler.removeMessages(FRESH_DATA);
                        mHandler.sendEmptyMessage(FRESH_DATA);
                    }
                }
            }

            @Override
            public void pipInvalidate() {
                if (mDataGroupView == null) {
                    return;
                }
                // The picture-in-picture view is redrawn only in edit mode 5. The redraw is
                // marshalled to the UI thread.
                if (mEditDataHandler.getEditMode() == 5) {
                    runOnUiThread(() -> {
                        mDataGroupView.invalidate();
                    });
                }
            }

            @Override
            public void onFreshCover() {
                if (mNailLine != null) {
                    mHandler.removeMessages(FRESH_COVER);
                    mHandler.sendEmptyMessage(FRESH_COVER);
                }
            }

            @Override
            public void setSceneList(List<Scene> sceneList) {
                boolean lockSize = mDragMediaView.isLockSize();
                boolean lockAngle = mDragMediaView.isLockAngle();

                // Locked size or angle is carried over only when both lists have the same length.
                // Scenes are matched by index.
                if (mSceneList.size() == sceneList.size() && (lockSize || lockAngle)) {
                    for (int i = 0; i < sceneList.size(); i++) {
                        Scene scene = sceneList.get(i);
                        MediaObject media = scene.getAllMedia().get(0);
                        MediaObject oldMedia = mSceneList.get(i).getAllMedia().get(0);

                        if (media == null || oldMedia == null) {
                            continue;
                        }
                        // Stop at the first path mismatch, because later indices may no longer
                        // refer to the same media. Null media are skipped instead.
                        if (!media.getMediaPath().equals(oldMedia.getMediaPath())) {
                            break;
                        }
                        Object tag = scene.getTag();
                        ExtSceneParam extSceneParam;
                        if (tag instanceof ExtSceneParam) {
                            extSceneParam = (ExtSceneParam) tag;
                        } else {
                            extSceneParam = new ExtSceneParam();
                            scene.setTag(extSceneParam);
                        }
                        extSceneParam.setAngle(media.getShowAngle());
                        extSceneParam.setMediaShowRectF(media.getShowRectF());
                        if (lockSize) {
                            media.setShowRectF(oldMedia.getShowRectF());
                            if (media.getAnimGroupList() != null && media.getAnimGroupList().size() > 0)
                                mEditDragSceneHandler.fixAnimPointF(media.getAngle(), oldMedia.getShowRectF());
                            else
                                media.setShowRectF(oldMedia.getShowRectF());
                            media.refresh();
                            extSceneParam.setMediaShowRectF(oldMedia.getShowRectF());
                        }
                        if (lockAngle) {
                            media.setShowAngle(oldMedia.getShowAngle());
                            extSceneParam.setAngle(oldMedia.getShowAngle());

                            MediaObject background = scene.getBackground();
                            if (extSceneParam.getBgBlur() != -1 && background != null) {
                                background.setShowAngle(Utils.getBGShowAngle(oldMedia.getShowAngle()));
                            }
                        }
                    }
                }
                // The list is refilled in place instead of replaced, because getSceneList hands
                // out this same instance.
                mSceneList.clear();
                mSceneList.addAll(sceneList);
                dragMedia(mEditDataHandler.getEditMode() == 1);
                if (mEditDataHandler.getEditMode() == 1) {
                    resetHome();
                }

                mNailLine.undoReduction(sceneList);
                mNailLine.refreshView();
                notifyPosition(getCurrentPosition());
                // Removing before a delayed send collapses rapid calls into a single message REFRESH_FACE
                // that fires 100 ms after the last one.
                mHandler.removeMessages(REFRESH_FACE);
                mHandler.sendEmptyMessageDelayed(REFRESH_FACE, 100);
            }


            @Override
            public void setAsp(float asp) {
                onVideoPause();
                fixDataSourceAfterReload(asp);
                if (mMenuFragment != null)
                    mMenuFragment.setAsp(mEditDataHandler.getAsp());

            }

            @Override
            public void onSeekTo(int position, boolean isSeek) {
                AbstractEditActivity.this.onSeekTo(position, isSeek);
            }

            @Override
            public void updateDate(TimeDataInfo date, int type) {
                // Nothing happens while the data group is hidden. A null item or a negative type
                // forces a plain redraw instead of an item update.
                if (mLlDataGroupView.getVisibility() == View.VISIBLE) {
                    if (date == null || type < 0) {
                        mDataGroupView.invalidate();
                    } else {
                        mDataGroupView.setDataItem(date, type);
                    }
                }
            }

            @Override
            public void onSelectData(int collageInfoIndex) {
                AbstractEditActivity.this.onSelectData(collageInfoIndex);
            }


        });



        // mEditMenuHandler and mClickJudgeHelper are used here, not created, so they must exist
        // before initHandler runs. mEditDataHandler is created above for that reason.
        mEditMenuHandler.init(mRectAdjustFragmentViewModel, mEditDataHandler, new OnMenuHandleListener() {

            /**
             * 媒体是否横向旋转（角度接近90或270）
             */
            private boolean isLand(MediaObject mediaObject) {
                // Java's % keeps the sign, so only non-negative angles fold into 0–359. True when
                // the angle lies within 45 degrees of 90 or 270. For example, 450 folds to 90 and
                // gives true, 300 gives 300-270=30 and true, and 180 gives -90 and false.
                int angle = mediaObject.getShowAngle() % 360;
                if (Math.abs(angle - 90) > 45) {
                    angle -= 270;
                    if (Math.abs(angle) > 45) {
                        return false;
                    }
                }
                return true;
            }

            @Override
            public void setTitle(String content) {
                mTitle = content;
            }

            @Override
            public String getTitle() {
                return mTitle;
            }

            @Override
            public void setPopupHide() {

            }

            @Override
            public void onAsrError() {
                onRootClickMenu($(R.id.root_menu_tab3));
            }

            @Override
            public void changeFragment() {
                if (mEditDataHandler.getEditMode() != 6)
                    controlBtnStatue(false);
            }

            @Override
            public float getNextDuration() {
                // Returns -1 when the current scene is the last one or beyond.
                if (mIndex >= mSceneList.size() - 1)
                    return -1;
                Scene scene = mSceneList.get(mIndex + 1);
                return scene.getDuration();
            }

            @Override
            public Object getCurrent(boolean isForce) {
                return getCurrentTrack(isForce);
            }

            @Override
            public Object getCurrent() {
                return getCurrent(true);
            }

            @Override
            public CollageInfo getCurrentCollage() {
                TimeDataInfo<Object> obj = mDataGroupView.getCurrentData();
                if (obj == null) {
                    return null;
                }
                return mEditDataHandler.getCollageInfo(obj.getIndex());
            }

            @Override
            public Object getCurrentTimeData() {
                TimeDataInfo<Object> obj = mDataGroupView.getCurrentData();
                if (obj == null) {
                    return null;
                }
                int position = getCurrentPosition();
                // A playhead outside the selected item is moved 50 ms inside its range before the
                // item is returned. For an item at 1000–3000 ms with the playhead at 500, it seeks
                // to 1050.
                if (position < obj.getTimelineStart()) {
                    seekAndScroll(obj.getTimelineStart() + 50);
                } else if (position > obj.getTimelineEnd()) {
                    seekAndScroll(obj.getTimelineEnd() - 50);
                }
                if (obj.getType() == 9 || obj.getType() == 999) {
                    mDragHandler.onSave();
                }
                return mDataGroupView.getCurrentData();
            }

            @Override
            public EditDragHandler getDragHandle() {
                return mDragHandler;
            }

            @Override
            public String getCaptionsText() {
                // The text is cached in mContentText. It is built only from words of type 1, with
                // line breaks removed. An empty result is rebuilt on the next call.
                if (TextUtils.isEmpty(mContentText)) {
                    StringBuilder builder = new StringBuilder();
                    ArrayList<WordInfoExt> temList = mEditDataHandler.getPipTextWordNewList();
                    if (temList != null && !temList.isEmpty()) {
                        for (WordInfoExt word : temList) {
                            if (!(word.getWordType() == 1)) {
                                continue;
                            }
                            builder.append(word.getText());
                        }
                    }
                    mContentText = builder.toString().replace("\n", "");
                }
                return mContentText;
            }

            @Override
            public void onReplace(MediaObject mediaObject) {
                ArrayList<MediaObject> objectArrayList = new ArrayList<>(1);
                objectArrayList.add(mediaObject);
                replacePIP(objectArrayList);
            }

            @Override
            public void onReplace() {
                // Video replacements pass the current clip's duration through Utils.s2ms. Images
                // use the overload without a duration.
                MediaObject mediaObject = getCurrentScene().getAllMedia().get(0);
                if (mediaObject == null) {
                    return;
                }
                if (mediaObject.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
                    SelectMediaActivity.replaceMedia(AbstractEditActivity.this, 0, false,
                            Utils.s2ms(mediaObject.getDuration()), 607, true);
                } else {
                    SelectMediaActivity.replaceMedia(AbstractEditActivity.this, 0, false, 607, true);
                }
            }

            @Override
            public DataGroupView getDataView() {
                return mDataGroupView;
            }

            @Override
            public void audioSeparate() {
                onClickAudioSeparate();
            }

            @Override
            public void onBack() {
                if (SdkEntry.getSdkService().getUIConfig().isAloneApp()
                        && !SdkEntry.getSdkService().getUIConfig().isMember()) {
                    mWatermarkBtn.setVisibility(View.VISIBLE);
                }
                resetHome();
            }

            @Override
            public void onThreeToTwo() {
                if (!isDeluxe) {
                    onHideDataGroupView(true);
                    mCenterLineView.setMode(false);
                }
                mDragMediaView.setMorphEnabled(false);
                MediaObject mediaObject = getCurrentScene().getAllMedia().get(0);
                Object tag = mediaObject.getTag();
                if (tag instanceof VideoOb) {
                    mDragMediaView.setImportMorph(((VideoOb) tag).isImportMorph());
                }
                // 设置是否有一键成片
                if (mMenuFragment.isSpecialMark()) {
                    dragMedia(false);
                    mEditDataHandler.setEditMode(mMenuFragment.resetOriginal());
                    keyframeStatue(false);
                    mDataGroupView.setIndex(-1);
                    mNailLine.setIndex(-1);
                    mDataLine.setIndex(-1);
                    bGoneXiaoMenu = false;
                    onXiaoGone();
                } else if (mEditDataHandler.getEditMode() != 1) {
                    keyframeStatue(false);
                    mDataGroupView.setIndex(-1);
                    mNailLine.setIndex(-1);
                    mDataLine.setIndex(-1);
                    bGoneXiaoMenu = false;
                    onXiaoGone();
                }
            }

            @Override
            public void onFourToThree() {

            }

            @Override
            public void onCorrection() {
                // Correction and crop are blocked while the size lock is on, because both would
                // change the locked display rectangle.
                if (mDragMediaView.isLockSize()) {
                    onToast(getString(R.string.locking_size_prompt));
                    return;
                }
                Scene scene = getCurrentScene();
                mCorrectionContract.launch(new CorrectionMediaContract.Param(scene));
            }

            @Override
            public void onCrop() {
                if (mDragMediaView.isLockSize()) {
                    onToast(getString(R.string.locking_size_prompt));
                    return;
                }
                Scene scene = getCurrentScene();
                // The offset passed is the playhead's position inside the current clip, converted
                // with Utils.ms2s. For example, 7500 - 5000 = 2500 ms into a clip that starts at
                // 5000.
                CropRotateMirrorActivity.onCropEdit(AbstractEditActivity.this, scene, Utils.ms2s(getCurrentPosition() - getIndexTime(mIndex)[0]), mDragMediaView.isLockAngle(), 606);
            }

            @Override
            public void onPIPCrop(Scene scene, boolean isImage, int type) {

            }

            @Override
            public void onCopy() {
                onClickCopy();
            }

            @Override
            public void onDelete() {
                onClickDelete();
            }


            @Override
            public void onRotate() {
                // An out-of-range index returns before an undo step is saved, so no empty step is
                // recorded.
                if (mIndex < 0 || mIndex >= mSceneList.size()) {
                    return;
                }
                mEditDataHandler.onSaveMediaStep(getString(R.string.edit_menu_rotate));

                Scene scene = mSceneList.get(mIndex);
                MediaObject media = scene.getAllMedia().get(0);
                // Each call adds 90 degrees without wrapping, so the angle keeps growing. isLand
                // folds it with % 360.
                media.setShowAngle(media.getShowAngle() + 90);
                media.refresh();
                // The drag frame receives the negated show angle.
                mDragMediaView.setAngle(-media.getShowAngle());
                //修改虚拟背景的角度
                Object tag = scene.getTag();
                ExtSceneParam extSceneParam;
                if (tag instanceof ExtSceneParam) {
                    extSceneParam = (ExtSceneParam) tag;
                    MediaObject background = scene.getBackground();
                    // The background angle follows the media only when a blur value is set (not
                    // -1) and a background exists.
                    if (extSceneParam.getBgBlur() != -1 && background != null) {
                        background.setShowAngle(Utils.getBGShowAngle(media.getShowAngle()));
                        mVirtualVideo.updateScene(scene);
                    }
                } else {
                    // A missing ExtSceneParam is created, so the new angle is always stored on the
                    // scene.
                    extSceneParam = new ExtSceneParam();
                    scene.setTag(extSceneParam);
                }
                extSceneParam.setAngle(media.getShowAngle());
                AbstractEditActivity.this.addMediaKeyframe(true, false);
                onSaveDraft(1);
                dragMedia(true);
            }

            @Override
            public void onProportionChanged(float newAsp) {

                // Playback is paused even when the ratio is unchanged. An identical ratio (exact
                // float compare) returns without saving an undo step.
                onVideoPause();
                if (newAsp == mEditDataHandler.getAsp()) {
                    return;
                }
                onSaveStep(getString(R.string.prompt_adjust), 2);

                fixDataSourceAfterReload(newAsp);
            }

            @Override
            public void onMorph(int type) {
                if (type == 2) {
                    mDragMediaView.setMorphEnabled(false);
                } else if (type == 0) {
                    String[] mediaType = new String[]{"text/*"};
                    mMorphContracts.launch(new SAFRequst(mediaType, false));
                } else if (type == 1) {
                    mEditDataHandler.onSaveStep(getString(R.string.edit_menu_morph), 1);
                    MediaObject mediaObject = getCurrentScene().getAllMedia().get(0);
                    VideoOb video = (VideoOb) mediaObject.getTag();
                    if (video == null) {
                        video = new VideoOb(mediaObject.getTrimStart(), mediaObject.getTrimEnd(), mediaObject.getTrimStart(),
                                mediaObject.getTrimEnd(), mediaObject.getTrimStart(), mediaObject.getTrimEnd(), 0, null, 1);
                        mediaObject.setTag(video);
                    }
                    boolean importMorph = video.isImportMorph();
                    video.setImportMorph(false);
                    mDragMediaView.setImportMorph(false);
                    // Imported morph data is discarded, and the media returns to plain rectangle
                    // display.
                    if (importMorph) {
                        mediaObject.setAnimationList_2(null);
                        mediaObject.setShowPointFs(null, null, null, null);
                        mediaObject.setShowRectF(mediaObject.getShowRectF());
                        mDragMediaView.setMorphEnabled(false);
                    } else {
                        mDragMediaView.setMorphEnabled(true);
                        // Rectangle-positioned media drop their animation list before corner
                        // points take over.
                        if (mediaObject.isShowByRectF()) {
                            mediaObject.setAnimationList_2(null);
                        }
                        if (mediaObject.getLb() == null) {
                            RectF showRectF = mediaObject.getShowRectF();
                            // An empty show rectangle is first filled from the container's current
                            // size, so the corners are never all zero. The corner order is
                            // left-top, right-top, left-bottom, right-bottom.
                            if (showRectF.isEmpty()) {
                                showRectF.set(MediaAnimHandler.getShowRectF(mediaObject, mLlContainer.getWidth(), mLlContainer.getHeight()));
                            }
                            mediaObject.setShowPointFs(new PointF(showRectF.left, showRectF.top), new PointF(showRectF.right, showRectF.top)
                                    , new PointF(showRectF.left, showRectF.bottom), new PointF(showRectF.right, showRectF.bottom));
                        } else {
                            mediaObject.setShowPointFs(mediaObject.getLt(), mediaObject.getRt()
                                    , mediaObject.getLb(), mediaObject.getRb());
                        }
                    }
                    mediaObject.refresh();
                    getEditor().refresh();
                    mNailLine.refresh();
                    mMenuFragment.morph(false);
                    dragMedia(true);
                }
            }

            @Override
            public void onEditMode() {
                setEditModeUI((int) (EditValueUtils.LINE_HEIGHT * 0.3f), 1);
            }

            @Override
            public void onSegmentReverse(SegmentReverseCallBack callBack) {
                onSaveStep(getString(R.string.edit_menu_segment_reverse), 1);
                MediaObject mediaObject = getCurrentScene().getAllMedia().get(0);
                SegmentReverseHelper.reverse(mediaObject, AbstractEditActivity.this, AbstractEditActivity.this, result -> {
                    if (result) {
                        callBack.onResult(mediaObject);
                    }
                });
            }

            @Override
            public void onSegmentPerson() {
                onSaveStep(getString(R.string.edit_menu_segment_person), 1);
                // 更新媒体配置，进入抠图功能
                AnalyzerManager.getInstance().keyingSegment(AbstractEditActivity.this, getCurrentScene().getAllMedia().get(0));
            }


            @Override
            public void onKeyframe(boolean isEnable) {
                keyframeStatue(isEnable);
                if (mEditDataHandler.getEditMode() == 5) {
                    TimeDataInfo<Object> obj = mDataGroupView.getCurrentData();
                    if (obj != null) {
                        CollageInfo collageInfo = mEditDataHandler.getCollageInfo(obj.getIndex());
                        // The visibility icon is updated to the selected collage's visible state.
                        if (collageInfo.isVisible()) {
                            mIvVisible.setImageResource(R.drawable.ic_visible_n);
                        } else {
                            mIvVisible.setImageResource(R.drawable.ic_visible_p);
                        }
                    }
                }
            }

            @Override
            public void onIllustration() {
                if (mSortModel != null) {
                    showLoading(getString(com.dalrivio.common.R.string.ai_pip_loading));
                    // The loading indicator is hidden here only when the request is rejected.
                    // Otherwise it stays up.
                    if (!mSortModel.getIllustrationUser(mContentText, mEditDataHandler.getPipTextWordNewList())) {
                        hideLoading();
                        Toast.makeText(AbstractEditActivity.this, getString(R.string.prompt_captions_identify), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onReset() {
                // The selection is cleared only when something is selected.
                if (mDataGroupView.getIndex() != -1) {
                    mDataGroupView.setSelectId(-1, false);

                }
                keyframeStatue(true);
            }

            @Override
            public void onSwitch(boolean isPIP) {
                if (isPIP) {
                    TimeDataInfo<Object> obj = mDataGroupView.getCurrentData();
                    if (obj == null) {
                        return;
                    }
                    onSaveStep(getString(R.string.prompt_switch_spindle), 38);

                    CollageInfo collageInfo = mEditDataHandler.getCollageInfo(obj.getIndex());
                    mMenuFragment.onClickMenu(4);

                    mEditDataHandler.deleteCollage(collageInfo, false);
                    mEditMenuHandler.onDeletePIP();

                    //获取中线的时间点
                    int tempIndex = getCurrentIndex();
                    // When an ending exists, the index is clamped to the last scene, so the
                    // midpoint test always uses a real clip's time range.
                    if (mEditDataHandler.getEnding() != null) {
                        if (tempIndex >= (mSceneList.size() - 1)) {
                            tempIndex = mSceneList.size() - 1;
                        }
                    }
                    int[] times = getIndexTime(tempIndex);

                    int current = getCurrentPosition();
                    int before = times[0];
                    int after = times[1];
                    //当前位置在中线靠右
                    if ((current - before) >= (after - before) / 2) {
                        tempIndex++;
                        before = after;
                    }
                    // The total duration is captured before the new scene is inserted.
                    // addOffsetTime receives the old total together with the inserted length.
                    int duration = mDuration;
                    ArrayList<Scene> sceneList = new ArrayList<>();
                    MediaObject mediaObject = collageInfo.getMediaObject().copy();
                    // This mirrors the hidden-clip handling below. The tag records visible=false
                    // with alpha 1.0, while the media itself renders at 0.
                    if (!collageInfo.isVisible()) {

                        mediaObject.setAlpha(1.0f);
                        VideoOb tag = (VideoOb) mediaObject.getTag();
                        if (tag == null) {
                            tag = VideoOb.createVideoOb(mediaObject.getMediaPath());
                            mediaObject.setTag(tag);
                        }
                        tag.setVisible(false);
                        tag.setAlpha(mediaObject.getAlpha());
                        mediaObject.setAlpha(0.0f);
                    }
                    mediaObject.setTimelineRange(0, 0);

                    Scene scene = VirtualVideo.createScene();
                    scene.addMedia(mediaObject);
                    AbstractEditActivity.this.fixScene(scene);
                    sceneList.add(scene);


                    int len = Utils.s2ms(scene.getDuration());
                    mSceneList.add(tempIndex, scene);
                    VideoOb video = (VideoOb) mediaObject.getTag();
                    if (video != null) {
                        mIEditHelper.addVideoObToMedia(scene.getAllMedia().get(0), video.isExtPic ? 1 : 0, video.getExtpic());
                    } else {
                        mIEditHelper.addVideoObToMedia(scene.getAllMedia().get(0), 0, null);
                    }
                    mNailLine.addSceneList(sceneList, tempIndex);

                    mCurrentTime = getIndexTime(tempIndex)[0];
                    mNailLine.startLoadPicture(1);

                    mEditDataHandler.addOffsetTime(before, duration, len);
                    // Seeking is posted to the scroll view, so it runs after the new thumbnails
                    // have been added to the line.
                    mHsvTime.post(() -> seekAndScroll(mCurrentTime));
                } else {
                    setIndex(mNailLine.getIndex());
                    if (isIndex()) {
                        return;
                    }
                    onSaveStep(getString(R.string.prompt_switch_pip), 39);
                    //片尾片头
                    if ((mSceneList.size() <= 1 || mEditDataHandler.getEnding() != null) &&
                            (mEditDataHandler.getEnding() == null || mSceneList.size() <= 2)) {
                        onToast(getString(R.string.error_switch));
                        return;
                    }
                    //以下是执行切换操作
                    int[] times = getIndexTime(mIndex);
                    // The last argument is the negative clip length, which pulls later items back
                    // by the removed span. A clip at 3000–5000 ms gives -2000.
                    mEditDataHandler.offsetTime(times[0], times[1], 0, times[1],
                            mDuration, times[0] - times[1]);
                    Scene scene = mSceneList.remove(mIndex);
                    mNailLine.delete(mIndex);
                    resetHome();
                    int time = 0;
                    if (mIndex > 0) {
                        time = getIndexTime(mIndex - 1)[1];
                    }
                    seekAndScroll(time);

                    MediaObject mediaObject = scene.getAllMedia().get(0).copy();
                    mediaObject.setTimelineRange(Utils.ms2s(times[0]), Utils.ms2s(times[1]));
                    CollageInfo collageInfo = new CollageInfo(mediaObject, null);
                    collageInfo.setAddTextOriginalImageUrl(mediaObject.getMediaPath());
                    MediaObject allMedia = scene.getAllMedia().get(0);
                    // An alpha of 0 marks a hidden main clip. Alpha is set to 1.0 before it is
                    // recorded, so the collage keeps full opacity for when it is shown again. It
                    // is then set back to 0 so it stays hidden now.
                    if (allMedia.getAlpha() == 0.0f) {
                        mediaObject.setAlpha(1.0f);
                        collageInfo.setVisible(false);
                        collageInfo.setAlpha(mediaObject.getAlpha());
                        mediaObject.setAlpha(0.0f);
                    }
                    //添加相册
                    mEditDataHandler.addCollage(collageInfo, false);
                }
                refreshUI(false);
                onRefresh(true);
                onSaveDraft(1);
            }

            @Override
            public void onSplit() {
                onClickSplit();
            }

            @Override
            public void onMirror(boolean isVertical) {
                TimeDataInfo timeDataInfo = mDataGroupView.getCurrentData();
                // Stickers only toggle a horizontal flip, and only when isVertical is true. Any
                // other call falls through to the main clip.
                if (isVertical && timeDataInfo instanceof TimeDataSticker) {
                    // 设置贴纸的镜像
                    mEditDataHandler.onSaveStep(getString(R.string.edit_menu_mirror), 31);
                    StickerInfo stickerInfo = ((TimeDataSticker) timeDataInfo).getData();
                    FlipType flipType = stickerInfo.getFlipType();
                    if (flipType != FlipType.FLIP_TYPE_HORIZONTAL) {
                        stickerInfo.setFlipType(FlipType.FLIP_TYPE_HORIZONTAL);
                    } else {
                        stickerInfo.setFlipType(FlipType.FLIP_TYPE_NONE);
                    }
                    timeDataInfo.apply(false);
                    return;
                }
                if (mIndex < 0 || mIndex >= mSceneList.size()) {
                    return;
                }
                mEditDataHandler.onSaveMediaStep(getString(isVertical ? R.string.mirror_hor : R.string.mirror_ver));
                Scene scene = mSceneList.get(mIndex);
                MediaObject media = scene.getAllMedia().get(0);
                // On a clip turned roughly a quarter turn, the screen axes are swapped, so the
                // flip axis is swapped too. The saved undo label is chosen before the swap.
                if (isLand(media)) {
                    isVertical = !isVertical;
                }
                mIEditHelper.applyMirror(isVertical, media);
                //修改虚拟背景的镜像
                Object tag = scene.getTag();
                if (tag instanceof ExtSceneParam) {
                    ExtSceneParam extSceneParam = (ExtSceneParam) tag;
                    MediaObject background = scene.getBackground();
                    if (extSceneParam.getBgBlur() != -1 && background != null) {
                        background.setFlipType(media.getFlipType());
                        mVirtualVideo.updateScene(scene);
                    }
                }
                media.refresh();
                onSaveDraft(1);
            }

            @Override
            public void onRole() {
                TimeDataInfo timeDataInfo = mDataGroupView.getCurrentData();
                // Nothing happens until the build has finished or when nothing is selected. The
                // caption is bound to the scene that contains its start time.
                if (timeDataInfo == null || !mIsBuildEnd) {
                    return;
                }
                int startTimeline, tempIndex;
                if (timeDataInfo.getType() == 3002) {
                    WordInfoExt  wordInfoExt = (WordInfoExt) timeDataInfo.getData();
                    startTimeline = Utils.s2ms(wordInfoExt.getCaption().getStartTimeline());
                    tempIndex = getCurrentIndex(startTimeline);
                    wordInfoExt.setApplyScene(mSceneList.get(tempIndex), false);
                    onRefresh(true);
                } else if (timeDataInfo.getType() == 3001) {
                    WordTemplateInfo wordTemplateInfo = (WordTemplateInfo) timeDataInfo.getData();
                    startTimeline = Utils.s2ms(wordTemplateInfo.getCaption().getStartTimeline());
                    tempIndex = getCurrentIndex(startTimeline);
                    wordTemplateInfo.setApplyScene(mSceneList.get(tempIndex), false);
                    onRefresh(true);
                }
            }


            @Override
            public void onMute() {
                int editMode = mEditDataHandler.getEditMode();
                if (editMode == 1) {
                    if (mIndex < 0 || mIndex >= mSceneList.size()) {
                        return;
                    }
                    onSaveStep(getString(R.string.prompt_adjust_volume), 1);

                    Scene scene = mSceneList.get(mIndex);
                    MediaObject mediaObject = scene.getAllMedia().get(0);
                    VideoOb videoOb = (VideoOb) mediaObject.getTag();
                    // A VideoOb is created on demand, so the factor has somewhere to be kept.
                    if (videoOb == null) {
                        videoOb = VideoOb.createVideoOb(mediaObject.getMediaPath());
                        mediaObject.setTag(videoOb);
                    }
                    // Mode 1 toggles mute. When unmuting, the factor stored in VideoOb is
                    // restored, and a stored 0 becomes 100 so unmuting is audible.
                    if (mediaObject.getMixFactor() > 0) {
                        mediaObject.setMixFactor(0);
                        mEditDataHandler.setFactor(0);
                    } else {
                        if (videoOb.getMixFactor() == 0) {
                            videoOb.setMixFactor(100);
                        }
                        mediaObject.setMixFactor(videoOb.getMixFactor());
                        mEditDataHandler.setFactor(100);
                        mEditDataHandler.setMute(false);

                    }
                    onOriginalMixFactor();
                    onSaveDraft(1);
                } else if (editMode == 5) {
                    TimeDataInfo<Object> obj = mDataGroupView.getCurrentData();
                    if (obj == null) return;
                    CollageInfo mediaPack = mEditDataHandler.getCollageInfo(obj.getIndex());

                    if (mediaPack != null) {
                        MediaObject mediaObject = mediaPack.getMediaObject();
                        VideoOb videoOb = (VideoOb) mediaObject.getTag();
                        if (videoOb == null) {
                            videoOb = VideoOb.createVideoOb(mediaObject.getMediaPath());
                            mediaObject.setTag(videoOb);
                        }
                        // In mode 5, the picture-in-picture media is toggled the same way,
                        // restoring the stored factor as it is.
                        if (mediaObject.getMixFactor() > 0) {
                            mediaObject.setMixFactor(0);
                        } else {
                            mediaObject.setMixFactor(videoOb.getMixFactor());
                        }
                    }
                    // Restarting playback applies the new volume while the preview is playing.
                    if (mIsPlaying) {
                        onVideoStart();
                    }
                    onSaveDraft(1);
                }
                // The menu fragment may not be set yet, so it is fetched from the handler before
                // its volume is refreshed.
                if (mMenuFragment == null) {
                    mMenuFragment = mEditMenuHandler.getMenuFragment();
                }
                if (mMenuFragment != null) {
                    mMenuFragment.setVolume();
                }
            }

            @Override
            public void onUpsideDown() {
                spindleUpsideDown();
            }


            @Override
            public void offsetTime(float offsetTimeStamp) {

            }

            @Override
            public void hideDrag() {
                dragMedia(false);
            }

            @Override
            public void showAutomaticSplit() {

            }

            @Override
            public void showOneKeyPackView() {
                mEditDataHandler.setEditMode(22);
                mEditMenuHandler.oneKeyPack();
            }

            @Override
            public boolean isCanAdd() {
                return AbstractEditActivity.this.isCanAdd(getCurrentPosition());
            }
        }, new OnCollageListener() {

            @Override
            public void onAddWatermark() {

            }

            @Override
            public void onCanvasStyle() {

            }

            @Override
            public void onExtractMusic() {

            }

            @Override
            public void setPipAlbumVisibility() {

            }
        });

        ((EditDragMediaView) $(R.id.drag_pip)).setDrawButton(false);

        mKeyframeHandler = new EditKeyframeHandler(this);
        mDragHandler = new EditDragHandler(this, this, $(R.id.ll_input), false);
        mDragHandler.setRectAdjustFragmentViewModel(mRectAdjustFragmentViewModel);
        // The measurement callback is always moved to the UI thread and runs only while the drag
        // handler holds a current item.
        mImmediatelyHandler = new WordMeasureImmediatelyHandler(() -> AbstractEditActivity.this.runOnUiThread(() -> {
            if ((WordInfoExt) mDragHandler.getCurrentData() != null)
                mDragHandler.measureLayout();
        }));
        // mDragHandler must be created before this call, because it is passed in here.
        mClickJudgeHelper.init(this, this, mEditDataHandler, mDragHandler);
    }
    private void initModel() {
        UIConfiguration uiConfig = SdkEntry.getSdkService().getUIConfig();
         mSortModel = new SortModelEx(this, uiConfig.getArticleUrl(), uiConfig.getIxmeVikUrl(), "", new SortModel.DataCallBack() {
            @Override
            public void onData(List list, String flag) {
                // The loading indicator is hidden on both success and failure, so it never stays
                // up after a response.
                hideLoading();
                // This is an unchecked cast. Any element that is not an Illustration fails with
                // ClassCastException on get.
                List<Illustration> data = list;
                for (int i = 0; i < data.size(); i++) {
                    Illustration item = data.get(i);
                    // Items with no images are skipped, and only the first image's URL is used as
                    // the cache key.
                    if (item.getImages() == null || item.getImages().isEmpty())
                        continue;

                    String url = item.getImages().get(0).getUrl();
                    String cachePath = PathUtils.getMaterialPath(url);
                    if (!PathUtils.fileExists(cachePath)) {
                        // not cached yet: download first
                        startDown(item, url, cachePath, item.getContent(), item.getImages());
                    } else {
                        // mEditMenuHandler must be set before this callback can arrive.
                        mEditMenuHandler.addCollage(cachePath, Utils.ms2s(item.getStart()), Utils.ms2s(item.getEnd()), item.getContent(), item.getImages());
                    }
                }
            }

            @Override
            public void onFailed(String flag) {
                hideLoading();
            }
        });
    }

    private void initNovice() {
        // The fragment is created once, so the close listener is registered only the first time.
        if (mNoviceTutorialFragment == null) {
            mNoviceTutorialFragment = NoviceTutorialFragment.newInstance();
            mNoviceTutorialFragment.setOnClickClose(() -> hideNoviceTutorial());
        }
        // The same fragment instance is reused, so it is removed before being added again in one
        // transaction. commitAllowingStateLoss lets this run after state is saved, but the change
        // may then be lost on restore.
        getSupportFragmentManager().beginTransaction().remove(mNoviceTutorialFragment).add(R.id.rlNovice, mNoviceTutorialFragment).show(mNoviceTutorialFragment).commitAllowingStateLoss();
    }
    private void initTask() {
        mRlTask = $(R.id.rlTask);
        mTvTask = $(R.id.taskName);
        mBtnTask = $(R.id.taskClose);
        mBtnTask.setOnClickListener(v -> onCancelTaskClick(v));
        mTaskViewModel = new ViewModelProvider(this).get(TaskViewModel.class);
        // The observer is tied to this activity's lifecycle, so updates stop once it is destroyed.
        mTaskViewModel.getTaskLiveData().observe(this, (task) -> onTaskChanged(task));
    }
    private ShortVideoInfoImp initTemplate(TemplateInfo templateInfo) {
        mExportConfig = SdkEntry.getSdkService().getExportConfig();
        mUIConfig = SdkEntry.getSdkService().getUIConfig();
        // Multiplying by 1.0f forces float division, e.g. 1080 / 1920 gives 0.5625 instead of 0. A
        // zero height gives Infinity or NaN rather than an exception.
        this.mPreviewAsp = (templateInfo.getWidth() * 1.0f / templateInfo.getHeight());
        mDuration = Utils.s2ms(templateInfo.getDuration());
        ShortVideoInfoImp info = templateInfo.getShortInfoImp();
        info.setTemplate(true);
        info.setBackupRecover(true);
        // mSceneList must already exist. addAll appends, so calling this twice would duplicate the
        // template's scenes.
        mSceneList.addAll(info.getSceneList());
        mEditDataHandler.setShortVideoInfo(info);
        mEditDataHandler.setEditingVideoDuration(Utils.s2ms(templateInfo.getDuration()));
        mEditDataHandler.setAsp(mPreviewAsp);
        mEditDataHandler.setEditingVideoDuration(mDuration);
        DraftManager.getInstance().setShortInfo(info);
        info.moveToDraft(AbstractEditActivity.this);
        info.restoreData(this);
        return info;
    }

    private void initThumbnail() {
        mAudioView = (AudioView)$(R.id.audio);
        mAudioLineView=$(R.id.audioLine);
        mBtnKeyFrame = $(R.id.btn_keyframe);
        rlXiaoBtn = $(R.id.xiaobtn);
        rlMainSplit = $(R.id.mainSplit);
        ivMainSplit = $(R.id.ivMainSplit);
        // isDeluxe must be set before this runs, because visibility is decided only here.
        if (isDeluxe)
            mAudioView.setVisibility(View.VISIBLE);
        else
             mAudioView.setVisibility(View.GONE);

    }

    /**
     * Reads mAudioView, mAudioLineView, mEditDataHandler, mSceneList and mDuration without looking
     * them up, so those must be assigned before this runs. mLlDataGroupView is used here only when
     * isDeluxe is set.
     */
    private void initTimeLine() {
        mHsvTime = (ThumbHorizontalScrollView) $(R.id.hsv_timeline);
        mRlTimeline = (LinearLayout) $(R.id.rl_timeline);
        mTimeline = (TimelineView) $(R.id.timeline);
        mCenterLineView = (CenterlineView) $(R.id.center_line);
        mNailLine = (ThumbNailLineGroup) $(R.id.thumbnail);
        mWatermarkBtn = (ImageView) $(R.id.watermarkDelete);

        mDataLine = (DataTimeLineView) $(R.id.dataline);

        mDataGroupView = (DataGroupView) $(R.id.data_group);
        // The data group and the thumbnail line share one keyframe button and the same add and
        // delete icons.
        mDataGroupView.setBtnKeyframe(mBtnKeyFrame);
        mDataGroupView.setKeyFrame(R.drawable.ic_keyframe_add, R.drawable.ic_keyframe_delete);
        if (isDeluxe) {
            mLlDataGroupView.setVisibility(View.GONE);
        }
        mAudioView.setParamHandler(mEditDataHandler);
        mAudioLineView.setParamHandler(mEditDataHandler);
        mDataLine.setParamHandler(mEditDataHandler);

        mMaxTime = 0;
        // mMaxTime is zeroed before the widths are recalculated from mDuration.
        setThumbWidth(mDuration);
        mDataLine.setListener(new DataTimeLineView.OnDataTimeLineListener() {
            @Override
            public ThumbHorizontalScrollView getScroll() {
                return mHsvTime;
            }

            @Override
            public void onClickPIP(TimeDataInfo info) {
                Log.e(TAG, "onClickPIP: " + info);
                bGoneXiaoMenu = false;
                if (isDeluxe) {
                    hideEditMenu();
                    onVideoPause();
                    // In deluxe mode every clicked item opens the picture-in-picture menu,
                    // whatever its type.
                    onClickMenu($(R.id.rb_pip));
                    xiaoBtnHide(info);
                } else {
                    if ($(R.id.ll_root_menu_fragment).getVisibility() == View.VISIBLE) {
                        hideMenuFragment();
                    }
                    // Fetched lazily because the type 20 and type 16 branches below call
                    // onClickMenu on it.
                    if (mMenuFragment == null) {
                        mMenuFragment = mEditMenuHandler.getMenuFragment();
                    }
                    int type = info.getType();
                    xiaoBtnHide(info);
                    hideEditMenu();
                    onVideoPause();
                    mEditMenuHandler.loadMenu(true);
                    mDragHandler.onSave();
                    mTime = 0;
                    if (!isDeluxe) {
                        onHideDataGroupView(false);
                    } else {
                        mLlDataGroupView.setVisibility(View.VISIBLE);
                    }
                    mDragMediaView.setVisibility(View.GONE);
                    $(R.id.drag_pip).setVisibility(View.GONE);
                    // open the editing menu that matches the clicked item's type
                    if (type == 3
                            || type == 31
                            || type == 3002
                            || type == 3001
                            || type == 30) {
                        // A type 31 item whose sticker type is 1 opens the effect menu instead of
                        // text and sticker. The cast assumes type 31 data is always a StickerInfo.
                        if (type == 31 && ((StickerInfo) info.getData()).getStickerType() == 1) {
                            onClickEffect();
                        } else {
                            onClickTextAndSticker();
                        }
                    } else if (type == 7) {
                        onClickFilter();
                    } else if (type == 35) {
                        onClickFilter();
                    } else if (type == 6) {
                        onClickEffect();

                    } else if (type == 20) {
                        mEditDataHandler.setEditMode(20);
                        mMenuFragment.onClickMenu(13);
                        editMode();

                    } else if (type == 4 || type == 32
                            || type == 33
                            || type == 34
                            || type == 300) {
                        onClickAudio();

                    } else if (type == 12) {
                        onClickDoodle();
                    } else if (type == 9 || type == 999) {
                        onClickMosaic();
                    } else if (type == 5) {
                        AbstractEditActivity.this.onClickPIP();

                    } else if (type == 16) {
                        mEditDataHandler.setEditMode(16);
                        mMenuFragment.onClickMenu(12);
                        editMode();

                    }
                    // Starts the data group on the clicked item only after its menu is open. The
                    // selection below is set in both modes.
                    mDataGroupView.start(mEditDataHandler, info);
                }
                mDataGroupView.setSelectId(info.getId());
            }

            @Override
            public int getCurrentPosition() {
                return AbstractEditActivity.this.getCurrentPosition();
            }

            @Override
            public void onClick() {
                resetHome();
            }
        });
        mNailLine.setBtnKeyframe(mBtnKeyFrame);
        mNailLine.setKeyFrame(R.drawable.ic_keyframe_add, R.drawable.ic_keyframe_delete);
        mNailLine.setSceneList(mSceneList);
        mAudioView.setListener(new AudioView.OnAudioListener() {
            @Override
            public void onClick() {
                onClickMenu($(R.id.rb_audio));
            }

            @Override
            public void registerPositionListener(PreviewPositionListener listener) {
                AbstractEditActivity.this.registerPositionListener(listener);
            }

            @Override
            public void unregisterPositionListener(PreviewPositionListener listener) {
                AbstractEditActivity.this.unregisterPositionListener(listener);
            }

            @Override
            public ThumbHorizontalScrollView getScroll() {
                return mHsvTime;
            }

            @Override
            public void onDown() {
                onVideoPause();
            }
        });
        mCenterLineView.setListener(this::onTimeLineReady);
        mHsvTime.setScrollViewListener(new ScrollViewListener() {
            int lastScrollX = 0;

            @Override
            public void onScrollChanged(int scrollViewX, boolean fromUser, boolean isImmediately) {
                // ignore repeated positions unless an immediate update is requested
                if (lastScrollX == scrollViewX && !isImmediately) {
                    return;
                }
                lastScrollX = scrollViewX;
                if (!mEnabledHsvTime) {
                    return;
                }
                // A user drag pauses playback and leaves preview mode. Programmatic scrolls report
                // to AnalyzerManager instead.
                if (fromUser) {
                    setPreview(false);
                    onVideoPause();
                } else {
                    AnalyzerManager.getInstance().seekScroll(isImmediately);
                }
                int currentPosition = mHsvTime.getProgress();
                // While playing, or on the first scroll after completion, the scroll follows
                // playback, so no seek is issued. mIsVideoComplete is cleared here and so acts
                // only once.
                if (isPlaying() || mIsVideoComplete) {
                    mIsVideoComplete = false;
                    mDataGroupView.checkRefresh(currentPosition);
                    mDataLine.checkRefresh(currentPosition);
                } else {
                    if (null != mHandler) {
                        // Any pending loading indicator is removed before seeking, so fast
                        // scrolling keeps at most one queued. It is re-posted with a 50 ms delay
                        // only for immediate updates.
                        mHandler.removeCallbacks(mDelayShowSeekLoadingRunnable);
                    }
                    seekTo(currentPosition);
                    if (isImmediately) {
                        if (null != mHandler) {
                            mHandler.postDelayed(mDelayShowSeekLoadingRunnable, 50);
                        }
                        mDataGroupView.postInvalidate();
                        mDataLine.postInvalidate();
                    } else {
                        onSeekCompleteImp();
                        mDataGroupView.checkRefresh(currentPosition);
                        mDataLine.checkRefresh(currentPosition);
                    }
                    startSeekLoadPicture(isImmediately);
                }
                if (!isPlaying()) {
                    setProgressImp(currentPosition);
                }
                if (mEditDataHandler.getEditMode() == 1) {
                    // In mode 1 the spindle is edited unless an ending exists and the current
                    // scene is the last one.
                    if (mEditDataHandler.getEnding() == null || mIndex < mSceneList.size() - 1)
                        editSpindle();
                } else {
                    xiaoBtnHide(mDataGroupView.getCurrentData());
                }
            }
        });
        mHsvTime.setGestureDetector(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {

                onVideoPause();
                resetHome();
                // Returns false, so the tap is not reported as consumed.
                return false;
            }
        });

        ((EditZoomRelativeLayout) $(R.id.rl_thumbnail)).setListener(new EditZoomRelativeLayout.OnZoomListener() {
            // item time at the start of the zoom gesture
            float baseTime = 1;
            int currentTime = 0;
            TimeDataInfo timeDataInfo;
            @Override
            public void onZoom(double zoom) {
                // Zoom is applied to the item time captured in onDown, not compounded per event,
                // and clamped to 0.1 to 15. For example, a base of 1 with zoom 2 gives 2, and zoom
                // 40 is capped at 15.
                EditValueUtils.setItemTime(Math.max(0.1f, Math.min(15f, (float) (baseTime * zoom))));
                mNailLine.zoomChange();
                setThumbWidth(mDuration);
                // After the widths change, this scrolls back to the time captured in onDown so the
                // playhead stays on the same moment.
                seekAndScroll(currentTime);
                refreshUI(false);
                if (!isDeluxe) {
                    // Reapplies the selection captured in onDown after the UI refresh.
                    if (timeDataInfo != null)
                        mDataGroupView.setSelectId(timeDataInfo.getId());
                }
            }

            @Override
            public void onDown() {
                onVideoPause();
                baseTime = EditValueUtils.ITEM_TIME;
                currentTime = getCurrentPosition();
                if (isDeluxe) {
                    // In deluxe mode any selection is cleared as soon as a zoom begins.
                    onClickDataIndex(-1, 0, -1);
                }
                timeDataInfo = mDataGroupView.getCurrentData();

            }

            @Override
            public void onSingleDown() {
                onClickDataIndex(-1, 0, -1);
            }

            @Override
            public void onUp() {
                mNailLine.sortEnd();
                // Mode 8 keeps the handles hidden after a zoom ends.
                if (mEditDataHandler.getEditMode() != 8) {
                    mNailLine.setHideHandle(false);
                }
            }
        });

        mNailLine.setListener(new NailLineListener(this));
        this.mDataGroupView.setListener(new DataGroupView.OnThumbNailListener() {

            /**
             * Widens the data group container to fit the given time plus one screen width.
             */
            @Override
            public void changeWidth(int time) {
                // The time is converted by Utils.ms2s, divided by ITEM_TIME and multiplied by
                // THUMB_WIDTH, then rounded up so a partial last item still fits. One screen width
                // is added on top. For example, if ms2s gives 30, ITEM_TIME is 1 and THUMB_WIDTH
                // is 100, the width is 3000 px plus the screen width.
                int width = (int) Math.ceil(Utils.ms2s(time) / EditValueUtils.ITEM_TIME * EditValueUtils.THUMB_WIDTH)
                    + CoreUtils.getMetrics(AbstractEditActivity.this).widthPixels;
                ViewGroup.LayoutParams params = mLlDataGroupView.getLayoutParams();
                params.width = width;
                mLlDataGroupView.setLayoutParams(params);
            }

            @Override
            public void onIndex(int type, int index, int operate) {
                bGoneXiaoMenu = false;
                Log.e(TAG, "onIndex: " + type + " " + index + " " + operate);
                onClickDataIndex(type, index, operate);
                if (null != mMenuFragment) {
                    mMenuFragment.onGetPosition(getCurrentPosition());
                }
            }

            @Override
            public void onUp(int index) {
                int editMode = mEditDataHandler.getEditMode();
                mHandle = true;
                int position = getCurrentPosition();
                setProgressImp(position);
                // A negative index skips the mode-specific handling and goes straight to the final
                // spindle or button update.
                if (index >= 0) {
                    if (editMode == 3) {
                        TimeDataInfo timeInfo = mDataGroupView.getCurrentData();
                        if (timeInfo != null && timeInfo.getType() == 30) {
                            mDragHandler.onGetPosition(getCurrentPosition());
                        }
                        xiaoBtnHide(timeInfo);
                        return;

                    } else if (editMode == 4) {
                        onRefresh(false, index);
                        TimeDataInfo timeInfo = mDataGroupView.getCurrentData();
                        xiaoBtnHide(timeInfo);
                        return;

                    } else if (editMode == 12) {
                        TimeDataInfo timeInfo = mDataGroupView.getCurrentData();
                        xiaoBtnHide(timeInfo);
                        return;

                    } else if (editMode == 5) {
                        TimeDataInfo timeInfo = mDataGroupView.getCurrentData();
                        xiaoBtnHide(timeInfo);
                        return;

                    } else if (editMode == 16) {
                        TimeDataInfo timeInfo = mDataGroupView.getCurrentData();
                        xiaoBtnHide(timeInfo);
                        return;

                    } else if (editMode == 6
                        || editMode == 7
                        || editMode == 20) {
                        // Modes 6, 7 and 20 push the changed item back to the video. A FilterInfo
                        // is sent through its getPip(), and any other IPip type is not updated.
                        IPip iPip = getCurrentPip();
                        if (iPip instanceof FilterInfo) {
                            mVirtualVideo.updatePip(iPip.getPip(), true);
                        } else if (iPip instanceof ExtEffectInfo) {
                            mVirtualVideo.updatePip((ExtEffectInfo) iPip, true);
                        } else if (iPip instanceof MagnifierEffectInfo) {
                            mVirtualVideo.updatePip((MagnifierEffectInfo) iPip, true);
                        }
                        TimeDataInfo timeInfo = mDataGroupView.getCurrentData();
                        xiaoBtnHide(timeInfo);
                        return;

                    } else {
                        // The remaining modes refresh the item at this index and then fall through
                        // to the final update.
                        mEditDataHandler.fresh(index);
                    }
                }
                if (mEditDataHandler.getEditMode() == 1) {
                    editSpindle();
                } else {
                    xiaoBtnHide(mDataGroupView.getCurrentData());
                }
            }

            @Override
            public void onSeekTo(int currentPosition, boolean isScroll) {
                if (isScroll) {
                    seekAndScroll(currentPosition);
                } else {
                    seekTo(currentPosition);
                }
                startSeekLoadPicture(true);
            }

            @Override
            public void onHandle(boolean isVideo) {

            }


            @Override
            public VirtualVideo getEditorVideo() {
                return mVirtualVideo;
            }

            @Override
            public ThumbHorizontalScrollView getScroll() {
                return mHsvTime;
            }

            @Override
            public List<Scene> getSceneList() {
                return mSceneList;
            }

            @Override
            public int getDuration() {
                return mDuration;
            }

            @Override
            public int getCurrentPosition() {
                return AbstractEditActivity.this.getCurrentPosition();
            }

            @Override
            public int getXiaoBtnH() {
                return rlXiaoBtn.getHeight();
            }

            @Override
            public void onChangeLevel() {
                // In mode 5 the edit data is refreshed at the current position before the preview
                // redraws.
                if (mEditDataHandler.getEditMode() == 5) {
                    mEditDataHandler.fresh(getCurrentPosition());
                }
                mVirtualVideoView.refresh();
            }

            @Override
            public void maxLevel(boolean istrue) {
                mCenterLineView.setLevel(istrue);
            }

            @Override
            public void onChangeTrim(boolean isLeft) {
                mDataLine.invalidate();
            }

            // shows the time at the current scroll position while scrolling fast
            @Override
            public void onFastMove() {
                // This is the inverse of the width formula in changeWidth. The 1f forces float
                // division so a partial item is not truncated. For example, with THUMB_WIDTH 100
                // and ITEM_TIME 1, a scroll of 250 px gives 2.5 before conversion by Utils.s2ms.
                int nowTime = Utils.s2ms(mHsvTime.getScrollX() * 1f / EditValueUtils.THUMB_WIDTH * EditValueUtils.ITEM_TIME);
                String timeBuildPosition1 = getTime(nowTime) + "/" + getTime(mDuration);
                mTvProgress.setText(timeBuildPosition1);
            }

            @Override
            public void saveStep(int step) {
                mEditDataHandler.onSaveAdjustStep(step);
            }

            @Override
            public void saveDraft(int indexPosition) {
                onSaveDraft(indexPosition);
            }

            @Override
            public void setIndex(int index) {
                // Only index -1 saves the drag handler state. Other indexes are ignored.
                if (index == -1) {
                    mDragHandler.onSave();
                }
            }

            @Override
            public void onEdit(TimeDataInfo timeDataInfo) {
                // A null item is ignored. Type 20 opens the magnifier editor only for a
                // TimeDataEffectMagnifier, and other types do nothing.
                if (timeDataInfo == null)
                    return;
                int type = timeDataInfo.getType();
                if (type == 30) {
                    mEditMenuHandler.onEditText(true);
                } else if (type == 31) {
                    mEditMenuHandler.onEditSticker();
                } else if (type == 3002) {
                    mEditMenuHandler.onEditText(true);
                } else if (type == 3001) {
                    mEditMenuHandler.onEditSubtitleTemplate(false);
                } else if (type == 20 && (timeDataInfo instanceof TimeDataEffectMagnifier)) {
                    mEditMenuHandler.onEditMagnifier();
                }
            }
        });
        mWatermarkBtn.setOnClickListener(view -> onWatermarkClick(view));
    }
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
        mPlayerContainer.setOnTouchListener(AbstractEditActivity.this::onVideoTouch);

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
                    // Message FULLSCREEN is only removed when in full-screen mode.
                    mHandler.removeMessages(FULLSCREEN);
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
        mVirtualVideoView.setOnSeekCompleteListener(AbstractEditActivity.this::onSeekComplete);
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
        mRulerView.setListener(AbstractEditActivity::setRuler);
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
        // The path is delivered through message FREEZE on mHandler.
        mHandler.obtainMessage(FREEZE, path).sendToTarget();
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
        // Both go through mHandler, so message RELOAD is handled before the cover bitmap refresh.
        mHandler.sendEmptyMessage(RELOAD);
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

            sceneTransVideo.getAllMedia().get(0).setMaskObject(currectScene.getAllMedia().get(0) //应用遮罩
                    .getMaskObject());
            // A filter copy failure is only logged; the swap still goes ahead.
            try {
                sceneTransVideo.getAllMedia().get(0).changeFilterList(currectScene.getAllMedia().get(0) //应用滤镜
                        .getFilterList());
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
            MediaObject mediaObject = currectScene.getAllMedia().get(0); //应用显示区域
            // The display region is copied in whichever form the old media used, four corner
            // points or a rect.
            if (!mediaObject.isShowByRectF()) {
                sceneTransVideo.getAllMedia().get(0).setShowPointFs(mediaObject.getLt(),
                        mediaObject.getRt(),
                        mediaObject.getLb(),
                        mediaObject.getRb());
            } else {
                sceneTransVideo.getAllMedia().get(0).setShowRectF(mediaObject.getShowRectF());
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

    private boolean onVideoTouch(View v, MotionEvent event) {
        if (event.getPointerCount() == 1) {
            onClickVideo(event.getX(), event.getY());
        }

        // Returning false leaves the touch unconsumed; only single-pointer touches count as a
        // click on the video.
        return false;
    }


    private void onSeekComplete(float curTime) {
        // Dropping the delayed runnable stops the seek loading indicator from showing after the
        // seek has already finished.
        mHandler.removeCallbacks(mDelayShowSeekLoadingRunnable);
        onSeekCompleteImp();
    }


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
            mEditDataHandler.setShowAIIdentify(EditTextHandler.AI_SHOW);
        }
        if (mMenuFragment != null) {
            mMenuFragment.fixAITextState();
        }
        if (mEditMenuHandler != null) {
            mEditMenuHandler.cancelTask();
        }

    }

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

            mViewModel.restoreBundleData(data, mEditDataHandler, () -> getFixedPreviewSize(), mIEditHelper);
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
                    .addVideoObToMedia(scene
                            .getAllMedia().get(0), 0, null);
        }

        initFullScreen();

        mDragMediaView.post(() -> stopDragMedia());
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
                    // Message ADD_COVER is sent after 100 ms only for template drafts whose cover is an
                    // unchanged video.
                    mHandler.sendEmptyMessageDelayed(ADD_COVER, 100);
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

    private void onFullScreenExitClick(View view) {
        onClickFullScreen();
        // Leaving full screen drops the pending message FULLSCREEN.
        mHandler.removeMessages(FULLSCREEN);
    }

    private void onFullScreenPlayClick(View view) {
        play();
        if (isPlaying()) {
            // Any pending message FULLSCREEN is removed before a new one is sent 5 s ahead, so only one is
            // ever queued.
            mHandler.removeMessages(FULLSCREEN);
            mHandler.sendEmptyMessageDelayed(FULLSCREEN, 5000);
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
                mHandler.removeMessages(FULLSCREEN);
                mHandler.sendEmptyMessageDelayed(FULLSCREEN, 5000);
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

    /**
     * Handles mHandler messages by what code. FREEZE carries a freeze-frame image path in obj.
     */
    private void message(Message msg) {
        if (msg.what == REFRESH_TIME) {
            final int position = getCurrentPosition();
            setProgressImp(position);
        } else if (msg.what == ADD_CV) {
            mImageCv.setVisibility(View.GONE);
        } else if (msg.what == RELOAD) {
            hideLoading();
            onRefresh(true);
        } else if (msg.what == FREEZE) {
            final String path = (String) msg.obj;
            if (!TextUtils.isEmpty(path)) {
                final int mIndex = getCurrentIndex();
                final Scene sceneX = mSceneList.get(mIndex);
                List<MediaObject> list = sceneX.getAllMedia();
                // Copied before the split so the freeze frame can reuse the source clip's display
                // corners or rect after the scene list has changed.
                final MediaObject mediaObjectX = list.get(0).copy();
                // The undo step is saved before split, so it holds the state from before both the
                // split and the inserted freeze scene.
                onSaveStep(getString(R.string.edit_menu_freeze), 37);
                // When split succeeds the current scene becomes two, and the freeze scene goes
                // between them at index + 1.
                if (split(mIndex, null, false, true, true)) {
                    final MediaObject mediaObject = EditHelper.createMediaFreeze(path);
                    if (null != mediaObject) {
                        final Scene scene = VirtualVideo.createScene();
                        scene.addMedia(mediaObject);
                        mSceneList.add(mIndex + 1, scene);
                        mNailLine.addScene(mIndex + 1, scene);
                        if (mEditDataHandler.getEditMode() != 6) {
                            resetHome();
                        }
                        final int[] timeArray = getIndexTime(mIndex + 1);
                        // Shifts timeline data from the freeze start by the freeze length. For
                        // example, a 2.5 s freeze gives an offset of 2500 ms. mDuration is still
                        // the total from before the insert.
                        mEditDataHandler.addOffsetTime(timeArray[0], mDuration, Utils.s2ms(mediaObject.getDuration()));
                        final ArrayList<EffectInfo> effectInfoList = new ArrayList<>();
                        mFreezeInfo.setTimelineRange(0, 0);
                        effectInfoList.add(mFreezeInfo);
                        mediaObject.setEffectInfos(effectInfoList);
                        if (!mediaObjectX.isShowByRectF()) {
                            mediaObject.setShowPointFs(mediaObjectX.getLt(), mediaObjectX.getRt(), mediaObjectX.getLb(), mediaObjectX.getRb());
                        } else
                            mediaObject.setShowRectF(mediaObjectX.getShowRectF());
                        // Set only when the freeze frame was added after a successful split.
                        this.mIsBuildEnd = true;
                        onRefresh(true, timeArray[0]);
                    } else {
                        // Split has already changed the thumbnails, so they are redrawn even
                        // though no freeze scene was added.
                        mNailLine.refreshView();
                        onToast(getString(R.string.error_freeze_failure));
                    }
                    onSaveDraft(1); //更新草稿箱
                } else if (mIndex >= 0 && mIndex < mSceneList.size()) {
                    final MediaObject mediaObject = EditHelper.createMediaFreeze(path);
                    if (null != mediaObject) {
                        final Scene scene = VirtualVideo.createScene();
                        final int[] timeArray = getIndexTime(mIndex);
                        scene.addMedia(mediaObject);
                        int time;
                        // Example: the scene starts at 5000 ms and playback is at 5080 ms. The 80
                        // ms gap is under 100, so the freeze goes before the scene and offsets
                        // start at 5000. At 5200 ms it goes after the scene, and offsets start at
                        // the scene's end.
                        if (Math.abs(getCurrentPosition() - timeArray[0]) < 100) {//0.1秒内算是在头部,不进行拆分
                            mSceneList.add(mIndex, scene);
                            mNailLine.addScene(mIndex, scene);
                            time = timeArray[0];
                        } else {
                            mSceneList.add(mIndex + 1, scene);
                            mNailLine.addScene(mIndex + 1, scene);
                            time = timeArray[1];
                        }
                        if (mEditDataHandler.getEditMode() != 6) {
                            resetHome();
                        }

                        mEditDataHandler.addOffsetTime(time, mDuration, Utils.s2ms(mediaObject.getDuration()));
                        final ArrayList<EffectInfo> effectInfoList = new ArrayList<>();
                        mFreezeInfo.setTimelineRange(0, 0);
                        effectInfoList.add(mFreezeInfo);
                        mediaObject.setEffectInfos(effectInfoList);
                        if (!mediaObjectX.isShowByRectF()) {
                            mediaObject.setShowPointFs(mediaObjectX.getLt(), mediaObjectX.getRt(), mediaObjectX.getLb(), mediaObjectX.getRb());
                        } else
                            mediaObject.setShowRectF(mediaObjectX.getShowRectF());
                        onRefresh(true, time);
                    } else {
                        onToast(getString(R.string.error_freeze_failure));
                    }
                    onSaveDraft(1); //更新草稿箱
                }
            }
            // Loading is hidden on every path, including an empty path.
            hideLoading();
        } else if (msg.what == FULLSCREEN) {
            mRlFullScreen.setVisibility(View.GONE);
        } else if (msg.what == HIDE_PROMPT) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.top_out);
            mTvPrompt.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mTvPrompt.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else if (msg.what == FRESH_DATA) {
            // The data group is rebuilt and the previous selection is restored by id, or 0 when
            // nothing was selected. Before the timeline is made (initTimeLine) there is none yet.
            if (isDeluxe && mDataGroupView != null && mLlDataGroupView.getVisibility() == View.VISIBLE) {
                int mode;
                TimeDataInfo<Object> info = mDataGroupView.getCurrentData();
                if (null != info) {
                    mode = info.getId();
                } else {
                    mode = 0;
                }
                mDataGroupView.start(mEditDataHandler, null);
                mDataGroupView.setSelectId(mode);
            }
        } else if (msg.what == FRESH_COVER) {
            if (null != mNailLine) {
                mNailLine.freshCoverBitmap();
            }
        } else if (msg.what == REFRESH_SPEED) {
            adjustMusicTime();
        } else if (msg.what == REFRESH_BEAUTY) {
            // The menu is reloaded only outside modes 5 and 1. The beauty menu opens in every
            // case.
            if (mEditMode != 5 && mEditMode != 1) {
                hideEditMenu();
                mEditMenuHandler.loadMenu(true);
            }
            mMenuFragment = mEditMenuHandler.getMenuFragment();
            onClickEdit(true);
            mMenuFragment.onMenu(R.id.btn_beauty);
        } else if (msg.what == ADD_COVER) {
            captureCover();
        } else if (msg.what == REFRESH_FACE) {
            if (!mEditDataHandler.getShelterFromStickerList().isEmpty()) {
                FaceHandler.getInstance().refreshData();
            }
        }
    }

    /**
     * 通知数据回调
     *
     * @param position 位置
     */
    private void notifyPosition(int position) {
        if (mPlayerViewModel != null) {
            mPlayerViewModel.notifyPosition(position);
        }
    }

    private void onClickAudio() {
        mMenuFragment = mEditMenuHandler.getMenuFragment();
        mMenuFragment.onClickMenu(2);
        mEditDataHandler.setEditMode(4);
        editMode();
        showHideTopBar(getString(R.string.edit_menu_audio));
    }

    /**
     * 声音分离和还原
     */
    private void onClickAudioSeparate() {
        // Mode 5 acts on the selected data item's collage media, and mode 1 acts on the current
        // scene's first media. Other modes change nothing but still save a draft.
        int mode = mEditDataHandler.getEditMode();
        if (mode == 5) {
            final TimeDataInfo<Object> timeDataInfo = mDataGroupView.getCurrentData();
            // With no selection nothing is saved, not even the draft.
            if (null == timeDataInfo) {
                return;
            }
            final MediaObject mediaObject = mEditDataHandler.getCollageInfo(timeDataInfo.getIndex()).getMediaObject();
            VideoOb videoOb = (VideoOb) mediaObject.getTag();
            // The VideoOb tag is created on first use, so the separated flag and the stored mix
            // factor stay with the media.
            if (null == videoOb) {
                videoOb = VideoOb.createVideoOb(mediaObject.getMediaPath());
                mediaObject.setTag(videoOb);
            }
            if (videoOb.isAudioSeparate()) {
                onSaveStep(getString(R.string.edit_menu_audio_restore), mode);
                videoOb.setAudioSeparate(false);
                // Restoring puts back the mix factor kept on the VideoOb.
                mediaObject.setMixFactor(videoOb.getMixFactor());
                resetHome();
            } else {
                onSaveStep(getString(R.string.edit_menu_audio_separate), mode);
                final int start = Utils.s2ms(mediaObject.getTrimStart());
                final int end = Utils.s2ms(mediaObject.getTrimEnd());
                mediaToAudio(mediaObject, start, end);
                videoOb.setAudioSeparate(true);
                // The clip's own audio is muted because its sound now lives in the added music
                // track.
                mediaObject.setMixFactor(0);
                onClickAudio();
                onRefresh(false);
            }
        } else if (mode == 1) {
            final Scene sceneX = getCurrentScene();
            final MediaObject mediaObject = sceneX.getAllMedia().get(0);
            VideoOb videoOb = (VideoOb) mediaObject.getTag();
            if (null == videoOb) {
                videoOb = VideoOb.createVideoOb(mediaObject.getMediaPath());
                mediaObject.setTag(videoOb);
            }
            if (videoOb.isAudioSeparate()) {
                onSaveStep(getString(R.string.edit_menu_audio_restore), mode);
                videoOb.setAudioSeparate(false);
                mediaObject.setMixFactor(videoOb.getMixFactor());
                resetHome();
            } else {
                onSaveStep(getString(R.string.edit_menu_audio_separate), mode);
                int[] timeArray = getIndexTime();
                // Mode is forced to 1 so that mediaToAudio switches to the audio menu when not
                // deluxe. Deluxe opens that menu through onClickAudio instead.
                mEditDataHandler.setEditMode(1);
                mediaToAudio(mediaObject, timeArray[0], timeArray[1]);
                videoOb.setAudioSeparate(true);
                mediaObject.setMixFactor(0);
                onRefresh(false);
                if (isDeluxe) {
                    onClickAudio();
                }
            }
        }
        onSaveDraft(mode);
    }

    private void mediaToAudio(final MediaObject mediaObject, final int start, final int end) {
        final SoundInfo si = mIEditHelper.media2Audio(mediaObject, start, end);
        mEditDataHandler.addMusic(si, true);
        // Only in non-deluxe mode 1 does extraction jump to the audio menu (mode 4) and select the
        // new sound.
        if (mEditDataHandler.getEditMode() == 1 && !isDeluxe) {
            mMenuFragment.onClickMenu(2);
            mEditDataHandler.setEditMode(4);
            onSelectData(si.getId());
        }
    }

    private void onClickCaption() {
        if (mLlContainer == null || mEditDataHandler == null || mEditMenuHandler == null) {
            return;

        }
        mLlContainer.setVisibility(View.VISIBLE);
        mEditDataHandler.setEditMode(21);
        mMenuFragment = mEditMenuHandler.getMenuFragment();
        mMenuFragment.onClickMenu(14);
        editMode();
        showHideTopBar(getString(R.string.edit_menu_caption));
    }

    private void onClickCopy() {
        int mode = mEditDataHandler.getEditMode();
        // Pending drag state is saved before any copy.
        mDragHandler.onSave();
        if (mode == 5) {
            mEditMenuHandler.onPipCopy();

        } else if (mode == 1) {
            mEditDataHandler.onSaveMediaStep(getString(R.string.edit_menu_copy));
            final int[] timeArray = getIndexTime(mIndex);
            // End time and total duration are read before insertion because addOffsetTime needs
            // the pre-copy values.
            int mTemp = timeArray[1];
            int tempDuration = mDuration;
            Scene sceneX = getCurrentScene().copy();
            // Themed projects copy through onCopyMedia and return before the scene list changes.
            if (null != mEditDataHandler.getThemeInfo()) {
                onCopyMedia(sceneX);
                return;
            }
            final int duration = Utils.s2ms(sceneX.getDuration());
            mSceneList.add(mIndex + 1, sceneX);
            mNailLine.addScene(mIndex + 1, sceneX);
            mCurrentTime = getIndexTime(mIndex)[0];
            mEditDataHandler.addOffsetTime(mTemp, tempDuration, duration);
            if (isDeluxe) {
                mHandler.removeMessages(FRESH_DATA);
                mHandler.sendEmptyMessage(FRESH_DATA);
            }
            onRefresh(true);
            seekAndScroll(getIndexTime(mIndex + 1)[0]);//复制完成,显示复制的一段
            onSaveDraft(mode);
            mNailLine.setIndex(mIndex + 1);
            mNailLine.refresh();
            // The copy becomes the selected scene.
            setIndex(mIndex + 1);
        } else {
            final TimeDataInfo<Object> timeDataInfo = mDataGroupView.getCurrentData();
            if (null == timeDataInfo) {
                onToast(R.string.unknown_mistake);
            } else if (!timeDataInfo.onCopy(mDuration)) {
                onToast(R.string.error_copy_no);
            } else
                mEditDataHandler.fresh(getCurrentPosition());
        }
    }

    final void onClickCover() {
        final View view = findViewById(R.id.ll_root_menu_fragment);
        // Ignored while the root menu fragment is showing.
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }
        mExportSelect = ExportSelect.EDIT_COVER;
        final float asp = mEditDataHandler.getAsp(); //获取比例
        // An unset ratio is taken from the video size. The float multiply avoids integer division,
        // so 1920 x 1080 gives 1.777 rather than 1.
        if (0 == asp)
            mEditDataHandler.setAsp(mVirtualVideoView.getVideoWidth() * 1.0f / mVirtualVideoView.getVideoHeight());
        // The draft is saved with mExportSelect already set to EDIT_COVER.
        DraftManager.getInstance().onSaveDraftAllCompulsory();
    }

    private void menuEdit() {
        final int id = R.id.rb_theme;
        $(id).measure(0, 0);
        final int width = $(id).getMeasuredWidth();
        final DisplayMetrics displayMetrics = CoreUtils.getMetrics(this);
        // Spreads 13 buttons over 14 gaps. A 1080 px screen with 60 px buttons gives (1080 - 780)
        // / 14 = 21 px per gap.
        final int at = (displayMetrics.widthPixels - 13 * width) / 14;
        // The gap is never less than 4 dp.
        final int increaseWidth = Utils.increaseDistance(13, width, 0, Math.max(CoreUtils.dip2px(this, 4), at));// 微调
        final ViewGroup group = (ViewGroup) $(id).getParent();
        if (null != group && group.getChildCount() > 0) {
            final View firstView = group.getChildAt(0);
            // The parent must be a LinearLayout. The first child gets no margin, and every later
            // child gets the computed left margin.
            final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) firstView.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            firstView.setLayoutParams(layoutParams);
            for (int i = 1, count = group.getChildCount(); i < count; i++) {
                final View view = group.getChildAt(i);
                final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                params.setMargins(increaseWidth, 0, 0, 0);
                view.setLayoutParams(params);
            }
        }
    }

    private void onAddMedia(final int resultCode, final Intent data) {
        // Only result code 512 or Activity.RESULT_OK is handled, and only with a data intent.
        if ((resultCode == 512 || resultCode == Activity.RESULT_OK) && null != data) {
            mEditDataHandler.setShowAIIdentify(EditTextHandler.AI_SHOW);
            // The step is saved before the list is read, so a missing list still leaves an undo
            // step.
            onSaveStep(getString(R.string.edit_menu_add_media), 36); //更新添加的步骤
            final ArrayList<MediaObject> mediaObjects = data.getParcelableArrayListExtra("extra_media_list");
            if (null == mediaObjects) {
                return;
            }
            int len = mediaObjects.size();
            int index = getCurrentIndex(); //获取位置

            final ThemeData themeInfo = mEditDataHandler.getThemeInfo();
            if (null != themeInfo && null != themeInfo.getMaterial()) {
                final int startIndex = themeInfo.getMaterial().getFootPackList().size();
                // With a theme, the index moves back by the theme's foot pack count and is floored
                // at 0.
                index = Math.max(0, index - startIndex);
            }

            // Read before the out-of-range check below, so it uses the unclamped index.
            final int backupTime = getIndexTime(index)[1];
            // The project length before the insert, which addOffsetTime needs as the old total.
            int mTemp = mDuration;
            if (index < 0 || index >= mSceneList.size()) {
                index = mSceneList.size(); // 添加后面
            }

            final ArrayList<Scene> sceneList = new ArrayList<>();
            int duration = 0;
            // New scenes go after _index. With an ending, or when appending, that is index - 1, so
            // the new scenes start at position index. Otherwise they follow the scene at index.
            final int _index =
                    (null != mEditDataHandler.getEnding() || index == mSceneList.size()) ?
                            index - 1 :
                            index;
            for (int i = 0; i < len; i++) {
                final MediaObject mediaObject = mediaObjects.get(i);
                // Added clips follow the project's mute state.
                if (mEditDataHandler.isMute())
                    mediaObject.setMixFactor(0);
                final Scene scene = VirtualVideo.createScene();
                scene.addMedia(mediaObject);
                fixScene(scene);
                sceneList.add(scene);
                duration += Utils.s2ms(scene.getDuration());
                mSceneList.add(_index + 1 + i, scene);
                int image = data.getIntExtra("extra_media_objects_ext_isextpic", 0);
                mIEditHelper.addVideoObToMedia(scene.getAllMedia().get(0), image, image == 1 ? (ExtPicInfo) data.getParcelableExtra("extra_ext_pic_info") : null);
            }
            mNailLine.addSceneList(sceneList, _index + 1);
            mCurrentTime = getIndexTime(_index + 1)[0];
            mNailLine.startLoadPicture(1);

            mEditDataHandler.addOffsetTime(backupTime, mTemp, duration);
            mHandler.removeMessages(FRESH_DATA);
            mHandler.sendEmptyMessage(FRESH_DATA);

            resetHome();

            onSaveDraft(1);

            if (null == themeInfo) {
                onRefresh(true);
                mHsvTime.post(() -> seekToCurrentAfterAdd());
            } else {
                // With a theme, the editing duration includes the new clips before ThemeManager
                // rebuilds. onEnd then applies the theme, pauses, and scrolls to the first added
                // clip.
                mEditDataHandler.setEditingVideoDuration(getDuration() + duration);
                showLoading();
                ThemeManager.getInstance().addSceneList(sceneList, Utils.ms2s(mCurrentTime), new ThemeManager.OnThemeCallback() {
                    @Override
                    public EditDataHandler getParamHandler() {
                        return mEditDataHandler;
                    }

                    @Override
                    public List<Scene> getSceneList() {
                        return mSceneList;
                    }

                    @Override
                    public void onEnd() {
                        changeTheme();
                        onVideoPause();
                        // Posted so the seek and scroll run on a later pass of the message queue.
                        mHsvTime.post(() -> scrollToCurrent());
                    }

                    private void scrollToCurrent() {
                        hideLoading();
                        seekAndScroll(mCurrentTime);
                    }
                });
            }
        }
    }


    /**
     * Handles a tap on an item in the data track. An index of -1 means nothing is selected: the
     * selection is cleared and the menu drops back to level 2. Any other index selects the group
     * view's current item and opens its level-3 menu.
     */
    private void onClickDataIndex(int index, int dataType, int pipIndex) {
        Log.e(TAG, "onClickDataIndex: " + index + " " + dataType + " " + pipIndex);
        // The keyframe button is turned on only when an item of data type 6 is selected. Every
        // other tap turns it off.
        keyframeStatue(dataType == 6 && index >= 0);
        if (mMenuFragment == null)
            mMenuFragment = mEditMenuHandler.getMenuFragment();
        // Selecting a data item always clears the main-track clip selection.
        mNailLine.setIndex(-1);
        // A positive level from resetOriginal becomes the new edit mode. So the mode read below
        // may differ from the one active before the tap.
        int level = mMenuFragment.resetOriginal();
        if (level > 0) {
            mEditDataHandler.setEditMode(level);
            dragMedia(false);
        }
        int mode = mEditDataHandler.getEditMode();
        if (mode == 6) {
            mEditMenuHandler.onBackEffectAdjust(dataType);
        }
        if (index != -1) {
            TimeDataInfo data = mDataGroupView.getCurrentData();
            if (null == data) {
                Log.e(TAG, "onClickDataIndex: " + this);
                return;
            }
            // Handles are moved only for movable items outside modes 4, 5 and 6 and not of type
            // 31. For example, with a clip from 1000 to 3000 the midpoint is 2000, so a playhead
            // at 1500 gives setMove(true, false).
            if (mode != 4 && mode != 5
                    && data.isCanMove()
                    && mode != 6
                    && data.getType() != 31
            ) {
                // Move the handle on the side of the clip nearer to the playhead
                if (((data.getTimelineEnd() - data.getTimelineStart()) / 2 + data.getTimelineStart()) >= getCurrentPosition())
                    mDataGroupView.setMove(true, false);
                else
                    mDataGroupView.setMove(false, true);
                bGoneXiaoMenu = false;
                xiaoBtnHide(data);
            }

            // The mode is remapped before the level-3 menu is opened. Type 12 opens as mode 12,
            // and types 3002 and 31 open as mode 3. Every branch below sees the remapped value.
            if (dataType == 12)
                mode = 12;
            else if (dataType == 3002 || dataType == 31)
                mode = 3;
            mMenuFragment.onClickModeLevel3(mode, dataType);
            if (dataType == 3002) {
                mMenuFragment.menu3Text(data.getIsExtractWord());
            } else if (dataType == 21) {
                mMenuFragment.menu3Caption();
            } else if (mode == 4) {
                mMenuFragment.menu3Audio(dataType == 32 || dataType == 34);
            }
            if (mode == 5) {
                if (isDeluxe) {
                    CollageInfo pipInfo = mEditDataHandler.getCollageInfo(index);
                    mMenuFragment.editPIPEnabled(pipInfo);
                    mEditMenuHandler.onSelectPIP(index);
                } else {
                    // A positive pipIndex is a lookup key, not a list position. It is turned into
                    // the list index before the picture-in-picture is selected.
                    if (pipIndex > 0) {
                        CollageInfo pipInfo = mEditDataHandler.getCollageInfos(pipIndex);
                        mMenuFragment.editPIPEnabled(pipInfo);
                        index = mEditDataHandler.getCollageInfoIndex(pipIndex);
                        mEditMenuHandler.onSelectPIP(index);
                    } else {
                        CollageInfo pipInfo = mEditDataHandler.getCollageInfo(index);
                        mMenuFragment.editPIPEnabled(pipInfo);
                        mEditMenuHandler.onSelectPIP(index);
                    }
                }
            } else if (mode == 3002) {
                WordInfoExt ext = ((WordInfoExt) data.getData());
                mMenuFragment.setTextBind(ext.isBindScene());
            } else if (mode == 12) {
                if (data.getData() instanceof DoodleInfo) {
                    mDragHandler.edit(data.getIndex(), mode);
                }
            } else if (mode == 3001) {
                WordTemplateInfo tinfo = ((WordTemplateInfo) data.getData());
                mMenuFragment.setTextTemplateBind(tinfo.isBindScene());
            } else if (mode == 20) {
                if (data.getData() instanceof MagnifierEffectInfo && !mEditMenuHandler.isMagnifierUI()) {
                    mDragHandler.edit(data.getIndex(), mode);
                }
            } else {
                Log.e(TAG, "onClickDataIndex: mode: " + mode + " " + dataType);
                if (mode == 3) {
                    mDragHandler.edit(data.getIndex(), dataType);
                } else if (mode == 21) {
                    mDragHandler.edit(data.getIndex(), dataType);
                } else {
                    mDragHandler.edit(data.getIndex(), mode);
                    if (TextUtils.equals(data.getName(), getString(R.string.osd_rb_osd))) {
                        mMenuFragment.hideOsdEditBtn();
                    }
                }
                if (mode == 4) {
                    mBtnKeyFrame.setVisibility(View.VISIBLE);
                }
            }
            bGoneXiaoMenu = false;
            xiaoBtnHide(data);
        } else {
            mDataLine.setIndex(-1);
            if (!isDeluxe) {
                onHideDataGroupView(true);
                mCenterLineView.setMode(false);
            }
            bGoneXiaoMenu = false;
            onXiaoGone();
            mDragHandler.onSave();
            if (mode == 5) {
                mEditMenuHandler.onSelectPIP(-1);
            }
            mMenuFragment.onClickModeLevel2(mode);
        }
    }

    private void onClickDelete() {
        int mode = mEditDataHandler.getEditMode();
        // Pending drag changes are committed before anything is deleted.
        mDragHandler.onSave();
        if (mode == 1) {
            deleteScene();
        } else if (mode == 5) {
            // The picture-in-picture info is read before onDeletePIP, because its id is needed
            // afterwards to find the effects tied to it.
            CollageInfo pipInfo = (CollageInfo) mDataGroupView.getCurrentData().getData();
            ArrayList<ExtEffectInfo> effectList = mEditDataHandler.getEffectList();
            mMenuFragment.onClickMenu(4);
            // Remove the effects that belong to the deleted picture-in-picture
            if (mEditMenuHandler.onDeletePIP() && effectList.size() > 0) {
                for (int i = 0; i < effectList.size(); i++) {
                    ExtEffectInfo ext = effectList.get(i);
                    if (pipInfo.getId() == ((EffectsTag) ext.getTag()).getPipId()) {
                        mEditDataHandler.deleteEffect(ext, false);
                    }
                }
            }
        } else if (mode == 10) {
            if (SdkEntry.getSdkService().getUIConfig().isAloneApp()) {
                if (SdkEntry.getSdkService().getUIConfig().isMember()) {
                    mEditMenuHandler.deleteWatermark();
                } else {
                    // When running as a standalone app, a non-member gets the payment flow instead
                    // of the deletion. paymentMode is set only when the launcher exists.
                    if (mPaymentContracts != null) {
                        mPaymentContracts.launch(null);
                        paymentMode = 62311;
                    }
                }
            } else {
                mEditMenuHandler.deleteWatermark();
            }
        } else {
            int m = mEditDataHandler.getEditMode();
            // A positive result from delete is the menu page to show next. Deleting an effect
            // (mode 6) that returns 3 opens page 5 instead.
            int result = mDataGroupView.delete();
            if (result > 0) {
                if (mode == 3 && findViewById(R.id.ll_root_menu_fragment).getVisibility() == View.VISIBLE) {
                    Fragment modeFragment = mEditMenuHandler.getCurrent();
                    if (modeFragment instanceof AnimPaintFragment) {
                        mEditMenuHandler.onDeleteByAnimPaint();
                    } else if (mEditMenuHandler.onBack() == 0) {
                        onSure(false);
                    }
                }
                if (m == 6 && result == 3) {
                    mMenuFragment.onClickMenu(5);
                } else {
                    mMenuFragment.onClickMenu(result);
                }
            } else {
                // When the data view had nothing to delete, the open subtitle or sticker panel
                // gets the deletion.
                if (findViewById(R.id.ll_root_menu_fragment).getVisibility() == View.VISIBLE) {
                    Fragment modeFragment = mEditMenuHandler.getCurrent();

                    if (modeFragment instanceof SubtitleNewFragment) {
                        mEditMenuHandler.onDeleteSubtitle();
                    } else if (modeFragment instanceof StickerFragment) {
                        mEditMenuHandler.onDeleteSticker();
                    }
                }
            }
        }
        onFreshTotalTime();
    }

    private void onClickDoodle() {
        mEditDataHandler.setEditMode(12);
        mMenuFragment.onClickMenu(10);
        editMode();
        showHideTopBar(getString(R.string.edit_menu_doodle));
    }

    /**
     * Ignored in full screen. With mainTrack set, the clip under the playhead is selected.
     * Otherwise the clip at mIndex is kept and the playhead is moved into it.
     */
    final void onClickEdit(boolean mainTrack) {
        if (mIsFullScreen)
            return;

        if (mainTrack) {
            setIndex(getCurrentIndex());
            mNailLine.setIndex(mIndex);
            editSpindle();
        } else {
            // Keep the playhead inside the selected clip
            int[] tt = getIndexTime(mIndex);
            int min = getCurrentPosition();
            int max;

            // The playhead is kept 50 ms inside the clip bounds. With a clip from 2000 to 5000, a
            // playhead at 1800 seeks to 2050 and one at 5000 seeks to 4950.
            if (min <= tt[0]) {
                min = tt[0] + 50;
                seekAndScroll(min);
            } else if (getCurrentPosition() >= tt[1]) {
                max = tt[1] - 50;
                seekAndScroll(max);
            }
            if (mMenuFragment == null)
                mMenuFragment = mEditMenuHandler.getMenuFragment();

            mEditMenuHandler.loadMenu(true);
            mTranslateIndex = mIndex;
        }

        mEditDataHandler.setEditMode(1);

        // When an ending is set, selecting the last scene (or beyond) edits the ending rather than
        // a media clip.
        if (mEditDataHandler.getEnding() != null && mIndex >= mSceneList.size() - 1) {
            mMenuFragment.onClickMenu(1);
            mMenuFragment.editEnding(true);
            dragMedia(true);
            onXiaoGone();
        } else {
            dragMedia(true);
            mMenuFragment.editEnding(false);
            // Only the first media of the scene is used.
            MediaObject media = mSceneList.get(mIndex).getAllMedia().get(0);
            mMenuFragment.onClickMenu(1);
            keyframeStatue(true);
            VideoOb temp = (VideoOb) media.getTag();
            // A hidden media shows the "hidden" icon and keeps its imported morph state. Visible
            // or untagged media always get morph off.
            if (temp != null && !temp.isVisible()) {
                mMenuFragment.morph(temp.isImportMorph());
                mIvVisible.setImageResource(R.drawable.ic_visible_p);
            } else {
                mMenuFragment.morph(false);
                mIvVisible.setImageResource(R.drawable.ic_visible_n);
            }
        }

        showHideTopBar(getString(R.string.edit_menu_edit));
        showPrompt();
    }


    private void onClickEffect() {
        mEditDataHandler.setEditMode(6);
        mMenuFragment.onClickMenu(5);
        editMode();
        showHideTopBar(getString(R.string.edit_menu_effect));
    }

    private void onClickFilter() {
        mEditDataHandler.setEditMode(7);
        mMenuFragment.onClickMenu(6);
        editMode();
        showHideTopBar(getString(R.string.edit_menu_filter));
    }

    private void onClickFullScreen() {
        if (!mIsFullScreen) {
            // The play state is remembered so that playback paused for the layout change can
            // resume afterwards.
            boolean isPlay = isPlaying();
            mIsFullScreen = true;
            onVideoPause();

            // Any open edit mode is closed and the screen reset to home before entering full
            // screen.
            if (mEditDataHandler.getEditMode() != 0) {
                if (findViewById(R.id.ll_root_menu_fragment).getVisibility() == View.VISIBLE) {
                    if (mEditMenuHandler.onBack() == 0) {
                        onSure(false);
                    }
                } else {
                    findViewById(R.id.ll_menu).getVisibility();
                }
                resetHome();
            }

            if (CoreUtils.hasIceCreamSandwich()) {
                mContent.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
            $(R.id.titlebar_layout).setVisibility(View.GONE);
            $(R.id.rl_play).setVisibility(View.GONE);
            mMenuLayout.setVisibility(View.GONE);
            $(R.id.root_fragment).setVisibility(View.GONE);


            $(R.id.ll_full_screen).setVisibility(View.VISIBLE);
            // A video wider than tall goes to sensor landscape. Anything else goes to portrait.
            if (mVirtualVideoView.getVideoWidth() > mVirtualVideoView.getVideoHeight()) {
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            mTvTotalTime.setText(getTime(mDuration));
            // The bar shows position as a share of total length. For example, 3000 of 12000 with a
            // max of 100 gives 25.
            mSbTime.setProgress((int) ((getCurrentPosition() * 1f) / mDuration
                    * mSbTime.getMax()));
            if (isPlay)
                onVideoStart();
        } else {
            mIsFullScreen = false;
            $(R.id.btnExport).setVisibility(View.VISIBLE);
            checkTemplate();
            if (CoreUtils.hasIceCreamSandwich()) {
                mContent.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }

            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            $(R.id.titlebar_layout).setVisibility(View.VISIBLE);
            $(R.id.rl_play).setVisibility(View.VISIBLE);
            mMenuLayout.setVisibility(View.VISIBLE);
            $(R.id.root_fragment).setVisibility(View.VISIBLE);
            $(R.id.ll_full_screen).setVisibility(View.GONE);
        }
        // The video view is refreshed after both entering and leaving full screen, since its
        // layout changed either way.
        mVirtualVideoView.refresh();
    }

    private void onClickKeyframe() {
        int mode = mEditDataHandler.getEditMode();
        TimeDataInfo data = mDataGroupView.getCurrentData();
        // For text and stickers, the data item is used without a null check.
        if (mode == 3) {
            // A manual keyframe replaces motion tracking
            if (data.getData() instanceof WordInfoExt) {
                if (((WordInfoExt) data.getData()).isEnableTracking()) {
                    ((WordInfoExt) data.getData()).setEnableTracking(false);
                    ((WordInfoExt) data.getData()).clearAllKeyFrame();
                }
            }else if(data.getData() instanceof StickerInfo){
                if( ((StickerInfo) data.getData()).isEnableTracking() ){
                    ((StickerInfo) data.getData()).setEnableTracking(false);
                    ((StickerInfo) data.getData()).clearAllKeyFrame();
                }
            }
            mDragHandler.addKeyframe(false);
            // A draft is saved for every text or sticker type except 30.
            if (data.getType() != 30) {
                onSaveDraft(31);
            }
        } else if (mode == 5) {
            CollageInfo collageInfo = mEditDataHandler.getCollageInfo(data.getIndex());
            if (collageInfo != null) {
                mEditMenuHandler.addKeyframe();
            }
        } else if (mode == 1) {
            mEditDataHandler.onSaveStep(getString(R.string.edit_menu_keyframe), 1);
            addMediaKeyframe(false, false);
        } else if (mode == 4) {
            if (data != null) {
                mEditDataHandler.onSaveStep(getString(R.string.edit_menu_keyframe), data.getType());
                SoundInfo info = (SoundInfo) data.getData();
                mKeyframeHandler.addKeyframeMusic(info, false);
                onRefresh(false);
                mDataGroupView.invalidate();
            }
        } else if (mode == 12) {
            mDragHandler.addKeyframe(false);
            onSaveDraft(12);
        } else if (mode == 7) {
            if (data != null) {
                mEditDataHandler.onSaveStep(getString(R.string.edit_menu_keyframe), data.getType());
                FilterInfo info = (FilterInfo) data.getData();

                mKeyframeHandler.addKeyframeFilter(info.getEffectMultiple().getList(), false);
                onRefresh(true);
                mDataGroupView.invalidate();
            }
        } else if (mode == 6) {
            if (data != null) {
                mEditDataHandler.onSaveStep(getString(R.string.edit_menu_keyframe), data.getType());
                ExtEffectInfo info = (ExtEffectInfo) data.getData();
                // The keyframe count is taken before adding. This lets the code tell whether
                // addKeyframeEffect really added one.
                int lastKeyFrameCount = 0;
                if (info.getKeyFrames() != null) {
                    lastKeyFrameCount = info.getKeyFrames().size();
                }
                mKeyframeHandler.addKeyframeEffect(info, false);
                onRefresh(true);
                mDataGroupView.invalidate();
                Fragment fragment = mEditMenuHandler.getCurrent();
                // An open adjust panel is only refreshed. Otherwise the effect parameters open
                // only when the keyframe count went up.
                if (fragment instanceof AdjustFragment) {
                    mEditMenuHandler.updateEffectAdjust();
                } else {
                    int keyFrameCount = 0;
                    if (info.getKeyFrames() != null) {
                        keyFrameCount = info.getKeyFrames().size();
                    }
                    if (lastKeyFrameCount < keyFrameCount)
                        mEditMenuHandler.onEffectAdjustParam();
                }
            }
        }
    }

    private void onClickMagnifier() {
        mEditDataHandler.setEditMode(20);
        mMenuFragment.onClickMenu(13);
        editMode();
        showHideTopBar(getString(R.string.edit_menu_magnifier));
        // With no magnifier effects yet, the add flow opens at once.
        if (mEditDataHandler.getMagnifierEffectInfos().isEmpty()) {
            mEditMenuHandler.onMagnifier(null);
        }
    }

    private void onClickMosaic() {
        mEditDataHandler.setEditMode(9);
        mLlContainer.setVisibility(View.VISIBLE);
        mMenuFragment.onClickMenu(9);
        editMode();
        showHideTopBar(getString(R.string.edit_menu_mosaic));
    }

    private void onClickPIP() {
        mLlContainer.setVisibility(View.VISIBLE);
        mEditDataHandler.setEditMode(5);
        mMenuFragment.onClickMenu(4);
        editMode();
        showHideTopBar(getString(R.string.edit_menu_pip));
    }

    private void onClickReset() {
        int mode = mEditDataHandler.getEditMode();
        // Modes 1 and 8 reset the selected main-track media's placement here. Every other mode
        // hands the reset to the menu and drag handlers.
        if (mode != 1 && mode != 8) {
            mEditMenuHandler.onReset();
            mDragHandler.onReset();
        } else {
            if (mIndex < 0 || mIndex >= mSceneList.size()) {
                return;
            }
            // The reset step is recorded before the media is changed.
            onSaveStep(getString(R.string.reset), 36);
            MediaObject media = mSceneList.get(mIndex).getAllMedia().get(0);
            int width = mLlContainer.getWidth();
            int height = mLlContainer.getHeight();
            RectF showRectf = new RectF();
            RectF clip = media.getClipRectF();
            float mediaWhScale;
            // A non-empty clip rectangle sets the aspect ratio. Otherwise the full media width and
            // height do.
            if (clip != null && !clip.isEmpty()) {
                mediaWhScale = clip.width() / clip.height();
            } else {
                mediaWhScale = media.getWidth() * 1.0f / media.getHeight();
            }
            // Fit the media centered inside the preview, keeping its aspect ratio
            float videoWHScale = mVirtualVideoView.getPreviewAspectRatio();
            if (mediaWhScale > videoWHScale) {
                // For example, 16:9 media (about 1.78) in a square preview gives a height share of
                // 0.5625. The rect then runs from about 0.219 to 0.781 vertically, across the full
                // width.
                float scaleHeight = videoWHScale / mediaWhScale;
                showRectf.set(0, (1 - scaleHeight) / 2f, 1, (1 + scaleHeight) / 2f);
            } else {
                float scaleWidth = mediaWhScale / videoWHScale;
                showRectf.set((1 - scaleWidth) / 2f, 0, (1 + scaleWidth) / 2f, 1);
            }
            // showRectf is in 0..1 preview units. These scale it to container pixels for the drag
            // view.
            float x1 = showRectf.left * width;
            float y1 = showRectf.top * height;
            float x2 = showRectf.right * width;
            float y2 = showRectf.bottom * height;
            media.setShowAngle(0);
            media.setShowPointFs(null, null, null, null);
            media.setShowRectF(showRectf);
            media.setAnimationList_2(null);
            media.refresh();
            // The scene keeps its angle and rectangle in an ExtSceneParam tag. One is created and
            // attached when the tag is missing or of another type.
            Object tag = mSceneList.get(mIndex).getTag();
            ExtSceneParam sceneParam;
            if (tag instanceof ExtSceneParam) {
                sceneParam = (ExtSceneParam) tag;
            } else {
                sceneParam = new ExtSceneParam();
                mSceneList.get(mIndex).setTag(sceneParam);
            }
            sceneParam.setAngle(0);
            sceneParam.setMediaShowRectF(showRectf);
            mDragMediaView.setData(new RectF(x1, y1, x2, y2), 0);
            mDragMediaView.setImportMorph(media.getTag() != null && (((VideoOb) media.getTag()).isImportMorph()));
            onSaveDraft(1);
            // postValue tells observers of the rect-adjust view model that a reset happened. It
            // may be called off the main thread.
            mRectAdjustFragmentViewModel.getMutableLiveData().postValue(true);
        }
        // Morph is switched off in every branch, including modes that return early only on a bad
        // index.
        mMenuFragment.morph(false);
    }

    private void onClickSplit() {
        int mode = mEditDataHandler.getEditMode();
        if (mode == 5) {
            mEditMenuHandler.onPipSplit();
            if (!isDeluxe)
                mDataLine.invalidate();

        } else if (mode == 1) {
            // On the main track, the split uses the thumbnail line's selected index, not the
            // playhead.
            setIndex(mNailLine.getIndex());
            if (!isIndex()) {
                split(mIndex, getString(R.string.edit_menu_split), true, false, true);
            }
        } else {
            TimeDataInfo data = mDataGroupView.getCurrentData();
            if (data != null) {
                // Both parts must be at least 100 ms long
                if (data.getTimelineEnd() - getCurrentPosition() >= 100 && getCurrentPosition() - data.getTimelineStart() >= 100) {
                    mDragHandler.onSave();
                    onSaveStep(getString(R.string.edit_menu_split), data.getType());
                    // The step saved just above is removed when the split does not happen.
                    if (!data.split())
                        onDeleteStep();
                } else {
                    onToast(getString(R.string.error_split_no));
                }
            }
        }
    }


    private void onClickTextAndSticker() {
        // Returns silently until the container and both handlers exist.
        if (mLlContainer == null || mEditDataHandler == null || mEditMenuHandler == null)
            return;
        mLlContainer.setVisibility(View.VISIBLE);
        mEditDataHandler.setEditMode(3);
        // The menu fragment is fetched again on every call rather than reused from a cached field.
        mMenuFragment = mEditMenuHandler.getMenuFragment();
        mMenuFragment.onClickMenu(3);
        editMode();
        showHideTopBar(getString(R.string.text_sticker));
    }

    private final BroadcastReceiver mGifStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // isStart true disables export while a GIF is being made, and false enables it again.
            boolean isStart = intent.getBooleanExtra("isStart", false);
            // The button and toast are updated through mHandler and never directly from onReceive.
            mHandler.post(() -> {
                mBtnExport.setEnabled(!isStart);
                if (isStart) {
                    onToast(getString(R.string.isGifing));
                }
            });
        }
    };

    private void onClickVisible() {
        int editMode = mEditDataHandler.getEditMode();
        if (editMode == 1) {
            MediaObject mediaObject = getCurrentScene().getAllMedia().get(0);
            VideoOb videoOb = (VideoOb) mediaObject.getTag();

            // The tag is created on first use, so media without a VideoOb can still be toggled.
            if (videoOb == null) {
                videoOb = VideoOb.createVideoOb(mediaObject.getMediaPath());
                mediaObject.setTag(videoOb);
            }

            boolean visible = videoOb.isVisible();
            visible = !visible;

            videoOb.setVisible(visible);

            if (visible) {//显示
                mIvVisible.setImageResource(R.drawable.ic_visible_n);
                mediaObject.setAlpha(videoOb.getAlpha());
                EditKeyframeHandler.visible(mediaObject);
                mediaObject.refresh();

                // If the media is not placed by a rect, its four corner points are re-applied and
                // the editor refreshed so it appears where it was.
                if (!mediaObject.isShowByRectF()) {
                    mediaObject.setShowPointFs(mediaObject.getLt(), mediaObject.getRt(), mediaObject.getLb(), mediaObject.getRb());
                    getEditor().refresh();
                }

                dragMedia(true);

            } else {//隐藏
                mIvVisible.setImageResource(R.drawable.ic_visible_p);
                // The current alpha is stored before it is set to 0, so showing the media again
                // restores it instead of leaving it fully transparent.
                videoOb.setAlpha(mediaObject.getAlpha());
                mediaObject.setAlpha(0f);
                EditKeyframeHandler.visible(mediaObject);
                onRefresh(true);
            }

        } else if (editMode == 5) {
            TimeDataInfo currentData = mDataGroupView.getCurrentData();
            if (currentData != null) {
                CollageInfo collageInfo = mEditDataHandler.getCollageInfo(currentData.getIndex());
                MediaObject showObject = collageInfo.getMediaObject();
                boolean visible = collageInfo.isVisible();
                visible = !visible;
                if (visible) {

                    // The undo step is recorded before the visibility flag changes.
                    mEditDataHandler.onSaveStep(getResources().getString(R.string.vemultitrack_visible), 5);

                } else {
                    mEditDataHandler.onSaveStep(getResources().getString(R.string.vemultitrack_hide), 5);
                }

                collageInfo.setVisible(visible);

                if (visible) {//显示
                    mIvVisible.setImageResource(R.drawable.ic_visible_n);
                    showObject.setAlpha(collageInfo.getAlpha());
                    List<AnimationGroup> animGroupList = collageInfo.getAnimationList();
                    // Animations are re-applied and refreshed only when some were stored while
                    // hidden.
                    if (animGroupList != null && animGroupList.size() > 0) {
                        for (AnimationGroup animationGroup : animGroupList) {
                            showObject.setAnimationList_2(animationGroup.getAnimationObjectList());
                        }
                        EditKeyframeHandler.visible(showObject);
                        showObject.refresh();
                    }
                    if (!showObject.isShowByRectF()) {
                        showObject.setShowPointFs(showObject.getLt(), showObject.getRt(), showObject.getLb(), showObject.getRb());
                        getEditor().refresh();
                    }

                } else {//隐藏
                    mIvVisible.setImageResource(R.drawable.ic_visible_p);
                    // Alpha and animations are parked in the CollageInfo while hidden. Clearing
                    // the media's animations keeps them from reviving it.
                    collageInfo.setAlpha(showObject.getAlpha());
                    List<AnimationGroup> animGroupReverseList = showObject.copy().getAnimGroupList();
                    //复制一份数据，防止数据修改
                    collageInfo.setAnimationList(animGroupReverseList);
                    showObject.setAnimationList_2(null);
                    showObject.setAlpha(0f);
                    EditKeyframeHandler.visible(showObject);
                    showObject.refresh();
                }

                onSaveDraft(5);
            }

            // The progress is re-applied so the preview reflects the toggle at the current
            // position.
            setProgressImp(getCurrentPosition());
        }
    }

    private void onClickWatermark() {
        mEditDataHandler.setEditMode(10);
        mEditMenuHandler.addWatermark(new WatermarkFragment.OnWatermarkListener() {
            @Override
            public void onChange(boolean viewUndo) {
                if (viewUndo) {
                    mDragHandler.editWatermark();
                } else {
                    mDragHandler.onSave();
                }
            }

            @Override
            public void onSure() {
                if (SdkEntry.getSdkService().getUIConfig().isAloneApp()) {
                    onRefreshWatermarkBtn(mEditDataHandler.getWatermark());
                }
                resetHome();
            }
        });
        showHideTopBar(getString(R.string.edit_menu_watermark));
    }

    private void onCopyMedia(final Scene scene) {
        //拷贝的时候去掉片头片尾
        int index = getCurrentIndex();
        ThemeData themeInfo = mEditDataHandler.getThemeInfo();
        if (themeInfo != null && themeInfo.getMaterial() != null) {
            // Theme foot packs sit in front of the user scenes, so their count is removed from the
            // index, clamped at 0.
            index = Math.max(0, index - themeInfo.getMaterial().getFootPackList().size());
        }
        int[] times = getIndexTime(index);
        int oldTime = times[1];
        // The old end time and total duration are read before the insert, so later items are
        // shifted by exactly the new scene's length.
        int oldDuration = mDuration;
        if (index < 0 || index >= mSceneList.size()) {
            index = mSceneList.size();
        }

        ArrayList<Scene> sceneList = new ArrayList<>();

        // With an ending present, or when the index is past the list, the copy goes at the
        // adjusted index. Otherwise it goes right after the current scene. With 5 scenes, index 2
        // and no ending, it is inserted at 3; an out-of-range index appends it at 5.
        index = mEditDataHandler.getEnding() != null || index == mSceneList.size()
                ? index - 1 : index;
        index += 1;

        fixScene(scene);

        sceneList.add(scene);
        int duration = Utils.s2ms(scene.getDuration());
        mSceneList.add(index, scene);
        mNailLine.addSceneList(sceneList, index);
        mCurrentTime = getIndexTime(index)[0];
        mNailLine.startLoadPicture(1);

        mEditDataHandler.addOffsetTime(oldTime, oldDuration, duration);

        // Any pending message FRESH_DATA is dropped first, so repeated copies queue only one.
        mHandler.removeMessages(FRESH_DATA);
        mHandler.sendEmptyMessage(FRESH_DATA);

        resetHome();
        onSaveDraft(1);
        // Without a theme the timeline refreshes at once. With a theme, seeking waits until
        // ThemeManager has rebuilt the scenes in onEnd.
        if (themeInfo == null) {
            onRefresh(true);
            mHsvTime.post(() -> seekAndScroll(mCurrentTime));
        } else {
            // The editing duration is raised ahead of the theme rebuild so it already includes the
            // copied scene.
            mEditDataHandler.setEditingVideoDuration(getDuration() + duration);
            showLoading();
            ThemeManager.getInstance().addSceneList(sceneList, Utils.ms2s(mCurrentTime), new ThemeManager.OnThemeCallback() {
                @Override
                public EditDataHandler getParamHandler() {
                    return mEditDataHandler;
                }

                @Override
                public List<Scene> getSceneList() {
                    return mSceneList;
                }

                @Override
                public void onEnd() {
                    changeTheme();
                    onVideoPause();
                    mHsvTime.post(() -> {
                        hideLoading();
                        seekAndScroll(mCurrentTime);

                    });
                }
            });
        }
    }

    private void onCorrectionResult(Scene scene) {
        onCropResult(scene, R.string.edit_menu_correction);
    }

    private void onCrop(int resultCode, Intent data) {
        // Only an OK result carrying a scene is applied.
        if (resultCode == Activity.RESULT_OK && null != data) {
            Scene scene = data.getParcelableExtra("intent_extra_scene");
            if (scene == null) {
                return;
            }

            onCropResult(scene, R.string.edit_menu_crop);
        }
    }

    private void onCropResult(Scene scene, @StringRes int tipId) {
        if (scene == null) {
            return;
        }

        MediaObject newMedia = scene.getAllMedia().get(0);

        float ratio = mVirtualVideoView.getPreviewAspectRatio();
        // The crop is applied to the current scene before the scene at mIndex is replaced by the
        // returned one.
        mIEditHelper.onCrop(getCurrentScene(), ratio, newMedia);
        mEditDataHandler.onSaveMediaStep(getString(tipId));

        mSceneList.set(mIndex, scene);
        mNailLine.onChange(scene, mIndex);

        mMenuFragment.setCurrentLevel(1);
        resetHome();
        onRefresh(true);

        onSaveDraft(1);
    }

    /**
     * 回退一步
     */
    private void onDeleteStep() {
        mEditDataHandler.onDeleteStep();
    }

    private void onEditMode() {
        // Every entry resets the minimum media limit to 0.
        SdkEntry.getSdkService().getUIConfig().setMediaLimitMin(0);
        // Modes 1 and 5 reuse the current menu fragment. Mode 15 only opens beauty and posts
        // message REFRESH_BEAUTY after 300 ms.
        switch (mEditMode) {
            case 5:
            case 1:
                mMenuFragment = mEditMenuHandler.getMenuFragment();
                break;
            case 15:
                mEditMenuHandler.onBeautyClick(true);
                mHandler.sendEmptyMessageDelayed(REFRESH_BEAUTY, 300);
                break;
            default:
                hideEditMenu();
                mEditMenuHandler.loadMenu(true);
                mMenuFragment = mEditMenuHandler.getMenuFragment();
                break;
        }

        // Without a menu fragment the method returns before mEditMode is cleared, so the request
        // is kept.
        if (mMenuFragment == null) {
            Log.e(TAG, "onEditMode: " + mEditMode + " " + this);
            return;
        }
        mTime = 0;
        switch (mEditMode) {
            case 1://转场
                onTransition(0);
                break;
            case 2://滤镜
                onClickFilter();
                break;
            case 3://变速
                onClickEdit(true);
                mEditMenuHandler.onLevelMenu(R.id.btn_speed);

                break;
            case 4://音频
                onClickAudio();
                mEditMenuHandler.onLevelMenu(R.id.btn_audio);
                break;
            case 5:
                onClickCover();
                break;
            case 6:
                onClickTextAndSticker();
                break;
            case 7://文字
                onClickTextAndSticker();
                break;
            case 8://滤镜
                onClickFilter();
                break;
            case 9://特效
                onClickEffect();
                break;
            case 10:
                mLlContainer.setVisibility(View.VISIBLE);
                mEditDataHandler.setEditMode(5);
                mMenuFragment.onClickMenu(4);
                editMode();
                showHideTopBar(getString(R.string.edit_menu_pip));
                break;
            case 11://添加涂鸦
                onClickDoodle();
                break;
            case 12:
                onClickEdit(true);
                break;
            case 13://添加马赛克
                onClickMosaic();
                break;
            case 14://添加水印
                onClickWatermark();
                break;
            case 16:// 添加片头片尾
                mEditDataHandler.setEditMode(18);
                mEditMenuHandler.theme();
                showHideTopBar(getString(R.string.edit_menu_theme));
                break;
            case 17: // 变声
                onClickEdit(true);
                mEditMenuHandler.onLevelMenu(R.id.btn_voice_change);
                break;

            case 19:
                onClickEdit(true);
                mEditMenuHandler.onLevelMenu(R.id.btn_shake);
                break;

            case 18:
                onClickTextAndSticker();
                mEditMenuHandler.onIdentifySubtitle();
                break;
        }
        // The requested mode is consumed once and then cleared.
        mEditMode = 0;
    }

    private void onExitAlert() {
        // With auto draft on, leaving always saves a draft without asking.
        if (SdkEntry.getSdkService().getUIConfig().isAutoDraft()) {
            onExitDraft();
        } else {
            new PopExitMenuHelper().show(this, $(R.id.btnClose), new PopExitMenuHelper.Callback() {
                @Override
                public void save() {
                    onExitDraft();
                }

                @Override
                public void unSave() {
                    // mIsExit is set before discarding, marking that the activity is leaving.
                    mIsExit = true;
                    onGiveUp();
                }
            });
        }
    }

    private void onExitDraft() {
        mIsExit = true;
        showLoading(getString(R.string.isDrafting));
        onSave2Draft();
    }

    private void onGifExport() {
        // The custom guide hands GIF export to the SDK handler. The broadcast receiver then
        // follows its "msg_export" start and stop.
        if (mExportConfig.isUseCustomExportGuide()) {
            LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, new IntentFilter("msg_export"));
            SdkEntryHandler.getInstance().onExportGifClick(this);
            mBtnExport.setEnabled(true);
        } else {
            VideoConfig gifConfig = mExportHandler.getGifConfig();
            // Aspect ratio 0 means unset, so it is taken from the preview video size. For example,
            // 1920×1080 gives about 1.78.
            if (gifConfig.getAspectRatio() == 0) {
                gifConfig.setAspectRatio(mExportHandler.getExportInfo().getMinGIFSide(), ((float) mVirtualVideoView.getVideoWidth() * 1f / mVirtualVideoView.getVideoHeight()));
            }
            exportVideo(mExportConfig.isWatermark(), gifConfig, true);
        }
    }

    private void onGiveUp() {
        ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {

            boolean result;

            @Override
            public void onBackground() {
                ShortVideoInfoImp picture = DraftManager.getInstance().getShortVideoInfoImp();
                // Type 1 rolls the draft back to its snapshot. Other types delete the draft item
                // entirely.
                if (mViewModel.getShortVideoType() == 1) {
                    result = picture.reset2Snapshot();
                    if (result) {
                        DraftManager.getInstance().onExit();
                    }
                } else {
                    picture = DraftManager.getInstance().getShortVideoInfoImp();
                    mViewModel.deleteItem(picture);
                    DraftManager.getInstance().onExit();
                    result = true;
                }
            }

            @Override
            public void onEnd() {
                super.onEnd();
                if (result) {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                } else {
                    onExitDraft();
                }
            }
        });

    }

    final void onHideDataGroupView(boolean reset) {
        int height = mHeight;
        // When expanding and already at full height, the height is only re-applied without
        // animating.
        if (!reset && mLlDataGroupView.getLayoutParams().height == height) {
            mLlDataGroupView.getLayoutParams().height = height;
            mLlDataGroupView.requestLayout();
            return;
        }

        // When collapsing and already at 0, nothing happens.
        if (reset && mLlDataGroupView.getLayoutParams().height == 0) {
            return;
        }
        ValueAnimator valueAnimator;
        // reset collapses from mHeight to 0; otherwise the panel expands from 0 to mHeight over
        // 200 ms.
        if (reset) {
            valueAnimator = ValueAnimator.ofInt(height, 0);
        } else {
            valueAnimator = ValueAnimator.ofInt(0, height);
        }
        valueAnimator.addUpdateListener(animation -> mLlDataGroupView.getLayoutParams().height = (int) animation.getAnimatedValue());
        valueAnimator.setDuration(200);
        valueAnimator.start();
    }

    private void onMainSplit() {
        int currentIndex = getCurrentIndex(getCurrentPosition());
        split(currentIndex, getString(R.string.edit_menu_split), true, false, false);
    }

    private void onProgress(int progressS) {
        // The player and scroll position use the value clamped to 0..mDuration.
        int progress = Math.max(0, Math.min(progressS, mDuration));
        setProgressImp(progress);
        mHsvTime.appScrollTo(mHsvTime.getScrollX(progress), false);
        if (mIsFullScreen) {
            // The full-screen bar maps time onto its range. For example, 5000 ms of 20000 ms with
            // max 1000 gives 250.
            mSbTime.setProgress((int) (progressS / (mDuration * 1f) * mSbTime.getMax()));
        }
    }

    private void onRefreshWatermarkBtn(CollageInfo collageInfo) {
        mViewModel.onRefreshWatermarkBtn(collageInfo, mLlContainer, mWatermarkBtn);
    }

    private void onReplace(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                MediaObject mediaObject = data.<MediaObject>getParcelableArrayListExtra("album_result").get(0);
                // Nothing changes unless a media item came back and mIndex points to an existing
                // scene.
                if (mediaObject == null || mIndex < 0 || mIndex >= mSceneList.size()) {
                    return;
                }
                int[] currentTime = getIndexTime();
                ArrayList<StickerInfo> stickerArrayList = mEditDataHandler.getShelterFromStickerList();
                for (int i = 0; i < stickerArrayList.size(); i++) {

                    StickerInfo shelterFromStickerInfo = stickerArrayList.get(i);
                    // Shelter stickers lying entirely inside the replaced scene's time range are
                    // removed together with their face tracking.
                    if (shelterFromStickerInfo.getStart() >= currentTime[0] && shelterFromStickerInfo.getEnd() <= currentTime[1]) {

                        mEditDataHandler.deleteSFSticker(shelterFromStickerInfo);
                        FaceHandler.getInstance().deleteSticker(shelterFromStickerInfo);
                    }
                }

                MediaObject oldMediaObject = mSceneList.get(mIndex).getAllMedia().get(0);
                // The new media comes first and the old media second.
                replaceMedia(mediaObject, oldMediaObject, false);  //第二个为旧的  第一个为新的
                Scene oldScene = mSceneList.get(mIndex);

                Scene newScene = mIEditHelper.replaceBG(oldScene, oldMediaObject, mediaObject, mLlContainer);
                // The new scene keeps the old scene's transition and identifier, so references to
                // the slot still match.
                newScene.setTransition(oldScene.getTransition());

                onSaveStep(getString(R.string.edit_menu_replace), 36);


                // This is the length change in ms, positive when the new media is longer. A 5 s
                // clip replaced by an 8 s one shifts later items by 3000.
                int startTime = Utils.s2ms(mediaObject.getDuration() - oldMediaObject.getDuration());
                int[] times = getIndexTime(mIndex);
                int oldTime = times[1];
                mEditDataHandler.offsetTime(oldTime, oldTime, startTime, oldTime, getDuration(), startTime);

                newScene.identifier = oldScene.identifier;
                mSceneList.set(mIndex, newScene);
                mIEditHelper.addVideoObToMedia(newScene.getAllMedia().get(0), 0, null);
                mNailLine.replace(mIndex, newScene);


                // Bound words are re-linked after the list changes, because the scene at mIndex is
                // a new object.
                ReplaceHelper.freshBindWord(mEditDataHandler.getWordNewList(), mSceneList);
                onRefresh(true);
                resetHome();
                onSaveDraft(1);
            }
        }
    }

    /**
     * 保存到草稿，并保存配置参数
     */
    private void onSave2Draft() {
        ShortVideoInfoImp picture = DraftManager.getInstance().getShortVideoInfoImp();
        if (picture != null) {
            // Empty title or content leaves the stored name and content unchanged.
            if (!TextUtils.isEmpty(mTitle)) {
                picture.setName(mTitle);
            }
            if (!TextUtils.isEmpty(mContentText)) {
                picture.setContent(mContentText);
            }
        }

        DraftManager.getInstance().onSaveDraftAll();
    }

    final void onSaveDraft(int mode) {
        mEditDataHandler.onSaveDraft(mode);
    }

    final void onSaveStep(String desc, int mode) {
        mEditDataHandler.onSaveStep(desc, mode);
    }

    //定位完成
    private void onSeekCompleteImp() {
        // The flag ensures the loading view is hidden only once per seek. Removing the runnable
        // stops a delayed duplicate call.
        if (bEnableSeekComplete) {
            bEnableSeekComplete = false;
            mHandler.removeCallbacks(mSeekCompleteRunnable);
            if (mSeekLoading.getVisibility() != View.GONE) {
                mSeekLoading.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 修改位置选中的内容
     *
     * @param index 当前的场景位置
     */
    final void onTransition(int index) {
        onVideoPause();
        int next = index + 1;
        // There must be a following scene, so the last index returns without changing the
        // selection.
        if (next >= mSceneList.size()) {
            return;
        }
        mTranslateIndex = index;
        //转场选中;
        Scene formerScene = mSceneList.get(index);
        float formerD = formerScene.getDuration();
        float latterD = mSceneList.get(next).getDuration();

        // Both sides must last at least 0.2 s, but a latter scene of duration 0 is let through
        // here.
        if (formerD < 0.2f || (latterD != 0 && latterD < 0.2f)) {
            onToast(getString(R.string.video_duration_too_short_to_transition, 0.2f));
        } else {//需要获取当前点跳转到那个位置
            // The current mode is kept in mLastMode before switching to transition mode 11.
            mLastMode = mEditDataHandler.getEditMode();
            mEditDataHandler.setEditMode(11);
            // The playhead is placed 500 ms before the end time of the former scene, so the
            // transition area is visible when previewing.
            mCurrentTime = getIndexTime(index)[1] - 500;
            // Transition length is half the shorter of half the former scene and the whole latter
            // scene, capped at 5 s. For example, former 4 s and latter 3 s give min(2, 3) / 2 = 1
            // s.
            float duration = Math.min(5f, Math.min(formerD / 2f, latterD) / 2f);
            if (!mIsBooks || mTransitionInfo == null) {
                mEditMenuHandler.transition(duration, formerScene.getTransition());
            }
        }
    }

    private void play() {
        // Toggles playback. Starting playback also leaves preview.
        if (isPlaying())
            onVideoPause();
        else {
            onVideoStart();
            setPreview(false);
        }
    }

    private void setPreview(boolean preview) {
        mIsPreview = preview;
        // The drag handler is only told when preview ends.
        if (!preview)
            mDragHandler.onPreview(false);
    }

    private void setProgressImp(int progress) {
        onFreshTotalTime();
        final int min = 0;
        // current is clamped to 0..mDuration for display and the mode-1 check. The mode-8 and
        // mode-4/6 checks below use the raw progress.
        int current = Math.max(min, Math.min(progress, mDuration));

        String sStartTime = getTime(current), sEndTime = getTime(mDuration);
        String str = sStartTime + "/" + sEndTime;
        mTvProgress.setText(str);

        if (mIsFullScreen)
            mTvCurrentTime.setText(sStartTime);

        // Only runs when a data item is selected.
        if (mDataGroupView.getIndex() != -1) {
            setSettingBtn(progress);
        }
        final int mode = mEditDataHandler.getEditMode();
        switch (mode) {
            case 1:
                int[] time = getIndexTime(mIndex);
                // The playhead has left the selected clip. While the root menu is shown, the
                // selection follows the playhead; otherwise the view returns home unless trimming.
                if (current < time[0] || current > time[1]) {
                    if ($(R.id.ll_root_menu_fragment).getVisibility() == View.VISIBLE) {
                        setIndex(getCurrentIndex());
                        mNailLine.setIndex(mIndex);
                        if (mDragMediaView.getVisibility() == View.VISIBLE)
                            dragMedia(true);
                        mEditMenuHandler.switchScene();
                        // mTranslateIndex is only updated outside preview.
                        if (!mIsPreview) {
                            mTranslateIndex = mIndex;
                        }
                    } else if (!mIsTrim) {
                        //不在调节模式则跳转到主界面
                        resetHome();
                    }
                }
                break;
            case 8:
                time = getIndexTime(mIndex);
                // In mode 8 the selection always follows the playhead to the clip under it.
                if (progress < time[0] || progress > time[1]) {
                    setIndex(getCurrentIndex());
                    dragMedia(true);
                    mNailLine.setIndex(mIndex);
                    mEditMenuHandler.switchScene();
                }
                break;
            case 4:
                TimeDataInfo<Object> info = mDataGroupView.getCurrentData();
                // The keyframe button shows only while the playhead lies within the selected
                // item's range, with both ends inclusive.
                if (info != null && progress >= info.getTimelineStart() && progress <= info.getTimelineEnd()) {
                    mBtnKeyFrame.setVisibility(View.VISIBLE);
                } else {
                    mBtnKeyFrame.setVisibility(View.GONE);
                }
                break;
            case 6:
                info = mDataGroupView.getCurrentData();
                if (info != null && progress >= info.getTimelineStart() && progress <= info.getTimelineEnd()) {
                    // The effect adjustment is refreshed only when AdjustFragment is the current
                    // fragment and not hidden.
                    if (mEditMenuHandler.getCurrent() instanceof AdjustFragment) {
                        if (!mEditMenuHandler.getCurrent().isHidden())
                            mEditMenuHandler.updateEffectAdjust();
                    }
                }
                break;
            default:
                break;
        }

        if (mLlDataGroupView.getVisibility() == View.VISIBLE)
            mDataGroupView.freshKeyframe(progress);

        notifyPosition(progress);

        //镜头时间线关键帧刷新
        if (mKeyframeHandler != null && mIndex >= 0 && mIndex < mSceneList.size()) {
            MediaObject object = mSceneList.get(mIndex).getAllMedia().get(0);
            int[] time = getIndexTime(mIndex);
            mKeyframeHandler.setMediaProgress(progress, object, time, mDragMediaView);
        }
    }

    private void setSettingBtn(int progress) {
        TimeDataInfo<Object> data = mDataGroupView.getCurrentData();
        if (data == null)
            return;
        if (mHandle) {
            mHandle = false;
        }
    }

    private void setSize(int width, int height) {
        mNewSize.set(width, height);
    }

    final void seekAndScroll(int duration) {
        // Seeks first, then reports the same position so the timeline scrolls to it.
        seekTo(duration);
        onProgress(duration);
    }

    final void seekTo(int time) {
        final int min = 0;
        // Clamps the seek to the range 0 to mDuration - 10, so playback never seeks right onto the
        // end. For example, with mDuration 5000 a request for 6000 lands at 4990. When mDuration
        // is under 10 the upper bound is negative and the result is 0.
        time = Math.max(min, Math.min(time, mDuration - 10));
        mTempSeekTime = time;
        if (mVirtualVideoView != null)
            mVirtualVideoView.seekTo(Utils.ms2s(time));
        mIsVideoComplete = false;
    }

    private void showSeekLoading() {
        bEnableSeekComplete = true;
        mSeekLoading.setVisibility(View.VISIBLE);
        // mSeekCompleteRunnable is posted to run after 2000 ms.
        mHandler.postDelayed(mSeekCompleteRunnable, 2000);
    }

    private void setMainSplitGroupVisibility(int visibility) {
        // The split group exists only in menu-top mode and may be null.
        if (rlMainSplit != null && isMenuTopMode) {
            rlMainSplit.setVisibility(visibility);
        }
    }

    private void setThumbWidth(int curTime) {
        // A positive mMaxTime is the minimum track length, so shorter durations are raised to it.
        if (curTime < mMaxTime && mMaxTime > 0) {
            curTime = mMaxTime;
        }

        int size = CoreUtils.getMetrics(this).widthPixels;
        // Each ITEM_TIME of duration gets THUMB_WIDTH pixels, rounded up. For example, 2.5 item
        // lengths give ceil(2.5 × THUMB_WIDTH).
        int times = (int) Math.ceil(curTime * 1.0f / Utils.s2ms(EditValueUtils.ITEM_TIME) * EditValueUtils.THUMB_WIDTH);
        // Every track is the content width plus one full screen width. The views below must all
        // get the same width so they scroll together.
        int screenWidth = size + times;

        mHsvTime.setDuration(curTime);
        mHsvTime.setLineWidth(times);

        FrameLayout.LayoutParams rlparams = (FrameLayout.LayoutParams) mRlTimeline.getLayoutParams();
        rlparams.width = screenWidth;
        mRlTimeline.setLayoutParams(rlparams);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTimeline.getLayoutParams();
        params.width = screenWidth;
        mTimeline.setLayoutParams(params);

        params = (LinearLayout.LayoutParams) mNailLine.getLayoutParams();
        params.width = screenWidth;
        mNailLine.setLayoutParams(params);

        params = (LinearLayout.LayoutParams) mAudioView.getLayoutParams();
        params.width = screenWidth;
        mAudioView.setLayoutParams(params);

        params = (LinearLayout.LayoutParams) mAudioLineView.getLayoutParams();
        params.width = screenWidth;
        mAudioLineView.setLayoutParams(params);

        params = (LinearLayout.LayoutParams) mLlDataGroupView.getLayoutParams();
        params.width = screenWidth;
        mLlDataGroupView.setLayoutParams(params);


        ViewGroup.LayoutParams vlparams = mDataGroupView.getLayoutParams();
        vlparams.width = screenWidth;
        mDataGroupView.setLayoutParams(vlparams);
        // The data line is always sized from mDuration, not from curTime, so mMaxTime does not
        // widen it.
        times = (int) Math.ceil(Utils.ms2s(mDuration) / EditValueUtils.ITEM_TIME * EditValueUtils.THUMB_WIDTH);
        screenWidth = size + times;
        mDataLine.setWidth(screenWidth);
    }

    /**
     * 将当前选中数据的开始或结束时间快速定位
     */
    private void settingTime(boolean start) {
        TimeDataInfo<Object> data = mDataGroupView.getCurrentData();
        if (data == null)
            return;
        // The undo step is saved before the item's times change.
        mEditDataHandler.onSaveAdjustStep(data.getType());
        int[] range;
        if (start)
            range = mDataGroupView.judgmentCorrect(true, mDataGroupView.getIndex(), 0, data.getTimelineEnd());
        else
            range = mDataGroupView.judgmentCorrect(false, mDataGroupView.getIndex(), data.getTimelineStart(), mDuration);
        // range[0] and range[1] are the new start and end times, and range[2] and range[3] are the
        // matching x positions.
        data.setTimeLine(range[0], range[1]);
        // Each level gets a band PIP_HEIGHT tall. For example, level 2 spans 2 × PIP_HEIGHT to 3 ×
        // PIP_HEIGHT.
        data.setShowRectF(range[2], data.getLevel() * EditValueUtils.PIP_HEIGHT, range[3],
                (data.getLevel() + 1) * EditValueUtils.PIP_HEIGHT);
        data.apply(false);
        onSaveDraft(data.getType());
        mDataGroupView.invalidate();
        // The toast appears when the edge could not reach 0 or mDuration.
        if (start) {
            if (data.getTimelineStart() > 0)
                onToast(getResources().getString(R.string.vemultitrack_fast_positioning_toast));
        } else if (data.getTimelineEnd() < mDuration) {
            onToast(getResources().getString(R.string.vemultitrack_fast_positioning_toast));
        }
        if (!isDeluxe)
            mDataLine.invalidate();
        onRefresh(true);
    }

    private void showHideTopBar(String title) {
        // A null or empty title means the home top bar; resetHomeUI passes null.
        if (TextUtils.isEmpty(title)) {
            mBtnExport.setVisibility(View.VISIBLE);
            $(R.id.btnClose).setVisibility(View.VISIBLE);
            checkTemplate();
            mExportHandler.showTop(true);
            mCenterLineView.setAddBitmap(true);
        } else {
            $(R.id.btnClose).setVisibility(View.GONE);
            mBtnExport.setVisibility(View.INVISIBLE);
            mBtnExportTemplate.setVisibility(View.INVISIBLE);
            mExportHandler.showTop(false);
            mCenterLineView.setAddBitmap(false);
        }
    }

    private void showLock() {
        new PopLockHandler().show(this, mBtnLock, mDragMediaView, mRectAdjustFragmentViewModel);
    }

    private void showPrompt() {
        // Once mIsPrompt is set, later calls show nothing.
        if (mIsPrompt)
            return;
        mIsPrompt = true;
        mTvPrompt.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.top_in);
        mTvPrompt.startAnimation(animation);
        //3秒后隐藏提示
        mHandler.removeMessages(HIDE_PROMPT);
        mHandler.sendEmptyMessageDelayed(HIDE_PROMPT, 3000);
    }

    final void resetHome() {
        // A non-zero result means a sub-menu handled the back step, so nothing else is reset.
        if (mEditMenuHandler.onBack() != 0)
            return;
        if ($(R.id.ll_root_menu_fragment).getVisibility() == View.VISIBLE) {
            hideMenuFragment();
        }

        if (mMenuFragment == null)
            mMenuFragment = mEditMenuHandler.getMenuFragment();
        // A positive mode means returning one level up; otherwise the full home layout is
        // restored.
        int mode = mMenuFragment.resetOriginal();
        if (mode > 0) {
            //返回上一层
            mEditDataHandler.setEditMode(mode);
            mNailLine.setIndex(-1);
            bGoneXiaoMenu = false;
            onXiaoGone();
            dragMedia(false);
        } else
            resetHomeUI();
    }

    private void resetHomeUI() {
        mLastMode = 0;
        mEditDataHandler.setEditMode(0);
        dragMedia(false);
        mEditMenuHandler.onSelectPIP(-1);

        mLlContainer.removeAllViews();
        mLlContainer.setVisibility(View.VISIBLE);

        if (isDeluxe) {
            mAudioView.setVisibility(View.VISIBLE);
            mAudioView.invalidate();
        }

        mNailLine.setIndex(-1);
        mNailLine.setHideHandle(false);

        // In deluxe mode the data group is hidden and the audio line shown; otherwise
        // onHideDataGroupView handles it.
        if (!isDeluxe) {
            onHideDataGroupView(true);
            mDataGroupView.setIndex(-1);
        } else {
            mDataGroupView.setIndex(-1);
            mLlDataGroupView.setVisibility(View.GONE);
            mAudioLineView.setVisibility(View.VISIBLE);
        }

        setMainSplitGroupVisibility(View.VISIBLE);
        bGoneXiaoMenu = false;
        onXiaoGone();

        // mMaxTime is cleared before setThumbWidth so the tracks shrink back to the real duration.
        mMaxTime = 0;
        setThumbWidth(mDuration);
        controlBtnStatue(true);
        if (mRootMenuSelectedResId == R.id.root_menu_tab3) {
            showEditMenu();
            $(R.id.ll_menu).setVisibility(View.GONE);
        }

        setEditModeUI(EditValueUtils.LINE_HEIGHT, 0);

        refreshUI(false);

        mDragHandler.onSave();
        showHideTopBar(null);

        // Cancels the pending message HIDE_PROMPT and hides the prompt at once.
        mHandler.removeMessages(HIDE_PROMPT);
        mTvPrompt.setVisibility(View.GONE);
        mDataLine.setIndex(-1);
    }

    private void showEditMenu() {
        mHsvMenu.setVisibility(View.VISIBLE);
    }

    private void refreshMorph(boolean refresh, int[] indexTime) {
        if (refresh) {
            Scene scene = getCurrentScene();
            MediaObject object = mIEditHelper.refreshMorph(scene, indexTime);
            mNailLine.refresh();
            getEditor().refresh();
            VideoOb videoOb = (VideoOb) object.getTag();
            // A media with no VideoOb tag is treated as not imported for morph.
            if (videoOb == null)
                mMenuFragment.morph(false);
            else
                mMenuFragment.morph(videoOb.isImportMorph());
        }
    }

    private void refreshUI(boolean play) {
        mDataLine.invalidate();
        mNailLine.invalidate();
        mAudioView.invalidate();

        // The data group restarts only when playing or when it is visible.
        if (play || mLlDataGroupView.getVisibility() == View.VISIBLE)
            mDataGroupView.start(mEditDataHandler, null);
    }

    private void replaceMedia(MediaObject src, MediaObject mol, boolean delete) {
        ReplaceHelper.replaceMedia(src, mol, mEditDataHandler.getAsp(), delete);
    }

    private void replacePIP(int resultCode, Intent data) {
        // Only a successful result with data replaces the media, and the undo step is saved first.
        if (resultCode == RESULT_OK && data != null) {
            mEditDataHandler.onSaveStep(getString(R.string.edit_menu_replace), 5);
            ArrayList<MediaObject> list = data.getParcelableArrayListExtra("album_result");
            replacePIP(list);
        }
    }

    private void onVideoExport() {
        if (mIsDirectExample) {
            mExportSelect = ExportSelect.EXAMPLE_EXPORT;
            DraftManager.getInstance().onSaveDraftAll();
            // The button is enabled again because this path does not start an export here.
            mBtnExport.setEnabled(true);
        } else {
            mExportSelect = ExportSelect.DEFAULT_EXPORT;
            if (mExportConfig.isUseCustomExportGuide()) {
                // The receiver listens for "msg_export" only when the custom export guide is used.
                LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, new IntentFilter("msg_export"));
                SdkEntryHandler.getInstance().onExportClick(this);
                mBtnExport.setEnabled(true);
            } else {
                VideoConfig config = mExportHandler.getConfig();
                // An aspect ratio of 0 means unset, so it is filled from the preview's width
                // divided by its height.
                if (config.getAspectRatio() == 0)
                    config.setAspectRatio(mExportHandler.getExportInfo().getMinSide(), mVirtualVideoView.getVideoWidth() * 1.0f / mVirtualVideoView.getVideoHeight());
                exportVideo(mExportConfig.isWatermark(), config, false);
            }
        }
    }

    private void onXiaoGone() {
        // Nothing happens unless the button is visible.
        if (rlXiaoBtn.getVisibility() == View.VISIBLE) {
            rlXiaoBtn.setVisibility(View.GONE);
            if (mXiaoControlBtn != null)
                goneXiaoImp();
        }
    }

    private void onXiaoShow() {
        setMainSplitGroupVisibility(View.GONE);
        rlXiaoBtn.setVisibility(View.VISIBLE);
        if (xiaoMenuLayout != null)
            xiaoMenuLayout.setVisibility(nLastXiaoVisibility);
        if (mXiaoControlBtn != null) {
            if (nLastXiaoVisibility == View.VISIBLE)
                mXiaoControlBtn.setImageResource(R.drawable.vemultitrack_collaps);
            else
                mXiaoControlBtn.setImageResource(R.drawable.vemultitrack_expand);
        }
    }


    private void reverseVideo(Scene oldScene) {
        // Ignores an out-of-range selection.
        if (mIndex < 0 || mIndex >= mSceneList.size())
            return;
        (new ReverseHandler(this)).reverseVideo(oldScene, scene -> applyReversedScene(oldScene, scene));
    }

    final void setIndex(int index) {
        mIndex = index;
    }

    /**
     * 按当前位置裁剪片段的头部或尾部
     */
    private void spindleSpilt(boolean bLeft) {
        Scene mol = mSceneList.get(mIndex);
        int[] index = getIndexTime(mIndex);
        if (bLeft)
            mEditDataHandler.onSaveMediaStep(getString(com.pelvovik.R.string.vemultitrack_cut_head));
        else
            mEditDataHandler.onSaveMediaStep(getString(com.pelvovik.R.string.vemultitrack_cut_end));

        //刷新
        mNailLine.setIndex(mIndex);
        // Converts the playhead's offset inside the clip into seconds of source media by
        // multiplying by the clip speed. For example, a clip starting at 2000 ms with the playhead
        // at 3500 ms and speed 2 gives 1.5 × 2 = 3.0 s.
        float time = Utils.ms2s(getCurrentPosition() - index[0]) * (mol.getAllMedia().get(0).getSpeed());
        MediaObject newObject = mol.getAllMedia().get(0);
        // The transition is removed before the time range changes.
        mol.setTransition(null);//删除转场

        //设置时间范围
        int[] position = {index[0], getCurrentPosition()};
        //同步修改
        ThemeManager.getInstance().modifyScene(mEditDataHandler, mol, index, position);
        // Images have no trim range, so a cut changes their intrinsic duration instead. A head cut
        // keeps the clip length minus time, and a tail cut keeps time.
        if (newObject.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
            if (bLeft)
                newObject.setIntrinsicDuration(Utils.ms2s(index[1] - index[0]) - time);
            else
                newObject.setIntrinsicDuration(time);
        } else {
            if (bLeft) {
                // A head cut moves the trim start forward by time and keeps the trim end. A tail
                // cut sets the trim end to trim start + time.
                newObject.setTimeRange(newObject.getTrimStart() + time, newObject.getTrimEnd());
            } else {
                newObject.setTimeRange(newObject.getTrimStart(), newObject.getTrimStart() + time);
            }
        }
        //刷新关键帧
        mKeyframeHandler.splitMedia(newObject, newObject);
        mSceneList.set(mIndex, mol);
        mNailLine.refresh();
        // Puts the playhead 8 ms after the clip's new start so it lands inside the trimmed clip
        // rather than on its boundary.
        int progress = getIndexTime(mIndex)[0] + 8;
        onRefresh(true, progress);
        onSaveDraft(1);
        // Only a head cut moves the playhead. After a tail cut the current position is already the
        // clip's new end.
        if (bLeft)//移动到操作的位置
            onProgress(progress);
    }

    private void setEditModeUI(int duration, int mode) {
        // In deluxe mode with the special mark set, the centerline and data line are left
        // unchanged.
        if (isDeluxe && mMenuFragment.isSpecialMark())
            return;
        final boolean show = mLlDataGroupView.getVisibility() == View.VISIBLE;
        mCenterLineView.setMode(show);
        mCenterLineView.setMode(mode);
        if (isDeluxe) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mDataLine.getLayoutParams();
            // setLayoutParams is only called when the height actually changes, which avoids a
            // needless layout pass.
            if (params.height != duration) {
                params.height = duration;
                mDataLine.setLayoutParams(params);
            }
        }
    }

    @Override
    public void addRecordFunction(String name, String configName, String data, String showName) {
        SdkEntry.getSdkService().getRecordListener().addRecordFunction(name, configName, data, showName);
    }

    @Override
    public void changeTheme() {
        showLoading();
        mNailLine.setSceneList(mSceneList);
        new RestoreShortVideoHelper().restoreTemplate(this, mVirtualVideo, mVirtualVideoView,
                mEditDataHandler.getPipSortList(), mSceneList,
                mVirtualVideoView.getPreviewWidth(), mVirtualVideoView.getPreviewHeight(),
                mLlContainer.getWidth(), mLlContainer.getHeight());
        //存在模板字幕时，等待测量完成后再隐藏加载框
        isBuildHideLoading = true;
        for (WordInfoExt ext : mEditDataHandler.getWordNewList()) {
            if (ext.isTemplate()) {
                isBuildHideLoading = false;
                break;
            }
        }
        onRefresh(true);
        seekTo(500);
        // When measurement is still pending, loading stays shown. Otherwise the theme-changed step
        // runs 100 ms later.
        if (mImmediatelyHandler.measureImmediately(mEditDataHandler.getWordNewList())) {
            showLoading();
        } else {
            mHandler.postDelayed(() -> restartAfterThemeChange(), 100L);
        }
        // Any queued message FRESH_DATA is removed first, so a burst of calls leads to a single pending
        // message.
        mHandler.removeMessages(FRESH_DATA);
        mHandler.sendEmptyMessage(FRESH_DATA);
    }

    @Override
    public void addMedia(String path) {
        if (!TextUtils.isEmpty(path)) {
            Scene scene = VirtualVideo.createScene();
            try {
                scene.addMedia(path);
                fixScene(scene);
                MediaObject mediaObject = scene.getAllMedia().get(0);
                mediaObject.setClearImageDefaultAnimation(true);
            } catch (InvalidArgumentException invalidArgumentException) {
                // A path the SDK rejects aborts the add without any message.
                return;
            }
            int index = getCurrentIndex();
            final int len = mSceneList.size();
            // When the current scene is the last one and an ending exists, the new media goes
            // before the ending rather than after it.
            if (index == len - 1) {
                if (mEditDataHandler.getEnding() != null) {
                    index--;
                }
            }
            int[] time = getIndexTime(index);
            Scene sourceScene = mSceneList.get(index);
            // Each scene gets its own copy of the transition, so editing one does not change the
            // other.
            if (mTransitionInfo != null) {
                sourceScene.setTransition(mTransitionInfo.copy());
                scene.setTransition(mTransitionInfo.copy());
            }
            mSceneList.add(index + 1, scene);
            mNailLine.addScene(index + 1, scene);
            mNailLine.startLoadPicture(1);
            //移动关联整体时长
            int time_ = Utils.s2ms(scene.getDuration());
            // Items after the insert point are shifted by the new scene's length, measured in ms,
            // starting from the end of the scene it follows.
            mEditDataHandler.addOffsetTime(time[1], mDuration, time_);
            mHandler.removeMessages(FRESH_DATA);
            mHandler.sendEmptyMessage(FRESH_DATA);

            onRefresh(true);
            // This is posted to the scroll view so it runs after the refreshed layout.
            mHsvTime.post(() -> seekToAddedMedia(time));
            onSaveDraft(1);
        }
    }

    /**
     * 倒放
     */
    private void spindleUpsideDown() {
        final MediaObject mediaObject;
        final VideoOb videoOb;
        final VideoObjectPack videoObjectPack;
        int editMode = mEditDataHandler.getEditMode();
        if (editMode == 1) {
            //当前选中主线场景
            Scene scene = getCurrentScene();
            // Assumes the selected main scene has at least one media.
            MediaObject mediaObject_ = scene.getAllMedia().get(0);
            if (mediaObject_.getMediaType() != MediaType.MEDIA_VIDEO_TYPE) {
                onToast(R.string.fix_video);
                return;
            }
            onVideoPause();
            VideoOb videoOb_ = (VideoOb) mediaObject_.getTag();

            if (videoOb_.getVideoObjectPack() == null) {
                //没有正向信息用于判断，可以任意操作倒放
                reverseVideo(scene);
                return;
            }

            videoObjectPack = videoOb_.getVideoObjectPack();

            videoOb = (VideoOb) videoObjectPack.mediaObject.getTag();
            if (!videoObjectPack.isReverse) {
                // A forward trim that reaches outside the range the stored reversed copy was made
                // from cannot be mapped onto that copy, so the clip is reversed again from
                // scratch.
                if (videoOb_.rStart < videoObjectPack.originReverseStartTime) {
                    reverseVideo(scene);
                    return;
                } else if (videoOb_.rEnd > videoObjectPack.originReverseEndTime) {
                    reverseVideo(scene);
                    return;
                }
                // Mirrors the trim window inside the reversed source. For example, with
                // originReverseEndTime 10 and a clip playing 2 to 5, the reversed copy plays 5 to
                // 8, so the same footage is shown backwards.
                videoOb.rStart = (videoObjectPack.originReverseEndTime - videoOb_.rEnd);
                videoOb.rEnd = (videoObjectPack.originReverseEndTime - videoOb_.rStart);
            } else {
                // Going back from the reversed state uses the same mirror formula, so toggling
                // twice returns the original range.
                videoOb.rStart = (videoObjectPack.originReverseEndTime - videoOb_.rEnd);
                videoOb.rEnd = (videoObjectPack.originReverseEndTime - videoOb_.rStart);
            }

            // The current clip is copied and its own pack is cleared before the copy is stored as
            // the counterpart, so packs never nest.
            MediaObject mediaObject_o = mediaObject_.copy();
            ((VideoOb) mediaObject_o.getTag()).setVideoObjectPack(null);

            // The swapped-in media takes the current clip's speed, so the segment keeps its pace
            // after reversing.
            videoObjectPack.mediaObject.setSpeed(mediaObject_.getSpeed());
            // Timeline positions are the source range divided by the clip speed and truncated to
            // int. For example, rStart 4000 at speed 2 gives nStart 2000.
            videoOb.nStart = (int) (videoOb.rStart / videoObjectPack.mediaObject.getSpeed());
            videoOb.nEnd = (int) (videoOb.rEnd / videoObjectPack.mediaObject.getSpeed());
            videoOb.setCropMode(videoOb_.getCropMode());
            videoOb.setVideoObjectPack(new VideoObjectPack(mediaObject_o, !videoObjectPack.isReverse, videoObjectPack.originReverseStartTime, videoObjectPack.originReverseEndTime));

            // The source range is offset by TStart before it is applied as the media time range.
            videoObjectPack.mediaObject.setTimeRange(videoOb.rStart + videoOb.TStart, videoOb.rEnd + videoOb.TStart);
            ReverseHandler.computeShowRect(videoObjectPack.mediaObject, mediaObject_o);

            Scene scene_o = new Scene();
            scene_o.addMedia(videoObjectPack.mediaObject);
            scene_o.setTransition(scene.getTransition());

            Object tag = videoObjectPack.mediaObject.getTag();
            if (tag instanceof VideoOb) {
                ((VideoOb) tag).setVideoObjectPack(null);
            }
            Object tag_ = scene.getTag();
            if (tag_ instanceof ExtSceneParam) {
                ExtSceneParam ext = (ExtSceneParam) tag_;
                ExtSceneParam extSceneParam = new ExtSceneParam();
                extSceneParam.setAngle(ext.getAngle());
                String bgPath = ext.getBgPath();
                int color = ext.getColor();
                float bgBlur = ext.getBgBlur();
                extSceneParam.setBgPath(bgPath);
                extSceneParam.setBgBlur(bgBlur);
                extSceneParam.setColor(color);
                scene_o.setTag(extSceneParam);
                MediaObject mediaObject_bg = scene.getBackground();
                // Background priority: blur when a blur value is set and the scene has a
                // background, else a solid colour, else an image path. A value of -1 means the
                // setting is not used.
                if (bgBlur != -1 && mediaObject_bg != null) {
                    try {
                        MediaObject mediaObject_n = scene_o.getAllMedia().get(0);
                        MediaObject mediaObject_nbg = new MediaObject(mediaObject_n.getMediaPath());
                        Utils.backgroundBlur(mediaObject_n, mediaObject_nbg,
                                bgBlur, mLlContainer.getWidth(), mLlContainer.getHeight());
                        scene_o.setBackground(mediaObject_nbg);
                    } catch (InvalidArgumentException e) {
                        e.printStackTrace();
                    }
                } else if (color != -1) {
                    scene_o.setBackground(color);
                } else if (!TextUtils.isEmpty(bgPath)) {
                    try {
                        MediaObject mediaObject_nbg = new MediaObject(this, bgPath);
                        mediaObject_nbg.setAspectRatioFitMode(AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING);
                        mediaObject_nbg.setAudioMute(true);
                        scene_o.setBackground(mediaObject_nbg);
                    } catch (InvalidArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The reversed media keeps the on-screen placement of the original, either as four
            // corner points or as a rect.
            if (!mediaObject_.isShowByRectF()) {
                scene_o.getAllMedia().get(0).setShowPointFs(
                        mediaObject_.getLt(), mediaObject_.getRt(),
                        mediaObject_.getLb(), mediaObject_.getRb());
            } else {
                scene_o.getAllMedia().get(0).setShowRectF(mediaObject_.getShowRectF());
            }

            mEditDataHandler.onSaveMediaStep(getString(R.string.edit_menu_upside_down));
            mSceneList.set(mIndex, scene_o);
            mNailLine.refresh();
            onRefresh(true);
            onSaveDraft(1);
        } else if (editMode == 5) {
            //当前选中画中画

            TimeDataInfo<Object> timeDataInfo = mDataGroupView.getCurrentData();
            if (timeDataInfo == null) {
                return;
            }

            CollageInfo info = mEditDataHandler.getCollageInfo(timeDataInfo.getIndex());
            if (info == null) {
                return;
            }

            mediaObject = info.getMediaObject();
            if (mediaObject.getMediaType() != MediaType.MEDIA_VIDEO_TYPE) {
                onToast(R.string.fix_video);
                return;
            }
            onVideoPause();
            VideoOb videoOb_ = (VideoOb) mediaObject.getTag();
            if (videoOb_ != null && videoOb_.getVideoObjectPack() != null) {
                videoObjectPack = videoOb_.getVideoObjectPack();
                videoOb = (VideoOb) videoObjectPack.mediaObject.getTag();
                if (!videoObjectPack.isReverse) {
                    if (videoOb_.rStart < videoObjectPack.originReverseStartTime) {
                        reverseVideo(info);
                        return;
                    } else if (videoOb_.rEnd > videoObjectPack.originReverseEndTime) {
                        reverseVideo(info);
                        return;
                    }
                    videoOb.rStart = (videoObjectPack.originReverseEndTime - videoOb_.rEnd);
                    videoOb.rEnd = (videoObjectPack.originReverseEndTime - videoOb_.rStart);
                } else {
                    videoOb.rStart = (videoObjectPack.originReverseEndTime - videoOb_.rEnd);
                    videoOb.rEnd = (videoObjectPack.originReverseEndTime - videoOb_.rStart);
                }

                MediaObject mediaObject_o = mediaObject.copy();
                ((VideoOb) mediaObject_o.getTag()).setVideoObjectPack(null);

                videoObjectPack.mediaObject.setSpeed(mediaObject.getSpeed());
                videoOb.nStart = (int) (videoOb.rStart / videoObjectPack.mediaObject.getSpeed());
                videoOb.nEnd = (int) (videoOb.rEnd / videoObjectPack.mediaObject.getSpeed());
                videoOb.setCropMode(videoOb_.getCropMode());
                videoOb.setVideoObjectPack(new VideoObjectPack(mediaObject_o, !videoObjectPack.isReverse,
                        videoObjectPack.originReverseStartTime,
                        videoObjectPack.originReverseEndTime));

                videoObjectPack.mediaObject.setTimeRange(videoOb.rStart + videoOb.TStart, videoOb.rEnd + videoOb.TStart);
                ReverseHandler.computeShowRect(videoObjectPack.mediaObject, mediaObject_o);


                Object tag = videoObjectPack.mediaObject.getTag();
                if (tag instanceof VideoOb) {
                    ((VideoOb) tag).setVideoObjectPack(null);
                }
                // The reversed media takes over the timeline position of the clip it replaces.
                videoObjectPack.mediaObject.setTimelineRange(mediaObject_o.getTimelineFrom(), mediaObject_o.getTimelineTo());

                // The pip is removed and inserted again above the next item in the sort order,
                // which keeps its layer. upScene stays null when this pip is last.
                DataManager.removeCollage(mVirtualVideo, info);

                info.setMedia(videoObjectPack.mediaObject, null);
                info.getMediaObject().refresh();
                int index = mEditDataHandler.getPipSortList().indexOf(timeDataInfo);
                IPip upScene = null;
                if (index >= 0 && index < mEditDataHandler.getPipSortList().size() - 1) {
                    upScene = mEditDataHandler.getPipSortList().get(index + 1);
                }
                DataManager.upInsertCollage(mVirtualVideo, info, upScene);
            } else {
                // A pip without a VideoOb tag gets one made from its path before it is reversed.
                if (videoOb_ == null) {
                    videoOb = VideoOb.createVideoOb(mediaObject.getMediaPath());
                    mediaObject.setTag(videoOb);
                }

                reverseVideo(info);
                return;
            }

            onSaveDraft(5);
        }
    }

    /**
     * Returns false without changes when the index is out of range or the split point is too close
     * to an end. When isClip is set, the toast, refresh and draft save are skipped.
     */
    private boolean split(int index, String waitTips, boolean descend, boolean isClip, boolean refreshIndex) {
        if (index < 0 || index >= mSceneList.size()) {
            return false;
        }
        boolean isReverse = false;
        Scene currentScene = mSceneList.get(index);
        int[] spoint = getIndexTime(index);
        //分割点距片段两端过近时不可分割
        if (currentScene.getDuration() <= 1f || (getCurrentPosition() - spoint[0]) <= 100
                || (spoint[1] - getCurrentPosition()) <= 100) {
            if (!isClip) {
                onToast(getString(R.string.error_split_no));
            }
            return false;
        }
        if (!TextUtils.isEmpty(waitTips)) {
            mEditDataHandler.onSaveMediaStep(waitTips);
        }
        int duration = spoint[1] - spoint[0];
        //本次视频真实的分割点
        float split = Utils.ms2s(getCurrentPosition() - spoint[0]) * currentScene.getAllMedia().get(0).getSpeed();
        MediaObject mediaObject = currentScene.getAllMedia().get(0);
        VideoOb obfast = VideoObHelper.initVideoOb(mediaObject);
        boolean isFastShortVideo = obfast.getSrcMedia() != null;
        // A fast-interpolated clip is swapped back to its restored media before splitting. Its
        // split point and duration are then scaled by the restored speed to stay in the restored
        // clip's time.
        if (isFastShortVideo) {
            MediaObject restore = FastFrameInterpolationHelper.restore(this, mediaObject);
            if (restore != null) {
                Log.e(TAG, "split: " + split + " >" + restore);
                isReverse = true;
                currentScene.getAllMedia().remove(mediaObject);
                currentScene.getAllMedia().add(0, restore);
                mVirtualVideo.updateScene(currentScene);
                //刷新整段变速
                onSpeed(true, null);
                refreshNailLine();
                split *= restore.getSpeed();
                duration *= restore.getSpeed();
                onToast(R.string.vemultitrack_cancel_fast_frame_interpolation_toast);
            }
        }
        if (refreshIndex) {
            mNailLine.setIndex(index);
        }

        Scene newScene = mIEditHelper.split(currentScene, mEditDataHandler, getCurrentPosition(), split, duration, mKeyframeHandler, index, mSceneList);
        mSceneList.set(index, currentScene);
        mSceneList.add(index + 1, newScene);
        // The media was replaced, so the whole thumbnail line is rebuilt instead of being split in
        // place.
        if (isReverse) {
            refreshNailLine();
        } else {
            mNailLine.split(index, currentScene, newScene, descend);
        }
        if (!isClip) {
            onRefresh(true);
            onSaveDraft(1);
        }
        if (mMenuFragment != null)
            mMenuFragment.setTransitionBtn();
        if (refreshIndex) {
            setIndex(index + 1);
            mNailLine.setIndex(index);
        }
        return true;
    }

    /**
     * 按时间点分割
     *
     * @param mode 分割时间点（秒）
     */
    private boolean splitByCaptions(String waitTips, float mode, boolean descend, boolean isClip, boolean refreshIndex) {
        // The scene search and list changes run under mLock, so concurrent caption splits cannot
        // interleave on mSceneList.
        synchronized (mLock) {
            // A split time of 0 is rejected.
            if (mode == 0) {
                return false;
            }
            int index = -1;
            for (int i = 0; i < mSceneList.size(); i++) {
                Scene currentMedia = mSceneList.get(i);
                if (currentMedia.getAllMedia() == null || currentMedia.getAllMedia().isEmpty()) {
                    continue;
                }
                MediaObject mediaObject = currentMedia.getAllMedia().get(0);
                // The scene is chosen by comparing the time, in seconds, with the first media's
                // trim bounds. Scenes with no media are skipped.
                if (mode > mediaObject.getTrimStart() && mode < mediaObject.getTrimEnd()) {
                    index = i;
                    break;
                }
            }
            // index stays -1 when no scene contains the time.
            if (index < 0 || index >= mSceneList.size()) {
                return false;
            }
            Scene currentScene = mSceneList.get(index);
            int[] spoint = getIndexTime(index);
            // The rest of the method works in ms, against getIndexTime.
            int p = Utils.s2ms(mode);
            //分割点距片段两端过近时不可分割
            if (currentScene.getDuration() <= 1f || (p - spoint[0]) <= 100
                    || (spoint[1] - p) <= 100) {
                return false;
            }
            if (!TextUtils.isEmpty(waitTips)) {
                mEditDataHandler.onSaveMediaStep(waitTips);
            }
            int duration = spoint[1] - spoint[0];
            //本次视频真实的分割点
            float split = Utils.ms2s(p - spoint[0]) * currentScene.getAllMedia().get(0).getSpeed();

            if (refreshIndex) {
                mNailLine.setIndex(index);
            }

            Scene newScene = mIEditHelper.split(currentScene, mEditDataHandler, p, split, duration, mKeyframeHandler, index, mSceneList);
            mSceneList.set(index, currentScene);
            mSceneList.add(index + 1, newScene);

            mNailLine.split(index, currentScene, newScene, descend);
            if (!isClip) {
                onRefresh(true);
                onSaveDraft(1);
            }
            if (mMenuFragment != null)
                mMenuFragment.setTransitionBtn();
            if (refreshIndex) {
                setIndex(index + 1);
                mNailLine.setIndex(index);
            }
            return true;
        }

    }

    private void startDown(final Illustration item, String mainDir, String savePath, String key, final List<Illustration.Image> images) {
        final AbstractEditActivity activity = this;
        // A network state of 0 stops the download before it begins. Download failures and cancels
        // are ignored.
        if (CoreUtils.checkNetworkInfo(activity) == 0) {
            Utils.autoToastNormal(this, R.string.please_check_network);
            return;
        }
        new DownLoadUtils(this, 0,
                mainDir, savePath).DownFile(new IDownListener() {

            @Override
            public void Finished(long id, String sourcePath) {
                // The callback is moved onto the UI thread before the collage is added. Its start
                // and end are converted from ms to seconds.
                activity.runOnUiThread(() -> mEditMenuHandler.addCollage(sourcePath,
                        Utils.ms2s(item.getStart()), Utils.ms2s(item.getEnd()), key, images));
            }

            @Override
            public void onProgress(long id, int process) {
            }

            @Override
            public void onFailed(long id, int error) {
            }

            @Override
            public void Canceled(long id) {
            }
        });
    }

    /**
     * 开始调用顺序播放或Seek播放
     *
     * @param isSeek true 使用Seek的方式 false 使用顺序编辑
     */
    private void startSeekLoadPicture(boolean isSeek) {
        if (isSeek) {
            mNailLine.startLoadPictureSeek();
        } else {
            mNailLine.startLoadPicture(2);
        }
    }

    private void stop() {
        // This guard lets stop run before the preview view exists.
        if (mVirtualVideoView == null) {
            return;
        }
        mVirtualVideoView.stop();
        mBtnPlay.setImageResource(R.drawable.btn_edit_play);
    }

    // 控制小菜单的显示
    private void xiaoBtnHide(TimeDataInfo data) {
        if (data == null) {
            onXiaoGone();
        } else {
            // While bGoneXiaoMenu is set, an item with data leaves the menu as it is.
            if (bGoneXiaoMenu) {
                return;
            }
            // Items of type 16 never show the small menu.
            if (data.getType() == 16) {
                onXiaoGone();
                return;
            } else {
                onXiaoShow();
            }
            checkMenuVisible(mHsvTime.getProgress(), data);
        }
    }


    public void editPIPResult(Scene tempScene, @StringRes int type) {
        if (tempScene == null) {
            return;
        }
        // The undo step is recorded before any change is made. A null scene returns first and
        // records nothing.
        onSaveStep(getString(type), 5);

        CollageInfo info = mEditDataHandler.getCollageInfo(mDataGroupView.getCurrentData().getIndex());

        MediaObject newMedia = tempScene.getAllMedia().get(0);
        MediaObject oldMedia = info.getMediaObject();

        if (info.getAddTextList().size() > 0) {
            try {
                info.setAddTextCrop(newMedia.getClipRectF());

                // 编辑(包含添加文字)过的图片被重新替换时，我们使用原始图片来处理相关逻辑
                MediaObject mediaObject = new MediaObject(info.getAddTextOriginalImageUrl());
                // The old clip rect must be read before replaceMedia and the clip change, because
                // editPipShow needs the area as it was before the replacement.
                RectF backupRect = oldMedia.getClipRectF();  //先记录预览图的区域

                mediaObject.setClipRectF(newMedia.getClipRectF());
                replaceMedia(mediaObject, oldMedia, false);
                RectF newRectF = newMedia.getClipRectF();
                RectF oldRectF = oldMedia.getShowRectF();
                mIEditHelper.editPipShow(newRectF, oldRectF, backupRect, mPreviewAsp, mLlContainer, mediaObject, oldMedia);

                VirtualVideo virtualVideo = mVirtualVideo;
                // The old collage leaves the video before the info gets its new media;
                // replacePipMedia then adds the new one.
                DataManager.removeCollage(virtualVideo, info);

                // The new media's play length is capped at the shorter of the old clip's length
                // and its own length, so the pip never runs past its source.
                float duration = Math.min(oldMedia.getDuration(), mediaObject.getIntrinsicDuration());
                mediaObject.setTimeRange(0, duration);
                mediaObject.setRotateRectF(newMedia.getRotateRectF());
                mediaObject.setDegree(newMedia.getDegree());
                //线性动画特殊处理
                if (mediaObject.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
                    mediaObject.setClearImageDefaultAnimation(true);
                }
                // Start and end are read before setMedia so the track keeps its old time span.
                // They are in ms and updateLineTime takes seconds.
                long startTime = info.getStart();
                long endTime = info.getEnd();
                info.setMedia(mediaObject, null);
                info.updateLineTime(Utils.ms2s(startTime), Utils.ms2s(endTime));

                EditHelper.replacePipMedia(mEditDataHandler, info, mVirtualVideo);
                EditHelper.updateEffectOnPip(mEditDataHandler.getEffectList(), mediaObject, info, mVirtualVideo);

                mMenuFragment.editPIPEnabled(info);
                int index = mDataGroupView.getIndex();

                mDataGroupView.setIndex(index);
                mEditMenuHandler.onSelectPIP(index);
                mEditDataHandler.onSaveDraft(5);
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        } else {
            VideoOb srcTag = (VideoOb) newMedia.getTag();
            if (srcTag != null) {
                // The new crop mode goes onto the existing tag, so the rest of the old tag stays.
                // Only when the old media has no tag is the new tag used whole.
                VideoOb dstTag = (VideoOb) oldMedia.getTag();
                if (dstTag != null) {
                    dstTag.setCropMode(srcTag.getCropMode());
                } else {
                    oldMedia.setTag(srcTag);
                }
            }
            oldMedia.setAnimationList_2(null);
            // As in the other branch, the preview area is saved before the clip rect is
            // overwritten, since fixPipShow works from the old and the new rects.
            RectF backupRect = oldMedia.getClipRectF();  //先记录预览图的区域
            oldMedia.setClipRectF(newMedia.getClipRectF());
            info.setAddTextCrop(newMedia.getClipRectF());
            RectF newRectF = newMedia.getClipRectF();
            mIEditHelper.fixPipShow(backupRect, newRectF, mPreviewAsp, mLlContainer, oldMedia);
            oldMedia.setDegree(newMedia.getDegree());
            oldMedia.setRotateRectF(newMedia.getRotateRectF());
            if (newMedia.getFlipType() != oldMedia.getFlipType()) {
                oldMedia.setFlipType(newMedia.getFlipType());
            }
            oldMedia.setCorrection(newMedia.getCorrection());
            // The changes made to oldMedia above take effect only after this refresh.
            oldMedia.refresh();
        }

        // Both branches end here, reselecting the current pip and saving a draft.
        mEditMenuHandler.onSelectPIP(mDataGroupView.getCurrentData().getIndex());
        onSaveDraft(5);
    }

    @Override
    public void enabledHsvTime(boolean bool) {
        mEnabledHsvTime = bool;
    }


    @Override
    public void freshDataGroup() {
        int editMode = mEditDataHandler.getEditMode();
        // In the standard edit, mode 1 redraws the frame thumbnails. Any other mode refreshes the
        // keyframes of the selected item and restarts the group view.
        if (!isDeluxe) {
            if (editMode == 1) {
                freshFrame(true);
                mNailLine.zoomChange();
            } else {
                TimeDataInfo<Object> timeDataInfo = mDataGroupView.getCurrentData();
                if (timeDataInfo != null) {
                    Object data = timeDataInfo.getData();
                    if (data instanceof CollageInfo) {
                        MediaObject mediaObject = ((CollageInfo) data).getMediaObject();
                        EditKeyframeHandler.freshMedia(mediaObject);
                    } else if (data instanceof StickerInfo) {
                        EditKeyframeHandler.freshSticker((StickerInfo) data);
                    } else if (data instanceof SoundInfo) {
                        EditKeyframeHandler.freshSound((SoundInfo) data);
                    } else if (data instanceof WordInfoExt) {
                        EditKeyframeHandler.freshTextExt((WordInfoExt) data);
                    } else if (data instanceof WordTemplateInfo) {
                        EditKeyframeHandler.freshTextTemplate((WordTemplateInfo) data);
                    } else if (data instanceof FilterInfo) {
                        EditKeyframeHandler.freshFilter((FilterInfo) data);
                    }
                }
                // This runs even when nothing is selected. The selection is restored only when
                // there is an item to restore.
                mDataGroupView.start(mEditDataHandler, timeDataInfo);

                if (timeDataInfo != null) {
                    mDataGroupView.setSelectId(timeDataInfo.getId(), false);
                }
            }
        } else {
            // In the deluxe edit, the selected item is refreshed only while the group view is
            // showing. Otherwise it falls back to the thumbnail refresh for mode 1.
            if (mDataGroupView != null && mLlDataGroupView.getVisibility() == View.VISIBLE) {
                TimeDataInfo<Object> timeDataInfo = mDataGroupView.getCurrentData();
                if (timeDataInfo != null) {
                    Object data = timeDataInfo.getData();
                    if (data instanceof CollageInfo) {
                        MediaObject mediaObject = ((CollageInfo) data).getMediaObject();
                        EditKeyframeHandler.freshMedia(mediaObject);
                    } else if (data instanceof StickerInfo) {
                        EditKeyframeHandler.freshSticker((StickerInfo) data);
                    } else if (data instanceof SoundInfo) {
                        EditKeyframeHandler.freshSound((SoundInfo) data);
                    } else if (data instanceof WordInfoExt) {
                        EditKeyframeHandler.freshTextExt((WordInfoExt) data);
                    } else if (data instanceof WordTemplateInfo) {
                        EditKeyframeHandler.freshTextTemplate((WordTemplateInfo) data);
                    } else if (data instanceof FilterInfo) {
                        EditKeyframeHandler.freshFilter((FilterInfo) data);
                    }
                }
                mDataGroupView.start(mEditDataHandler, timeDataInfo);

                if (timeDataInfo != null) {
                    mDataGroupView.setSelectId(timeDataInfo.getId(), false);
                }
            } else {
                if (editMode == 1) {
                    freshFrame(true);
                    mNailLine.zoomChange();
                }
            }
        }
    }


    @Override
    public List<CollageInfo> getCollageList() {
        return mEditDataHandler.getCollageList();
    }

    @Override
    public FrameLayout getContainer() {
        return mLlContainer;
    }

    @Override
    public float getCurrentAngle() {
        int pipType = getPipType();
        if (pipType == 1) {
            return mEditDragSceneHandler.getAngle();
        } else if (pipType == 2) {
            return mEditMenuHandler.getPIPHandler().getAngle();
        } else if (pipType == 3) {
            return mDragHandler.getAngle();
        } else {
            return 0f;
        }
    }

    @Override
    public Bitmap getCurrentFrame() {
        //获取当前视频帧预览图
        return CoverUtils.getBitmap(this, mVirtualVideoView.getVideoWidth(), mVirtualVideoView.getVideoHeight(),
                video -> loadCurrentFrameCopy(video)
        );
    }

    @Override
    public int getCurrentIndex() {
        // The scene index is cached and recomputed from the playback position only when it is out
        // of range or more than 200 ms old. A call at 1000 ms and another at 1150 ms share one
        // lookup; a call at 1250 ms looks it up again.
        if (mIndex < 0 || mIndex >= mSceneList.size() || System.currentTimeMillis() - mTime > 200) {
            int index = getCurrentIndex(getCurrentPosition());
            mTime = System.currentTimeMillis();
            setIndex(index);
        }
        return mIndex;
    }

    @Override
    public IPip getCurrentPip() {
        //返回Ipip
        return (IPip) getCurrentTrack(true);
    }

    @Override
    public int getCurrentPosition() {
        if (mVirtualVideoView != null) {
            // The player reports seconds, and callers here work in ms. There is no player yet, so
            // the position is 0.
            return Utils.s2ms(mVirtualVideoView.getCurrentPosition());
        }
        return 0;
    }

    @Override
    public Scene getCurrentScene() {
        int currentIndex = getCurrentIndex();
        return mSceneList.get(currentIndex);
    }


    @Override
    public RectF getCurrentShowRectF() {
        int pipType = getPipType();
        if (pipType == 1) {
            return mEditDragSceneHandler.getShowRectF();
        } else if (pipType == 2) {
            return mEditMenuHandler.getPIPHandler().getShowRectF();
        } else if (pipType == 3) {
            return mDragHandler.getShowRectF();
        } else {
            return new RectF();
        }

    }

    @Override
    public int getDuration() {
        return mDuration;
    }

    @Override
    public RectF getEditDragViewRectF() {
        RectF showRect = editDragView.getShowRect();
        int width = mPlayerContainer.getWidth();
        int height = mPlayerContainer.getHeight();

        float w = width;
        float h = height;
        // Converts the drag rect to fractions of the player container. A left edge of 250 in a
        // container 1000 wide gives 0.25. The container must already have been laid out with a
        // non-zero size.
        return new RectF(showRect.left / w, showRect.top / h, showRect.right / w, showRect.bottom / h);
    }

    @Override
    public VirtualVideoView getEditor() {
        return mVirtualVideoView;
    }

    @Override
    public VirtualVideo getEditorVideo() {
        return mVirtualVideo;
    }

    @Override
    public ImageView getGraffitiView() {
        return $(R.id.iv_graffiti);
    }

    @Override
    public RectF getNormalShowRectF() {

        // Only type 3 has a normal rect; the other types return null.
        int pipType = getPipType();
        if (pipType == 1) {
            return null;
        } else if (pipType == 2) {
            return null;
        } else if (pipType == 3) {
            return mDragHandler.getNormalShowRectF();
        } else {
            return null;
        }
    }

    @Override
    public EditDataHandler getParamHandler() {
        return mEditDataHandler;
    }

    @Override
    public int getPipType() {
        //获取画中画的类型
        int editMode = mEditDataHandler.getEditMode();
        if (editMode == 1) {
            return 1;
        } else if (editMode == 5) {
            return 2;
        } else {
            return 3;
        }
    }

    @Override
    public float getPreviewAsp() {
        return mEditDataHandler.getAsp();
    }

    @Override
    public List<Scene> getSceneList() {
        return mSceneList;
    }

    @Override
    public int getSceneNum() {
        return mSceneList.size();
    }

    @Override
    public TrackView getTackView() {
        // Both track view getters return null until the menu handler exists.
        if (mEditMenuHandler != null) {
            return mEditMenuHandler.getTackView();
        }
        return null;
    }

    @Override
    public String getTime(int time) {
        return DateTimeUtils.stringForMillisecondTime(time, true, true);
    }

    @Override
    public RectF getTrackViewRectF() {
        if (mEditMenuHandler != null) {
            return mEditMenuHandler.getTrackViewRectF();
        }
        return null;
    }

    @Override
    public int getTransitionIndex() {
        //转场的索引
        return mTranslateIndex;
    }

    @Override
    public void hideLoading() {
        //关闭进度框
        if (mLoadingDialog != null && mLoadingDialog.isShowing() && !isFinishing()) {
            mLoadingDialog.dismiss();
        }
        SysAlertDialog.cancelLoadingDialog();
    }

    @Override
    public boolean isBind() {
        //是否使用书页模板
        return mIsBooks;
    }

    @Override
    public boolean isCanAdd(int time) {
        time = Math.max(time, 0);
        //主题时长不计入可添加范围
        int theme = mEditDataHandler.getThemeLast();
        int duration = mDuration - theme;
        // Time before 0 counts as 0, and the theme tail is not addable. The end margin is a
        // twentieth of the rest, capped at 500 ms. With mDuration 12000 and theme 2000, 10000
        // remains, the margin is 500, and any time past 9500 is refused. With 4000 remaining, the
        // margin is 200 and the limit is 3800.
        if (time > duration - Math.min(duration / 20, 500)) {
            onToast(R.string.add_failed);
            return false;
        }
        return true;
    }

    @Override
    public boolean isLockAngle() {
        // Type 3 never reports a locked angle or size.
        int pipType = getPipType();
        if (pipType == 1) {
            return mDragMediaView.isLockAngle();
        } else if (pipType == 2) {
            return mEditMenuHandler.getPIPHandler().isLockAngle();
        }
        return false;
    }

    @Override
    public boolean isLockSize() {
        int pipType = getPipType();
        if (pipType == 1) {
            return mDragMediaView.isLockSize();
        } else if (pipType == 2) {
            return mEditMenuHandler.getPIPHandler().isLockSize();
        }
        return false;
    }

    @Override
    public boolean isNoPreview() {

        return !mIsPreview;
    }

    @Override
    public boolean isPipTabSelected() {
        // The pip tab is root menu tab 4.
        return mRootMenuSelectedResId == R.id.root_menu_tab4;
    }

    @Override
    public boolean isPlaying() {
        return null != mVirtualVideoView && mVirtualVideoView.isPlaying();
    }

    @Override
    public boolean isTracking() {
        return mEditMenuHandler != null && mEditMenuHandler.isTracking();
    }

    @Override
    public ArrayList<String> loadPermission() {
        // Android 14 及以上无需申请这些权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && CoreUtils.getAppTargetApi() >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return new ArrayList<>();
        }
        return super.loadPermission();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 601) {
            //由平台处理
            if (resultCode == 113) {
                SdkEntry.record(this, 601);
            } else {
                onAddMedia(resultCode, data);
            }
        } else if (requestCode == EditActivityHelper.REQUEST_ADD_MEDIA) {
            onAddMedia(resultCode, data);
        } else if (requestCode == 606) {
            onCrop(resultCode, data);
        } else if (requestCode == 607) {
            onReplace(resultCode, data);
        } else if (requestCode == 608) {
            editTextImage(resultCode, data);
        } else if (requestCode == 610) {
            editPIP(resultCode, data);
        } else if (requestCode == 611) {
            replacePIP(resultCode, data);
        } else if (requestCode == EditActivityHelper.REQUEST_COVER) {
            editCover(resultCode, data);
        } else if (requestCode == 622) {
            editPipText(resultCode, data);
        } else if (requestCode == 616) {
            extractMusic(resultCode, data);
        } else if (requestCode == EditActivityHelper.REQUEST_TEMPLATE) {
            makeTemplate(data);
        } else if (requestCode == 62311) {//删除水印
            // Watermark removal needs membership. If the watermark menu is open, it deletes
            // through the menu so that its state follows.
            if (SdkEntry.getSdkService().getUIConfig().isMember()) {
                if (mEditMenuHandler.getCurrent() != null && mEditMenuHandler.getCurrent() instanceof WatermarkFragment) {
                    mEditMenuHandler.deleteWatermark();
                } else {
                    deleteWatermark();
                }
            }
        } else if (requestCode == 6233) {
            // For members, the watermark flag is cleared and the recording dialog closed before
            // export, so the export runs without a watermark.
            if (SdkEntry.getSdkService().getUIConfig().isMember()) {
                isWatermark = false;
                mScreenRecordingDialog.dismiss();
                export();
            }
        } else {
            // Unmatched request codes go to the menu handler.
            mEditMenuHandler.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onBackPressed() {
        // The beat info is cleared on every back press, before any of the branches.
        MainEditIntentHelper.mBeatsInfo = null;
        if (findViewById(R.id.ll_root_menu_fragment).getVisibility() == View.VISIBLE) {
            // A return of 0 from the open menu means it did not handle back itself, so the edit is
            // confirmed here.
            if (mEditMenuHandler.onBack() == 0) {
                onSure(false);
            }
        } else if (findViewById(R.id.ll_menu).getVisibility() == View.VISIBLE
                && mRootMenuSelectedResId == R.id.root_menu_tab3) {
            mEditMenuHandler.onBackPressed();
        } else {

            // Leaving full screen takes the whole back press.
            if (mIsFullScreen) {
                onClickFullScreen();
                return;
            }


            // A return of 0 from the export handler means no export step took the back press.
            if (mExportHandler.onBackPressed() == 0) {
                // A direct example deletes its draft and exits with RESULT_OK without asking.
                // Every other case asks first.
                if (mIsDirectExample) {
                    ShortVideoInfoImp info = DraftManager.getInstance().getShortVideoInfoImp();
                    mViewModel.deleteItem(info);
                    DraftManager.getInstance().onExit();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    onExitAlert();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnClose) {
            onBackPressed();
        } else if (id == R.id.btnExport) {
            Log.e(TAG, "onClick: export");
            onVideoPause();
            // A standalone build lets members export at once. Non-members first get the dialog.
            // Non-standalone builds always export directly.
            if (mUIConfig.isAloneApp()) {
                if (mUIConfig.isMember()) {
                    export();
                } else {
                    mScreenRecordingDialog = new ScreenRecordingDialog.Builder(this, true)
                            .setListener(new ScreenRecordingDialog.OnClickListener() {
                                @Override
                                public void onExportDirectly() {
                                    mScreenRecordingDialog.dismiss();
                                    export();
                                }

                                @Override
                                public void onVip() {
                                    // The payment launcher exists only when a payment contract was
                                    // supplied in onCreate.
                                    if (mPaymentContracts != null) {
                                        mPaymentContracts.launch(null);
                                        paymentMode = 6233;
                                    }
                                }
                            }).create();
                    mScreenRecordingDialog.setCanceledOnTouchOutside(true);
                    mScreenRecordingDialog.show();
                }
            } else
                export();

        } else if (id == R.id.btn_export_template) {
            // The export is marked as a template before every draft is saved.
            mExportSelect = ExportSelect.TEMPLATE_EXPORT;
            DraftManager.getInstance().onSaveDraftAll();
        } else if (id == R.id.btn_keyframe) {
            onClickKeyframe();
        } else if (id == R.id.btnFullScreen) {
            onClickFullScreen();
        } else if (id == R.id.btnVisible) {
            onClickVisible();
        } else {
            int mode = mEditDataHandler.getEditMode();
            if (id == R.id.btn_play) {
                // In mode 11, leaving the panel with a return of 0 applies the pending change
                // without confirmation. The edit mode is reset to 0 in either case, before
                // playback starts.
                if (mode == 11) {
                    if (mEditMenuHandler.onBack() == 0) {
                        onSure(false);
                    }
                    mEditDataHandler.setEditMode(0);
                }
                if (mDragHandler.mWordInfoExt != null && mEditMenuHandler.getCurrent() instanceof SubtitleNewFragment) {
                    // While a subtitle is selected in the subtitle panel, play previews only that
                    // subtitle's span, pulled 10 in at the start and 50 in at the end. For
                    // example, a 1000–3000 subtitle previews 1010–2950.
                    onPreview(-1, mDragHandler.mWordInfoExt.getStart() + 10, mDragHandler.mWordInfoExt.getEnd() - 50);
                } else {
                    play();
                }
            } else if (id == R.id.btn_fast_start) {
                onVideoPause();
                if (mode == 1) {
                    int index = mNailLine.getIndex();
                    int[] times = getIndexTime(index);
                    // Mode 1 seeks 50 past the clip's start, so the position falls inside the clip
                    // rather than on its boundary.
                    seekAndScroll(times[0] + 50);
                } else {
                    TimeDataInfo<Object> timeDataInfo = mDataGroupView.getCurrentData();
                    if (timeDataInfo != null) {
                        seekAndScroll(timeDataInfo.getTimelineStart());
                    } else
                        seekAndScroll(0);
                }
            } else if (id == R.id.btn_fast_end) {
                onVideoPause();
                if (mode == 1) {
                    int index = mNailLine.getIndex();
                    int[] times = getIndexTime(index);
                    // This mirrors the start button: it seeks 50 before the clip's end so the
                    // position stays inside the clip.
                    seekAndScroll(times[1] - 50);
                } else {
                    TimeDataInfo<Object> timeDataInfo = mDataGroupView.getCurrentData();
                    if (timeDataInfo != null) {
                        seekAndScroll(timeDataInfo.getTimelineEnd());
                    } else
                        seekAndScroll(mDuration);
                }
            } else if (id == R.id.btn_lock) {
                showLock();
            } else if (id == R.id.btn_reset) {
                onClickReset();
            } else if (id == R.id.iv_start) {
                settingTime(true);
            } else if (id == R.id.iv_split) {
                applySplit(true);
            } else if (id == R.id.iv_end) {
                settingTime(false);
            } else if (id == R.id.iv_split1) {
                applySplit(false);
            } else if (id == R.id.ivNovice) {
                rlNovice.setVisibility(View.VISIBLE);
                initNovice();
            }
        }
    }

    @Override
    public void onClickMenu(View v) {
        int id = v.getId();
        // The watermark button is hidden on every menu click, including frame export.
        mWatermarkBtn.setVisibility(View.GONE);
        // Frame export returns early, so it leaves playback, the menu fragment and the edit mode
        // untouched. The shape view is laid over the whole player container.
        if (id == R.id.btn_export_frame) {
            ShotFrameShapeView shotFrameShapeView = new ShotFrameShapeView(this, null);
            mPlayerContainer.addView(shotFrameShapeView, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            getEditor().shotFrame();
            shotFrameShapeView.autoDraw();
            return;
        }
        hideEditMenu();
        // Cover, ruler, watermark and theme do not call loadMenu(true). Every other menu id does.
        if (id != R.id.rb_cover && id != R.id.rb_ruler
                && id != R.id.rb_watermark && id != R.id.rb_theme) {
            mEditMenuHandler.loadMenu(true);
        }
        mMenuFragment = mEditMenuHandler.getMenuFragment();
        // Without a menu fragment, nothing below runs: the drag views stay visible and playback is
        // not paused.
        if (mMenuFragment == null)
            return;
        mTime = 0;
        mDragMediaView.setVisibility(View.GONE);
        $(R.id.drag_pip).setVisibility(View.GONE);
        onVideoPause();
        if (id == R.id.rb_edit) {
            onClickEdit(true);
        } else if (id == R.id.rb_audio) {
            onClickAudio();
        } else if (id == R.id.rb_text) {
            onClickTextAndSticker();
        } else if (id == R.id.rb_caption) {
            onClickCaption();
        } else if (id == R.id.rb_sticker) {
            onClickTextAndSticker();
            // The sticker menu adds a first sticker automatically when the project has none.
            if (mEditDataHandler.getStickerInfo().size() <= 0) {
                mEditMenuHandler.addSticker();
            }
        } else if (id == R.id.rb_pip) {//画中画
            onClickPIP();
        } else if (id == R.id.rb_mosaic) {
            onClickMosaic();
        } else if (id == R.id.rb_effect) {
            onClickEffect();
        } else if (id == R.id.rb_magnifier) {
            onClickMagnifier();
        } else if (id == R.id.rb_filter) {
            onClickFilter();
        } else if (id == R.id.rb_proportion) {
            mEditDataHandler.setEditMode(2);
            mMenuFragment.onClickMenu(8);
            mMenuFragment.setAsp(mEditDataHandler.getAsp());
            showHideTopBar(getString(R.string.edit_menu_proportion));
        } else if (id == R.id.rb_background) {
            // The background menu selects the clip under the current position and hides the
            // thumbnail trim handles, so only the selection changes.
            int index = getCurrentIndex();
            setIndex(index);
            mNailLine.setIndex(mIndex);
            mNailLine.setHideHandle(true);
            mMenuFragment.onClickMenu(7);
            mEditDataHandler.setEditMode(8);
            dragMedia(true);
            showHideTopBar(getString(R.string.edit_menu_background));
            keyframeStatue(false);
            showPrompt();
        } else if (id == R.id.rb_adjust) {
            onClickFilter();
        } else if (id == R.id.rb_doodle) {
            onClickDoodle();
        } else if (id == R.id.rb_cover) {
            onClickCover();
        } else if (id == R.id.rb_ruler) {
            mEditDataHandler.setEditMode(17);
            mEditMenuHandler.onClickRuler();
            showHideTopBar(getString(R.string.vemultitrack_ruler));
        } else if (id == R.id.rb_watermark) {
            onClickWatermark();
        } else if (id == R.id.rb_theme) {
            mEditDataHandler.setEditMode(18);
            mEditMenuHandler.theme();
            showHideTopBar(getString(R.string.edit_menu_theme));
        }
    }

    /**
     * 移动，拆分等操作的点击事件
     *
     * @param v 被点击的view
     */
    public void onClickMinMenu(View v) {
        // This dispatches the small toolbar for moving, splitting, lengthening, copying and
        // deleting the selected item.
        int id = v.getId();

        if (id == R.id.ivMainSplit) {
            onMainSplit();
        } else if (id == R.id.iv_xiao_gone) {
            // Collapsing records GONE as the last state, so the bar can be restored as collapsed.
            // Expanding records VISIBLE.
            if (xiaoMenuLayout.getVisibility() == View.VISIBLE) {
                nLastXiaoVisibility = View.GONE;
                bGoneXiaoMenu = true;
                goneXiaoImp();
            } else {
                xiaoMenuLayout.setVisibility(View.VISIBLE);
                nLastXiaoVisibility = View.VISIBLE;
                if (mXiaoControlBtn != null) {
                    mXiaoControlBtn.setImageResource(R.drawable.vemultitrack_collaps);
                }
            }
        } else if (id == R.id.preview_copy) {
            onClickCopy();
        } else if (id == R.id.preview_lift_elongate) {
            elongate(true);
        } else if (id == R.id.preview_lift_move) {
            // The button stays disabled until enableMinMenuView runs 500 ms later. A disabled view
            // fires no clicks, so rapid taps cannot queue several moves.
            v.setEnabled(false);
            applyMove(true);
            mHandler.postDelayed(() -> enableMinMenuView(v), 500);
        } else if (id == R.id.preview_spilt_left) {
            // In mode 1, the side split buttons split the main track. In other modes they split
            // the selected item.
            if (mEditDataHandler.getEditMode() == 1) {
                spindleSpilt(true);
            } else {
                applySplit(true);
            }
        } else if (id == R.id.preview_spilt) {
            onClickSplit();
        } else if (id == R.id.preview_spilt_right) {
            if (mEditDataHandler.getEditMode() == 1) {
                spindleSpilt(false);
            } else {
                applySplit(false);
            }
        } else if (id == R.id.preview_right_move) {
            // The right move uses the same 500 ms disable window as the left move.
            v.setEnabled(false);
            applyMove(false);
            mHandler.postDelayed(() -> enableMinMenuItemView(v), 500);
        } else if (id == R.id.preview_right_elongate) {
            elongate(false);
        } else if (id == R.id.preview_delete) {
            onClickDelete();
        }
    }

    @Override
    public boolean onClickVideo(float x, float y) {

        // While the root menu fragment is showing, the tap is consumed, so the video layers
        // underneath never see it.
        if ($(R.id.ll_root_menu_fragment).getVisibility() == View.VISIBLE) {//弹窗的时候
            return true;
        }
        int editMode = mEditDataHandler.getEditMode();
        // With nothing being edited, hit tests run in a fixed order: text, then
        // picture-in-picture, then mask, then doodle. The first layer that claims the tap wins.
        if (editMode == 0) {//取消编辑的的时候
            if (clickJudgeText(x, y, true)) {
                return true;
            }
            if (clickJudgePIP(x, y, true)) {
                return true;
            }
            if (clickJudgeMASK(x, y, true)) {
                return true;
            }

            return clickJudgeDoodle(x, y, true);
        } else if (editMode == 3
                || mEditDataHandler.getEditMode() == 12) {
            mDragHandler.onSave();//操作完成的切换保存
            return clickJudgeText(x, y, false);
        } else if (editMode == 5//画中画模式
                || editMode == 1) {
            return clickJudgePIP(x, y, false);
        } else if (editMode == 9) {//马赛克
            return clickJudgeMASK(x, y, false);
        } else if (editMode == 12) {//涂鸦
            return clickJudgeDoodle(x, y, false);
            //特效
        } else if (editMode == 6) {
            return mClickJudgeHelper.clickJudgeEffect(x, y, false);
        } else if (editMode == 20) {//放大镜
            return mClickJudgeHelper.clickJudgeMagnifierEffect(x, y, false);
        }

        return false;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mHeight = getResources().getDimensionPixelSize(R.dimen.data_group_height_40);
        // TAG is set to the runtime subclass name, so logs name the concrete activity.
        TAG = getClass().getSimpleName();

        // Without an initialized AlvaZa, the activity finishes before any views, view models or
        // handlers are created.
        if (!AlvaZa.isInitialized()) {
            Log.e(TAG, "onCreate: AlvaZa not initialized!");
            finish();
            return;
        }
        mClickJudgeHelper = new ClickJudgeHelper(this);
        mRectAdjustFragmentViewModel = new ViewModelProvider(this).get(RectAdjustFragmentViewModel.class);
        mViewModel = new ViewModelProvider(this).get(EditActivityViewModel.class);
        mPlayerViewModel = new ViewModelProvider(this).get(PlayerViewModel.class);
        isDeluxe = SdkEntry.getSdkService().getUIConfig().isDeluxe();
        isMenuTopMode = SdkEntry.getSdkService().getUIConfig().isMenuTopMode();
        mEditMode = SdkEntry.getSdkService().getUIConfig().getEditMode();
        mTitle = getIntent().getStringExtra("_textTitle");
        mContentText = getIntent().getStringExtra("_textContent");

        setContentView(getLayoutId());

        // A ViewStub can be inflated only once, so the top or bottom menu layout is chosen here
        // for the life of the activity.
        mMenuLayout = ((ViewStub) $(isMenuTopMode ? R.id.vStubMenuTop : R.id.vStubMenuBottom)).inflate();
        mHsvMenu = $(R.id.hsv_menu);

        mRootMenu = (ConstraintLayout) $(R.id.root_menu);
        mRootMenuIndicator = $(R.id.root_menu_selected_view);
        hideEditMenu();
        $(R.id.root_menu_tab1).setOnClickListener(this::onRootClickMenu);
        $(R.id.root_menu_tab2).setOnClickListener(this::onRootClickMenu);
        $(R.id.root_menu_tab3).setOnClickListener(this::onRootClickMenu);
        $(R.id.root_menu_tab4).setOnClickListener(this::onRootClickMenu);

        mFloatSegmentView = (FloatSegmentView) $(R.id.floatSegmentView);

        xiaoMenuLayout = (ViewGroup) $(R.id.xiaoMenuLayout);
        mXiaoControlBtn = (ImageView) $(R.id.iv_xiao_gone);

        mSeekLoading = findViewById(R.id.seekLoading);
        mVirtualVideoView = (VirtualVideoView) $(R.id.vvp_video);
        mIsBooks = SdkEntry.getSdkService().getUIConfig().isBooks();
        mEditMenuHandler = new EditMenuHandler(this,
                $(R.id.ll_root),
                getSupportFragmentManager(),
                this);

        // Result launchers must be registered during onCreate, before the activity is started.
        // Registering them later throws.
        mMorphContracts = registerForActivityResult(new SAFContract(), this::onMorphResult);
        mCorrectionContract = registerForActivityResult(new CorrectionMediaContract(), this::applyCorrection);
        // The payment contract is optional. When it is null, mPaymentContracts stays null.
        ActivityResultContract<String, Boolean> paymentContract = SdkEntryHandler.getInstance().getPaymentContract();
        if (paymentContract != null)
            mPaymentContracts = registerForActivityResult(paymentContract, this::onPaymentResult);


        mIEditHelper = new EditActivityHelper(this);

        checkPermission();
    }


    @Override
    public void onDeleteAllAudio() {
        mDataGroupView.deleteAllAudio();
    }

    @Override
    public void onDeleteCaptions(WordInfoExt extObject) {
        // The caption is matched to the first scene whose first media trim start and end equal its
        // timeline start and end exactly, as float comparisons. Scenes without media are skipped.
        int index = -1;
        float start = extObject.mCaptionExtObject.getStartTimeline();
        float end = extObject.mCaptionExtObject.getEndTimeline();
        for (int i = 0; i < mSceneList.size(); i++) {
            Scene scene = mSceneList.get(i);
            if (scene.getAllMedia() == null || scene.getAllMedia().isEmpty())//场景不能没有媒体
                continue;
            MediaObject obj = scene.getAllMedia().get(0);
            if (start == obj.getTrimStart() && end == obj.getTrimEnd()) {
                index = i;
                break;
            }
        }

        // With no matching scene, no part is deleted.
        if (index == -1) return;
        //同步减去片段
        deletePartByCaptions(index);
    }

    @Override
    public void onDestroy() {
        // Pending handler callbacks, such as the 500 ms button re-enables, are dropped before
        // views and the player are released.
        super.onDestroy();
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(mReceiver);
        if (mTaskViewModel != null)
            mTaskViewModel.release();
        mHandler.removeCallbacksAndMessages(null);

        // The preview view is cleaned up before the VirtualVideo it plays is released. Both fields
        // are then nulled.
        if (mVirtualVideoView != null) {
            mVirtualVideoView.cleanUp();
            mVirtualVideoView = null;
        }

        if (mVirtualVideo != null) {
            mVirtualVideo.release();
            mVirtualVideo = null;
        }

        //清理临时文件
        if (mUIConfig != null) {
            // Temporary files named with the "reverse" prefix are removed only when a UI
            // configuration was set.
            PathUtils.cleanTempFilesByPrefix("reverse");
        }

        if (mEditMenuHandler != null) {
            mEditMenuHandler.release();
        }

        if (mEditDataHandler != null)
            mEditDataHandler.release();

        if (mDragHandler != null)
            mDragHandler.release();
        if (mEditDragSceneHandler != null)
            mEditDragSceneHandler.setRectAdjustFragmentViewModel(null);
        // The item time is reset to 1f, so the next edit session does not inherit this session's
        // value.
        EditValueUtils.setItemTime(1f);
        if (mDragMediaView != null)
            mDragMediaView.recycler();
        // These are shared singletons, so their caches and thread pool are recycled here and not
        // per view.
        EditThreadPoolUtils.getInstance().recycler();
        ThumbNailCache.getInstance().recycler();
        ThumbNailDownUtils.getInstance().recycler();
        ThumbNailPIPDownUtils.getInstance().recycler();
        DraftManager.getInstance().onExit();
        if (mNailLine != null)
            mNailLine.recycler();

        if (mDataGroupView != null) {
            mDataGroupView.recycler();
        }

        if (mAudioView != null)
            mAudioView.release();

        AnalyzerManager.getInstance().release();
        ServiceHelper.release();
    }

    @Override
    public void onEffect(ExtEffectInfo info, String text, int time) {
        // An effect change ends any running preview. It pauses, returns to the current time and
        // leaves preview mode before handling the new effect.
        if (mIsPreview) {
            onVideoPause();
            seekAndScroll(mCurrentTime);
            setPreview(false);
        }
        // A negative time means no seek.
        if (time < 0) {
            return;
        }
        // A seek happens only when no effect info is given.
        if (info == null) {
            seekAndScroll(time);
        }
    }

    @Override
    public boolean onFreeze(EffectInfo effectInfo, String path, boolean isUpdate) {
        onVideoPause();
        // An update first undoes any running preview, then replaces every effect with just this
        // one (or none), then previews it from the current position.
        if (isUpdate) {
            if (mIsBackStart || mIsPreview) {
                seekAndScroll(mCurrentTime);
                mIsBackStart = false;
                setPreview(false);
            }
            if (mVirtualVideo != null) {
                mVirtualVideo.clearEffects(mVirtualVideoView);
                ArrayList<EffectInfo> effectInfos = new ArrayList<>();
                if (effectInfo != null) {
                    effectInfos.add(effectInfo);
                }
                DataManager.loadEffects(mVirtualVideo, effectInfos);
                mVirtualVideo.updateEffects(mVirtualVideoView);
            }

            mCurrentTime = getCurrentPosition();
            setPreview(true);
            // In this branch mPreviewDuration holds an absolute end position rather than a length:
            // a current position of 5000 ms gives 8000 ms, so the freeze is previewed for 3 s.
            mPreviewDuration = mCurrentTime + 3000;
            // Marks that the preview should return to mCurrentTime, which the restore blocks above
            // and below rely on.
            mIsBackStart = true;
            seekAndScroll(mCurrentTime);
            onVideoStart();
            return true;
        }
        // Without an update, a null effect clears all effects and ends any preview.
        if (effectInfo == null) {
            if (mIsBackStart || mIsPreview) {
                seekAndScroll(mCurrentTime);
                mIsBackStart = false;
                setPreview(false);
            }
            if (mVirtualVideo != null) {
                mVirtualVideo.clearEffects(mVirtualVideoView);
                mVirtualVideo.updateEffects(mVirtualVideoView);
            }
            return true;
        }
        mFreezeInfo = effectInfo;
        // Only edit mode 1 builds a freeze frame. An mIndex outside the scene list returns false,
        // and nothing is built.
        if (mEditDataHandler.getEditMode() == 1) {
            if (mIndex < 0 || mIndex >= mSceneList.size())
                return false;
            int[] startendtime = getIndexTime(mIndex);
            mNailLine.setIndex(mIndex);
            // With no path, a thumbnail is captured at the position relative to the scene start,
            // e.g. 7000 ms into a scene starting at 4000 ms gives 3 s. A given path is posted as
            // message FREEZE instead.
            if (TextUtils.isEmpty(path)) {
                showLoading();
                createThumb(Utils.ms2s(getCurrentPosition() - startendtime[0]), mSceneList.get(mIndex).copy());
            } else {
                mHandler.obtainMessage(FREEZE, path).sendToTarget();
            }
        }
        return true;
    }

    /**
     * Returns early until the player view exists.
     */
    public void onFreshTotalTime() {
        if (mVirtualVideoView == null)
            return;
        int duration = Utils.s2ms(mVirtualVideoView.getDuration());
        // A zero duration is ignored, and so is an unchanged one, so the thumbnails and the
        // watermark are only reworked when the length really changes.
        if ((duration == 0) || (duration == mDuration)) {
            return;
        }
        mDuration = duration;
        mEditDataHandler.setEditingVideoDuration(duration);
        setThumbWidth(mDuration);
        // The shown position is clamped to 0..mDuration, so it never reads past the total.
        String progress = getTime(Math
                .max(0, Math.min(getCurrentPosition(), mDuration))) + "/" + getTime(mDuration);
        mTvProgress.setText(progress);

        CollageInfo watermarkInfo = mEditDataHandler.getWatermark();
        if (watermarkInfo != null) {
            // The watermark is refitted to span from 0 to the new full length.
            if (Math.abs(watermarkInfo.getMediaObject().getDuration() - duration) > 0.01f) {
                watermarkInfo.fixMediaLine(0f, Utils.ms2s(duration));
                DataManager.updateWatermark(mVirtualVideo, watermarkInfo);
            }
        }
    }

    public void onLevelMenu(View id) {
        setMainSplitGroupVisibility(View.GONE);
        onVideoPause();
        // Only the shelter button hides the play row.
        if (id.getId() == R.id.btn_shelter_from)
            $(R.id.rl_play).setVisibility(View.INVISIBLE);
        mEditMenuHandler.onLevelMenu(id.getId());

    }

    @Override
    public void onMainDragEnable(boolean enable) {
        if (editDragView != null) {
            editDragView.setEnableMoveItem(enable);
        }
    }

    @Override
    public void onOriginalMixFactor() {
        mNailLine.setMute(mEditDataHandler.isMute());
    }

    @Override
    public void onPause() {
        super.onPause();
        onVideoPause();
        mHandler.removeMessages(FULLSCREEN);
        // Pending thumbnails are flushed whenever the activity pauses.
        ThumbNailCache.getInstance().flush();
    }

    @Override
    public void onPermissionsSuccess() {
        init();
        initModel();
    }
    @Override
    public void onPickupColor(boolean isShow) {
        // The drag media view is hidden while a colour is being picked, and shown again
        // afterwards.
        mDragMediaView.setVisibility(isShow ? View.GONE:View.VISIBLE);
    }

    /**
     * A negative startTime means there is no position to return to. Otherwise startTime becomes
     * the return point. Playback starts from endTime, and previewDuration is stored unchanged.
     */
    @Override
    public void onPreview(int startTime, int endTime, int previewDuration) {
        onVideoPause();
        setPreview(true);
        if (startTime < 0) {
            mIsBackStart = false;
        } else {
            mIsBackStart = true;
            mCurrentTime = startTime;
        }
        mPreviewDuration = previewDuration;
        seekAndScroll(endTime);
        onVideoStart();
    }

    @Override
    public void onRectChange(RectF rect, float degree) {
        // An empty rectangle is ignored. pipType 1 goes to the scene handler, 2 to the PIP handler
        // and 3 to the drag handler; any other value is dropped.
        if (rect.isEmpty())
            return;
        int pipType = getPipType();
        if (pipType == 1) {
            mEditDragSceneHandler.apply(rect, degree);
        } else if (pipType == 2) {
            mEditMenuHandler.getPIPHandler().apply(rect, degree);
        } else if (pipType == 3) {
            mDragHandler.apply(rect, degree);
        }
    }

    @Override
    public void onRefresh(boolean isMaskUpdate) {
        onRefresh(isMaskUpdate, getCurrentPosition());
    }

    @Override
    @SuppressLint("InlinedApi")
    public void onResume() {
        super.onResume();
        // System UI flags do not survive leaving the activity, so immersive full screen is applied
        // again on every resume.
        if (mIsFullScreen) {
            mRlFullScreen.setVisibility(View.VISIBLE);
            mContent.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    public void onRootClickMenu(View view) {
        // Choosing the already selected tab does nothing.
        if (mRootMenuSelectedResId == view.getId()) {
            return;
        }
        mRootMenuSelectedResId = view.getId();

        // Anchors the indicator under the chosen tab by constraining it to that view's id.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mRootMenuIndicator.getLayoutParams();
        params.startToStart = mRootMenuSelectedResId;
        params.endToEnd = mRootMenuSelectedResId;
        params.topToBottom = mRootMenuSelectedResId;
        mRootMenuIndicator.setLayoutParams(params);

        // Only TextView children tagged "tab" are restyled. The selected one gets 16sp bold white;
        // the rest get 14sp regular white at 0x99 alpha, about 60% opacity.
        for (int i = 0; i < mRootMenu.getChildCount(); i++) {
            View child = mRootMenu.getChildAt(i);
            if (child.getTag() != null) {
                String label = (String) child.getTag();
                if (child instanceof TextView && "tab".equals(label)) {
                    TextView tab = (TextView) child;
                    if (view == tab) {
                        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        tab.setTypeface(Typeface.DEFAULT_BOLD);
                        tab.setTextColor(Color.WHITE);
                    } else {
                        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        tab.setTypeface(Typeface.DEFAULT);
                        tab.setTextColor(Color.parseColor("#99FFFFFF"));
                    }
                }
            }
        }

        // Open menus are closed and the home state reset before the tab opens its own menu.
        hideEditMenu();
        resetHome();
        mEditMenuHandler.hideMenuFragment();

        if (mRootMenuSelectedResId == R.id.root_menu_tab1) {
            mEditMenuHandler.onCaptionIdentify(3);
            addRecordFunction("VideoEditorClip-QuickTextCutting", "文字快剪", null, null);
        } else if (mRootMenuSelectedResId == R.id.root_menu_tab2) {
            mEditMenuHandler.onCaptionIdentify(2);
            addRecordFunction("VideoEditorClip-OneKeyPack", "一键包装", null, null);
        } else if (mRootMenuSelectedResId == R.id.root_menu_tab3) {
            showEditMenu();
            addRecordFunction("VideoEditorClip-Edit", "剪辑", null, null);
        } else if(mRootMenuSelectedResId == R.id.root_menu_tab4) {
            mEditMenuHandler.onLevelMenu(4, 1);
            addRecordFunction("VideoEditorClip-Pip", "配图", null, null);
        }
    }

    @Override
    public void onSeekTo(int num, boolean isUpdate) {
        // An update also scrolls the timeline; otherwise the player only seeks. Both paths reload
        // the picture at the new position.
        if (isUpdate) {
            if (!isPlaying()) {
                mBtnPlay.setImageResource(R.drawable.btn_edit_play);
            }
            seekAndScroll(num);
        } else
            seekTo(num);
        startSeekLoadPicture(true);

    }

    @Override
    public void onSelectData(int id) {

        Log.e(TAG, "onSelectData: " + isDeluxe + " >" + id);
        // In deluxe mode only the group view selection changes, plus the PIP selection in edit
        // mode 5.
        if (isDeluxe) {
            mDataGroupView.setSelectId(id);
            if (mEditDataHandler.getEditMode() == 5 && mDataGroupView.getCurrentData() != null) {//配图编辑
                mEditMenuHandler.onSelectPIP(mDataGroupView.getCurrentData().getIndex());
            }
            if (id > 0)
                onXiaoShow();
            return;
        }
        onHideDataGroupView(false);
        if (id > 0)
            onXiaoShow();
        if (!isDeluxe)
            mCenterLineView.setMode(true);
        // A null list is handled as no match.
        ArrayList<TimeDataInfo> dataList = mEditDataHandler.getTimeData();
        int index = -1;
        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                TimeDataInfo data = dataList.get(i);
                if (id == data.getId()) {
                    int type = data.getType();
                    index = i;
                    mDataGroupView.start(mEditDataHandler, data);
                    mDataGroupView.setSelectId(id);
                    mDataLine.setId(id);
                    // Data of types 7, 35, 12 and 16 hides the panel shown just above.
                    if (type == 7
                            || type == 35
                            || type == 12
                            || type == 16) {
                        onXiaoGone();
                    }
                    break;
                }
            }
        }
        // With no matching id, the drag edit is saved and the timeline selection is cleared.
        if (index < 0) {
            if (!isDeluxe) {
                onHideDataGroupView(false);
                mDragHandler.onSave();
                mDataLine.setIndex(-1);
                onXiaoGone();
            } else
                mLlDataGroupView.setVisibility(View.GONE);
            mCenterLineView.setMode(false);
        }
    }

    @Override
    public void onSelectDataByLevel(int id) {
        Log.e(TAG, "onSelectDataByLevel: " + id);
        if (!isDeluxe) {
            onHideDataGroupView(false);
            if (id > 0)
                onXiaoShow();
            if (!isDeluxe)
                mCenterLineView.setMode(true);
            ArrayList<TimeDataInfo> dataList = mEditDataHandler.getTimeData();
            int index = -1;
            for (int i = 0; i < dataList.size(); i++) {
                TimeDataInfo data = dataList.get(i);
                if (id == data.getId()) {
                    int type = data.getType();
                    index = i;
                    mDataGroupView.start(mEditDataHandler, data);
                    mDataGroupView.setSelectId(id);
                    mDataLine.setId(id);
                    if (type == 7
                            || type == 35
                            || type == 12
                            || type == 16) {
                        onXiaoGone();
                    }
                    break;
                }
            }
            if (index < 0) {
                if (!isDeluxe) {
                    onHideDataGroupView(false);
                    mDragHandler.onSave();
                    mDataLine.setIndex(-1);
                    onXiaoGone();
                } else
                    mLlDataGroupView.setVisibility(View.GONE);
                mCenterLineView.setMode(false);
            }
            return;
        }

        // setSelectId returns false when the group view does not hold the id. The id is then tried
        // as a drag item, and then as a collage index for PIP selection.
        boolean flag = mDataGroupView.setSelectId(id);
        if (mEditDataHandler.getEditMode() == 5 && mDataGroupView.getCurrentData() != null) {//配图编辑
            mEditMenuHandler.onSelectPIP(mDataGroupView.getCurrentData().getIndex());
            mDragHandler.onSave();
        }
        if (!flag) {
            if (!mDragHandler.editById(id)) {
                int index = mEditDataHandler.getCollageInfoIndex(id);
                if (index >= 0) {
                    mEditMenuHandler.onSelectPIP(index);
                }
            }
        }
    }

    @Override
    public void onSpeed(boolean isUpdate, int[] time_1) {
        onVideoPause();
        if (isUpdate) {
            int index = mDataGroupView.getIndex();
            mDataGroupView.update(index);
            notifyPosition(getCurrentPosition());
        } else {
            freshFrame(false);
            mNailLine.refresh();
        }
        if (time_1 != null) {
            int startPos = time_1[0];
            int endPos = time_1[1];
            // time_1 is [start, end]. Only a non-empty range is previewed; an empty or reversed
            // range only refreshes the total length.
            if (startPos < endPos)
                onPreview(-1, startPos, endPos);
            else
                onFreshTotalTime();
        } else {
            onFreshTotalTime();
        }

        // After a speed change on a clip, shelter stickers that begin at the clip start are
        // stretched to the clip end, e.g. a clip of 2000–6000 ms gives an end of 6000 ms. Their
        // caption objects are then re-timed in seconds from the sticker's start and end.
        if (mEditDataHandler.getEditMode() == 1 && !isUpdate) {
            int[] startendtime = getIndexTime(mIndex);
            List<StickerInfo> infoList = mEditDataHandler
                    .getCuShelterFromStickerList(startendtime[0]);
            for (StickerInfo info : infoList) {
                info.setTimelineRange(info.getTimeLineFrom(), startendtime[1]);
                EditKeyframeHandler.freshSticker(info);
                List<CaptionLiteObject> objectList = info.getList();
                for (CaptionLiteObject captionObject : objectList) {
                    captionObject.setTimelineRange(Utils.ms2s(info.getStart()),
                            Utils.ms2s(info.getEnd()));
                    mVirtualVideo.updateSubtitleObject(captionObject);
                }
            }
        }
    }

    /**
     * Splitting at both the caption start and the caption end leaves the caption's span as a
     * separate clip.
     */
    @Override
    public void onSplitCaptions(WordInfoExt currWord) {
        float start = currWord.mCaptionExtObject.getStartTimeline();
        float end = currWord.mCaptionExtObject.getEndTimeline();
        splitByCaptions(getString(R.string.edit_menu_split), start, true, false,
                true);
        splitByCaptions(getString(R.string.edit_menu_split), end, true, false,
                true);
    }

    @Override
    public void onSure(boolean isUpdate) {// 处理确定按钮
        mEnabledHsvTime = true;
        mEditDataHandler.onChange(false);
        GlideCacheUtil.getInstance().clearImageAllCache(this);
        hideMenuFragment();
        int editMode = mEditDataHandler.getEditMode();
        // Mode 11 goes back to the mode that was active before it, returns to the saved time and
        // clears the clip selection.
        if (editMode == 11) {
            mEditDataHandler.setEditMode(mLastMode);
            mLastMode = 0;
            onVideoPause();
            seekAndScroll(mCurrentTime);
            setIndex(-1);
            mNailLine.setIndex(mIndex);
        } else if (editMode == 10) {
            mEditDataHandler.setEditMode(9);
        } else if (editMode == 6) {
            if (isUpdate) {
                onRefresh(true);
            }
            // The selected id (0 if none) is captured before refreshUI and selected again
            // afterwards.
            int id = 0;
            TimeDataInfo<Object> currentData = mDataGroupView.getCurrentData();
            if (currentData != null)
                id = currentData.getId();
            refreshUI(true);
            // The face overlay is refitted to the current container size and video size.
            FaceHandler.getInstance()
                    .renovate(mLlContainer.getWidth(), mLlContainer.getHeight(), mVirtualVideoView.getVideoWidth(), mVirtualVideoView.getVideoHeight());

            mDataGroupView.setSelectId(id);
            $(R.id.rl_play).setVisibility(View.VISIBLE);
        } else if (editMode == 20) {
            if (isUpdate) {
                onRefresh(true);
            }
            int id = 0;
            TimeDataInfo<Object> currentData = mDataGroupView.getCurrentData();
            if (currentData != null)
                id = currentData.getId();
            mDataGroupView.setSelectId(id);
            $(R.id.rl_play).setVisibility(View.VISIBLE);
        } else if (editMode == 5) {
            int index = mDataGroupView.getIndex();

            setProgressImp(getCurrentPosition());
            mEditMenuHandler.onSelectPIP(index);

            mDataLine.invalidate();
            mNailLine.invalidate();
            mAudioView.invalidate();
            refreshUI(true);
            mDataGroupView.setIndex(index);
            if (mMenuFragment != null)
                mMenuFragment.setVolume();
        } else if (editMode == 3) {
            if (isUpdate) {
                mImageCv.setVisibility(View.VISIBLE);
                // Removing the pending message first restarts the 1500 ms timer instead of
                // stacking it.
                mHandler.removeMessages(ADD_CV);
                mHandler.sendEmptyMessageDelayed(ADD_CV, 1500);
            }
            if (mDataGroupView.getIndex() < 0)
                onXiaoGone();
        } else if (editMode == 13) {
            resetHome();
            mNailLine.invalidate();
            mEditDataHandler.setEditMode(0);
        } else if (editMode == 9) {
            // nothing extra to do for this mode
        } else if (editMode == 4) {
            onRefresh(false);
        } else if (editMode == 1) {
            dragMedia(true);
            if (!isDeluxe)
                mBtnKeyFrame.setVisibility(View.VISIBLE);
            // Any pending message REFRESH_SPEED is replaced, so only one fires, 100 ms later.
            mHandler.removeMessages(REFRESH_SPEED);
            mHandler.sendEmptyMessageDelayed(REFRESH_SPEED, 100);
            notifyPosition(getCurrentPosition());
        } else if (editMode == 300) {
            refreshUI(true);
            mMenuFragment.onCancelThree();
        } else if (editMode == 17 ||
                editMode == 18 ||
                editMode == 22) {
            resetHomeUI();
        }

        // The mode is read again because the branches above may have changed it, e.g. 10 becomes 9
        // and 13 becomes 0.
        int editMode2 = mEditDataHandler.getEditMode();
        if (editMode2 != 8) {
            mNailLine.setHideHandle(false);
        }
        // Keyframe controls stay on only in modes 1, 8 and 5.
        if (editMode2 != 1 && editMode2 != 8 && editMode2 != 5) {
            keyframeStatue(false);
        }

        if (editMode2 == 1) {
            if (mMenuFragment != null) {
                mMenuFragment.setVolume();
            }
            setEditModeUI(EditValueUtils.LINE_HEIGHT, 0);
        }

        // Mode 9 skips the player refresh.
        if (editMode2 != 9) {
            mVirtualVideoView.refresh();
        }

        onSaveDraft(editMode2);
        controlBtnStatue(true);

        // The watermark button is shown again only for the standalone app, at menu level 1, for
        // non-members.
        if (SdkEntry.getSdkService().getUIConfig().isAloneApp() && mEditMenuHandler.getMenuFragment().getCurrentLevel() == 1) {
            if (!SdkEntry.getSdkService().getUIConfig().isMember()) {
                mWatermarkBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onVideoPause() {

        // Returns early until the player view exists.
        if (mVirtualVideoView == null)
            return;

        // Captured before pausing, so it holds whether playback was running.
        mIsPlaying = isPlaying();
        mEditMenuHandler.pauseAudio();
        mVirtualVideoView.pause();

        mBtnPlay.setImageResource(R.drawable.btn_edit_play);
        if (mIsFullScreen) {
            // Message FULLSCREEN is removed only in full screen here; onPause removes it unconditionally.
            mHandler.removeMessages(FULLSCREEN);
            mBtnFullPlay.setImageResource(R.drawable.btn_edit_play);
        }
        mPlayerViewModel.notifyPlayPause(isPlaying());
    }

    @Override
    public void onVideoStart() {
        int pos = getCurrentPosition();
        // Starting within 100 ms of the end rewinds to 0, e.g. a position of 9950 in a 10000 ms
        // video restarts from the beginning.
        if (Math.abs(pos - mDuration) < 100) {
            seekAndScroll(0);
        }
        mVirtualVideoView.start();
        mBtnPlay.setImageResource(R.drawable.btn_edit_pause);
        if (mIsFullScreen) {
            mBtnFullPlay.setImageResource(R.drawable.btn_edit_pause);
        }
        mPlayerViewModel.notifyPlayPause(isPlaying());
    }


    @Override
    public void refreshMediaKFByFilter() {
        int type = mEditDataHandler.getEditMode();
        // In mode 1 an undo step is saved before the keyframe is added. In mode 5 a refresh
        // happens only when a collage exists at the current index.
        if (type == 1) {
            mEditDataHandler.onSaveStep(getString(R.string.edit_menu_keyframe), 1);
            addMediaKeyframe(false, true);
        } else if(type == 5){
            TimeDataInfo<Object> currentData = mDataGroupView.getCurrentData();

            if(mEditDataHandler.getCollageInfo(currentData.getIndex())!=null)
                mEditMenuHandler.refreshMediaKFByFilter();
        }

    }

    @Override
    public void refreshNailLine() {
        mNailLine.setSceneList(mSceneList);
        // Dropping any pending message first keeps at most one refresh queued.
        mHandler.removeMessages(FRESH_DATA);
        mHandler.sendEmptyMessage(FRESH_DATA);
    }

    @Override
    public void registerPositionListener(PreviewPositionListener listener) {
        if (mPlayerViewModel != null)
            mPlayerViewModel.registerPositionListener(listener);
    }

    @Override
    public void setAsp(float asp) {
        // Playback pauses even when the ratio is unchanged.
        onVideoPause();
        if (asp == mEditDataHandler.getAsp()) {
            return;
        }
        // With no scenes there is nothing to refit. This return also guards the get(0) below.
        if (mSceneList.isEmpty())
            return;
        // Fit mode is read from the first media of the first scene before the new ratio is stored.
        boolean isFit = !mSceneList.get(0).getAllMedia().get(0).isShowByRectF();
        float oldAsp = mEditDataHandler.getAsp();
        mEditDataHandler.setAsp(asp);

        int w = mLlContainer.getWidth();
        int h = mLlContainer.getHeight();
        fixPreviewSizeImp(asp);
        // Ratio changes of 0.01 or less are stored and resize the preview, but skip the media
        // refit and resource rebuild.
        if (Math.abs(asp - oldAsp) > 0.01f) {
            showLoading();
            int[] size = new int[]{w, h};

            int vw = ((View) mLlContainer.getParent()).getWidth();
            int vh = ((View) mLlContainer.getParent()).getWidth();

            int[] show = new int[2];
            Rect rect = new Rect();
            MiscUtils.fixShowRect(mPreviewAsp, vw, vh, rect);
            show[0] = rect.width();
            show[1] = rect.height();
            ProportionFragmentModel fragmentModel = new ProportionFragmentModel();
            for (int i = 0, size1 = mSceneList.size(); i < size1; i++) {
                fragmentModel.fixMediaShowRectF(AbstractEditActivity.this, mSceneList.get(i), size, show);
            }

            // Resource fixing finishes asynchronously in fixCoverForAsp.
            Utils.onFixResources(size, show, mNewSize, mEditDataHandler, mVirtualVideo, mVirtualVideoView,
                    () -> fixCoverForAsp(size, show));

            refreshMorph(isFit, show);
        }

    }

    @Override
    public void setSelectData(int id) {
        // Only the non-deluxe path sets the timeline id and shows the data group view.
        if (!isDeluxe) {
            mDataLine.setId(id);
            mDataGroupView.start(mEditDataHandler, null);
            onHideDataGroupView(false);
            mDataGroupView.setSelectId(id);
            onXiaoShow();
        } else {
            mDataGroupView.start(mEditDataHandler, null);
            mDataGroupView.setSelectId(id);
        }
    }

    @Override
    public LoadingDialog showLoading(String message) {
        // The dialog is built once and reused for later calls.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog.Builder(AbstractEditActivity.this).
                    setCancelable(false).setCanceledOnTouchOutside(false).setListener(null).create();
        }

        if (!mLoadingDialog.isShowing()) {
            // A failed show is swallowed, so the progress text is still set and the dialog
            // returned.
            try {
                mLoadingDialog.show();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        mLoadingDialog.setProgress(message);
        return mLoadingDialog;
    }

    @Override
    public void unregisterPositionListener(PreviewPositionListener listener) {
        if (mPlayerViewModel != null)
            mPlayerViewModel.unregisterPositionListener(listener);
    }

    @Override
    public void updateItemRectF() {
        if (mEditMenuHandler != null) {
            mEditMenuHandler.updateItemRectF();
        }
    }

    @Override
    public void updateSelected(boolean isPip) {
        if (isPip) {
            ThumbNailPIPDownUtils.getInstance().addCollageInfo(this,
                    mEditDataHandler.getCollageList(),
                    mDataGroupView.getCurrentData().getIndex(), () -> onSelectionChanged());
            int index2 = mDataGroupView.getIndex();
            mDataGroupView.setIndex(index2);
            mEditMenuHandler.onSelectPIP(index2);
        } else {
            dragMedia(true);
        }
    }

    private void onRefresh(boolean isSeek, int time) {
        onVideoPause();
        loadVideo(!isSeek, Utils.ms2s(time));
    }

    @Override
    public int[] getIndexTime() {

        int currentPosition = getCurrentPosition();
        int currentIndex = getCurrentIndex(currentPosition);
        // setIndex runs before mIndex is read, so the returned times follow the playback position.
        setIndex(currentIndex);
        return getIndexTime(mIndex);
    }

    @Override
    public void onSaveStep() {
        // Pip types other than 1, 2 and 3 save nothing.
        int type = getPipType();
        if (type == 1) {
            getParamHandler().onSaveMediaStep(getString(R.string.prompt_adjust_show));
        } else if (type == 2) {
            getParamHandler().onSaveStep(getString(R.string.prompt_adjust), 5);
        } else if (type == 3) {
            mDragHandler.saveStep();
        }
    }


    private void replacePIP(ArrayList<MediaObject> list) {
        if (list != null) {
            // Only the first picked media is used, and a null entry leaves everything unchanged.
            MediaObject object = list.get(0);
            if (object == null)
                return;
            TimeDataInfo<Object> data = mDataGroupView.getCurrentData();
            CollageInfo collageInfo = mEditDataHandler.getCollageInfo(data.getIndex());
            MediaObject oldMedia = collageInfo.getMediaObject();
            collageInfo.setAddTextOriginalImageUrl(object.getMediaPath());

            replaceMedia(object, oldMedia, true);

            DataManager.removeCollage(mVirtualVideo, collageInfo);
            // The replacement is trimmed to the shorter of the old clip and the new media. Old 5 s
            // and new 3 s give 3 s.
            float duration = Math.min(oldMedia.getDuration(), object.getIntrinsicDuration());
            object.setTimeRange(0, duration);

            if (object.getMediaType() ==MediaType.MEDIA_IMAGE_TYPE)
                object.setClearImageDefaultAnimation(true);


            // Timeline start and end are read before setMedia so the clip keeps its place.
            long start = collageInfo.getStart();
            long end = collageInfo.getEnd();
            collageInfo.setMedia(object, null);
            collageInfo.updateLineTime(Utils.ms2s(start), Utils.ms2s(end));
            collageInfo.getMediaObject().refresh();

            EditHelper.replacePipMedia(mEditDataHandler, collageInfo, mVirtualVideo);

            ThumbNailPIPDownUtils.getInstance().addCollageInfo(this, mEditDataHandler.getCollageList(),
                    mDataGroupView.getCurrentData().getIndex(), () -> onReplacePip());

            EditHelper.updateEffectOnPip(mEditDataHandler.getEffectList(), object, collageInfo, mVirtualVideo);
            mMenuFragment.editPIPEnabled(collageInfo);
        }
        // The PIP is reselected and the draft saved even when the list is null.
        int index = mDataGroupView.getIndex();
        mDataGroupView.setIndex(index);
        mEditMenuHandler.onSelectPIP(index);
        mEditDataHandler.onSaveDraft(5);

    }

    private void reverseVideo(CollageInfo currentCollage) {
        // A null collage is ignored. Otherwise the reversed result is handled in
        // applyReversedCollage.
        if (currentCollage == null)
            return;
        MediaObject mediaObject = currentCollage.getMediaObject();

        new ReverseHandler(this).reverseVideo(
                mediaObject, reversed -> applyReversedCollage(currentCollage, reversed));
    }

    private int getCurrentIndex(int time) {
        return mIEditHelper.getCurrentIndex(time, mSceneList, mHsvTime);
    }

    @Override
    public void showLoading() {
        showLoading(getString(com.dalrivio.common.R.string.isloading));
    }

    @Override
    public void onPermissionsCancel() {

    }

    /**
     * Transition durations are clamped so neighbouring transitions never overlap. Then a preview
     * window around the transition at mTranslateIndex is played, bounded by mCurrentTime and
     * mPreviewDuration.
     */
    @Override
    public void onTransition(ArrayList<Transition> transitions) {
        onVideoPause();
        mPreviewDuration = 0;
        if (transitions.size() > 1) {
            float oldDuration = 0;
            Scene scene;
            for (int i = 0; i < transitions.size(); i++) {
                // Extra transitions beyond the scene count are ignored.
                if (i >= mSceneList.size())
                    break;
                Transition transition = transitions.get(i);
                scene = mSceneList.get(i);
                float duration;
                // The first transition may use at most half its scene. Each later one gets what
                // the previous transition left of its scene. Scenes of 4 s and 3 s with 2 s
                // transitions: the first gets min(2, 2, 1.5) = 1.5, and the second gets min(3 -
                // 1.5, 2) = 1.5.
                if (oldDuration == 0)
                    duration = scene.getDuration() / 2;
                else
                    duration = scene.getDuration() - oldDuration;
                duration = Math.min(duration, transition.getDuration());

                // The transition is also capped at half the following scene, so the next
                // transition still has room.
                if (i + 1 < mSceneList.size()) {
                    duration = Math.min(duration, mSceneList.get(i + 1).getDuration() / 2);
                }
                oldDuration = duration;
                transition.setDuration(duration);
                scene.setTransition(transitions.get(i));

                mVirtualVideo.updateScene(scene);
                if (i == mTranslateIndex) {
                    mPreviewDuration = Utils.s2ms(transition.getDuration());
                }
            }
        } else {
            Transition transition = transitions.get(0);
            // An out-of-range target index falls back to the scene at the current position and
            // resets mTime.
            if (mTranslateIndex < 0 || mTranslateIndex >= mSceneList.size()) {
                mTime = 0;
                mTranslateIndex = getCurrentIndex();
            }
            Scene scene = mSceneList.get(mTranslateIndex);
            transition.setDuration(Math.min(transition.getDuration(), scene.getDuration() / 2));
            scene.setTransition(transitions.get(0));
            mVirtualVideo.updateScene(scene);
            mPreviewDuration = Utils.s2ms(transition.getDuration());
        }
        // The preview window is twice the transition length, but never shorter than 1500 ms.
        mPreviewDuration = Math.max(1500, mPreviewDuration * 2);

        int[] holder = getIndexTime(mTranslateIndex);
        // This centres the window on holder[1], and mPreviewDuration becomes the end position, not
        // a length. Window 2000, holder[1] 5000: the start is 4000, so the end is 6050 and the
        // start becomes 3950, a 50 ms margin on each side.
        mPreviewDuration += (mCurrentTime = holder[1] - mPreviewDuration / 2) + 50;
        mCurrentTime -= 50;
        mIsBackStart = true;
        setPreview(true);

        seekAndScroll(mCurrentTime);
        onVideoStart();

    }


    @Override
    public void onEditSelectData(int position) {

    }

    public abstract int getLayoutId();


    @Override
    public void updateName(int id, String name) {

    }

}
