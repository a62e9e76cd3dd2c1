package com.pelvovik.activity;
import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.api.SdkEntryHandler;
import com.pelvovik.contracts.CorrectionMediaContract;
import com.pelvovik.contracts.SAFContract;
import com.pelvovik.contracts.SAFRequst;
import com.pelvovik.fragment.EditMenuFragment;
import com.pelvovik.fragment.edit.magnifier.IShotFrame;
import com.pelvovik.fragment.helper.FilterKFCallback;
import com.pelvovik.fragment.subtitle.SubtitleNewFragment;
import com.pelvovik.handler.ClickJudgeHelper;
import com.pelvovik.handler.EditActivityHelper;
import com.pelvovik.handler.EditMenuHandler;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.handler.edit.EditDragHandler;
import com.pelvovik.handler.task.TaskViewModel;
import com.pelvovik.listener.IEditListener;
import com.pelvovik.listener.ILevelListener;
import com.pelvovik.listener.ILoading;
import com.pelvovik.listener.ISelect;
import com.pelvovik.listener.ITrackerListener;
import com.pelvovik.listener.IVideoSpeed;
import com.pelvovik.listener.VideoExportListener;
import com.pelvovik.manager.AnalyzerManager;
import com.pelvovik.manager.DraftManager;
import com.pelvovik.manager.UIConfiguration;
import com.pelvovik.model.ExportSelect;
import com.pelvovik.model.ExtEffectInfo;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.model.timedata.TimeDataInfo;
import com.pelvovik.ui.ShotFrameShapeView;
import com.pelvovik.ui.dialog.ScreenRecordingDialog;
import com.pelvovik.ui.edit.AudioView;
import com.pelvovik.ui.edit.DataGroupView;
import com.pelvovik.ui.edit.EditDragMediaView;
import com.pelvovik.ui.edit.ThumbNailLineGroup;
import com.pelvovik.ui.magnifier.FloatSegmentView;
import com.pelvovik.utils.EditThreadPoolUtils;
import com.pelvovik.utils.EditValueUtils;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.ThumbNailDownUtils;
import com.pelvovik.utils.ThumbNailPIPDownUtils;
import com.pelvovik.utils.cache.ThumbNailCache;
import com.pelvovik.vm.EditActivityViewModel;
import com.pelvovik.vm.PlayerViewModel;
import com.pelvovik.vm.RectAdjustFragmentViewModel;
import com.alvaza.AlvaZa;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.dalrivio.helper.ServiceHelper;
import java.util.List;

/**
 * Abstract base for the editing screen. It routes clicks by view id and by the current edit mode
 * to the hooks and handlers that implement each tool. On destroy it releases the player, the
 * handlers and the shared thumbnail and thread caches.
 */
public abstract class AbstractEditActivity extends BaseActivity implements View.OnClickListener, IEditListener,
        ILoading, ITrackerListener, VideoExportListener, IVideoSpeed,
        ILevelListener, IShotFrame, FilterKFCallback, ISelect {
    EditMenuHandler mEditMenuHandler;
    EditActivityHelper mIEditHelper;
    EditDataHandler mEditDataHandler;
    private ActivityResultLauncher<SAFRequst> mMorphContracts;
    private ActivityResultLauncher<CorrectionMediaContract.Param> mCorrectionContract;
    private ActivityResultLauncher<String> mPaymentContracts;
    AudioView mAudioView;
    ThumbNailLineGroup mNailLine;
    DataGroupView mDataGroupView;
    public FloatSegmentView mFloatSegmentView;
    private ImageView mXiaoControlBtn;
    private ViewGroup xiaoMenuLayout;
    private EditActivityViewModel mViewModel;
    private RelativeLayout rlNovice;
    private boolean mIsBooks;
    private int mEditMode;
    private UIConfiguration mUIConfig;
    private ExportSelect mExportSelect;
    private boolean isMenuTopMode;
    private View mMenuLayout;
    private View mHsvMenu;
    private ConstraintLayout mRootMenu;
    private View mRootMenuIndicator;
    EditMenuFragment mMenuFragment;
    boolean isDeluxe;
    private PlayerViewModel mPlayerViewModel;
    private ScreenRecordingDialog mScreenRecordingDialog;
    private PreviewFrameLayout mPlayerContainer;
    private TaskViewModel mTaskViewModel;
    private EditDragMediaView mDragMediaView;
    private RectAdjustFragmentViewModel mRectAdjustFragmentViewModel;
    int mDuration;
    List<Scene> mSceneList;
    private ClickJudgeHelper mClickJudgeHelper;
    private EditDragHandler mDragHandler;
    private View mSeekLoading;
    private VirtualVideoView mVirtualVideoView;//预览播放器
    private int mHeight;

    // 记录上次幜凑バー的显示状态
    private int nLastXiaoVisibility;
    // 是否需要隐藏小幜凑バー
    private boolean bGoneXiaoMenu;

    private String mContentText;
    private String mTitle;

    private ImageView mWatermarkBtn;

    private int paymentMode;
    VirtualVideo mVirtualVideo;

    private boolean mIsPreview;
    private final BroadcastReceiver mReceiver;
    Handler mHandler;
    int mCurrentTime;
    long mTime;
    int mIndex;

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
            // The button stays disabled until resetLeftMove runs 500 ms later. A disabled view
            // fires no clicks, so rapid taps cannot queue several moves.
            v.setEnabled(false);
            applyMove(true);
            mHandler.postDelayed(() -> resetLeftMove(v), 500);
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
            mHandler.postDelayed(() -> resetRightMove(v), 500);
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
        mMorphContracts = registerForActivityResult(new SAFContract(), this::handleMorphResult);
        mCorrectionContract = registerForActivityResult(new CorrectionMediaContract(), this::handleCorrectionScene);
        // The payment contract is optional. When it is null, mPaymentContracts stays null.
        ActivityResultContract<String, Boolean> paymentContract = SdkEntryHandler.getInstance().getPaymentContract();
        if (paymentContract != null)
            mPaymentContracts = registerForActivityResult(paymentContract, this::handlePaymentResult);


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
        ServiceHelper.f();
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
}
