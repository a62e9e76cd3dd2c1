package com.pelvovik.handler;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentManager;
import com.pelvovik.contracts.CorrectionMediaContract;
import com.pelvovik.contracts.SAFRequst;
import com.pelvovik.contracts.SelectMediaContract;
import com.pelvovik.fragment.AdjustFragment;
import com.pelvovik.fragment.EditMenuFragment;
import com.pelvovik.fragment.aititle.AiTitleFragment;
import com.pelvovik.fragment.collage.CollageFragment;
import com.pelvovik.fragment.edit.AlphaFragment;
import com.pelvovik.fragment.edit.AudioDiluteFragment;
import com.pelvovik.fragment.edit.AudioFragment;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.fragment.edit.BeautyFragmentNew;
import com.pelvovik.fragment.edit.BlurryFragment;
import com.pelvovik.fragment.edit.BooksStyleFragment;
import com.pelvovik.fragment.edit.CanvasFragment;
import com.pelvovik.fragment.edit.CutoutFragment;
import com.pelvovik.fragment.edit.DoodleFragment;
import com.pelvovik.fragment.edit.DoodleNewFragment;
import com.pelvovik.fragment.edit.EffectsFragment;
import com.pelvovik.fragment.edit.EqualizerFragment;
import com.pelvovik.fragment.edit.FilterFragment;
import com.pelvovik.fragment.edit.FreezeFragment;
import com.pelvovik.fragment.edit.KadianFragment;
import com.pelvovik.fragment.edit.LevelFragment;
import com.pelvovik.fragment.edit.MagnifierFragment;
import com.pelvovik.fragment.edit.MattingFragment;
import com.pelvovik.fragment.edit.MediaAnimFragment;
import com.pelvovik.fragment.edit.MixedModeFragment;
import com.pelvovik.fragment.edit.MusicFragment;
import com.pelvovik.fragment.edit.NoiseFragment;
import com.pelvovik.fragment.edit.OSDFragment;
import com.pelvovik.fragment.edit.PictureDurationFragment;
import com.pelvovik.fragment.edit.ProportionFragment;
import com.pelvovik.fragment.edit.RecordFragment;
import com.pelvovik.fragment.edit.RectAdjustFragment;
import com.pelvovik.fragment.edit.RoleFragment;
import com.pelvovik.fragment.edit.RulerFragment;
import com.pelvovik.fragment.edit.ShakeFragment;
import com.pelvovik.fragment.edit.ShelterFromFragment;
import com.pelvovik.fragment.edit.SoundFragment;
import com.pelvovik.fragment.edit.SpeedCurveFragment;
import com.pelvovik.fragment.edit.SpeedFragment;
import com.pelvovik.fragment.edit.StickerAnimFragment;
import com.pelvovik.fragment.edit.StickerFragment;
import com.pelvovik.fragment.edit.ToningFragment;
import com.pelvovik.fragment.edit.TrackFragment;
import com.pelvovik.fragment.edit.TransitionFragment;
import com.pelvovik.fragment.edit.VRFragment;
import com.pelvovik.fragment.edit.VoiceChangerFragment;
import com.pelvovik.fragment.edit.VolumeFragment;
import com.pelvovik.fragment.edit.WatermarkFragment;
import com.pelvovik.fragment.fastCutText.FastCutTextFragment;
import com.pelvovik.fragment.mask.MaskFragment;
import com.pelvovik.fragment.oneKeyPack.OneKeyPackFragment2;
import com.pelvovik.fragment.particle.ParticleFragment;
import com.pelvovik.fragment.subtitle.AnimPaintFragment;
import com.pelvovik.fragment.subtitle.CaptionFragment;
import com.pelvovik.fragment.subtitle.IdentifyFragment;
import com.pelvovik.fragment.subtitle.IdentifyFragmentCaption;
import com.pelvovik.fragment.subtitle.SubtitleBacthEditFragment;
import com.pelvovik.fragment.subtitle.SubtitleNewFragment;
import com.pelvovik.fragment.subtitle.TextToSpeechFragment;
import com.pelvovik.fragment.subtitle.identify.CaptionEditFragment;
import com.pelvovik.fragment.theme.ThemeFragment;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.handler.edit.EditPIPHandler;
import com.pelvovik.handler.edit.EditTextHandler;
import com.pelvovik.handler.edit.MediaCutoutHandler;
import com.pelvovik.handler.task.TaskViewModel;
import com.pelvovik.listener.ILoading;
import com.pelvovik.listener.OnCollageListener;
import com.pelvovik.listener.OnEditMenuListener;
import com.pelvovik.listener.PreviewPositionListener;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.listener.VideoMenuHandlerListener;
import com.pelvovik.manager.UIConfiguration;
import com.pelvovik.model.ISortApi;
import com.pelvovik.model.MOInfo;
import com.pelvovik.mvp.model.MOFragmentModel;
import com.pelvovik.ui.ColorpickerView;
import com.pelvovik.ui.DragBorderLineView;
import com.pelvovik.ui.dialog.MorphDialog;
import com.pelvovik.ui.dialog.TipDialog;
import com.pelvovik.ui.dialog.UnifiedSettingDialog;
import com.pelvovik.ui.edit.DataGroupView;
import com.pelvovik.ui.edit.ThumbNailLineGroup;
import java.util.ArrayList;
import java.util.List;

