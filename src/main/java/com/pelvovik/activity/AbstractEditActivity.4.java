package com.pelvovik.activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelvovik.R;
import com.pelvovik.api.IShortVideoInfo;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.fragment.edit.magnifier.IShotFrame;
import com.pelvovik.fragment.helper.FilterKFCallback;
import com.pelvovik.handler.EditActivityHelper;
import com.pelvovik.handler.EditMenuHandler;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.handler.edit.EditDragHandler;
import com.pelvovik.handler.edit.EditDragSceneHandler;
import com.pelvovik.handler.edit.EditExportHandler;
import com.pelvovik.handler.edit.EditKeyframeHandler;
import com.pelvovik.listener.IEditListener;
import com.pelvovik.listener.ILevelListener;
import com.pelvovik.listener.ILoading;
import com.pelvovik.listener.ISelect;
import com.pelvovik.listener.ITrackerListener;
import com.pelvovik.listener.IVideoSpeed;
import com.pelvovik.listener.VideoExportListener;
import com.pelvovik.manager.AnalyzerManager;
import com.pelvovik.manager.DraftManager;
import com.pelvovik.manager.ExportConfiguration;
import com.pelvovik.manager.TemplateManager;
import com.pelvovik.manager.UIConfiguration;
import com.pelvovik.model.ExportSelect;
import com.pelvovik.model.RunnablePriority;
import com.pelvovik.model.ShortVideoInfoImp;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.model.ruler.RulerInfo;
import com.pelvovik.model.template.TemplateInfo;
import com.pelvovik.model.timedata.TimeDataInfo;
import com.pelvovik.ui.DragBorderLineView;
import com.pelvovik.ui.ExtSeekBar2;
import com.pelvovik.ui.edit.DataGroupView;
import com.pelvovik.ui.edit.EditDragMediaView;
import com.pelvovik.ui.edit.EditDragView;
import com.pelvovik.ui.edit.ThumbNailLineGroup;
import com.pelvovik.utils.AppConfiguration;
import com.pelvovik.utils.EditThreadPoolUtils;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.ThumbNailPIPDownUtils;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.cache.ThumbNailCache;
import com.pelvovik.utils.face.FaceView;
import com.pelvovik.utils.helper.EndingHelper;
import com.pelvovik.vm.EditActivityViewModel;
import com.pelvovik.vm.RectAdjustFragmentViewModel;
import com.alvaza.BaseVirtual;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractEditActivity extends BaseActivity implements View.OnClickListener,
        IEditListener, ILoading, ITrackerListener, VideoExportListener, IVideoSpeed, ILevelListener,
        IShotFrame, FilterKFCallback, ISelect {
    boolean isDeluxe;
    private UIConfiguration mUIConfig;
    private ExportConfiguration mExportConfig;

    private ViewGroup xiaoMenuLayout;

    List<Scene> mSceneList;
    int mDuration;

    private ImageView mXiaoControlBtn;

    private FrameLayout mLlContainer; // 用来放VideoView和控制的容器
    private VirtualVideoView mVirtualVideoView;
    private TextView mTvTotalTime;
    private TextView mTvCurrentTime;
    private ExtSeekBar2 mSbTime;
    private View mHsvMenu; //底部主菜单
    EditDataHandler mEditDataHandler; // 数据
    DataGroupView mDataGroupView; // 时间线控件
    private TemplateInfo mTemplateInfo;
    private BaseVirtual.Size mNewSize;
    private float mPreviewAsp; // 预览区域宽高比例
    private boolean isAiEdit;//是否AI抠像

    String mEndingPath;//片尾路径
    private ImageView mBtnFullPlay;//全屏播放按钮

    ThumbNailLineGroup mNailLine; //缩略图控件 分段缩略图界面
    int mIndex; //选中scene的索引
    private boolean mIsHideMenu;

    private EditActivityViewModel mViewModel;
    private RectAdjustFragmentViewModel mRectAdjustFragmentViewModel;
    EditActivityHelper mIEditHelper;

    EditMenuHandler mEditMenuHandler;
    private EditDragHandler mDragHandler;
    private EditDragSceneHandler mEditDragSceneHandler;
    private DragBorderLineView mDragBorderView;
    private EditDragMediaView mDragMediaView;
    private EditExportHandler mExportHandler;

    private int nFrameIndex; //单帧预览索引
    private EditKeyframeHandler mKeyframeHandler; //关键帧处理
    private View mContent;
    private EditDragView editDragView;
    private FaceView faceView;

    private float mLastLinePx;
    private int mTempSeekTime;
    private int mLastMode;

    private ExportSelect mExportSelect;
    private boolean mIsDirectExample;

    private boolean mIsTemplateImport;
    Handler mHandler;
    private boolean mIsExit;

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
        // 1.78 differs by about 0.002, so it counts as unchanged and only message 24 is sent. A
        // real change shows loading and reloads after 200 ms.
        if (Math.abs(asp - perAsp) > 0.01f) {
            showLoading();
            mLlContainer.postDelayed(() -> reloadAfterAspChange(width, height, isFixHeight), 200);
        } else {
            mHandler.sendEmptyMessage(24);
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
                // Any pending message 33 is removed first, so repeated calls leave at most one
                // queued.
                mHandler.removeMessages(33);
                mHandler.sendEmptyMessage(33);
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
        DraftManager.getInstance().execute(new RunnablePriority(1, () -> initDraftData(intent)));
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
        mBtnFullPlay.setOnClickListener(v -> onClickFullPlay(v));
        $(R.id.btn_full).setOnClickListener(v -> onClickFull(v));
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
                    // While playing, message 26 is rescheduled 5000 ms after the drag ends. The
                    // pending one is removed first, so it does not fire early.
                    mHandler.removeMessages(26);
                    mHandler.sendEmptyMessageDelayed(26, 5000);
                }
            }
        });
        $(R.id.ll_full_screen).setOnClickListener(v -> onClickFullScreen(v));
    }
}