/**
 * 工具菜单的处理
 */
public class EditMenuHandler implements VideoMenuHandlerListener, PreviewPositionListener, CaptionMenuHelper.Callback {
    private static final String TAG = "EditMenuHandler";

    /**
     * This field has the same name as its type. In this class a bare OnCollageListener in an
     * expression refers to the field, so static members of the interface need the fully qualified
     * name.
     */
    private OnCollageListener OnCollageListener;

    /**
     * The final fields from here on are set once in the constructor and never reassigned. A
     * different context, root view or fragment manager needs a new handler.
     */
    private final Context mContext;
    private final boolean isPad;
    private final ILoading mILoading;
    private final View mRoot;
    private final FragmentManager mManager;
    private final EditTextHandler mTextHandler;
    private final VideoHandlerListener mVideoListener;
    private MediaCutoutHandler mCutoutHandler;
    private EditPIPHandler mPIPHandler;
    private OnMenuHandleListener mListener;

    private ActivityResultLauncher<SelectMediaContract.IParam> mAddCollageLauncher;
    private ActivityResultLauncher<CorrectionMediaContract.Param> mCorrectionContract;
    private ActivityResultLauncher<SAFRequst> mFileContracts;
    private ActivityResultLauncher<Void> mMusic2Launcher;

    private EditDataHandler mEditDataHandler;
    private EditMenuFragment mMenuFragment;
    private AdjustFragment mAdjustFragment;
    private AlphaFragment mAlphaFragment;
    private MediaAnimFragment mMediaAnimFragment;
    /**
     * This has the same type as the field above but is a separate reference. Setting or clearing
     * one leaves the other unchanged.
     */
    private MediaAnimFragment mPipAnimFragment;
    private AudioFragment mAudioFragment;
    private BooksStyleFragment mBooksStyleFragment;
    /**
     * These three fields have the same type but are independent references. Each must be set and
     * cleared on its own.
     */
    private CanvasFragment mCanvasFragmentBlurry;
    private CanvasFragment mCanvasFragmentColor;
    private CanvasFragment mCanvasFragmentStyle;
    private CollageFragment mCollageFragment;
    private CutoutFragment mCutoutFragment;
    private EffectsFragment mEffectsFragment;
    private FilterFragment mFilterFragment;
    private BlurryFragment mBlurryFragment;
    private MagnifierFragment mMagnifierFragment;
    private FreezeFragment mFreezeFragment;
    private MixedModeFragment mMixedModeFragment;
    private MusicFragment mMusicFragment;
    private AudioDiluteFragment mDiluteFragment;
    private EqualizerFragment mEqualizerFragment;
    private SoundFragment mSoundFragment;
    private TextToSpeechFragment mTextToSpeechFragment;
    private VoiceChangerFragment mVoiceChangerFragment;
    private ProportionFragment mProportionFragment;
    private RulerFragment mRulerFragment;
    private KadianFragment mKadianFragment;
    private LevelFragment mLevelFragment;
    private OSDFragment mOSDFragment;
    private SpeedFragment mSpeedFragment;
    private SpeedCurveFragment mSpeedCurveFragment;
    private RecordFragment mRecordFragment;
    private ShelterFromFragment mShelterFromFragment;
    private StickerFragment mStickerFragment;
    private StickerAnimFragment mStickerAnimFragment;
    private ThemeFragment mThemeFragment;
    private TransitionFragment mTransitionFragment;
    private VolumeFragment mVolumeFragment;
    private WatermarkFragment mWatermarkFragment;
    private CaptionFragment mCaptionFragment;
    private ParticleFragment mParticleFragment;
    private BeautyFragmentNew mBeautyFragmentNew;
    private MattingFragment mMattingFragment;
    private VRFragment mVRFragment;
    private MaskFragment mMaskFragment;
    private RectAdjustFragment mRectAdjustFragment;
    private AnimPaintFragment mAnimPaintFragment;
    private DoodleFragment mDoodleFragment;
    private DoodleNewFragment mDoodleNewFragment;
    private AiTitleFragment mAiTitleFragment;
    private ShakeFragment mShakeFragment;
    private RoleFragment mRoleFragment;
    private IdentifyFragment identifyFragment;
    private IdentifyFragmentCaption mIdentifyFragmentCaption;
    private SubtitleNewFragment mSubtitleNewFragment;
    private TrackFragment mTrackFragment;
    private MorphDialog mMorphDialog;
    private UnifiedSettingDialog mUnifiedSettingDialog;
    private NoiseFragment mNoiseFragment;
    private ToningFragment mToningFragment;
    private PictureDurationFragment mPictureDurationFragment;
    private OneKeyPackFragment2 mOneKeyPackFragment;
    private SubtitleBacthEditFragment mBacthEditFragment;

    private FastCutTextFragment mFastCutTextFragment;

    private CaptionEditFragment mCaptionEditFragment;

    private DataGroupView mDataGroupView;
    private ThumbNailLineGroup mNailLine;
    //滑动线-控制拖拽显示
    private DragBorderLineView mDragBorderLineView;

    private LinearLayout mFragmentParent;
    private MOInfo mCurrentInfo;

    private final OnEditMenuListener mMenuListener;

    //----------- 画笔颜色选择器 ---------------
    private ColorpickerView mCpvColor;
    //字幕编辑
    private ViewGroup mLlContainer;

    /**
     * This, mFragmentBefore and mCurrentFragment are separate references. Assigning one does not
     * update the others.
     */
    private BaseFragment mCurrentMenuFragment;
    private BaseFragment mFragmentBefore;
    //--------------处理ui界面------
    private final UIConfiguration mUIConfig;
    private boolean isCaption;
    //字幕编辑状态页
    private int mCaptionType;
    private TaskViewModel mTaskViewModel;

    /**
     * This is a final instance field, not a static constant. Every constructor must assign it
     * exactly once, or the class does not compile.
     */
    private final int MSG_RESTORE_PARENT_HEIGHT;
    private Handler mHandler;
    //弹窗处理
    private TipDialog mTipDialog;

    private BaseFragment mCurrentFragment; //当前Fragment
    private CaptionMenuHelper mCaptionMenuHelper;

    private ArrayList<ISortApi> mSoundList;
    private List<MOFragmentModel.MOModel> mModelList;
    private boolean mEnableKeyPoint;
    private boolean mClearInvalid;

    //抠图状态
    private boolean mIsCutout = false;
}
