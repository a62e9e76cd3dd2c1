/*
 * Routes each edit-menu action of a video editing screen to a bottom panel, a dialog or another
 * screen. The OnEditMenuListener held in mMenuListener does most of this: it reads the edit mode
 * from EditDataHandler and the selected item from OnMenuHandleListener, sets up a lazily created
 * fragment and shows it through changeFragment, changeMenuFragment or one of the activity-result
 * launchers. Only one panel fragment is current at a time: changeFragment hides mCurrentFragment,
 * shows the new one in ll_root_menu_fragment and records it, and hideFragment clears it. The
 * constructor registers the launchers and the text-recognition callbacks. init must run before any
 * menu action, because it supplies the data handler, menu listener, PIP handler and message
 * Handler that almost every path dereferences. release unregisters the position listener, frees
 * the helper handlers and drops most cached fragments.
 */
package com.pelvovik.handler;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentManager;
import com.pelvovik.contracts.CorrectionMediaContract;
import com.dalrivio.publik.contracts.SAFRequst;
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
import android.app.Activity;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.pelvovik.R;
import com.pelvovik.activity.CropRotateMirrorActivity;
import com.pelvovik.activity.ExtPhotoActivity;
import com.pelvovik.activity.PipSubtitleActivity;
import com.pelvovik.activity.SelectMediaActivity;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.fragment.subtitle.TextBaseFragment;
import com.pelvovik.fragment.track.bean.ITracker;
import com.pelvovik.handler.task.AsrTask;
import com.pelvovik.listener.SegmentReverseCallBack;
import com.pelvovik.manager.AnalyzerManager;
import com.pelvovik.manager.DataManager;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.ExtEffectInfo;
import com.pelvovik.model.FilterInfo;
import com.pelvovik.model.GraffitiInfo;
import com.pelvovik.model.IPip;
import com.pelvovik.model.MagnifierEffectInfo;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.model.StickerInfo;
import com.pelvovik.model.VideoOb;
import com.pelvovik.model.WordBaseExt;
import com.pelvovik.model.WordCaptionInfoExt;
import com.pelvovik.model.WordTemplateInfo;
import com.pelvovik.model.doodle.DoodleInfo;
import com.pelvovik.model.timedata.TimeDataInfo;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.helper.SegmentReverseHelper;
import com.alvaza.VirtualVideo;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.DewatermarkObject;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;
import com.dalrivio.helper.ServiceHelper;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import com.pelvovik.activity.AbstractEditActivity;
import com.dalrivio.publik.contracts.SAFResult;
import com.pelvovik.fragment.subtitle.helper.TTSHelper;
import com.pelvovik.fragment.subtitle.helper.callback.TTSListener;
import com.pelvovik.fragment.subtitle.tts.EdgeHelper;
import com.pelvovik.handler.edit.EditDragHandler;
import com.pelvovik.listener.paint.ChangePaintListener;
import com.pelvovik.model.AnimInfo;
import com.pelvovik.model.AnimPaint;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.utils.helper.AudioResultHelper;
import com.dalrivio.music.api.MusicContract;
import androidx.activity.ComponentActivity;
import com.dalrivio.publik.contracts.SAFContract;
import com.pelvovik.fragment.subtitle.MenuType;
import com.pelvovik.fragment.subtitle.effect.callback.CaptionIdentifyCallback;
import com.pelvovik.fragment.subtitle.utils.AudioIdentifyHelper;
import com.pelvovik.ui.TextColorpickerView;
import com.pelvovik.utils.SysAlertDialog;
import com.pelvovik.utils.helper.SoundHelper;
import com.alvaza.base.lib.utils.CoreUtils;
import com.dalrivio.camera.ui.dialog.AlertDialog;
import android.content.Intent;
import android.graphics.RectF;
import android.text.TextUtils;
import androidx.lifecycle.ViewModelProvider;
import com.pelvovik.mvp.model.SortModel;
import com.pelvovik.ui.TrackView;
import com.pelvovik.ui.edit.EditDragView;
import com.pelvovik.ui.edit.RulerView;
import com.pelvovik.vm.RectAdjustFragmentViewModel;
import com.pelvovik.database.EffectData;
import com.pelvovik.fragment.subtitle.helper.callback.SubApplyCallback;
import com.pelvovik.manager.EffectManager;
import com.pelvovik.model.EffectFilterInfo;
import com.pelvovik.model.OneKeyPackTemplateInfo;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.helper.EffectAdjustHelper;
import com.pelvovik.utils.helper.EffectTagHelper;
import com.alvaza.base.lib.utils.LogUtil;
import com.alvaza.models.EffectInfo;
import java.io.File;
import com.pelvovik.model.Illustration;
import com.pelvovik.utils.AppConfiguration;
import com.pelvovik.utils.helper.PipHelper;
import com.alvaza.models.EffectKeyFrame;
import com.alvaza.models.Transition;

/**
 * 工具菜单的处理
 */

/**
 * 下端菜单处理者
 */
/**
 * Opens the edit-menu fragments and dialogs for captions, subtitles, filters, effects and
 * recognition. Most fragments are created once and cached, and each open passes through
 * changeFragment or a change2* method.
 */
// Opens and handles the edit menus (filters, toning, stickers, subtitles, effects, magnifier, one-key pack)
// and the related callbacks.
/**
 * 编辑状态下菜单交互
 */
public class EditMenuHandler implements VideoMenuHandlerListener, PreviewPositionListener, CaptionMenuHelper.Callback {
    private static final String TAG = "EditMenuHandler";

    /**
     * Set by init. Before audio menus open, its setPipAlbumVisibility is called. On a pad it also
     * handles music extraction, and it is passed to the style canvas fragment.
     */
    private OnCollageListener mOnCollageListener;

    /**
     * The Activity given to the constructor. It is cast to ComponentActivity to register result
     * launchers and to get the TaskViewModel, and checked against AbstractEditActivity before PIP
     * correction and collage results are applied.
     */
    private final Context mContext;
    /**
     * Read once from the UI configuration. It selects slide animations, whether the side menu is
     * animated in and out rather than only made visible, and whether crop, replace, music
     * extraction and PIP add stay inside this screen or start another activity.
     */
    private final boolean isPad;
    private final ILoading mILoading;
    /**
     * Every view lookup in this class goes through this root, including the three containers it
     * toggles: ll_menu for the main menu, ll_root_menu for secondary menus and
     * ll_root_menu_fragment for panel fragments.
     */
    private final View mRoot;
    private final FragmentManager mManager;
    /**
     * 共用的字幕处理者
     */
    private final EditTextHandler mTextHandler;
    /**
     * The same Activity cast to VideoHandlerListener. It supplies playback position, duration,
     * scenes, the editor and the param handler, and it receives selection and confirm calls.
     */
    private final VideoHandlerListener mVideoListener;
    private MediaCutoutHandler mCutoutHandler;
    private EditPIPHandler mPIPHandler;
    /**
     * Set by init. It is the source of the current selection (getCurrent, getCurrentCollage), the
     * drag handle and isCanAdd, so menu callbacks that run before init would fail on it.
     */
    private OnMenuHandleListener mListener;

    /**
     * All four launchers are registered in the constructor through registerForActivityResult.
     * Their results go to onCollageResult, onCorrectionResult, onSrtResult and onMusicResult.
     */
    private ActivityResultLauncher<SelectMediaContract.IParam> mAddCollageLauncher;
    private ActivityResultLauncher<CorrectionMediaContract.Param> mCorrectionContract;
    private ActivityResultLauncher<SAFRequst> mFileContracts;
    private ActivityResultLauncher<Void> mMusic2Launcher;

    /**
     * Set by init. Nearly every branch in this class keys on its getEditMode value, and the
     * identify, lyric and mute checks read its lists.
     */
    private EditDataHandler mEditDataHandler;
    //主菜单
    private EditMenuFragment mMenuFragment;
    /**
     * 调节
     */
    private AdjustFragment mAdjustFragment;
    private AlphaFragment mAlphaFragment;
    private MediaAnimFragment mMediaAnimFragment;
    /**
     * A second MediaAnimFragment kept apart from mMediaAnimFragment. onPipAnim gives it a
     * CollageInfo, while onMediaAnim uses the other instance without one, so each holds its own
     * target.
     */
    private MediaAnimFragment mPipAnimFragment;
    /**
     * 音频
     */
    private AudioFragment mAudioFragment;
    private BooksStyleFragment mBooksStyleFragment;
    /**
     * 画布样式(模糊)
     */
    private CanvasFragment mCanvasFragmentBlurry;
    /**
     * 画布样式(颜色)
     */
    private CanvasFragment mCanvasFragmentColor;
    /**
     * 画布样式(样式)
     */
    private CanvasFragment mCanvasFragmentStyle;
    private CollageFragment mCollageFragment;
    //抠像
    /**
     * 抠像
     */
    private CutoutFragment mCutoutFragment;
    private EffectsFragment mEffectsFragment;
    //滤镜
    /**
     * 滤镜特效
     */
    private FilterFragment mFilterFragment;
    private BlurryFragment mBlurryFragment;
    private MagnifierFragment mMagnifierFragment;
    private FreezeFragment mFreezeFragment;
    /**
     * 混合模式
     */
    private MixedModeFragment mMixedModeFragment;
    private MusicFragment mMusicFragment;
    private AudioDiluteFragment mDiluteFragment;
    private EqualizerFragment mEqualizerFragment;
    /**
     * 音乐特效
     */
    private SoundFragment mSoundFragment;
    private TextToSpeechFragment mTextToSpeechFragment;
    /**
     * 变声
     */
    private VoiceChangerFragment mVoiceChangerFragment;
    private ProportionFragment mProportionFragment;
    private RulerFragment mRulerFragment;
    private KadianFragment mKadianFragment;
    private LevelFragment mLevelFragment;
    private OSDFragment mOSDFragment;
    /**
     * 变速
     */
    private SpeedFragment mSpeedFragment;
    private SpeedCurveFragment mSpeedCurveFragment;
    private RecordFragment mRecordFragment;
    private ShelterFromFragment mShelterFromFragment;
    private StickerFragment mStickerFragment;
    private StickerAnimFragment mStickerAnimFragment;
    private ThemeFragment mThemeFragment;
    private TransitionFragment mTransitionFragment;
    private VolumeFragment mVolumeFragment;
    /**
     * 水印
     */
    private WatermarkFragment mWatermarkFragment;
    //添加字幕Fragment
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
    /**
     * Created again on every onIdentifyImp call, so its listener and flags always reflect the
     * state at the moment the panel opens.
     */
    private IdentifyFragment identifyFragment;
    /**
     * Created again on every onIdentifyCaptionImp call, with the clear, recorder and audio flags
     * read from the data handler at that moment.
     */
    private IdentifyFragmentCaption mIdentifyFragmentCaption;
    //添加样式字幕
    private SubtitleNewFragment mSubtitleNewFragment;
    private TrackFragment mTrackFragment;
    /**
     * Built once on the first morph request with argument 0 and then reused by later calls, which
     * only show it.
     */
    private MorphDialog mMorphDialog;
    /**
     * Built again on each onUnifiedSettingDialog call. The listener closes the dialog through this
     * field, so the field must point at the dialog being shown.
     */
    private UnifiedSettingDialog mUnifiedSettingDialog;
    private NoiseFragment mNoiseFragment;
    //调节
    private ToningFragment mToningFragment;
    private PictureDurationFragment mPictureDurationFragment;
    /**
     * Shown in the secondary menu slot (ll_root_menu) through changeMenuFragment, not in the panel
     * container. Its listeners are wired once, on creation.
     */
    private OneKeyPackFragment2 mOneKeyPackFragment;
    private SubtitleBacthEditFragment mBacthEditFragment;

    /**
     * Shown in the secondary menu slot through changeMenuFragment once a recognition with caption
     * type 3 succeeds, or directly when text already exists.
     */
    private FastCutTextFragment mFastCutTextFragment;

    private CaptionEditFragment mCaptionEditFragment;

    /**
     * The timeline data view found in the constructor. scrollY moves its start Y, and its current
     * data feeds scrollY for level, role and effect-adjust panels.
     */
    private DataGroupView mDataGroupView;
    /**
     * 缩略图条
     */
    private ThumbNailLineGroup mNailLine;
    //滑动线-控制拖拽显示
    private DragBorderLineView mDragBorderLineView;

    /**
     * The ll_root_menu_fragment container that text and identify fragments receive through
     * setLlText. onHandleMessage resets its bottom margin to 0.
     */
    private LinearLayout mFragmentParent;
    /**
     * The OSD item that addOSD has just created. endOSD reads it to leave caption edit mode and
     * push the mask update.
     */
    private MOInfo mCurrentInfo;
    /**
     * Given to EditMenuFragment in loadMenu and to CollageFragment and OneKeyPackFragment2, so
     * menu taps from all three enter here. Its methods read the edit mode on each call instead of
     * caching it.
     */
    private final OnEditMenuListener mMenuListener = new OnEditMenuListener() {

        @Override
        public void onGetCurrentPosition(float position) {
            // The playhead position goes to one panel only: the batch editor in mode 3, the kadian
            // fragment in mode 4, or otherwise the audio fragment if it is the current panel. Each
            // target must exist.
            int mode = mEditDataHandler.getEditMode();
            if (mBacthEditFragment != null && mode == 3) {
                mBacthEditFragment.onGetCurrentPosition(position);
            } else if (mKadianFragment != null && mode == 4) {
                mKadianFragment.onGetCurrentPosition(position);
            } else if (mAudioFragment != null && mCurrentFragment instanceof AudioFragment) {
                mAudioFragment.onGetCurrentPosition(position);
            }
        }

        @Override
        public void onTransition() {
            // The transition length is min(5, min(sceneDuration / 2, nextDuration) / 2). For
            // example, a 3 s scene before a 1 s clip gives min(1.5, 1) = 1, halved to 0.5. A 30 s
            // scene before a 20 s clip gives 15 / 2 = 7.5, capped at 5.
            float duration = mListener.getNextDuration();
            Scene scene = mVideoListener.getCurrentScene();
            // Both the current scene and the following duration must be at least 0.2. Otherwise
            // the user gets the no-transition prompt and no panel opens.
            if (duration >= 0.2f && scene.getDuration() >= 0.2f) {
                transition(Math.min(5, Math.min(scene.getDuration() / 2, duration) / 2), scene.getTransition());
            } else {
                onToast(mContext.getString(R.string.no_add_transition));
            }
        }

        @Override
        public void onEdit() {
            // Opens the editor that fits the selected item. Mode 3 chooses between sticker and
            // text template by instance type, 9 opens OSD, 6 opens a screen-fixed sticker or an
            // effect, and 20 reopens the magnifier.
            int mode = mEditDataHandler.getEditMode();
            if (mode == 3) {
                Object bean = mListener.getCurrent();
                if (bean instanceof StickerInfo) {
                    onEditSticker();
                    return;
                } else  if (bean instanceof WordTemplateInfo) {
                    onEditSubtitleTemplate(false);
                    return;
                }
            } else if (mode == 9) {
                if (mOSDFragment == null) {
                    mOSDFragment = OSDFragment.newInstance();
                }
                MOInfo moInfo = (MOInfo) mListener.getCurrent(false);

                // The mode is forced to 9 before the name check, so it stays set even when no
                // panel opens.
                mEditDataHandler.setEditMode(9);

                // addOSD names its items with this string. Those items return here without opening
                // the OSD panel.
                if (moInfo.getName().contains(mContext.getString(R.string.osd_rb_osd))) {
                    return;
                }

                // The mosaic flag comes from comparing the item's style id with the ordinal of
                // DewatermarkObject.Type.mosaic. Any other style opens the panel in blur mode.
                mOSDFragment.setMosaic(moInfo.getStyleId() == DewatermarkObject.Type.mosaic.ordinal());
                mOSDFragment.setCurrentInfo(moInfo);
                changeFragment(mOSDFragment);
            } else if (mode == 6) {
                Object item = mListener.getCurrent();

                // In mode 6 a StickerInfo goes to the shelter-from fragment and anything else goes
                // to the effects fragment.
                if (item instanceof StickerInfo) {
                    onEditSFSticker();
                } else {
                    if (mEffectsFragment == null)
                        mEffectsFragment = EffectsFragment.newInstance(mUIConfig.mResTypeUrl, mUIConfig.getEffectUrl(), mUIConfig.mMinVerEffect);
                    if (item instanceof ExtEffectInfo) {
                        mEffectsFragment.setEffectInfo((ExtEffectInfo) item);
                    } else {
                        // Any selection that is not an ExtEffectInfo is passed as null, so the
                        // effects panel gets no item from this call.
                        mEffectsFragment.setEffectInfo(null);
                    }
                    changeFragment(mEffectsFragment);
                }
                return;
            } else if (mode == 20) {
                Object item = mListener.getCurrent();
                if (item instanceof MagnifierEffectInfo) {
                    // The drag state is saved first, and the magnifier opens 100 ms later on
                    // mHandler. That handler exists only after init, and release removes its
                    // pending callbacks.
                    mListener.getDragHandle().onSave();
                    mHandler.postDelayed(() -> {
                        EditMenuHandler.this.onMagnifier((MagnifierEffectInfo) item);
                    }, 100);
                }
            }
            return;
        }

        // The drag handler is attached only when the fragment is first created. Later opens reuse
        // it and only load the newly selected sticker.
        private void onEditSFSticker() {
            if (mShelterFromFragment == null) {
                mShelterFromFragment = ShelterFromFragment.newInstance(mUIConfig.mResTypeUrl, mUIConfig.getEffectUrl(), mUIConfig.mMinVerEffect);
                mShelterFromFragment.setDragHandler(mListener.getDragHandle());
            }
            mShelterFromFragment.onEditSticker((StickerInfo) mListener.getCurrent());
            changeFragment(mShelterFromFragment);
        }

        @Override
        public Object getCurrent() {
            return mListener.getCurrent();
        }

        @Override
        public CollageInfo getCurrentCollage() {
            return mListener.getCurrentCollage();
        }

        @Override
        public boolean isMorph() {
            // Mode 5 reads isShowByRectF from the current collage's media (false when no collage
            // is selected). Mode 1 reads it from the first media of the current scene, and every
            // other mode answers false.
            if (mEditDataHandler.getEditMode() == 5) {
                if (mListener.getCurrentCollage() != null) {
                    return mListener.getCurrentCollage().getMediaObject().isShowByRectF();
                }
                return false;
            }
            if (mEditDataHandler.getEditMode() == 1) {
                return mVideoListener.getCurrentScene().getAllMedia().get(0).isShowByRectF();
            }
            return false;
        }

        @Override
        public void offsetTime(float offset) {
            mListener.offsetTime(offset);
        }

        @Override
        public void onAdd3() {
            // Dispatches on the selection's runtime type. MOInfo type 9 goes to mosaic or blur
            // according to isMask, type 999 (the type addOSD assigns) goes to watermark removal,
            // and graffiti and the newer DoodleInfo each open their own doodle panel.
            Object current = mListener.getCurrent(true);
            if (current instanceof MOInfo) {
                MOInfo moInfo = (MOInfo) current;
                int type = moInfo.getType();
                if (type == 9) {
                    if (moInfo.isMask()) {
                        onMosaic();
                    } else {
                        onBlur();
                    }
                } else if (type == 999) {
                    onDeleteWatermark();
                }
            } else if (current instanceof GraffitiInfo) {
                if (mDoodleFragment == null) {
                    mDoodleFragment = DoodleFragment.newInstance();
                }
                // The doodle view is attached on every open, not only on creation, so the fragment
                // always draws into the current layout's doodleView.
                mDoodleFragment.setDoodleView(mRoot.findViewById(R.id.doodleView));
                changeFragment(mDoodleFragment);
            } else if (current instanceof DoodleInfo) {
                if (mDoodleNewFragment == null) {
                    mDoodleNewFragment = DoodleNewFragment.newInstance(false);
                    mDoodleNewFragment.setTextColorpickerView(mRoot.findViewById(R.id.text_color_picker));
                }
                changeFragment(mDoodleNewFragment);
            }
        }

        @Override
        public void onBatchEdit() {
            onBatch();
        }

        @Override
        public void onMusicMany() {
            // Only runs when adding is allowed. The service check is asynchronous: if the music
            // service is available its launcher opens and onMusicResult gets the result, otherwise
            // the built-in MusicFragment opens, without the slide animation on phones.
            if (mListener.isCanAdd())
                ServiceHelper.checkMusicService(result -> {
                    if (result) {
                        mMusic2Launcher.launch(null);
                    } else {
                        if (mMusicFragment == null) {
                            mMusicFragment = MusicFragment.newInstance(mUIConfig.soundTypeUrl, mUIConfig.soundUrl);
                        }
                        mOnCollageListener.setPipAlbumVisibility();
                        if (isPad) {
                            changeFragment(mMusicFragment);
                        } else {
                            changeFragment(mMusicFragment, true, false);
                        }
                    }
                });
        }

        @Override
        public void onCaptionInvalid() {
            mCaptionMenuHelper.onCaptionInvalid();
        }

        @Override
        public void onCaptionImage() {
            onCaptionIdentify(1);
        }

        @Override
        public void onCaptionFile() {
            // The flag is set before launching the file picker because onSrtResult reads it later
            // to decide whether the imported file becomes captions or subtitles.
            isCaption = true;
            mFileContracts.launch(new SAFRequst(new String[]{"*/*"}, false));
        }

        @Override
        public void onCaptionHotKey() {
            mCaptionMenuHelper.onCaptionImportant();
        }

        @Override
        public void onIdentifyCaption() {
            // Any caption still open in a CaptionFragment is confirmed first, so recognition works
            // on the committed list.
            saveCaption();
            if (mVideoListener.getSceneList() != null) {
                // Recognition is refused when the video is muted and there are no collages and no
                // music, since there is no audio to recognize. A null scene list shows the
                // no-scene error.
                if (mEditDataHandler.isMute()
                        && mEditDataHandler.getCollageList().isEmpty()
                        && (mEditDataHandler.getMusicInfoList() == null
                        || mEditDataHandler.getMusicInfoList().isEmpty())) {
                    onToast(mContext.getString(R.string.auto_prompt));
                    return;
                }
                onIdentifyCaptionImp();
            } else {
                onToast(mContext.getString(R.string.error_scene_none));
            }
        }

        @Override
        public void onCaptionEdit() {
            WordCaptionInfoExt bean = (WordCaptionInfoExt) mListener.getCurrent();
            EditMenuHandler.this.onCaptionEdit(bean);
        }

        @Override
        public void onCaptionStyle() {
            onClickCaption(TextBaseFragment.STYLE, false);
        }

        @Override
        public void onCaptionDouble() {
            // Only shows a short toast. No panel or data changes.
            Toast.makeText(mContext, "暂不支持", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onBeauty(boolean key) {
            onBeautyClick(key);
        }

        @Override
        public void onMixedMode() {
            // The fragment is created even when nothing is selected. A null selection then returns
            // before anything is shown. The undo step is recorded after the panel opens.
            if (mMixedModeFragment == null) {
                mMixedModeFragment = MixedModeFragment.newInstance();
            }
            CollageInfo bean = (CollageInfo) mListener.getCurrent();
            if (bean == null) {
                return;
            }
            mMixedModeFragment.setMediaObject(bean.getMediaObject());
            changeFragment(mMixedModeFragment);
            mVideoListener.getParamHandler().onSaveStep(mContext.getString(R.string.edit_menu_mixed_mode), 5);
        }

        @Override
        public void onNewAdjust() {
            // Adding is blocked only when isCanAdd is false and the mode is 7. In every other mode
            // addAdjust runs even if isCanAdd is false. onNewFilter applies the same rule.
            if (!mListener.isCanAdd()) {
                if (mEditDataHandler.getEditMode() == 7) {
                    return;
                }
            }
            addAdjust();
        }

        @Override
        public void onNewCaption() {
            addCaption();
        }

        @Override
        public void onNewEffect() {
            if (mListener.isCanAdd())
                addEffect();
        }

        @Override
        public void onNewFilter() {
            if (!mListener.isCanAdd()) {
                if (mEditDataHandler.getEditMode() == 7) {
                    return;
                }
            }
            addFilter();
        }

        @Override
        public void onNewSticker() {
            // An open subtitle panel is confirmed before the sticker panel replaces it.
            saveSub();
            addSticker();
        }

        @Override
        public void onNewDoodle() {
            if (mListener.isCanAdd())
                addDoodle();
        }

        @Override
        public void onNewText() {
            addText();
        }

        @Override
        public void onNewMagnifier() {
            // The drag state is saved even when adding is not allowed. Only the magnifier panel
            // depends on isCanAdd.
            mListener.getDragHandle().onSave();
            if (mListener.isCanAdd())
                EditMenuHandler.this.onMagnifier(null);
        }

        @Override
        public void onNewPIP() {
            if (mListener.isCanAdd())
                addPIP();
        }

        @Override
        public void onRole() {
            // Playback pauses first. Mode 3 delegates to the listener, mode 6 opens the role panel
            // for the current effect, and mode 5 toggles whether the selected collage is bound to
            // a scene.
            mVideoListener.onVideoPause();
            int mode = mEditDataHandler.getEditMode();
            if (mode == 3) {
                mListener.onRole();
            } else if (mode == 6) {
                if (mEffectsFragment != null) {
                    // Pending edits in the effects panel are saved before the role panel replaces
                    // it.
                    mEffectsFragment.onSave();
                }
                if (mRoleFragment == null) {
                    mRoleFragment = RoleFragment.newInstance();
                }
                TimeDataInfo<Object> value = mDataGroupView.getCurrentData();
                if (value != null) {
                    scrollY(value);
                }
                mRoleFragment.setEffectInfo((ExtEffectInfo) mListener.getCurrent());
                changeFragment(mRoleFragment);
            } else if (mode == 5) {
                CollageInfo collageInfo = mListener.getCurrentCollage();
                if (collageInfo != null) {
                    // The collage is taken out of the editor video before its binding changes. It
                    // is inserted again below, so the editor picks up the new binding.
                    DataManager.removeCollage(mVideoListener.getEditorVideo(), collageInfo);

                    if (!collageInfo.isBindScene()) {
                        List<Scene> sceneList = mVideoListener.getSceneList();
                        // Finds the scene whose span contains the collage start. With scenes of 2
                        // s and 3 s and a start of 3500 ms, time is 3.5: the first scene covers 0
                        // to 2 and fails, playTime becomes 2, and the second covers 2 to 5 and
                        // matches. A start beyond every scene leaves scene null.
                        float time = Utils.ms2s(collageInfo.getStart());
                        float playTime = 0;
                        Scene scene = null;
                        for (Scene s : sceneList) {
                            if (playTime <= time && (playTime + s.getDuration() > time)) {//找到对应片段
                                scene = s;
                                break;
                            }
                            playTime += s.getDuration();
                        }
                        collageInfo.setBindScene(scene);
                    } else {
                        collageInfo.setBindScene(null);
                    }

                    // The item after this collage in the PIP sort list is passed as the insertion
                    // anchor. For the last item, or one not in the list, the anchor stays null.
                    IPip upIPip = null;
                    int index = mEditDataHandler.getPipSortList().indexOf(collageInfo);
                    if (index >= 0 && index < mEditDataHandler.getPipSortList().size() - 1) {
                        upIPip = mEditDataHandler.getPipSortList().get(index + 1);
                    }

                    DataManager.upInsertCollage(mVideoListener.getEditorVideo(), collageInfo, upIPip);
                }
                return;
            }
        }

        @Override
        public void onRecorder() {
            if (mListener.isCanAdd()) {
                if (mRecordFragment == null) {
                    mRecordFragment = RecordFragment.newInstance();
                }
                changeFragment(mRecordFragment);
            }
        }

        @Override
        public void onRectAdjust() {
            if (mRectAdjustFragment == null) {
                mRectAdjustFragment = RectAdjustFragment.newInstance();
            }
            changeFragment(mRectAdjustFragment);
        }

        @Override
        public void onMute() {
            mListener.onMute();
        }

        @Override
        public void onDelete() {
            mListener.onDelete();
        }

        @Override
        public void onCopy() {
            // In mode 5 the PIP handler copies the collage and returns false when it cannot, which
            // shows a toast. Other modes go to the listener. onSplit follows the same pattern.
            if (mEditDataHandler.getEditMode() == 5) {
                if (!mPIPHandler.onCopy()) {
                    onToast(mContext.getString(R.string.error_copy_no));
                }
            } else
                mListener.onCopy();
        }

        @Override
        public void onSplit() {
            if (mEditDataHandler.getEditMode() == 5) {
                if (!mPIPHandler.onSplit()) {
                    onToast(mContext.getString(R.string.error_split_no));
                }
            } else
                mListener.onSplit();
        }

        @Override
        public void onSwitchPIP() {
            mListener.onSwitch(false);
        }

        @Override
        public void onSwitchSpindle() {
            mListener.onSwitch(true);
        }

        @Override
        public void onProportion(float scale) {
            if (mListener != null)
                mListener.onProportionChanged(scale);
        }

        @Override
        public void onMirrorV() {
            // Vertical mirroring acts only in modes 1 and 5. The horizontal version below handles
            // mode 5 itself and sends every other mode to the listener.
            int mode = mEditDataHandler.getEditMode();
            if (mode == 1) {
                mListener.onMirror(false);
            } else if (mode == 5) {
                mPIPHandler.onFlipVertical();
            }

        }

        @Override
        public void onMirrorH() {
            int mode = mEditDataHandler.getEditMode();
            if (mode == 5) {
                mPIPHandler.onFlipHorizontal();
            } else {
                mListener.onMirror(true);
            }
        }

        @Override
        public void onRotate() {
            int mode = mEditDataHandler.getEditMode();
            if (mode == 1) {
                mListener.onRotate();
            } else if (mode == 5) {
                mPIPHandler.setAngle();
            }
        }

        @Override
        public void onCorrection() {
            // In mode 5 a temporary scene is built from the collage's original image with
            // pip2Scene and sent to the correction screen, unless the PIP size is locked, which
            // only shows a prompt.
            int mode = mEditDataHandler.getEditMode();

            if (mode == 1) {
                mListener.onCorrection();
            } else if (mode == 5) {
                if (mListener.getCurrent() == null) return;
                Scene scene = pip2Scene();
                if (mPIPHandler.isLockSize()) {
                    onToast(mContext.getString(R.string.locking_size_prompt));
                } else {
                    mCorrectionContract.launch(new CorrectionMediaContract.Param(scene));
                }
            }
        }

        @Override
        public void onCrop() {
            int mode = mEditDataHandler.getEditMode();

            if (mode == 1) {
                mListener.onCrop();
            } else if (mode == 5) {
                if (mListener.getCurrent() == null) return;
                Scene scene = pip2Scene();
                if (mPIPHandler.isLockSize()) {
                    onToast(mContext.getString(R.string.locking_size_prompt));
                } else {
                    // The same temporary scene is cropped inside this screen on a pad and in
                    // CropRotateMirrorActivity on a phone. Both paths carry the lock-angle flag
                    // and request code 610.
                    if (isPad) {
                        mListener.onPIPCrop(scene, mPIPHandler.isLockAngle(), 610);
                    } else {
                        CropRotateMirrorActivity.onCropEdit(mContext, scene, mPIPHandler.isLockAngle(), 610);
                    }
                }
            }
        }

        @Override
        public void onCanvasBlurry() {
            // Three CanvasFragment instances share one class but each gets a fixed mode on every
            // open: 2 here, 0 for color and 1 for style. switchScene is called before showing each
            // one.
            if (mCanvasFragmentBlurry == null) {
                mCanvasFragmentBlurry = CanvasFragment.newInstance(mUIConfig.backgroundUrl);
                mCanvasFragmentBlurry.setTextColorpickerView(mRoot.findViewById(R.id.text_color_picker));
            }
            mCanvasFragmentBlurry.setMode(2);
            mCanvasFragmentBlurry.switchScene();
            changeFragment(mCanvasFragmentBlurry);
        }

        @Override
        public void onCanvasColor() {
            if (mCanvasFragmentColor == null) {
                mCanvasFragmentColor = CanvasFragment.newInstance(mUIConfig.backgroundUrl);
                mCanvasFragmentColor.setTextColorpickerView(mRoot.findViewById(R.id.text_color_picker));
            }

            mCanvasFragmentColor.setMode(0);
            mCanvasFragmentColor.switchScene();
            changeFragment(mCanvasFragmentColor);
        }

        @Override
        public void onCanvasStyle() {
            if (mCanvasFragmentStyle == null) {
                mCanvasFragmentStyle = CanvasFragment.newInstance(mUIConfig.backgroundUrl);
                mCanvasFragmentStyle.setTextColorpickerView(mRoot.findViewById(R.id.text_color_picker));
            }
            mCanvasFragmentStyle.setMode(1);
            mCanvasFragmentStyle.switchScene();
            // Only the style canvas gets the collage listener, and addCanvasPath forwards picked
            // paths only to this instance.
            mCanvasFragmentStyle.setOnCollageListener(mOnCollageListener);
            changeFragment(mCanvasFragmentStyle);
        }

        @Override
        public void onAnim() {
            if (mStickerAnimFragment == null) {
                mStickerAnimFragment = StickerAnimFragment.newInstance(mUIConfig.mResTypeUrl, mUIConfig.getEffectUrl());
            }
            mStickerAnimFragment.setStickerInfo((StickerInfo) mListener.getCurrent());
            // The callback is set again on every open. The animation paint picker (changePaintImp)
            // then returns to this fragment.
            mStickerAnimFragment.setCallback((res) -> {
                changePaintImp(res, mStickerAnimFragment);
            });
            changeFragment(mStickerAnimFragment);
        }

        @Override
        public void onMediaAnim() {
            if (mMediaAnimFragment == null) {
                mMediaAnimFragment = MediaAnimFragment.newInstance();
            }
            mMediaAnimFragment.setCallback((res) -> {
                changePaintImp(res, mMediaAnimFragment);
            });
            // The drag overlay is hidden and the listener enters edit mode before the media
            // animation panel opens.
            mListener.hideDrag();
            mListener.onEditMode();
            changeFragment(mMediaAnimFragment);
        }

        @Override
        public void onAiTitle(int tab) {
            // The menu listener and URL are set only on first creation. Later calls only switch
            // the tab.
            if (mAiTitleFragment == null) {
                mAiTitleFragment = AiTitleFragment.newInstance(mUIConfig.getIxmeVikUrl(), tab);
                mAiTitleFragment.setMenuListener(mListener);
            } else {
                mAiTitleFragment.setTabIndex(tab);
            }
            changeFragment(mAiTitleFragment);
        }

        @Override
        public void onAlpha() {
            if (mAlphaFragment == null) {
                mAlphaFragment = AlphaFragment.newInstance();
            }
            // Modes 3 and 31 pass the sticker, mode 5 passes the collage, and any other mode lets
            // the fragment follow the current scene. The selection is cast without a type check.
            int mode = mEditDataHandler.getEditMode();
            if (mode == 3 || mode == 31) {
                mAlphaFragment.setSticker((StickerInfo) mListener.getCurrent());
            } else if (mode == 5) {
                mAlphaFragment.setPip((CollageInfo) mListener.getCurrent());
            } else {
                mAlphaFragment.switchScene();
            }
            changeFragment(mAlphaFragment);
        }

        @Override
        public void onAudioDilute() {
            if (mDiluteFragment == null) {
                mDiluteFragment = AudioDiluteFragment.newInstance();
            }
            mDiluteFragment.setSoundInfo((SoundInfo) mListener.getCurrent());
            changeFragment(mDiluteFragment);
        }

        @Override
        public void onReplace() {
            // A collage with no image list goes to onReplaceMaterial. Otherwise the collage panel
            // opens with a callback bound to this CollageInfo, which replaces media by path and
            // closes the panel on confirm.
            CollageInfo collageInfo = (CollageInfo) mListener.getCurrent();
            if (collageInfo == null) {
                return;
            }
            if (collageInfo.getImages() == null || collageInfo.getImages().isEmpty()) {
                onReplaceMaterial();
                return;
            }
            if (mCollageFragment == null) {
                mCollageFragment = CollageFragment.newInstance();
            }
            mCollageFragment.setMenuListener(mMenuListener);
            mCollageFragment.setCallBack(new CollageFragment.OnCollageListener() {

                @Override
                public CollageInfo getCollageInfo() {
                    return collageInfo;
                }

                @Override
                public void onAddMedia(String path) {
                    try {
                        MediaObject mediaObject = new MediaObject(path);
                        mListener.onReplace(mediaObject);
                    } catch (InvalidArgumentException e) {
                        // A path that MediaObject rejects is rethrown as an unchecked
                        // RuntimeException.
                        throw new RuntimeException(e);
                    }
                }

                @Override
                public void onSure() {
                    EditMenuHandler.this.hideFragment();
                    mVideoListener.onSure(false);
                }
            });
            changeFragment(mCollageFragment);
        }

        @Override
        public void onReplaceMaterial() {
            // On a pad the listener always handles replacement. On a phone mode 1 uses the
            // listener, and mode 5 opens SelectMediaActivity with request code 611 and the collage
            // keyword.
            if (isPad) {
                mListener.onReplace();
            } else {
                int mode = mEditDataHandler.getEditMode();
                if (mode == 1) {
                    mListener.onReplace();
                } else if (mode == 5) {
                    CollageInfo collageInfo = (CollageInfo) mListener.getCurrent();
                    MediaObject mediaObject = collageInfo.getMediaObject();
                    if (mediaObject.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
                        // A video collage is replaced with the selection limited to the current
                        // length, converted from seconds to milliseconds.
                        SelectMediaActivity.replaceMedia(mContext, 0, false, Utils.s2ms(mediaObject.getDuration()),
                                611, true, collageInfo.getKeyWord());
                    } else {
                        // An image collage that carries added text uses picker type 2. Otherwise
                        // it uses type 0.
                        if (((CollageInfo) mListener.getCurrent()).getAddTextList().size() > 0) {
                            SelectMediaActivity.replaceMedia(mContext, 2, false,
                                    611, true, collageInfo.getKeyWord());
                        } else {
                            SelectMediaActivity.replaceMedia(mContext, 0, false,
                                    611, true, collageInfo.getKeyWord());
                        }
                    }
                }
            }
        }

        @Override
        public void onPipAnim() {
            if (mPipAnimFragment == null) {
                mPipAnimFragment = MediaAnimFragment.newInstance();
            }
            mPipAnimFragment.setCallback((res) -> {
                changePaintImp(res, mPipAnimFragment);
            });
            // Without a selected collage nothing opens, but the paint callback has already been
            // set.
            CollageInfo collageInfo = (CollageInfo) mListener.getCurrent();
            if (collageInfo != null) {
                mPIPHandler.hideDragView();
                mPipAnimFragment.setCollageInfo(collageInfo);
                changeFragment(mPipAnimFragment);
            }
        }

        @Override
        public void onSoundEffects() {
            // The sound list fills asynchronously in init from SortModel. Until it has entries, or
            // when adding is not allowed, this does nothing.
            if (!mSoundList.isEmpty() && mListener.isCanAdd()) {
                mOnCollageListener.setPipAlbumVisibility();
                if (mSoundFragment == null) {
                    mSoundFragment = SoundFragment.newInstance(mUIConfig.soundUrl, mSoundList);
                }
                changeFragment(mSoundFragment);
            }
        }

        @Override
        public void onAudio() {
            // The PIP album is hidden even when adding is not allowed and the audio panel does not
            // open.
            mOnCollageListener.setPipAlbumVisibility();
            if (mListener.isCanAdd()) {
                if (mAudioFragment == null) {
                    mAudioFragment = AudioFragment.newInstance();
                }
                mAudioFragment.setOnAudioListener(new AudioFragment.OnAudioListener() {
                    @Override
                    public void onStartRecord() {
                    }

                    @Override
                    public void onStopRecord(boolean add) {
                    }
                });
                changeFragment(mAudioFragment);
            }
        }

        @Override
        public void onTrack() {
            if (mTrackFragment == null) {
                mTrackFragment = TrackFragment.newInstance();
            }
            // Only ITracker items open the track panel. Anything else leaves the current panel
            // unchanged.
            Object bean = mListener.getCurrent(false);
            if (bean instanceof ITracker) {
                mTrackFragment.setTracker((ITracker) bean);
                changeFragment(mTrackFragment);
            }
        }

        @Override
        public void onAdjust() {
            // The switch listener is attached only on first creation. It refuses to reopen the
            // panel that is already current, so tapping the active tab does nothing.
            if (mToningFragment == null) {
                mToningFragment = ToningFragment.newInstance(false);
                mToningFragment.setOnClickFASwitch(new FilterFragment.OnClickFASwitch() {
                    @Override
                    public void onAdjust(FilterInfo filterInfo) {
                        if (mCurrentFragment instanceof ToningFragment)
                            return;
                        changAdjust(filterInfo);
                    }

                    @Override
                    public void onFilter(FilterInfo filterInfo) {
                        if (mCurrentFragment instanceof FilterFragment)
                            return;
                        changeFilter(filterInfo);
                    }
                });
            }

            int mode = mEditDataHandler.getEditMode();
            // Mode 5 with no selection returns without showing. In mode 7 an empty selection
            // returns on a pad but opens the panel on a phone, and a FilterInfo is passed only
            // when it has media params.
            if (mode == 5) {
                if (mListener.getCurrent() == null) {
                    return;
                }
                mToningFragment.setPIP(((CollageInfo) mListener.getCurrent()).getMediaObject(), mVideoListener.getCurrentPosition());
            } else if (mode == 7) {
                if (mListener.getCurrent() != null) {
                    FilterInfo filterInfo = (FilterInfo) mListener.getCurrent();
                    if (filterInfo.getMediaParamImp() != null) {
                        mToningFragment.setFilterInfo((FilterInfo) mListener.getCurrent(), mVideoListener.getCurrentPosition());
                    }
                } else {
                    if (isPad) return;
                }
            } else if (mode == 1) {
                mListener.onEditMode();
                mToningFragment.setSceneFilter();
            }
            changeFragment(mToningFragment);
        }

        // The collage is rebuilt as a one-media scene from its original image URL, with its crop,
        // clip rect, correction, degree, rotate rect and tag. If MediaObject rejects the URL, the
        // stack trace is printed and the empty scene is returned.
        private Scene pip2Scene() {
            Scene scene = VirtualVideo.createScene();
            try {
                MediaObject model = ((CollageInfo) mListener.getCurrent()).getMediaObject();
                MediaObject mediaObject = new MediaObject(((CollageInfo) mListener.getCurrent()).getAddTextOriginalImageUrl());
                mediaObject.setClipRectF(((CollageInfo) mListener.getCurrent()).getAddTextCrop());
                mediaObject.setClipRect(model.getClipRect());
                mediaObject.setCorrection(model.getCorrection());
                mediaObject.setDegree(model.getDegree());
                mediaObject.setRotateRectF(model.getRotateRectF());
                if (model.getTag() != null) {
                    mediaObject.setTag(model.getTag());
                }
                scene.addMedia(mediaObject);
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
            return scene;
        }

        @Override
        public void onAntiShake() {
            if (mShakeFragment == null) {
                mShakeFragment = ShakeFragment.newInstance();
            }
            // Mode 5 passes the selected collage. Every other mode lets the fragment follow the
            // current scene.
            int mode = mEditDataHandler.getEditMode();
            if (mode == 5) {
                mShakeFragment.setCollageInfo((CollageInfo) mListener.getCurrent());
            } else {
                mShakeFragment.switchScene();
            }
            changeFragment(mShakeFragment);
        }

        //移除水印 马赛克
        @Override
        public void onDeleteWatermark() {
            // Switches to mode 9 before addOSD creates the item.
            if (mListener.isCanAdd()) {
                mEditDataHandler.setEditMode(9);
                addOSD();
            }
        }

        //模糊 马赛克
        @Override
        public void onMosaic() {
            if (mListener.isCanAdd()) {
                // If the OSD panel is already showing, it only switches to mosaic and adds a new
                // area through onPadAdd, without re-opening. onBlur does the same with mosaic off.
                if (mCurrentFragment != null && mCurrentFragment == mOSDFragment && mOSDFragment.isVisible()) {
                    mOSDFragment.setMosaic(true);
                    mEditDataHandler.setEditMode(9);
                    mOSDFragment.onPadAdd(true);
                    return;
                }
                if (mOSDFragment == null) {
                    mOSDFragment = OSDFragment.newInstance();
                }
                // The panel gets a null item before opening.
                mOSDFragment.setCurrentInfo(null);
                mOSDFragment.setMosaic(true);
                mEditDataHandler.setEditMode(9);
                changeFragment(mOSDFragment);
            } else {
                Log.e("EditMenuHandler", "onMosaic: " + mOSDFragment);
            }
        }

        @Override
        public void onBlur() {
            if (mListener.isCanAdd()) {
                if (mCurrentFragment != null && mCurrentFragment == mOSDFragment && mOSDFragment.isVisible()) {
                    mOSDFragment.setMosaic(false);
                    mEditDataHandler.setEditMode(9);
                    mOSDFragment.onPadAdd(false);
                    return;
                }
                if (mOSDFragment == null) {
                    mOSDFragment = OSDFragment.newInstance();
                }
                mOSDFragment.setCurrentInfo(null);
                mOSDFragment.setMosaic(false);
                mEditDataHandler.setEditMode(9);
                changeFragment(mOSDFragment);
            } else {
                Log.e("EditMenuHandler", "onBlur: " + mOSDFragment);
            }
        }

        @Override
        public void onBlurry() {
            if (mBlurryFragment == null) {
                mBlurryFragment = BlurryFragment.newInstance();
            }
            int mode = mEditDataHandler.getEditMode();
            if (mode == 1) {
                mBlurryFragment.switchScene();
            } else if (mode == 5) {
                mBlurryFragment.setCollage(mListener.getCurrentCollage());
            }
            changeFragment(mBlurryFragment);
        }

        @Override
        public void onFilter() {
            // On a pad the filter panel is set up for the mode and opened here. A phone goes
            // through changeFilter, which also wires the switch to toning.
            if (isPad) {
                if (mFilterFragment == null) {
                    mFilterFragment = FilterFragment.newInstance(mUIConfig.mResTypeUrl, mUIConfig.filterUrl, mUIConfig.mMinVerFilter);
                }
                int mode = mEditDataHandler.getEditMode();
                if (mode == 5) {

                    mFilterFragment.setPipObject(((CollageInfo) mListener.getCurrent()).getMediaObject(), mVideoListener.getCurrentPosition());
                } else if (mode == 7) {
                    mFilterFragment.setFilterInfo((FilterInfo) mListener.getCurrent(), mVideoListener.getCurrentPosition());
                } else if (mode == 1) {
                    mListener.onEditMode();
                }
                changeFragment(mFilterFragment);
            } else {
                changeFilter(null);
            }

        }

        @Override
        public void onFreeze() {
            // In mode 5 the PIP handler freezes the collage frame and returns false on failure.
            // Other modes open the freeze panel.
            if (mEditDataHandler.getEditMode() == 5) {
                if (!mPIPHandler.onFreeze()) {
                    onToast(mContext.getString(R.string.error_freeze_no));
                }
            } else {
                addFreeze();
            }
        }

        @Override
        public void onMorph(int anInt) {
            // The argument picks the action. 2 disables morphing on the PIP drag view in mode 5, 1
            // starts PIP morphing in mode 5, and both go to the listener otherwise. 0 shows a
            // confirmation dialog first.
            if (anInt == 2) {
                if (mEditDataHandler.getEditMode() == 5) {
                    mPIPHandler.getDragView().setMorphEnabled(false);
                } else {
                    mListener.onMorph(anInt);
                }
            } else if (anInt == 1) {
                if (mEditDataHandler.getEditMode() == 5) {
                    onPipMorph();
                } else {
                    mListener.onMorph(anInt);
                }
            } else if (anInt == 0) {
                // The dialog is built only in the branch for 0, so the value its confirm button
                // passes on is always 0.
                if (mMorphDialog == null) {
                    mMorphDialog = new MorphDialog.Builder(mContext)
                            .setListener(new MorphDialog.OnClickListener() {
                                @Override
                                public void onPrompt() {
                                    showTipDialog();
                                }

                                @Override
                                public void onSure() {
                                    mMorphDialog.dismiss();
                                    mListener.onMorph(anInt);
                                }

                                @Override
                                public void onCancel() {
                                    mMorphDialog.dismiss();
                                }
                            })
                            .create();
                }
                mMorphDialog.show();
            }
        }

        @Override
        public void onSegmentReverse(SegmentReverseCallBack callBack) {
            // In mode 5 an undo step is saved first, the PIP media is reversed with a loading
            // indicator, and the callback and draft save run only when reversal reports success.
            if (mEditDataHandler.getEditMode() == 5) {
                MediaObject mediaObject = mPIPHandler.getPipMedia();
                if (mediaObject != null) {
                    mVideoListener.getParamHandler().onSaveStep(mContext.getString(R.string.edit_menu_segment_reverse), 5);
                    SegmentReverseHelper.reverse(mediaObject, mVideoListener, mILoading, (result) -> {
                        if (result) {
                            callBack.onResult(mediaObject);
                            mVideoListener.getParamHandler().onSaveDraft(5);
                        }
                    });
                }
            } else {
                mListener.onSegmentReverse(callBack);
            }
        }

        @Override
        public void onSegmentPerson() {
            // In mode 5 the undo step, person segmentation and draft save run in that order on the
            // PIP media. Other modes delegate to the listener.
            if (mEditDataHandler.getEditMode() == 5) {
                MediaObject mediaObject = mPIPHandler.getPipMedia();
                if (mediaObject != null) {
                    mVideoListener.getParamHandler().onSaveStep(mContext.getString(R.string.edit_menu_segment_person), 5);
                    AnalyzerManager.getInstance().keyingSegment(mContext, mediaObject);
                    mVideoListener.getParamHandler().onSaveDraft(5);
                }
            } else {
                mListener.onSegmentPerson();
            }
        }

        @Override
        public void onDoodle() {
            if (mListener.isCanAdd()) {
                if (mDoodleNewFragment == null) {
                    mDoodleNewFragment = DoodleNewFragment.newInstance(false);
                    mDoodleNewFragment.setTextColorpickerView(mRoot.findViewById(R.id.text_color_picker));
                }
                changeFragment(mDoodleNewFragment);
            }
        }

        @Override
        public void onShelterFrom() {
            addShelterFrom();
        }

        @Override
        public void onHideFragment() {
            // The panel slides out, and hideFragment runs only when the animation ends, so
            // mCurrentFragment stays set during the slide.
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_left_to_right);
            mRoot.findViewById(R.id.ll_root_menu_fragment).startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    hideFragment();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        @Override
        public void onExtractMusic() {
            if (mListener.isCanAdd()) {
                // On a pad the collage listener extracts music in this screen. On a phone
                // SelectMediaActivity opens with request code 616.
                if (isPad) {
                    mOnCollageListener.onExtractMusic();
                } else {
                    SelectMediaActivity.extractMusic(mContext, 616);
                }
            }
        }

        @Override
        public void onEqualizer() {
            if (mEqualizerFragment == null) {
                mEqualizerFragment = EqualizerFragment.newInstance();
            }
            int mode = mEditDataHandler.getEditMode();
            // Mode 4 passes the selected sound and mode 5 passes the selected collage. Other modes
            // open the panel with whatever it held before.
            if (mode == 4) {
                mEqualizerFragment.setSoundInfo((SoundInfo) mListener.getCurrent());
            } else if (mode == 5) {
                mEqualizerFragment.setCollageInfo(mListener.getCurrentCollage());
            }
            changeFragment(mEqualizerFragment);
        }

        @Override
        public void particle() {
            if (mListener.isCanAdd()) {
                if (mParticleFragment == null) {
                    mParticleFragment = ParticleFragment.newInstance();
                }
                changeFragment(mParticleFragment);
            }
        }

        @Override
        public void onTextStyle() {
            onEditText(false);
        }

        @Override
        public void audioSeparate() {
            mListener.audioSeparate();
        }

        @Override
        public void onTextTemplate() {
            onClickText(TextBaseFragment.TEXT_TEMPLATE);
        }

        @Override
        public void onTextFlower() {
            onClickText(TextBaseFragment.FLOWER_TEXT);
        }

        @Override
        public void onTextToSpeech() {
            // The selection is cast to WordBaseExt without a check. The template variant below
            // passes a WordTemplateInfo in the other slot.
            WordBaseExt bean = (WordBaseExt) mListener.getCurrent();
            onClickTextToSpeech(bean, null);
        }

        @Override
        public void onTemplateTextToSpeech() {
            WordTemplateInfo bean = (WordTemplateInfo) mListener.getCurrent();
            onClickTextToSpeech(null, bean);
        }

        @Override
        public void onSubtitleFile() {
            // Clearing the flag sends the imported file to the subtitle list rather than the
            // caption list when onSrtResult runs.
            isCaption = false;
            mFileContracts.launch(new SAFRequst(new String[]{"*/*"}, false));
        }

        @Override
        public void onSubtitleTemplate() {
            if (mListener.isCanAdd()) {
                saveSub();
                onClickText(TextBaseFragment.TEXT_TEMPLATE, false);
            }
        }

        @Override
        public void onPIPText() {
            // Opens the PIP text screen with request code 622 only when something is selected.
            if (mListener.getCurrent() != null)
                PipSubtitleActivity.newInstance(mContext, (CollageInfo) mListener.getCurrent(), true, 622);
        }

        @Override
        public void onTextColor() {
            onClickText(TextBaseFragment.STYLE, true);
        }

        @Override
        public void onTextAlign() {
            onClickText(SubtitleNewFragment.POSITION);
        }

        @Override
        public void onTextAnim(boolean isPopup) {
            // Only the popup variant opens the animation tab. A non-popup call does nothing.
            if (isPopup)
                onClickText(SubtitleNewFragment.ANIM);
        }

        @Override
        public void onSpeedCurve() {
            if (mSpeedCurveFragment == null) {
                mSpeedCurveFragment = SpeedCurveFragment.newInstance();
            }
            // Modes 5 and 4 require a selection and return without one. The panel opens with
            // animation but without making the container clickable.
            if (mEditDataHandler.getEditMode() == 5) {
                if (mListener.getCurrent() == null) {
                    return;
                }
                mSpeedCurveFragment.setCollageInfo((CollageInfo) mListener.getCurrent());
            } else if (mEditDataHandler.getEditMode() == 4) {
                if (mListener.getCurrent() == null) {
                    return;
                }
                mSpeedCurveFragment.setSoundInfo((SoundInfo) mListener.getCurrent());
            }
            mListener.hideDrag();
            changeFragment(mSpeedCurveFragment, false, true);
        }

        @Override
        public void onMagnifier() {
            if (mMagnifierFragment == null) {
                mMagnifierFragment = MagnifierFragment.newInstance();
            }
            // Unlike onMagnifier(MagnifierEffectInfo), this does not call setMagnifierEffectInfo.
            // Only the colour picker is attached before opening.
            mMagnifierFragment.setTextColorpickerView(mRoot.findViewById(R.id.text_color_picker));
            changeFragment(mMagnifierFragment);
        }

        @Override
        public void onPictureDuration() {
            if (mPictureDurationFragment == null) {
                mPictureDurationFragment = PictureDurationFragment.newInstance();
            }
            // Only modes 5 and 1 open the panel. Every other mode returns.
            if (mEditDataHandler.getEditMode() == 5) {
                if (mListener.getCurrent() == null) {
                    return;
                }
                mPictureDurationFragment.setCollageInfo((CollageInfo) mListener.getCurrent());
            } else if (mEditDataHandler.getEditMode() == 1) {
                mPictureDurationFragment.switchScene();
            } else {
                return;
            }
            changeFragment(mPictureDurationFragment);
        }

        @Override
        public void onNoise() {
            if (mNoiseFragment == null) {
                mNoiseFragment = NoiseFragment.newInstance();
            }
            // Modes 5 and 4 pass the collage or sound. Any other mode only tells the listener to
            // enter edit mode before opening.
            int mode = mEditDataHandler.getEditMode();
            if (mode == 5) {
                mNoiseFragment.setCollageInfo((CollageInfo) mListener.getCurrent());
            } else if (mode == 4) {
                mNoiseFragment.setSoundInfo((SoundInfo) mListener.getCurrent());
            } else {
                mListener.onEditMode();
            }
            changeFragment(mNoiseFragment);
        }

        @Override
        public void onIdentifyLyricsCaption() {
            saveCaption();
            // Lyrics need at least one music track. The last argument tells the text handler
            // whether the lyrics become captions (true here) or subtitles (false in
            // onIdentifyLyrics).
            if (!mEditDataHandler.getMusicList().isEmpty()) {
                mTextHandler.aiIdentifyLyrics(mEditDataHandler.getMusicInfoList(), null, true);
            } else {
                onToast(mContext.getString(R.string.error_identify_lyrics_no));
            }
        }

        @Override
        public void onIdentifyLyrics() {
            saveSub();
            if (!mEditDataHandler.getMusicList().isEmpty()) {
                mTextHandler.aiIdentifyLyrics(mEditDataHandler.getMusicInfoList(), null, false);
            } else {
                onToast(mContext.getString(R.string.error_identify_lyrics_no));
            }
        }

        @Override
        public void onIdentifySubtitles() {
            onIdentifySubtitle();
        }

        @Override
        public void onText() {
            // The first media's tag must be a VideoOb. Its ext picture opens in ExtPhotoActivity
            // with request code 608.
            VideoOb ob = (VideoOb) mVideoListener.getCurrentScene().getAllMedia().get(0).getTag();
            ExtPhotoActivity.editTextPic(mContext, ob.getExtpic(), 608);
        }

        @Override
        public String getTitle() {
            if (mListener == null) {
                return null;
            }
            return mListener.getTitle();
        }

        @Override
        public void onAdjustParam() {
            onEffectAdjustParam();
        }

        @Override
        public void onUpsideDown() {
            mListener.onUpsideDown();
        }

        /**
         * 变声
         */
        @Override
        public void onVoiceChanger() {
            if (mVoiceChangerFragment == null) {
                mVoiceChangerFragment = VoiceChangerFragment.newInstance();
            }
            int mode = mEditDataHandler.getEditMode();
            if (mode == 4) {
                mVoiceChangerFragment.setMusic((SoundInfo) mListener.getCurrent());
            } else if (mode == 5) {
                mVoiceChangerFragment.setCollageInfo((CollageInfo) mListener.getCurrent());
            }
            changeFragment(mVoiceChangerFragment);
        }

        /**
         * 速度常规
         */
        @Override
        public void onSpeedConventional() {
            if (mSpeedFragment == null) {
                mSpeedFragment = SpeedFragment.newInstance();
            }
            // This reads the mode from the param handler, not from mEditDataHandler as the other
            // panels do.
            int editMode = mVideoListener.getParamHandler().getEditMode();
            if (editMode == 5) {
                mSpeedFragment.setPIPObject((CollageInfo) mListener.getCurrent());
            } else if (editMode == 4) {
                mSpeedFragment.setSound((SoundInfo) mListener.getCurrent());
            } else {
                mSpeedFragment.switchScene();
                mListener.onEditMode();
            }
            // setDuration runs after the target is set, so it works on the collage, sound or scene
            // chosen above.
            mSpeedFragment.setDuration();
            changeFragment(mSpeedFragment);
        }

        /**
         * 音量
         */
        @Override
        public void onVolume() {
            if (mVolumeFragment == null) {
                mVolumeFragment = VolumeFragment.newInstance();
            }
            // Modes 5 and 3 require a selection. Mode 1 enters edit mode first, and every other
            // mode passes the selection cast to SoundInfo, which may be null.
            int mode = mEditDataHandler.getEditMode();
            if (mode == 5) {
                if (mListener.getCurrent() == null) {
                    return;
                }
                mVolumeFragment.setMode(mode, (CollageInfo) mListener.getCurrent());
            } else if (mode == 3) {
                if (mListener.getCurrent() == null) {
                    return;
                }
                mVolumeFragment.setSticker(mode, (StickerInfo) mListener.getCurrent());
            } else {
                if (mode == 1) {
                    mListener.onEditMode();
                }
                mVolumeFragment.setMode(mode, (SoundInfo) mListener.getCurrent());
            }
            changeFragment(mVolumeFragment);
        }

        @Override
        public void onUnifiedSetting(int mode) {
            onUnifiedSettingDialog(mode);
        }

        @Override
        public void onCutout() {
            // Mode 1 asks the cutout handler for the first scene media, which later calls back
            // onCutoutBitmap. Mode 5 asks the PIP handler, whose onCutout callback is set up in
            // init.
            int mode = mEditDataHandler.getEditMode();
            if (mode == 1) {
                mCutoutHandler.onCutout(mVideoListener.getCurrentScene().getAllMedia().get(0));
            } else if (mode == 5) {
                if (mListener.getCurrent() == null) {
                    return;
                }
                mPIPHandler.onCutout(((CollageInfo) mListener.getCurrent()).getMediaObject());
            }
        }

        @Override
        public void onMatting() {
            int mode = mEditDataHandler.getEditMode();
            // The loading listener is attached only when the fragment is created.
            if (mMattingFragment == null) {
                mMattingFragment = MattingFragment.newInstance();
                mMattingFragment.setILoading(mILoading);
            }

            if (mode == 1) {
                mMattingFragment.switchScene();
            } else if (mode == 5) {
                mMattingFragment.setPip(mListener.getCurrentCollage());
            }
            changeFragment(mMattingFragment);
        }

        @Override
        public void onMask() {
            int mode = mEditDataHandler.getEditMode();
            if (mMaskFragment == null) {
                mMaskFragment = MaskFragment.newInstance();
            }
            // The drag handle and the border line view from setDragBorderView are attached on
            // every open. Modes other than 1 and 5 open nothing.
            mMaskFragment.setDrag(mListener.getDragHandle(), mDragBorderLineView);

            if (mode == 1) {
                mMaskFragment.switchScene();
                mListener.hideDrag();
                mListener.onEditMode();
                changeFragment(mMaskFragment);
            } else if (mode == 5) {
                mPIPHandler.hideDragView();
                mMaskFragment.setCollageInfo((CollageInfo) mListener.getCurrent());
                changeFragment(mMaskFragment);
            }
        }

        @Override
        public void onPanorama() {
            int mode = mEditDataHandler.getEditMode();

            if (mVRFragment == null) {
                mVRFragment = VRFragment.newInstance();
            }
            if (mode == 1) {
                mVRFragment.switchScene();
                mListener.hideDrag();
                mListener.onEditMode();
                changeFragment(mVRFragment);
            } else if (mode == 5) {
                mPIPHandler.hideDragView();
                mVRFragment.setMediaObject(((CollageInfo) mListener.getCurrent()).getMediaObject());
                changeFragment(mVRFragment);
            }
        }

        @Override
        public void onLevel() {
            if (mLevelFragment == null) {
                mLevelFragment = LevelFragment.newInstance();
            }
            // Before the level panel opens, the timeline is scrolled so the current data row is
            // visible.
            TimeDataInfo<Object> value = mDataGroupView.getCurrentData();
            if (value != null) {
                scrollY(value);
            }
            changeFragment(mLevelFragment);
        }

        @Override
        public void onKadian() {
            if (mKadianFragment == null) {
                mKadianFragment = KadianFragment.newInstance();
            }
            // The time data is passed only when something is selected. Otherwise the panel keeps
            // its previous data.
            if (mListener.getCurrent() != null) {
                mKadianFragment.setTimeDataInfo((TimeDataInfo) mListener.getCurrentTimeData());
            }
            changeFragment(mKadianFragment);
        }


        @Override
        public void onCancel() {
            // The main menu is hidden before the listener handles going back.
            loadMenu(false);
            if (mListener != null) {
                mListener.onBack();
            }
        }

        /**
         * 三级页返回
         */
        @Override
        public void onCancelThree() {
            if (mListener != null) {
                mListener.onThreeToTwo();
                // Mode 5 clears the PIP drag selection with index -1. Mode 10 restores the
                // container's bottom margin: after 100 ms through the handler, or at once on a
                // phone if init has not created the handler.
                int i = mEditDataHandler.getEditMode();
                if (i == 5) {
                    mPIPHandler.dragPIPMedia(-1);
                } else if (i == 10) {
                    if (mHandler != null) {
                        // Any queued restore is removed first, so repeated backs leave only one
                        // pending message.
                        mHandler.removeMessages(MSG_RESTORE_PARENT_HEIGHT);
                        mHandler.sendEmptyMessageDelayed(MSG_RESTORE_PARENT_HEIGHT, 100);
                    } else {
                        if (!isPad) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLlContainer.getLayoutParams();
                            params.bottomMargin = 0;
                            mLlContainer.setLayoutParams(params);
                        }
                    }
                }
            }
        }

        @Override
        public void onCancelFour() {
            if (mListener != null) {
                mListener.onFourToThree();
            }
            // In mode 5 PIP morphing is turned off. Leaving the fourth level also ends any cutout,
            // so onGetPosition stops hiding the picker.
            if (mEditDataHandler.getEditMode() == 5) {
                mPIPHandler.getDragView().setMorphEnabled(false);
            }
            mIsCutout = false;
        }

        @Override
        public void setPopupHide() {
            mListener.setPopupHide();
        }


    };

    //----------- 画笔颜色选择器 ---------------
    private ColorpickerView mCpvColor;
    //字幕编辑
    /**
     * 子View 容器
     */
    private ViewGroup mLlContainer;

    /**
     * This, mFragmentBefore and mCurrentFragment are separate references. Assigning one does not
     * update the others.
     */
    //下边菜单
    private BaseFragment mCurrentMenuFragment;
    //备份上一个启动的窗口
    private BaseFragment mFragmentBefore;
    //--------------处理ui界面------
    private final UIConfiguration mUIConfig;
    /**
     * Chooses the destination of an imported subtitle file: captions when true, subtitles when
     * false. onCaptionFile and onSubtitleFile set it before launching the picker.
     */
    private boolean isCaption = false;
    //字幕编辑状态页
    private int mCaptionType;
    /**
     * Created in init only when the context is a ComponentActivity. Recognition success refreshes
     * it and ASR tasks register with it.
     */
    private TaskViewModel mTaskViewModel;

    /**
     * The only message id onHandleMessage acts on. It resets the bottom margin of the panel
     * container.
     */
    private final int MSG_RESTORE_PARENT_HEIGHT = 0x14;
    /**
     * Created by initHandle during init and set to null by release after its pending messages and
     * callbacks are removed.
     */
    private Handler mHandler;
    //弹窗处理
    private TipDialog mTipDialog;

    private BaseFragment mCurrentFragment; //当前Fragment
    /**
     * Built in init with the root, listener and this handler as its callback. Caption cleanup and
     * key-point passes run through it.
     */
    private CaptionMenuHelper mCaptionMenuHelper;
    /**
     * Filled once by the SortModel request in init. release clears it and sets it to null.
     */
    private ArrayList<ISortApi> mSoundList = new ArrayList<>();
    /**
     * OSD模板的实体
     */
    private List<MOFragmentModel.MOModel> mModelList = new ArrayList<>();
    /**
     * Set from the identify panel's confirmation, and reset to false by the direct identify paths.
     * After words are added, a true value runs the key-point caption pass, unless invalid-clear is
     * also requested.
     */
    private boolean mEnableKeyPoint = false;
    /**
     * When true after a successful recognition, invalid captions are cleared instead of running
     * the key-point pass.
     */
    private boolean mClearInvalid = false;

    //抠图状态
    //是否正在进行抠像
    private boolean mIsCutout = false;

    /**
     * The Activity must also implement VideoHandlerListener and be a ComponentActivity, since it
     * is cast to both. Launcher registration here follows the ActivityResult rule that
     * registration happens before the activity is started, so build this in onCreate.
     */
    public EditMenuHandler(Activity context, View view, FragmentManager manager, ILoading listener) {
        mUIConfig = SdkEntry.getSdkService().getUIConfig();
        isPad = mUIConfig.isPad();

        mContext = context;
        mRoot = view;
        mILoading = listener;
        mManager = manager;
        // The same Activity supplies playback and editor state, so mContext and mVideoListener
        // always refer to one object.
        mVideoListener = (VideoHandlerListener) context;
        mDataGroupView = view.findViewById(R.id.data_group);
        mFragmentParent = view.findViewById(R.id.ll_root_menu_fragment);
        mTextHandler = new EditTextHandler(context, mVideoListener);
        mTextHandler.setListener(new EditTextHandler.OnTextListener() {
            @Override
            public void onSuccess(ArrayList<WordBaseExt> wordInfoList, boolean isBatch) {
                // Refreshes the task list on every recognition result, including an empty one.
                mTaskViewModel.refreshTask();
                if (!wordInfoList.isEmpty()) {
                    boolean isCaptionInfo = wordInfoList.get(0) instanceof WordCaptionInfoExt;
                    // One undo step covers the whole batch, with id 3003 for caption lists and
                    // 3002 for subtitle lists, decided by the type of the first word.
                    mEditDataHandler.onSaveStep(
                            mContext.getString(R.string.edit_menu_identify_subtitles),
                            isCaptionInfo ? 3003 : 3002);
                    // A batch result replaces the old list: all existing captions or subtitles are
                    // deleted before the new words are added.
                    if (isBatch) {
                        if (isCaptionInfo) {
                            mEditDataHandler.deleteCaptionAll();
                        } else {
                            mEditDataHandler.deleteWordNewAll();
                        }
                    }
                    if (isCaptionInfo) {
                        mEditDataHandler.addCaptionList(wordInfoList);
                        mEditDataHandler.onSaveDraft(3003, true);
                    } else {
                        mEditDataHandler.addWordNewInfoList2(wordInfoList, true);
                    }
                    mEditDataHandler.setShowAIIdentify(EditTextHandler.AI_SHOW);
                    // Phones outside deluxe mode select the first new word so its editor is ready.
                    if (!wordInfoList.isEmpty() && !isPad && !mUIConfig.isDeluxe()) {
                        mVideoListener.onSelectData(wordInfoList.get(0).getId());
                    }
                    mMenuFragment.fresh();
                    mVideoListener.getEditor().refresh();
                    if (!wordInfoList.isEmpty()) {
                        // Invalid-caption cleanup takes precedence: the key-point pass runs only
                        // when mClearInvalid is false.
                        if (mClearInvalid) {
                            mCaptionMenuHelper.onCaptionInvalid();
                        } else if (mEnableKeyPoint)
                            mCaptionMenuHelper.onCaptionImportant();
                    }
                }
                // mCaptionType remembers what started recognition. 1 continues to illustration, 2
                // to the one-key pack view and 3 to fast-cut text, and each shows a prompt when
                // nothing was recognized. Type 0 stops here.
                if (mCaptionType == 1) {
                    if (!wordInfoList.isEmpty()) {
                        mListener.onIllustration();
                    } else {
                        Toast.makeText(mContext, mContext.getString(R.string.prompt_captions_identify), Toast.LENGTH_SHORT).show();
                    }
                } else if (mCaptionType == 2) {
                    if (!wordInfoList.isEmpty()) {
                        mListener.showOneKeyPackView();
                    } else {
                        Toast.makeText(mContext, mContext.getString(R.string.prompt_captions_identify), Toast.LENGTH_SHORT).show();
                    }
                } else if (mCaptionType == 3) {
                    if (!wordInfoList.isEmpty()) {
                        onFastCutText();
                    } else {
                        Toast.makeText(mContext, mContext.getString(R.string.prompt_captions_identify), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void registerTask(AsrTask task) {
                mTaskViewModel.registerTask(task);
            }

            @Override
            public void unRegisterTask(AsrTask task) {
                mTaskViewModel.unRegisterTask(task);
            }

            @Override
            public void onHideAI(int status) {
                mEditDataHandler.setShowAIIdentify(status);
                if (mMenuFragment != null)
                    mMenuFragment.fresh();
                // Any of these three statuses also reports an ASR error to the listener after the
                // menu is refreshed.
                if (status == EditTextHandler.ASR_MODEL || status == EditTextHandler.AUTH_FAILURE || status == EditTextHandler.AI_HIDE_NUMBER) {
                    if (mListener != null)
                        mListener.onAsrError();
                }
            }

            @Override
            public String getCaptionsText() {
                return mListener.getCaptionsText();
            }

        });
        // Launchers are registered before initVew, which only looks up views.
        registerForActivityResult();
        initVew();
    }


    /**
     * Opens the toning panel, used when switching from the filter panel. The passed filter is
     * applied after the mode-based setup, and the panel opens without slide animation.
     */
    private void changAdjust(FilterInfo info) {
        if (mToningFragment == null) {
            // The constructor flag comes from the first call only. A later call with a different
            // info does not recreate the fragment.
            mToningFragment = ToningFragment.newInstance(info != null);
            mToningFragment.setOnClickFASwitch(new FilterFragment.OnClickFASwitch() {
                @Override
                public void onFilter(FilterInfo info) {
                    if (mCurrentFragment instanceof FilterFragment)
                        return;
                    changeFilter(info);
                }

                @Override
                public void onAdjust(FilterInfo info) {
                    if (mCurrentFragment instanceof ToningFragment)
                        return;
                    changAdjust(info);
                }
            });
        }
        if (mEditDataHandler.getEditMode() == 5) {
            if (mListener.getCurrent() == null)
                return;
            CollageInfo info1 = (CollageInfo) mListener.getCurrent();
            mToningFragment.setPIP(info1.getMediaObject(), mVideoListener.getCurrentPosition());
        } else if (mEditDataHandler.getEditMode() == 7) {
            if (mListener.getCurrent() != null) {
                FilterInfo info1 = (FilterInfo) mListener.getCurrent();
                if (info1.getMediaParamImp() != null)
                    mToningFragment.setFilterInfo(info1, mVideoListener.getCurrentPosition());
            }
        } else if (mEditDataHandler.getEditMode() == 1) {
            mListener.onEditMode();
            mToningFragment.setSceneFilter();
        }
        if (info != null)
            mToningFragment.setFilter(info);
        changeFragment(mToningFragment, true, false);

    }

    /**
     * 切换到字幕片段
     */
    private void change2CaptionFragment() {
        // The paint callback is bound again each time, so the animation paint picker always
        // returns to the caption fragment.
        mCaptionFragment.setCallback(info -> onCaptionPaint(info));
        changeFragment(mCaptionFragment);
    }

    private void change2SubTitleFragment() {
        mSubtitleNewFragment.setCallback(info -> onSubtitlePaint(info));
        changeFragment(mSubtitleNewFragment);
    }

    private void changeFilter(FilterInfo info) {
        if (mFilterFragment == null) {

            mFilterFragment = FilterFragment.newInstance(mUIConfig.mResTypeUrl, mUIConfig.filterUrl, mUIConfig.mMinVerFilter);
            mFilterFragment.setOnClickFASwitch(new FilterFragment.OnClickFASwitch() {
                @Override
                public void onFilter(FilterInfo info) {

                }

                @Override
                public void onAdjust(FilterInfo info) {
                    if (mCurrentFragment instanceof ToningFragment)
                        return;
                    changAdjust(info);
                }
            });
        }
        // Mode 1 enters edit mode, 7 loads the selected filter and 5 loads the selected collage's
        // media. Other modes leave the fragment's previous target.
        switch (mEditDataHandler.getEditMode()) {
            case 1:
                mListener.onEditMode();
                break;
            case 7:
                mFilterFragment.setFilterInfo((FilterInfo) mListener.getCurrent(), mVideoListener.getCurrentPosition());
                break;
            case 5:
                mFilterFragment.setPipObject(((CollageInfo) mListener.getCurrent()).getMediaObject(), mVideoListener.getCurrentPosition());
                break;
        }
        if (info != null)
            mFilterFragment.setFilterAndToninginfo(info);
        // The panel slides in only when opened without a filter, that is, not when switching over
        // from toning.
        changeFragment(mFilterFragment, true, info == null);
    }


    /**
     * 修改下边菜单的显示隐藏
     *
     * @param fragment
     * @param isForce  平板上是否展开菜单
     */
    private void changeMenuFragment(BaseFragment fragment, boolean isForce) {
        // Does the same hide-add-show sequence as changeFragment, but in the secondary menu slot
        // ll_root_menu. On a pad isForce decides whether the main menu slides in or out.
        if (fragment == null)
            return;
        FragmentTransaction ft = mManager.beginTransaction();
        if (mCurrentMenuFragment != null)
            ft.hide(mCurrentMenuFragment);
        if (!fragment.isAdded()) {
            // Removing a fragment that is not added clears any stale pending state before add. The
            // panel variant does the same.
            ft.remove(fragment);
            ft.add(R.id.ll_root_menu, fragment);
        }
        ft.show(fragment).commitAllowingStateLoss();
        if (mRoot != null) {
            if (isPad) {
                if (isForce)
                    padShowMenu();
                else
                    padHideMenu();
            } else
                mRoot.findViewById(R.id.ll_root_menu).setVisibility(View.VISIBLE);
        }
        this.mCurrentMenuFragment = fragment;
    }

    /**
     * A fresh AnimPaintFragment is made on every call. The calling fragment is kept in
     * mFragmentBefore so onDeleteByAnimPaint can return to it.
     */
    private void changePaintImp(AnimInfo animInfo, ChangePaintListener last) {
        mVideoListener.onVideoPause();
        mFragmentBefore = (BaseFragment) last;
        mAnimPaintFragment = AnimPaintFragment.newInstance();
        mAnimPaintFragment.setCallback(new AnimPaintFragment.Callback() {
            @Override
            public void onItem(AnimPaint paint) {
                if (last != null)
                    last.onPaint(paint);
            }

            @Override
            public AnimInfo getParent() {
                return animInfo;
            }

            // On confirm the paint fragment is removed and the caller is shown again and made
            // current, directly in one transaction, without going through changeFragment.
            @Override
            public void onSure() {
                if (mAnimPaintFragment != null) {
                    if (last instanceof Fragment) {
                        mManager.beginTransaction().remove(mAnimPaintFragment).show((Fragment) last).commitAllowingStateLoss();
                        mCurrentFragment = (BaseFragment) last;
                    } else
                        mManager.beginTransaction().remove(mAnimPaintFragment).commitAllowingStateLoss();
                    mAnimPaintFragment = null;
                }
                mFragmentBefore = null;
            }
        });
        changeFragment(mAnimPaintFragment);
    }

    /**
     * 在当前位置添加拼贴
     */
    private void addCollage(String path) {
        // -1 as the end makes addCollage derive the timeline end from the media's own duration.
        addCollage(path, Utils.ms2s(mVideoListener.getCurrentPosition()), -1.0F, null, null);
    }

    /**
     * OSD添加
     */
    private void addOSD() {
        // Creates a three-second watermark-removal item at the playhead, registers it and selects
        // it. The type 999 and the name string set here are what onAdd3 and onEdit recognize
        // later.
        mCurrentInfo = new MOInfo();
        try {
            mCurrentInfo.getObject().setVirtualVideo(mVideoListener.getEditorVideo(), mVideoListener.getEditor());
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
        mCurrentInfo.setId(Utils.getRandomId());
        // Times are in milliseconds, since other paths convert getCurrentPosition with Utils.ms2s.
        // At 10000 ms with an 11000 ms video and no theme tail, start is 9999 and end is
        // min(12999, 11000) = 11000. At 0, start is clamped to 0.
        int start = Math.max(mVideoListener.getCurrentPosition() - 1, 0);
        int end = Math.min(start + 1000 * 3, mVideoListener.getDuration() - mVideoListener.getParamHandler().getThemeLast());
        mCurrentInfo.setTimelineRange(start, end, false);
        View parent = mVideoListener.getContainer();
        // Index 2 is read next, so the model list is rebuilt from the preview container size
        // whenever it holds fewer than three entries.
        if (mModelList.size() < 3)
            mModelList = new MOFragmentModel(parent.getWidth(), parent.getHeight()).getData();
        MOFragmentModel.MOModel model = mModelList.get(2);
        mCurrentInfo.setName(mContext.getString(R.string.osd_rb_osd));
        mCurrentInfo.setType(999);
        mCurrentInfo.setStyleId(model.getType().ordinal());
        // The style is looked up by the style id just set, so the model applied is the one taken
        // from index 2.
        Srt2WordHelper.setCommonStyleImp(getMOModel(mCurrentInfo.getStyleId()), mCurrentInfo);
        //隐藏选中框
        mCurrentInfo.getObject().quitEditCaptionMode(true);
        mVideoListener.getEditor().refresh();
        // The item is added, its edit mode closed and the mask updated before it is selected.
        mEditDataHandler.addMOInfo(mCurrentInfo, true);
        endOSD();
        mVideoListener.onSelectData(mCurrentInfo.getId());
    }

    /**
     * 结束OSD编辑
     */
    private void endOSD() {
        // Closes caption edit mode on mCurrentInfo and pushes it to the param handler as a mask
        // update. It needs addOSD to have set mCurrentInfo.
        mCurrentInfo.getObject().quitEditCaptionMode(true);
        mVideoListener.getParamHandler().updateMask(mCurrentInfo);

    }

    private void onBatch() {

        // The drag handler and item listener are wired once, on creation. Tapping a row opens that
        // word in the subtitle editor through onBatchItemClick.
        if (mBacthEditFragment == null) {
            mBacthEditFragment = SubtitleBacthEditFragment.newInstance();
            mBacthEditFragment.setDragHandler(mListener.getDragHandle());
            mBacthEditFragment.setOnItemClickListener((position, item) -> onBatchItemClick(position, item));
        }
        changeFragment(mBacthEditFragment);
    }

    /**
     * 获得 MO滤镜模型
     *
     * @param index
     * @return
     */
    private MOFragmentModel.MOModel getMOModel(int index) {
        // Returns the first model whose type ordinal equals the index. When none matches, the
        // first model is used.
        MOFragmentModel.MOModel moModel = null;
        for (int i = 0, size = mModelList.size(); i < size; i++) {
            MOFragmentModel.MOModel moRes = mModelList.get(i);
            if (moRes.getType().ordinal() == index) {
                moModel = moRes;
                break;
            }
        }
        if (moModel == null)
            moModel = mModelList.get(0);
        return moModel;
    }

    private void initHandle() {
        // The callback returns false after handling, so the Handler's own handleMessage would
        // still run.
        mHandler = new Handler(message -> onHandleMessage(message));
    }

    private void initVew() {
        // The thumbnail line, colour picker and container are looked up once. The picker's colour
        // choice is forwarded to the cutout fragment.
        mNailLine = mRoot.findViewById(R.id.thumbnail);
        mCpvColor = mRoot.findViewById(R.id.color_picker);
        mLlContainer = mRoot.findViewById(R.id.root_fragment);
        if (mCpvColor != null) {
            mCpvColor.setListener(new ColorpickerView.ColorListener() {
                @Override
                public void hide(boolean isShow) {
                }

                @Override
                public void onColorSelected(int color) {
                    if (mCurrentFragment != null)
                        mCutoutFragment.setColor(color);
                }
            });
        }

    }

    /**
     * These change callbacks all end in onTextChange, which offers to regenerate the voice-over
     * for the edited text.
     */
    private void onAddCaptionChanged(WordBaseExt ext) {
        onTextChange(ext);
    }

    private void onAddTextChanged(WordBaseExt ext) {
        onTextChange(ext);
    }

    /**
     * 统一应用文字设置
     */
    private void applyUnifiedAddText(WordBaseExt ext) {
        // Attribute 0 is passed to WordListUnifiedHelper2 with the full subtitle list from the
        // param handler. applyUnifiedText does the same, and applyUnifiedCaption uses the caption
        // list.
        WordListUnifiedHelper2.apply(0, mContext, ext, mVideoListener.getParamHandler().getWordNewList2(),
                mVideoListener, mListener, mILoading);
    }

    private void onCaptionPaint(AnimInfo info) {
        changePaintImp(info, mCaptionFragment);
    }

    private void onSubtitlePaint(AnimInfo info) {
        changePaintImp(info, mSubtitleNewFragment);
    }

    private void hideDragPip() {
        mRoot.findViewById(R.id.drag_pip).setVisibility(View.GONE);
    }

    private void showColorZoom() {
        mCpvColor.setShowZoom(true);
    }

    /**
     * 抠像取色器的显示隐藏
     */
    private void onHideColor(boolean hide) {
        // Showing the picker is followed by a posted setShowZoom, so the zoom is turned on after
        // the view has been made visible.
        if (hide)
            mCpvColor.setVisibility(View.GONE);
        else {
            mCpvColor.setVisibility(View.VISIBLE);
            mCpvColor.post(() -> showColorZoom());
        }
    }

    /**
     * 获得当前帧后进入抠像
     */
    private void onCutoutBitmap(Bitmap bitmap) {
        // The first scene media and its grabbed frame go to the picker with its show angle, rect
        // and the container size. The mIsCutout flag makes the next position change in mode 1 end
        // the cutout.
        if (mCutoutFragment == null) {
            mCutoutFragment = CutoutFragment.newInstance();
            mCutoutFragment.setIHideColorCallback(hide -> onHideColor(hide));
        }

        MediaObject mediaObject = mVideoListener.getCurrentScene().getAllMedia().get(0);
        mCpvColor.setOriginalDrawable(bitmap, mediaObject.getShowAngle(), mediaObject.getShowRectF(), mVideoListener.getContainer().getWidth(), mVideoListener.getContainer().getHeight());
        mCpvColor.setVisibility(View.VISIBLE);
        mCpvColor.setShowZoom(true);
        mIsCutout = true;
        mListener.hideDrag();
        mCutoutFragment.setObject(mediaObject);
        changeFragment(mCutoutFragment);

    }

    /**
     * On phones the panel container's bottom margin is reset to 0. Pads ignore the message.
     */
    private boolean onHandleMessage(Message message) {
        if (message.what == MSG_RESTORE_PARENT_HEIGHT) {
            if (!isPad) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mFragmentParent.getLayoutParams();
                layoutParams.bottomMargin = 0;
                mFragmentParent.setLayoutParams(layoutParams);
            }
        }
        return false;
    }

    /**
     * The word is put into drag edit first, then opened on the bubble tab as a batch-mode edit
     * with no re-edit flag.
     */
    private void onBatchItemClick(int position, Object item) {
        EditDragHandler editDragHandler = mListener.getDragHandle();
        WordInfoExt wordInfoExt = (WordInfoExt) item;
        editDragHandler.editNewWord(wordInfoExt);
        onText(wordInfoExt, SubtitleNewFragment.BUBBLE, false, false);
    }

    private void onCaptionChanged(WordBaseExt ext) {
        onTextChange(ext);
    }

    /**
     * 统一应用字幕设置
     */
    private void applyUnifiedCaption(WordBaseExt ext) {
        WordListUnifiedHelper2.apply(0, mContext, ext, mVideoListener.getParamHandler().getCaptionList(),
                mVideoListener, mListener, mILoading);
    }

    /**
     * 智能识别字幕
     */
    private void onCaptionIdentified(ArrayList firstList, ArrayList secondList, ArrayList thirdList) {
        // Scenes, sources and times from AudioIdentifyHelper go to subtitle recognition with a
        // fixed key and keeps the existing list, with caption output on and the key-point flag
        // true. mCaptionType decides the follow-up in onSuccess.
        mTextHandler.aiIdentifySubtitles(firstList, secondList, thirdList, false, "16k_zh", false, true);
    }

    /**
     * The effect adjust helper calls this when finished: the panel closes and the draft is saved
     * with id 6.
     */
    private void onEffectAdjustParamDone() {
        hideFragment();
        mVideoListener.getParamHandler().onSaveDraft(6);
    }

    private void onFastCutTextItemClick(int position, Object item) {
        EditDragHandler editDragHandler = mListener.getDragHandle();
        WordInfoExt wordInfoExt = (WordInfoExt) item;
        editDragHandler.editNewWord(wordInfoExt);
        onText(wordInfoExt, SubtitleNewFragment.BUBBLE, false, false);
    }

    /**
     * 统一应用文字设置
     */
    private void applyUnifiedText(WordBaseExt ext) {
        WordListUnifiedHelper2.apply(0, mContext, ext, mVideoListener.getParamHandler().getWordNewList2(),
                mVideoListener, mListener, mILoading);
    }

    private void onTextEdited(WordBaseExt ext) {
        onTextChange(ext);
    }

    /**
     * 替换配音
     */
    private void onReplaceTTS(WordBaseExt word, DialogInterface dialog, int which) {
        // Regenerates speech for the edited word within the video duration. Failures show a toast,
        // and success refreshes the preview without a full reload.
        TTSHelper.replaceTTS(mContext, word, mVideoListener.getDuration(), mEditDataHandler, new TTSListener() {
            @Override
            public void failed(com.alvaza.tts.constant.Error error) {
                EdgeHelper.ttsFailedToast(mContext, error);
            }

            @Override
            public void success(WordBaseExt ext) {
                mVideoListener.onRefresh(false);
            }
        }, mILoading);
    }

    /**
     * Whichever way the dialog closes, the menu's unified-setting button is reset.
     */
    private void onUnifiedSettingDismiss(DialogInterface dialog) {
        mMenuFragment.setUnifiedSettingBtn();

    }

    private void onOneKeyPackChanged(WordBaseExt ext) {
        onTextChange(ext);
    }

    /**
     * A null result (picker cancelled) is ignored. Otherwise AudioResultHelper adds the music.
     */
    private void onMusicResult(MusicContract.IResult result) {
        if (result != null)
            AudioResultHelper.onMusicResult(result, mVideoListener, isPad);
    }

    /**
     * 导入的字幕文件转为字幕
     */
    private void onSrtResult(SAFResult result) {
        // A null result is ignored. Otherwise the imported file becomes captions or subtitles
        // according to isCaption.
        if (result != null)
            Srt2WordHelper.srt2List(mContext, result, mEditDataHandler, mVideoListener, isCaption);
    }

    /**
     * A corrected scene is applied only when the context is an AbstractEditActivity, with the
     * correction string as the undo label.
     */
    private void onCorrectionResult(Scene scene) {
        if (scene != null) {
            if (mContext instanceof AbstractEditActivity)
                ((AbstractEditActivity) mContext).editPIPResult(scene, R.string.edit_menu_correction);
        }
    }

    /**
     * Only the first selected path is used, and only when the context is an AbstractEditActivity.
     */
    private void onCollageResult(List list) {
        if (list != null && !list.isEmpty() && mContext instanceof AbstractEditActivity)
            addCollage((String) list.get(0));
    }

    /**
     * The dialog is released after dismiss, so showTipDialog builds a new one next time.
     */
    private void dismissTipDialog() {
        mTipDialog.dismiss();
        mTipDialog = null;
    }

    /**
     * Listeners and the current info are set again on every call, since the caption fragment is
     * shared with addCaption, which installs different ones.
     */
    private void onCaption(WordCaptionInfoExt info, int position, boolean reedit, boolean batch) {
        if (mCaptionFragment == null) {
            mCaptionFragment = CaptionFragment.newInstance(false);
        }
        mCaptionFragment.setLlText(mFragmentParent, mRoot.findViewById(R.id.ll_lock));
        mCaptionFragment.setDragHandler(mListener.getDragHandle());
        mCaptionFragment.setTextColorpickerView(mRoot.findViewById(R.id.text_color_picker));
        mCaptionFragment.setTextChangeListener(words -> onCaptionChanged(words));
        mCaptionFragment.setOnBatchEdit(() -> {
            onBatch();
        });
        // The fragment's batch flag is the inverse of the batch argument: onClickCaption passes
        // true, so batch editing is reported as off.
        mCaptionFragment.setIsBatchEdit(!batch);
        mCaptionFragment.setCurrentInfo(info, MenuType.valueOf(position), reedit);
        mCaptionFragment.setSubApplyCallback(words -> applyUnifiedCaption(words));
        mListener.onReset();
        change2CaptionFragment();
    }

    /**
     * The callback gives the fragment the drag handler and colour picker only when it asks for
     * them, and the selection is reset before the panel opens.
     */
    private void onCaptionEdit(WordCaptionInfoExt ext) {
        if (mCaptionEditFragment == null) {
            mCaptionEditFragment = CaptionEditFragment.newInstance();
        }

        mCaptionEditFragment.setIdentifyCallback(new CaptionIdentifyCallback() {
            @Override
            public EditDragHandler getEditDragHandler() {
                return mListener.getDragHandle();
            }

            @Override
            public TextColorpickerView getTextColorPickerView() {
                return mRoot.findViewById(R.id.text_color_picker);
            }
        });

        mListener.onReset();

        changeFragment(mCaptionEditFragment);
    }

    private void onClickCaption(int position, boolean reedit) {
        WordCaptionInfoExt ext = (WordCaptionInfoExt) mListener.getCurrent();
        onCaption(ext, position, reedit, true);
    }

    /**
     * The existing voice-over is found in the virtual voice list by the id of the word or
     * template, whichever is non-null. The word is checked first.
     */
    private void onClickTextToSpeech(WordBaseExt ext, WordTemplateInfo info) {
        if (mTextToSpeechFragment == null) {
            mTextToSpeechFragment = TextToSpeechFragment.newInstance();
        }
        mTextToSpeechFragment.setLlText(mFragmentParent);

        List<SoundInfo> soundList = mEditDataHandler.getFictitiousCvList();
        SoundInfo info2 = null;
        if (ext != null) {
            info2 = SoundHelper.query(soundList, ext.getId());
        } else if (info != null) {
            info2 = SoundHelper.query(soundList, info.getId());
        }

        mTextToSpeechFragment.setText(info, ext, info2, false);
        changeFragment(mTextToSpeechFragment);
    }

    /**
     * The drag handler and item click listener are wired once. The panel goes to the secondary
     * menu slot with the main menu forced open on pads.
     */
    private void onFastCutText() {
        if (mFastCutTextFragment == null) {
            mFastCutTextFragment = FastCutTextFragment.newInstance();
            mFastCutTextFragment.setDragHandler(mListener);
            mFastCutTextFragment.setOnItemClickListener((position, data) -> onFastCutTextItemClick(position, data));
        }
        changeMenuFragment(mFastCutTextFragment, true);
    }

    /**
     * Opens a new caption-identify panel. On confirm the flags are stored and mCaptionType becomes
     * 0, the chosen audio source is loaded and recognition starts, and the panel closes when
     * loading finishes.
     */
    private void onIdentifyCaptionImp() {
        mListener.showAutomaticSplit();
        mListener.getDataView().setIndex(-1);
        mIdentifyFragmentCaption = IdentifyFragmentCaption.newInstance();
        mIdentifyFragmentCaption.setLlText(mFragmentParent);
        // The clear-existing option is enabled only when captions already exist. The recorder and
        // audio flags follow the recordings and music lists.
        mIdentifyFragmentCaption.setEnableClearAlready(!mEditDataHandler.getCaptionList().isEmpty());
        mIdentifyFragmentCaption.setHasRecorder(!mEditDataHandler.getAudios().isEmpty());
        mIdentifyFragmentCaption.setHasAudio(!mEditDataHandler.getMusicList().isEmpty());
        mIdentifyFragmentCaption.setListener(new IdentifyFragmentCaption.OnClickListener() {
            @Override
            public void onCancel() {
                hideFragment();
            }

            @Override
            public void onSure(int position, boolean clearCaption, String key, boolean enableKeyPoint, boolean clearInvalid) {
                mEnableKeyPoint = enableKeyPoint;
                mClearInvalid = clearInvalid;
                mCaptionType = 0;
                AudioIdentifyHelper.load(position, mVideoListener, mEditDataHandler, (groups, sources, times) ->
                        {
                            mTextHandler.aiIdentifySubtitles(groups, sources, times, clearCaption, key, true, mEnableKeyPoint);
                            hideFragment();
                        }
                );
            }
        });

        changeFragment(mIdentifyFragmentCaption);
    }

    /**
     * The subtitle counterpart of onIdentifyCaptionImp. It turns the key-point and invalid flags
     * off and requests subtitle output.
     */
    private void onIdentifyImp() {
        mListener.showAutomaticSplit();
        mListener.getDataView().setIndex(-1);

        identifyFragment = IdentifyFragment.newInstance();
        identifyFragment.setLlText(mFragmentParent);
        identifyFragment.setHasRecorder(!mEditDataHandler.getAudios().isEmpty());
        identifyFragment.setHasAudio(!mEditDataHandler.getMusicList().isEmpty());
        identifyFragment.setListener(new IdentifyFragment.OnClickListener() {
            @Override
            public void onCancel() {
                hideFragment();
            }

            @Override
            public void onSure(int position, boolean clearCaption, String key) {
                mClearInvalid = false;
                mEnableKeyPoint = false;
                mCaptionType = 0;
                AudioIdentifyHelper.load(position, mVideoListener, mEditDataHandler, (groups, sources, times) ->
                        {
                            mTextHandler.aiIdentifySubtitles(groups, sources, times, clearCaption, key, false, false);
                            hideFragment();
                        }
                );
            }
        });
        changeFragment(identifyFragment);
    }

    /**
     * The drag handler and colour picker are attached only on creation. Listeners are replaced on
     * each call, because addText installs different ones.
     */
    private void onText(WordInfoExt info, int position, boolean reedit, boolean batch) {
        if (mSubtitleNewFragment == null) {
            mSubtitleNewFragment = SubtitleNewFragment.newInstance(false);
            mSubtitleNewFragment.setLlText(mFragmentParent, mRoot.findViewById(R.id.ll_lock));
            mSubtitleNewFragment.setDragHandler(mListener.getDragHandle());
            mSubtitleNewFragment.setTextColorpickerView(mRoot.findViewById(R.id.text_color_picker));
        }
        mSubtitleNewFragment.setTextChangeListener(words -> onTextEdited(words));
        mSubtitleNewFragment.setOnBatchEdit(() -> {
            onBatch();
        });
        mSubtitleNewFragment.setIsBatchEdit(!batch);
        mSubtitleNewFragment.setCurrentInfo(info, MenuType.valueOf(position), reedit);
        mSubtitleNewFragment.setSubApplyCallback(words -> applyUnifiedText(words));
        mListener.onReset();

        change2SubTitleFragment();
    }

    /**
     * Asks whether to regenerate speech for the changed text. Only the positive button runs
     * onReplaceTTS.
     */
    private void onTextChange(WordBaseExt ext) {
        AlertDialog.showAlert(mContext, "", mContext.getString(R.string.vemultitrack_word_text_changed_tts), mContext.getString(R.string.sure)).setPositiveButton((dialog, which) -> onReplaceTTS(ext, dialog, which));
    }

    /**
     * Shows the message in a dialog that hides itself, with no title.
     */
    private void onToast(String msg) {
        SysAlertDialog.showAutoHideDialog(mContext, null, msg, 0);
    }

    /**
     * On confirm, attribute attr from the current word is applied to every subtitle. Without a
     * selection or with an empty list it only closes. Both buttons reset the menu button first.
     */
    private void onUnifiedSettingDialog(int type) {
        mUnifiedSettingDialog = new UnifiedSettingDialog.Builder(mContext).setListener(new UnifiedSettingDialog.OnClickListener() {
            @Override
            public void onCancel() {
                mMenuFragment.setUnifiedSettingBtn();
                mUnifiedSettingDialog.dismiss();

            }

            @Override
            public void onSure(int attr) {
                mMenuFragment.setUnifiedSettingBtn();
                WordInfoExt info = (WordInfoExt) mListener.getCurrent();
                List<WordBaseExt> infoList = mEditDataHandler.getWordNewList2();
                if (info == null || infoList.isEmpty()) {
                    mUnifiedSettingDialog.dismiss();
                    return;
                }

                WordListUnifiedHelper2.apply(attr, mContext, info, infoList, mVideoListener, mListener, mILoading);

                mUnifiedSettingDialog.dismiss();
            }
        }).create(type);

        mUnifiedSettingDialog.setCanceledOnTouchOutside(true);
        mUnifiedSettingDialog.setOnDismissListener(dialog -> onUnifiedSettingDismiss(dialog));
        mUnifiedSettingDialog.show();
    }


    private void registerForActivityResult() {
        // Each lambda forwards to a named handler, so results that arrive after recreation still
        // reach this instance's methods.
        mMusic2Launcher = ((ComponentActivity) mContext).registerForActivityResult(new MusicContract(), result -> onMusicResult(result));

        mFileContracts = ((ComponentActivity) mContext).registerForActivityResult(new SAFContract(), result -> onSrtResult(result));
        mCorrectionContract = ((ComponentActivity) mContext).registerForActivityResult(new CorrectionMediaContract(), scene -> onCorrectionResult(scene));
        mAddCollageLauncher = ((ComponentActivity) mContext).registerForActivityResult(new SelectMediaContract(), list -> onCollageResult(list));
    }


    /**
     * 保存字幕
     */
    private void saveCaption() {
        // Saves only when the current item is a WordCaptionInfoExt and the fragment on screen is
        // a CaptionFragment.
        if (mCurrentFragment == null) {
            // Nothing is confirmed when no panel is open.
            return;
        }
        if (mListener.getCurrent() instanceof WordCaptionInfoExt && mCurrentFragment instanceof CaptionFragment) {
            ((CaptionFragment) mCurrentFragment).onSure();
        }
    }

    /**
     * 保存字幕
     */
    private void saveSub() {
        // Saves only when the current item is a WordInfoExt and the fragment on screen is a
        // SubtitleNewFragment.
        if (mCurrentFragment == null) {
            // Nothing is confirmed when no panel is open.
            return;
        }
        if (mListener.getCurrent() instanceof WordInfoExt && mCurrentFragment instanceof SubtitleNewFragment) {
            ((SubtitleNewFragment) mCurrentFragment).onSure();
        }
    }


    /**
     * The row's top is level × row height minus 5 dp. For level 2 and a 40 px row this is 80 px
     * less 5 dp. The view only scrolls forward: a row already above startY leaves it unchanged.
     */
    private void scrollY(TimeDataInfo info) {
        int clientY = (int) (info.getLevel() * info.getShowRectF().height());
        clientY -= CoreUtils.dpToPixel(5.0F);
        if (mDataGroupView.getStartY() < clientY) {
            mDataGroupView.setStartY(clientY);
            mDataGroupView.postInvalidate();
        }

    }

    /**
     * The tip dialog is built once and reused until dismissTipDialog releases it.
     */
    private void showTipDialog() {
        if (mTipDialog == null) {
            mTipDialog = new TipDialog.Builder(mContext).setListener(() -> dismissTipDialog()).create();
        }
        mTipDialog.show();
    }

    /**
     * The switch listener is attached only when this path creates the fragment. clear() then
     * resets the panel, so it opens empty for a new adjustment.
     */
    @Override
    public void addAdjust() {
        if (mToningFragment == null) {
            mToningFragment = ToningFragment.newInstance(false);
            mToningFragment.setOnClickFASwitch(new FilterFragment.OnClickFASwitch() {
                @Override
                public void onAdjust(FilterInfo info) {
                    if (mCurrentFragment instanceof ToningFragment) {
                        return;
                    }

                    changAdjust(info);
                }

                @Override
                public void onFilter(FilterInfo info) {
                    if (mCurrentFragment instanceof FilterFragment) {
                        return;
                    }
                    changeFilter(info);
                }
            });
        }
        Log.e("EditMenuHandler", "addAdjust: " + mToningFragment);
        mToningFragment.clear();
        changeFragment(mToningFragment);
    }


    /**
     * Opens the effects panel with whatever effect it held before. Only onEdit paths set one.
     */
    @Override
    public void addEffect() {
        if (mEffectsFragment == null) {
            mEffectsFragment = EffectsFragment.newInstance(mUIConfig.mResTypeUrl, mUIConfig.getEffectUrl(), mUIConfig.mMinVerEffect);
        }
        changeFragment(mEffectsFragment);
    }


    /**
     * If the filter panel is already showing, a new item is added to it instead of reopening.
     * Whichever path creates mFilterFragment first decides its switch listener.
     */
    @Override
    public void addFilter() {
        if (mCurrentFragment != null && mCurrentFragment == mFilterFragment && mFilterFragment.isVisible()) {
            mFilterFragment.addItem();
            return;
        }

        if (mFilterFragment == null) {
            mFilterFragment = FilterFragment.newInstance(mUIConfig.mResTypeUrl, mUIConfig.filterUrl, mUIConfig.mMinVerFilter);
            mFilterFragment.setOnClickFASwitch(new FilterFragment.OnClickFASwitch() {
                @Override
                public void onAdjust(FilterInfo info) {
                    changAdjust(info);
                }

                @Override
                public void onFilter(FilterInfo info) {

                }
            });
        }
        changeFragment(mFilterFragment);
    }

    /**
     * The doodle view is attached on every open.
     */
    @Override
    public void addDoodle() {
        if (mDoodleFragment == null) {
            mDoodleFragment = DoodleFragment.newInstance();
        }
        mDoodleFragment.setDoodleView(mRoot.findViewById(R.id.doodleView));
        changeFragment(mDoodleFragment);
    }

    /**
     * Created on first use with the resource type URL and effect URL. Later calls reuse it.
     */
    public void addBooksStyle() {
        if (mBooksStyleFragment == null) {
            mBooksStyleFragment = BooksStyleFragment.newInstance(
                    mUIConfig.mResTypeUrl,
                    mUIConfig.getEffectUrl()
            );
        }
        changeFragment(mBooksStyleFragment);
    }

    /**
     * Does nothing until onCanvasStyle has created the style canvas.
     */
    @Override
    public void addCanvasPath(String path) {
        if (mCanvasFragmentStyle != null) {
            mCanvasFragmentStyle.setCanvasPath(path);
        }
    }

    /**
     * When adding is allowed, the caption panel opens with no current word on the style tab in
     * re-edit mode. Only the text change listener is replaced here.
     */
    @Override
    public void addCaption() {
        if (mListener.isCanAdd()) {

            if (mCaptionFragment == null) {
                mCaptionFragment = CaptionFragment.newInstance(false);
                mCaptionFragment.setLlText(mFragmentParent, mRoot.findViewById(R.id.ll_lock));
                mCaptionFragment.setDragHandler(mListener.getDragHandle());
                mCaptionFragment.setTextColorpickerView(mRoot.findViewById(R.id.text_color_picker));
            }
            mCaptionFragment.setCurrentInfo(null, MenuType.STYLE, true);
            mCaptionFragment.setTextChangeListener(words -> onAddCaptionChanged(words));
            mListener.onReset();
            change2CaptionFragment();
        }
    }

    /**
     * The listener gives the ruler the sticker drag view and the ruler view from the root layout
     * when it asks for them.
     */
    public void onClickRuler() {
        if (mRulerFragment == null) {
            mRulerFragment = RulerFragment.newInstance();
            mRulerFragment.setListener(new RulerFragment.OnRulerMenuListener() {
                @Override
                public EditDragView getDragView() {
                    return mRoot.findViewById(R.id.drag_sticker);
                }

                @Override
                public RulerView getRulerView() {
                    return mRoot.findViewById(R.id.rulerView);
                }
            });
        }
        changeFragment(mRulerFragment);
    }

    /**
     * The effect goes to the menu first. The adjust panel is backed out only when it is the
     * current one.
     */
    public void onBackEffectAdjust(int effect) {
        mMenuFragment.editShelterFromSticker(effect);
        if (mCurrentFragment != null && mCurrentFragment == mAdjustFragment) {
            mCurrentFragment.onBackPressed();
        }
    }

    /**
     * The menu fragment is attached once, with a plain commit, so this call must happen while
     * state can still be saved. Each call then only shows or hides ll_menu, animated on pads.
     */
    @Override
    public void loadMenu(boolean load) {
        if (mMenuFragment == null) {
            mMenuFragment = new EditMenuFragment();
            mMenuFragment.setListener(mMenuListener);
            FragmentTransaction mTransaction = mManager.beginTransaction();
            mTransaction.replace(R.id.ll_menu, mMenuFragment);
            mTransaction.commit();
        }
        int visibility = load ? View.VISIBLE : View.GONE;
        if (mRoot != null) {
            if (isPad) {
                if (load) {
                    padShowMenu();
                } else {
                    padHideMenu();
                }
            } else {
                mRoot.findViewById(R.id.ll_menu).setVisibility(visibility);
            }
        }
    }

    /**
     * Must run once after the constructor, before any menu action. It wires the data handler,
     * listener, PIP handler, cutout handler, position listener, sound list and task view model.
     */
    public void init(RectAdjustFragmentViewModel adjustFragmentViewModel, EditDataHandler dataHandler,
                     OnMenuHandleListener listener, OnCollageListener onCollageListener) {
        mOnCollageListener = onCollageListener;
        mEditDataHandler = dataHandler;
        mListener = listener;
        mCaptionMenuHelper = new CaptionMenuHelper(mRoot, mListener, this);
        // loadMenu(false) attaches the menu fragment but keeps the menu hidden.
        loadMenu(false);
        // The Handler must exist before onEdit's delayed magnifier open and the
        // back-from-level-three margin restore.
        initHandle();
        // The PIP handler gets the shared adjust view model and its drag, border and lock views
        // before its listener is set.
        mPIPHandler = new EditPIPHandler(mContext, true, mVideoListener);
        mPIPHandler.setRectAdjustFragmentViewModel(adjustFragmentViewModel);
        mPIPHandler.setDrag(mRoot.findViewById(R.id.drag_pip), mRoot.findViewById(R.id.dbl_view),
                mRoot.findViewById(R.id.btn_lock_pip));
        mPIPHandler.setListener(new EditPIPHandler.OnPIPHandlerListener() {
            @Override
            public void onFreshView() {
                mVideoListener.freshDataGroup();
            }

            @Override
            public void onFresh() {
                // A PIP refresh ends any cutout, clears the drag selection and re-clicks menu 4.
                mIsCutout = false;
                mPIPHandler.dragPIPMedia(-1);
                mMenuFragment.onClickMenu(4);
            }


            // Unlike the scene path, the picker stays hidden here. Showing it is left to the
            // cutout fragment's hide callback, which also turns on the zoom.
            @Override
            public void onCutout(Bitmap bitmap) {
                if (mCutoutFragment == null) {
                    mCutoutFragment = CutoutFragment.newInstance();
                    mCutoutFragment.setIHideColorCallback(hide -> {
                        if (hide) {
                            mCpvColor.setVisibility(View.GONE);
                        } else {
                            mCpvColor.setVisibility(View.VISIBLE);
                            mCpvColor.post(() -> mCpvColor.setShowZoom(true));
                        }
                    });
                }

                MediaObject mediaObject = ((CollageInfo) mListener.getCurrent()).getMediaObject();
                mCpvColor.setOriginalDrawable(bitmap, mediaObject.getShowAngle(),
                        mediaObject.getShowRectF(), mVideoListener.getContainer().getWidth(),
                        mVideoListener.getContainer().getHeight());

                mCpvColor.setVisibility(View.GONE);
                mCpvColor.post(() -> mCpvColor.setShowZoom(true));

                mIsCutout = true;
                mCutoutFragment.setObject(((CollageInfo) mListener.getCurrent()).getMediaObject());
                changeFragment(mCutoutFragment);
            }

            @Override
            public void onKeyframe(boolean isMode) {
                mListener.onKeyframe(isMode);
            }
        });

        // Posted so hideDragPip runs after the drag view has processed its pending work on the
        // UI thread.
        mRoot.findViewById(R.id.drag_pip).post(() -> hideDragPip());

        mVideoListener.registerPositionListener(this);
        mCutoutHandler = new MediaCutoutHandler(mContext, mVideoListener);
        mCutoutHandler.setListener(bitmap -> onCutoutBitmap(bitmap));
        // The sound categories are fetched only when both URLs are set. Failures are ignored, so
        // the sound effects menu stays empty.
        if (!TextUtils.isEmpty(mUIConfig.soundTypeUrl) && !TextUtils.isEmpty(mUIConfig.soundUrl)) {
            new SortModel(mContext, mUIConfig.soundTypeUrl, mUIConfig.soundUrl, "audio", new SortModel.SortCallBack() {
                @Override
                public void onSort(ArrayList<ISortApi> mList) {
                    if (mSoundList != null && mList != null) {
                        mSoundList.addAll(mList);
                    }
                }

                @Override
                public void onFailed(String msg) {
                }
            }).getApiSort();
        }

        // Without a ComponentActivity the task view model stays null.
        if (mContext instanceof ComponentActivity) {
            mTaskViewModel = new ViewModelProvider(((ComponentActivity) mContext)).get(TaskViewModel.class);
        }

    }


    /**
     * Only acts when the watermark panel is the current one.
     */
    public void deleteWatermark() {
        if (mWatermarkFragment != null && mCurrentFragment == mWatermarkFragment) {
            mWatermarkFragment.deleteWatermark();
        }
    }

    /**
     * Opens the subtitle editor on the given tab without the re-edit flag.
     */
    public void onClickText(int index) {
        onClickText(index, false);
    }

    /**
     * The data view selection is cleared and the drag handler is attached before the sticker panel
     * opens.
     */
    @Override
    public void addSticker() {
        if (mListener.isCanAdd()) {
            if (mStickerFragment == null) {
                mStickerFragment = StickerFragment.newInstance(false);
            }
            mListener.getDataView().setIndex(-1);
            mStickerFragment.setDragHandler(mListener.getDragHandle());
            changeFragment(mStickerFragment);
        }
    }

    /**
     * When adding is allowed, the subtitle panel opens with no current word on the style tab in
     * re-edit mode, with add-specific change and apply listeners.
     */
    @Override
    public void addText() {
        if (mListener.isCanAdd()) {
            if (mSubtitleNewFragment == null) {
                mSubtitleNewFragment = SubtitleNewFragment.newInstance(false);
                mSubtitleNewFragment.setLlText(mFragmentParent, mRoot.findViewById(R.id.ll_lock));
                mSubtitleNewFragment.setDragHandler(mListener.getDragHandle());
                mSubtitleNewFragment.setTextColorpickerView(mRoot.findViewById(R.id.text_color_picker));
            }
            mSubtitleNewFragment.setCurrentInfo(null, MenuType.STYLE, true);
            mSubtitleNewFragment.setTextChangeListener(info -> onAddTextChanged(info));

            mSubtitleNewFragment.setSubApplyCallback(pipText -> applyUnifiedAddText(pipText));
            mListener.onReset();
            change2SubTitleFragment();
        }

    }

    /**
     * Passes on the current panel's back result. Returns 0 when no panel is open.
     */
    @Override
    public int onBack() {
        if (mCurrentFragment != null) {
            return mCurrentFragment.onBackPressed();
        }
        return 0;
    }

    /**
     * A freeze panel saves its data before being replaced. On a pad the outgoing panel is paused,
     * except when the animation paint picker opens over it. Reopening the current panel does
     * nothing beyond a log line.
     */
    @Override
    public void changeFragment(BaseFragment fragment) {
        if (mCurrentFragment != null && mCurrentFragment instanceof FreezeFragment) {
            FreezeFragment freezeFragment = (FreezeFragment) mCurrentFragment;
            freezeFragment.saveData();
        }
        if (isPad) {
            Fragment f = mCurrentFragment;
            if (f != null) {
                if (!(fragment instanceof AnimPaintFragment)) {
                    f.onPause();
                }
            }
        }

        if (fragment != null && mCurrentFragment != fragment) {
            // Public opens always make the container clickable and slide the panel in.
            changeFragment(fragment, true, true);
        } else {
            Log.e("EditMenuHandler", "changeFragment: " + fragment);
        }
    }

    /**
     * On a pad the gallery view opens in place. A phone launches the media picker, whose result
     * goes to onCollageResult and then addCollage.
     */
    @Override
    public void addPIP() {
        if (isPad) {
            mRoot.findViewById(R.id.ll_gallery).setVisibility(View.VISIBLE);
        } else {
            mAddCollageLauncher.launch(new SelectMediaContract.IParam(0, 1));
        }
    }

    @Override
    public void addWatermark(Scene scene) {
    }

    /**
     * The loading dialog is shown and cancelled around the call on the same thread.
     */
    @Override
    public void addKeyframe() {
        if (mPIPHandler != null) {
            SysAlertDialog.showLoadingDialog(mContext, R.string.loading);
            mPIPHandler.addKeyframe(false);
            SysAlertDialog.cancelLoadingDialog();
        }
    }

    /**
     * The drag overlay is hidden before the freeze panel opens.
     */
    @Override
    public void addFreeze() {
        if (mFreezeFragment == null) {
            mFreezeFragment = FreezeFragment.newInstance(mUIConfig.mResTypeUrl, mUIConfig.getEffectUrl());
        }
        mListener.hideDrag();
        changeFragment(mFreezeFragment);
    }

    /**
     * A face toast is shown every time. The drag handler is attached only on first creation.
     */
    @Override
    public void addShelterFrom() {
        onToast(mContext.getString(R.string.vemultitrack_face_toast));
        if (mShelterFromFragment == null) {
            mShelterFromFragment = ShelterFromFragment.newInstance(mUIConfig.mResTypeUrl, mUIConfig.getEffectUrl(), mUIConfig.mMinVerEffect);
            mShelterFromFragment.setDragHandler(mListener.getDragHandle());
        }
        changeFragment(mShelterFromFragment);
    }

    public EditPIPHandler getPIPHandler() {
        return mPIPHandler;
    }

    /**
     * True only while the track panel exists and is visible. The two getters below return null
     * otherwise.
     */
    public boolean isTracking() {
        return mTrackFragment != null && mTrackFragment.isVisible();
    }

    public TrackView getTackView() {
        if (mTrackFragment != null && mTrackFragment.isVisible()) {
            return mTrackFragment.getTackView();
        }
        return null;
    }

    public RectF getTrackViewRectF() {
        if (mTrackFragment != null && mTrackFragment.isVisible()) {
            return mTrackFragment.getTrackViewRectF();
        }
        return null;
    }

    public Fragment getCurrent() {
        return mCurrentFragment;
    }

    @Override
    public EditMenuFragment getMenuFragment() {
        return mMenuFragment;
    }

    /**
     * Hides the secondary menu, pauses it on pads and forgets it, so the next changeMenuFragment
     * has nothing to hide.
     */
    public void hideMenuFragment() {
        if (mCurrentMenuFragment != null) {
            mManager.beginTransaction().hide(mCurrentMenuFragment).commitAllowingStateLoss();
        }
        if (isPad && mCurrentMenuFragment != null) {
            mCurrentMenuFragment.onPause();
        }
        mRoot.findViewById(R.id.ll_root_menu).setVisibility(View.GONE);
        mCurrentMenuFragment = null;
    }

    /**
     * Hides the current panel, pauses it on pads, clears mCurrentFragment and hides the container.
     * A following changeFragment will then show any fragment, including the same one.
     */
    public void hideFragment() {
        if (mCurrentFragment != null) {
            mManager.beginTransaction().hide(mCurrentFragment).commitAllowingStateLoss();
        }
        if (isPad && mCurrentFragment != null) {
            mCurrentFragment.onPause();
        }
        mCurrentFragment = null;
        mRoot.findViewById(R.id.ll_root_menu_fragment).setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 100 and 101 go to the music fragment, the watermark fragment's add and replace requests
        // to the watermark fragment. Every other code goes to the current fragment, if there is one.
        if (requestCode == 100 || requestCode == 101) {
            if (mMusicFragment != null) {
                mMusicFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == WatermarkFragment.REQUEST_ADD || requestCode == WatermarkFragment.REQUEST_REPLACE) {
            // This route needs mWatermarkFragment to have been created by addWatermark.
            mWatermarkFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            if (mCurrentFragment != null) {
                mCurrentFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Back from the host goes to the main menu fragment, which loadMenu must have created.
     */
    @Override
    public void onBackPressed() {
        mMenuFragment.onBackPressed();
    }

    /**
     * True only while the magnifier fragment exists and is not hidden.
     */
    public boolean isMagnifierUI() {
        if (mMagnifierFragment != null) {
            return !mMagnifierFragment.isHidden();
        }
        return false;
    }

    /**
     * Mode 5 edits the selected collage's media. Every other mode edits the first media of the
     * current scene. The flag chooses between beauty and the other face tab.
     */
    public void onBeautyClick(boolean beauty) {
        if (mBeautyFragmentNew == null) {
            mBeautyFragmentNew = BeautyFragmentNew.newInstance();
        }
        if (mEditDataHandler.getEditMode() == 5) {
            mBeautyFragmentNew.setMediaObject(((CollageInfo) mListener.getCurrent()).getMediaObject());
        } else {
            mBeautyFragmentNew.setMediaObject(mVideoListener.getCurrentScene().getAllMedia().get(0));
        }
        mBeautyFragmentNew.setmIsBeauty(beauty);
        changeFragment(mBeautyFragmentNew);
    }

    /**
     * If words already exist in the PIP text list, recognition is skipped and the follow-up for
     * the type runs at once: 1 for illustration, 2 for one-key pack, 3 for fast-cut text.
     */
    public void onCaptionIdentify(int type) {
        List pipTextWordNewList = mEditDataHandler.getPipTextWordNewList();
        if (pipTextWordNewList != null && !pipTextWordNewList.isEmpty()) {
            if (type == 1) {
                mListener.onIllustration();
            } else if (type == 2) {
                mListener.showOneKeyPackView();
            } else if (type == 3) { //fast cut
                onFastCutText();
            }
            return;
        }

        // An open subtitle edit is confirmed before scene and audio checks.
        saveSub();

        if (mVideoListener.getSceneList() == null) { //no data
            onToast(mContext.getString(R.string.error_scene_none));
            return;
        }

        if (mEditDataHandler.isMute()
                && mEditDataHandler.getCollageList().isEmpty() && (mEditDataHandler.getMusicInfoList() == null
                || mEditDataHandler.getMusicInfoList().isEmpty())
        ) {
            onToast(mContext.getString(R.string.auto_prompt));

        } else {
            // Flags are reset and the type is stored before the asynchronous load, so
            // onCaptionIdentified sees this request's type.
            mClearInvalid = false;
            mEnableKeyPoint = false;
            this.mCaptionType = type;
            AudioIdentifyHelper.load(0, mVideoListener, mEditDataHandler, (dataList, iPathList, pipList) -> onCaptionIdentified(dataList, iPathList, pipList));
        }
    }

    /**
     * Ends any running recognition through the text handler's error path with no error detail.
     */
    public void cancelTask() {
        mTextHandler.resultError(null);
    }

    /**
     * Menu-id variant of the listener's onEdit. In mode 3, ids 31, 3002 and 3001 pick sticker,
     * text style or template. In mode 7, id 35 opens toning and any other id opens the filter
     * panel.
     */
    public void onEdit(int menuId) {
        final int editMode = mEditDataHandler.getEditMode();
        if (editMode == 3) {
            if (menuId == 31){
                onEditSticker();
            }else  if (menuId == 3002) {
                onClickText(TextBaseFragment.STYLE);
            }else
            if (menuId == 3001) {
                onEditSubtitleTemplate(false);
            }
        }else if (editMode == 9) {
            // Same OSD handling as the listener: mode 9 is forced, OSD-named items stop here and
            // the mosaic flag follows the style id.
            if (mOSDFragment == null) {
                mOSDFragment = OSDFragment.newInstance();
            }
            MOInfo old = (MOInfo) mListener.getCurrent();
            mEditDataHandler.setEditMode(9);
            if (old.getName().contains(mContext.getString(R.string.osd_rb_osd)))
                return;

            if (old.getStyleId() == DewatermarkObject.Type.mosaic.ordinal())
                mOSDFragment.setMosaic(true);
            else
                mOSDFragment.setMosaic(false);
            mOSDFragment.setCurrentInfo(old);
            changeFragment(mOSDFragment);
        } else if (editMode == 6) {
            if (mEffectsFragment == null) {
                mEffectsFragment = EffectsFragment.newInstance(mUIConfig.mResTypeUrl, mUIConfig.getEffectUrl(), mUIConfig.mMinVerEffect);
            }
            // The selection is cast to ExtEffectInfo without a type check.
            mEffectsFragment.setEffectInfo((ExtEffectInfo) mListener.getCurrent());
            changeFragment(mEffectsFragment);
        } else if (editMode == 7) {
            if (menuId == 35) {
                if (mToningFragment == null) {
                    mToningFragment = ToningFragment.newInstance(false);
                    mToningFragment.setOnClickFASwitch(new FilterFragment.OnClickFASwitch() {
                        @Override
                        public void onAdjust(FilterInfo info) {
                            if (mCurrentFragment instanceof ToningFragment){
                                return;
                            }
                            changAdjust(info);

                        }

                        @Override
                        public void onFilter(FilterInfo info) {
                            if (mCurrentFragment instanceof FilterFragment){
                                return;
                            }
                            changeFilter(info);

                        }

                    });
                }
                if (mEditDataHandler.getEditMode() == 5) {
                    if (mListener.getCurrent() == null) {
                        return;
                    }
                    mToningFragment.setPIP(((CollageInfo) mListener.getCurrent()).getMediaObject(), mVideoListener.getCurrentPosition());
                }
                else if (mEditDataHandler.getEditMode() == 7) {
                    if (mListener.getCurrent() == null) {
                        return;
                    }
                    FilterInfo old = (FilterInfo) mListener.getCurrent();
                    if (old.getMediaParamImp() != null) {
                        mToningFragment.setFilterInfo(old, mVideoListener.getCurrentPosition());
                    }

                }  else if (mEditDataHandler.getEditMode() == 1){
                    mListener.onEditMode();
                    mToningFragment.setSceneFilter();
                }
                Log.e("EditMenuHandler", "onEdit: "+mToningFragment );
                changeFragment(mToningFragment);
            } else {
                if (mFilterFragment == null) {
                    mFilterFragment = FilterFragment.newInstance(mUIConfig.mResTypeUrl, mUIConfig.filterUrl, mUIConfig.mMinVerFilter);
                    mFilterFragment.setOnClickFASwitch(new FilterFragment.OnClickFASwitch() {


                        @Override
                        public void onAdjust(FilterInfo info) {
                            changAdjust(info);
                        }

                        @Override
                        public void onFilter(FilterInfo info) {

                        }

                    });
                }
                // The selected filter is cast without a check and loaded at the playhead.
                mFilterFragment.setFilterInfo((FilterInfo) mListener.getCurrent(), mVideoListener.getCurrentPosition());
                changeFragment(mFilterFragment);
            }
        }
    }


    /**
     * These helpers act on the PIP handler directly, so they need init to have created it. Copy
     * and split show a toast when the handler returns false.
     */
    public void onPipMorph() {
        mPIPHandler.onMorph();
    }

    public void onPipCopy() {
        if (!mPIPHandler.onCopy())
            onToast(mContext.getString(R.string.error_copy_no));
    }

    public void onPipSplit() {
        if (!mPIPHandler.onSplit())
            onToast(mContext.getString(R.string.error_split_no));
    }

    @Override
    public Boolean onDeletePIP() {
        return mPIPHandler.onDeleteMix();
    }







    /**
     * Opens the one-key pack editor on the first accompanying word, if any. Its apply callback can
     * replace every effect and restyle all words of that type. The panel goes to the secondary
     * menu slot.
     */
    public void oneKeyPack() {
        if (mOneKeyPackFragment == null) {
            mOneKeyPackFragment = OneKeyPackFragment2.newInstance(false);
            mOneKeyPackFragment.setLlText((LinearLayout) mRoot.findViewById(R.id.ll_lock));
            mOneKeyPackFragment.setDragHandler(mListener.getDragHandle());
            mOneKeyPackFragment.setTextColorpickerView((TextColorpickerView) mRoot.findViewById(R.id.text_color_picker));
            mOneKeyPackFragment.setMenuListener(mMenuListener);
            mOneKeyPackFragment.setMenuHandleListener(mListener);
        }

        ArrayList<WordInfoExt> wordInfoExtArrayList = mEditDataHandler.getPipTextWordNewList();

        // The first word with type 1 becomes the editor's current item. With none, the editor
        // opens with null.
        WordInfoExt accompanyInfo = null;
        if (wordInfoExtArrayList != null && !wordInfoExtArrayList.isEmpty())
            for (WordInfoExt item : wordInfoExtArrayList) {
                if (item.getWordType() == 1) {
                    accompanyInfo = item;
                    break;
                }
            }
        mOneKeyPackFragment.setCurrentInfo(accompanyInfo, MenuType.TEXT_TEMPLATE, true);
        mOneKeyPackFragment.setTextChangeListener(this::onOneKeyPackChanged);
        mOneKeyPackFragment.setSubApplyCallback(new SubApplyCallback() {
            @Override
            public void applyAll(WordBaseExt wordInfoExt) {
                applyAll(wordInfoExt, null);
            }

            @Override
            public void applyAll(WordBaseExt wordInfoExt, OneKeyPackTemplateInfo oneKeyPackTemplateInfo) {
                // Collects every subtitle with word type 1 from the param handler and tracks the
                // latest end time among them.
                List<WordBaseExt> list2 = new ArrayList<>();
                int endTime = 0;
                List<WordBaseExt> sourceList = mVideoListener.getParamHandler().getWordNewList2();
                for (WordBaseExt wordBaseExt : sourceList) {
                    if (wordBaseExt.getWordType() == 1) {
                        list2.add(wordBaseExt);
                        if (wordBaseExt.getEnd() > endTime){
                            endTime = wordBaseExt.getEnd();
                        }
                    }
                }

                // With a template, all existing effects are deleted from the data and from the
                // editor before each word's special effect is added again.
                if (oneKeyPackTemplateInfo != null) {
                    mVideoListener.getParamHandler().deleteAllEffect();
                    mVideoListener.getEditorVideo().clearEffects(mVideoListener.getEditor());


                    for (WordBaseExt item : list2) {

                        int specialEffectId = item.specialEffectId;
                        // Only positive effect ids whose effect file exists on disk produce an
                        // effect. Other words keep no effect.
                        if (specialEffectId > 0) {
                            String path =PathUtils.getSpecialEffectPath(3,specialEffectId);
                            File fileEffect = new File(path);
                            if (fileEffect.exists()) {
                                // getRegistered returns 0 for an unknown path. In that case the
                                // effect is initialised, registered, stored and added to the
                                // filter list, and its core filter id is used.
                                int id = EffectManager.getInstance().getRegistered(path);
                                String name = "特效"+ item.specialEffectId;
                                EffectFilterInfo mExtCaptionInfo = new EffectFilterInfo(name,
                                        path,
                                        oneKeyPackTemplateInfo.getCoverUrl(),
                                        1704688719L,
                                        "");
                                mExtCaptionInfo.setLocalPath(path);
                                mExtCaptionInfo.setParamList(EffectManager.getInstance().getParamList(mExtCaptionInfo.getLocalPath()));
                                mExtCaptionInfo.setEffectRepeats(EffectManager.getInstance().getRepeatParamList(mExtCaptionInfo.getLocalPath()));
                                // not registered yet: register the effect first
                                if (id==0) {
                                    EffectManager.getInstance().init(mExtCaptionInfo);
                                    EffectManager.getInstance().add(mExtCaptionInfo.getLocalPath(), mExtCaptionInfo.getCoreFilterId());
                                    EffectData.getInstance().replace(mExtCaptionInfo);
                                    EffectManager.getInstance().addFilterInfo(mExtCaptionInfo);
                                    id =mExtCaptionInfo.getCoreFilterId();
                                }
                                ExtEffectInfo mEffectInfo = new ExtEffectInfo(id);
                                // The effect spans the word's own start and end, converted from
                                // milliseconds to seconds.
                                mEffectInfo.setTimelineRange(Utils.ms2s(item.getStart()),
                                        Utils.ms2s(item.getEnd()));
                                mEffectInfo.setDuration(0.0F);
                                mEffectInfo.setUniformParamList(mExtCaptionInfo.getAllParamList());
                                mEffectInfo.setEffectRepeats(mExtCaptionInfo.getEffectRepeats());
                                EffectTagHelper.initEffectTag(mEffectInfo, "81245226",
                                        mExtCaptionInfo);
                                // The effect is added to the data model first, and the returned
                                // pip, if any, anchors its insertion into the editor video.
                                IPip absPip = mVideoListener.getParamHandler().addEffect2(mEffectInfo, true);
                                mVideoListener.getEditorVideo().addPip(mEffectInfo, absPip != null ? absPip.getPip() : null);

                            }
                        }
                    }


                    // The template's two keyword styles are applied along with the chosen style.
                    // Without a template both are null.
                    WordListUnifiedHelper2.applyAllStyle(mContext, mVideoListener, wordInfoExt, list2, mILoading, true, oneKeyPackTemplateInfo.getKeywordStyle(), oneKeyPackTemplateInfo.getKeywordStyle2());

                } else {

                    WordListUnifiedHelper2.applyAllStyle(mContext, mVideoListener, wordInfoExt, list2, mILoading, true, null, null);
                }
            }
        });
        mListener.onReset();
        changeMenuFragment(mOneKeyPackFragment, true);
    }



    /**
     * Removes the paint picker if present. The fragment that opened it then gets a back press and
     * is forgotten.
     */
    public void onDeleteByAnimPaint() {
        if (mAnimPaintFragment!=null){
            mManager.beginTransaction().remove(mAnimPaintFragment).commitAllowingStateLoss();
            mAnimPaintFragment = null;
        }
        if (mFragmentBefore !=null){
            mFragmentBefore.onBackPressed();
            mFragmentBefore =null;
        }
    }

    /**
     * Returns at once if the sticker panel is already added and visible, so a second tap does not
     * reload it.
     */
    public void onEditSticker() {
        if (mStickerFragment != null
                && !mStickerFragment.isHidden()
                && mStickerFragment.isAdded()) {
            LogUtil.w("EditMenuHandler", "onEditSticker: doing");
            return;
        }
        if (mStickerFragment == null) {
            mStickerFragment = StickerFragment.newInstance(false);
        }
        mStickerFragment.onEditSticker((StickerInfo) mListener.getCurrent());
        mStickerFragment.setDragHandler(mListener.getDragHandle());
        mListener.onReset();
        changeFragment(mStickerFragment);
    }

    /**
     * Deletes through the sticker panel and then backs out of it. Nothing happens before the panel
     * exists.
     */
    public void onDeleteSticker() {
        if (mStickerFragment != null) {
            mStickerFragment.deleteSticker();
            mStickerFragment.onBackPressed();
        }
    }













    /**
     * Deletes the word through the subtitle panel and then backs out of it. Nothing happens before
     * the panel exists.
     */
    public void onDeleteSubtitle() {
        if (mSubtitleNewFragment != null) {
            mSubtitleNewFragment.deleteWordNewInfo();
            mSubtitleNewFragment.onBackPressed();
        }

    }

    /**
     * Only sets mode 3 and resets the selection when the keyboard is not visible and a template is
     * selected. No panel opens.
     */
    @Deprecated
    public void onEditSubtitleTemplate(boolean keyboardVisible) {
        mEditDataHandler.setEditMode(3);
        Object old = mListener.getCurrent();
        if (!keyboardVisible && old instanceof WordTemplateInfo)
            mListener.onReset();
    }

    /**
     * Scenes are copied before recognition, so the live scene list is not handed to the text
     * handler. Caption type 0 means no follow-up after success.
     */
    public void onIdentifyMusic() {
        ArrayList<Scene> sceneList = new ArrayList<>();
        for (Scene scene : mVideoListener.getSceneList()) {
            sceneList.add(scene.copy());
        }
        mCaptionType = 0;
        mTextHandler.aiIdentifySubtitles(sceneList, null, null, false, null, false,false);
    }

    /**
     * The subtitle counterpart of onIdentifyCaption: confirm the open subtitle, refuse silent
     * projects and missing scenes, then open the identify panel.
     */
    public void onIdentifySubtitle() {
        saveSub();
        if (mVideoListener.getSceneList() != null) {
            if (mEditDataHandler.isMute() && mEditDataHandler.getCollageList().isEmpty() &&
                    (mEditDataHandler.getMusicInfoList() == null ||
                            mEditDataHandler.getMusicInfoList().isEmpty())) {
                onToast(mContext.getString(R.string.auto_prompt));
            } else {
                onIdentifyImp();
            }
        } else {
            onToast(mContext.getString(R.string.error_scene_none));
        }
    }

    /**
     * Only EffectInfo selections open the panel. The height is set first, then a new helper binds
     * the effect, panel, player and timeline, with onEffectAdjustParamDone as its finish callback.
     */
    public void onEffectAdjustParam() {
        Object effectInfo = mListener.getCurrent();
        if (effectInfo instanceof EffectInfo) {
            if (mAdjustFragment == null) {
                mAdjustFragment = AdjustFragment.newInstance(true);
            }
            updateEffectAdjust((EffectInfo) effectInfo);
            EffectAdjustHelper effectAdjustHelper = new EffectAdjustHelper(mContext, (EffectInfo) effectInfo,
                    mAdjustFragment, mVideoListener, mDataGroupView);
            effectAdjustHelper.init(this::onEffectAdjustParamDone);
            mAdjustFragment.setEffectAdjustHelper(effectAdjustHelper);
            changeFragment(mAdjustFragment);
        }
    }

    /**
     * Reopens the magnifier panel for the selection only when it is a MagnifierEffectInfo.
     */
    public void onEditMagnifier() {
        Object effectInfo = mListener.getCurrent();
        if (effectInfo instanceof MagnifierEffectInfo) {
            MagnifierEffectInfo info = (MagnifierEffectInfo) effectInfo;
            onMagnifier(info);
        }
    }

    /**
     * A null info opens the panel for a new magnifier. The colour picker is attached on every
     * call.
     */
    public void onMagnifier(MagnifierEffectInfo info) {
        if (mMagnifierFragment == null) {
            mMagnifierFragment = MagnifierFragment.newInstance();
        }
        mMagnifierFragment.setTextColorpickerView((TextColorpickerView) mRoot.findViewById(R.id.text_color_picker));
        mMagnifierFragment.setMagnifierEffectInfo(info);
        changeFragment(mMagnifierFragment);
    }

    /**
     * Called for each playhead change. In mode 5 progress also goes to the PIP handler. In modes 5
     * and 1 an active cutout ends: the picker hides, the flag clears and the host confirms without
     * a full save. Other modes only hide a visible picker.
     */
    @Override
    public void onGetPosition(int position) {
        final int editMode = mEditDataHandler.getEditMode();
        if (editMode == 5) {
            if (mPIPHandler != null) {
                mPIPHandler.onProgress(position);
                if (mIsCutout) {
                    mCpvColor.setVisibility(View.GONE);
                    mIsCutout = false;
                    mVideoListener.onSure(false);
                }
            }
        } else if (editMode == 1) {
            if (mIsCutout) {
                mCpvColor.setVisibility(View.GONE);
                mIsCutout = false;
                mVideoListener.onSure(false);
            }
        } else {
            if (mCpvColor.getVisibility() == View.VISIBLE) {
                mCpvColor.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does nothing before init creates the PIP handler.
     */
    @Override
    public void onSelectPIP(int position) {
        if (mPIPHandler != null) {
            mPIPHandler.dragPIPMedia(position);
        }
    }

    /**
     * While a panel is showing, the open subtitle or caption editor only shows its keyboard.
     * Otherwise the selection's type picks the caption style tab or the subtitle bubble tab.
     */
    @Override
    public void onEditText(boolean faked) {
        if (mRoot.findViewById(R.id.ll_root_menu_fragment).getVisibility() == View.VISIBLE) {
            if (mCurrentFragment instanceof SubtitleNewFragment) {
                mSubtitleNewFragment.showInput();
            } else if (mCurrentFragment instanceof CaptionFragment) {
                mCaptionFragment.showInput();
            }
        } else {
            Object old = mListener.getCurrent();
            if (old instanceof WordCaptionInfoExt) {
                onClickCaption(TextBaseFragment.STYLE, faked);
            } else {
                onClickText(SubtitleNewFragment.BUBBLE, faked);
            }
        }
    }

    /**
     * Forwards to the main menu, which loadMenu must have created.
     */
    @Override
    public void onLevelMenu(int subLevelNumber) {
        mMenuFragment.onMenu(subLevelNumber);
    }

    /**
     * The ratio panel is created once and reopened as it is.
     */
    @Override
    public void onProportion() {
        if (mProportionFragment == null) {
            mProportionFragment = ProportionFragment.newInstance();
        }
        changeFragment(mProportionFragment);
    }

    /**
     * Needs init to have created the PIP handler.
     */
    @Override
    public void onReset() {
        mPIPHandler.onReset();
    }

    /**
     * Must be set before onMask, which hands this view to the mask panel.
     */
    public void setDragBorderView(DragBorderLineView dragBorderLineView) {
        this.mDragBorderLineView = dragBorderLineView;
    }

    /**
     * The theme panel is created once and reopened as it is.
     */
    public void theme() {
        if (null == mThemeFragment) {
            mThemeFragment = ThemeFragment.newInstance();
        }
        changeFragment(mThemeFragment);
    }

    /**
     * 转场
     */
    @Override
    public void transition(float duration, Transition selectTransition) {
        // The transition panel is created once. Each call sets the maximum length computed by
        // onTransition and the scene's current transition.
        if (null == mTransitionFragment) {
            mTransitionFragment = TransitionFragment.newInstance(mUIConfig.transitionUrl, mUIConfig.mResTypeUrl,
                    mUIConfig.mMinVerTransition);
        }
        mTransitionFragment.setMax(duration, selectTransition);
        changeFragment(mTransitionFragment);
    }

    /**
     * The menu stays visible while it slides out and becomes GONE only when the animation ends.
     */
    public void padHideMenu() {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_right_to_left);
        mRoot.findViewById(R.id.ll_menu).startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mRoot.findViewById(R.id.ll_menu).setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * The menu is made visible before the slide-in starts, so the animation is seen.
     */
    public void padShowMenu() {
        mRoot.findViewById(R.id.ll_menu).setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_left_from_right);
        mRoot.findViewById(R.id.ll_menu).startAnimation(animation);
    }

    /**
     * Needs onEffectAdjustParam to have created the adjust panel and its helper. The panel height
     * and scroll are refreshed, and if a keyframe lies at the current position it is loaded into
     * the panel.
     */
    public void updateEffectAdjust() {
        Object current = mListener.getCurrent();
        if (current != null ){
            if (current instanceof EffectInfo) {
                updateEffectAdjust((EffectInfo) current);
                EffectKeyFrame adjustFrame = mAdjustFragment.getEffectAdjustHelper().atItem();
                if (adjustFrame != null) {
                    mAdjustFragment.getEffectAdjustHelper().setKeyFrame(adjustFrame);
                    mAdjustFragment.refresh();
                }
            }
        }


    }

    /**
     * Only acts while the track panel is visible.
     */
    public void updateItemRectF() {
        if (mTrackFragment != null && mTrackFragment.isVisible()) {
            mTrackFragment.updateItemRectF();
        }
    }

    /**
     * Phones in deluxe mode get bottom height + timeline height + 5 dp, minus 45 dp when keyframes
     * exist, and the timeline scrolls to the row. Everything else gets bottom height × 2.2
     * truncated, for example 200 px gives 440.
     */
    private void updateEffectAdjust(EffectInfo current) {
        int bottomHeight = mContext.getResources()
                .getDimensionPixelSize(com.dalrivio.camera.R.dimen.vecamera_edit_menu_bottom_height);
        TimeDataInfo<Object> data = mDataGroupView.getCurrentData();
        if (mUIConfig.isDeluxe() && !isPad) {
            int hasKeyframes = current.getKeyFrames() != null && current.getKeyFrames().size() > 0 ? 1 : 0;
            int maxHeight = bottomHeight + mDataGroupView.getHeight() + CoreUtils.dpToPixel(5) - (hasKeyframes != 0 ? CoreUtils.dpToPixel(45) : 0);
            mAdjustFragment.setMaxHeight(maxHeight);
            scrollY(data);
        } else {
            mAdjustFragment.setMaxHeight((int) (bottomHeight * 2.2));
        }
    }

    /**
     * Hides the old panel, adds the new one when needed, shows it and makes the container visible.
     * Then it optionally slides it in, hides the thumbnail handle, records it as current and
     * notifies the listener. Every panel switch in this class ends here.
     */
    private void changeFragment(BaseFragment fragment, boolean fullScreen, boolean anim) {
        if (null == fragment)
            return;

        FragmentTransaction transaction = mManager.beginTransaction();
        if (null != mCurrentFragment)
            transaction.hide(mCurrentFragment);

        if (!fragment.isAdded()) {
            transaction.remove(fragment);
            transaction.add(R.id.ll_root_menu_fragment, fragment);
        }
        transaction.show(fragment).commitAllowingStateLoss();

        mRoot.findViewById(R.id.ll_root_menu_fragment).setVisibility(View.VISIBLE);
        if (anim) {
            final Animation animation = isPad
                    ? AnimationUtils.loadAnimation(mContext, R.anim.slide_right_from_left)
                    : AnimationUtils.loadAnimation(mContext, R.anim.slide_in_from_bottom);
            mRoot.findViewById(R.id.ll_root_menu_fragment).startAnimation(animation);
        }
        // A clickable container takes touches that would otherwise reach views beneath it. Panels
        // opened with fullScreen false leave those views reachable.
        mRoot.findViewById(R.id.ll_root_menu_fragment).setClickable(fullScreen);
        mNailLine.setHideHandle(true);
        mCurrentFragment = fragment;
        // The listener is notified after mCurrentFragment is updated, so it sees the new panel.
        mListener.changeFragment();
    }
    /**
     * Pauses playback in the audio panel if it was ever created.
     */
    @Override
    public void pauseAudio() {
        if (mAudioFragment != null) {
            mAudioFragment.pause();
        }
    }

    /**
     * In mode 4, when the selection changes, whichever sound panel is current reloads the new
     * SoundInfo or time data. Other panels are left alone.
     */
    @Override
    public void setSound() {
        if (mEditDataHandler.getEditMode() == 4) {
            if (mCurrentFragment instanceof SpeedFragment && null != mSpeedFragment) {
                mSpeedFragment.setSound((SoundInfo) mListener.getCurrent());
            }
            if (mCurrentFragment instanceof KadianFragment && null != mKadianFragment) {
                mKadianFragment.setTimeDataInfo((TimeDataInfo) mListener.getCurrentTimeData());
            }

            if (mCurrentFragment instanceof VolumeFragment && null != mVolumeFragment) {
                mVolumeFragment.setMode(mEditDataHandler.getEditMode(), (SoundInfo) mListener.getCurrent());
            }
            if (mCurrentFragment instanceof EqualizerFragment && null != mEqualizerFragment) {
                mEqualizerFragment.setSoundInfo((SoundInfo) mListener.getCurrent());
            }
            if (mCurrentFragment instanceof VoiceChangerFragment && null != mVoiceChangerFragment) {
                mVoiceChangerFragment.setMusic((SoundInfo) mListener.getCurrent());
            }
            if (mCurrentFragment instanceof AudioDiluteFragment && null != mDiluteFragment) {
                mDiluteFragment.setSoundInfo((SoundInfo) mListener.getCurrent());
            }
        }
    }
    /**
     * Runs only while a panel is visible. Mode 1 updates both the current panel and the main menu,
     * mode 8 only the panel. It relies on mCurrentFragment being set whenever the container is
     * visible.
     */
    @Override
    public void switchScene() {
        if (mRoot.findViewById(R.id.ll_root_menu_fragment).getVisibility() == View.VISIBLE) {
            if (mEditDataHandler.getEditMode() == 1) {
                mCurrentFragment.switchScene();
                mMenuFragment.switchScene();
            } else if (mEditDataHandler.getEditMode() == 8) {
                mCurrentFragment.switchScene();
            }
        }
    }

    /**
     * Adds a keyframe with the second flag set, if the PIP handler exists.
     */
    public void refreshMediaKFByFilter() {
        if (mPIPHandler != null) {
            mPIPHandler.addKeyframe(false, true);
        }
    }

    /**
     * The argument is passed straight to setMorphEnabled.
     */
    public void pipDragView(boolean disEnableMorph) {
        mPIPHandler.getDragView().setMorphEnabled(disEnableMorph);
    }

    /**
     * The listener is wrapped so confirming first closes this panel and only then tells the
     * caller.
     */
    public void addWatermark(final WatermarkFragment.OnWatermarkListener listener) {
        if (null == mWatermarkFragment) {
            mWatermarkFragment = WatermarkFragment.newInstance();
        }
        mWatermarkFragment.setListener(new WatermarkFragment.OnWatermarkListener() {
            @Override
            public void onChange(boolean isPreView) {
                listener.onChange(isPreView);
            }

            @Override
            public void onSure() {
                hideFragment();
                listener.onSure();
            }
        });
        changeFragment(mWatermarkFragment);
    }

    /**
     * A template word clicked on the bubble tab is sent to the template tab. The word is opened
     * with batch passed as true.
     */
    private void onClickText(int clickType, boolean bClick) {
        WordInfoExt wordInfoExt= (WordInfoExt) mListener.getCurrent();
        if (wordInfoExt != null && wordInfoExt.isTextTemplate() && clickType== SubtitleNewFragment.BUBBLE) {
            clickType=TextBaseFragment.TEXT_TEMPLATE;
        }
        onText(wordInfoExt, clickType, bClick, true);
    }

    /**
     * Shows the main menu before asking it to open the given first-level and current menus.
     */
    @Override
    public void onLevelMenu(int levelOneMode, int levelcurrent) {
        loadMenu(true);
        mMenuFragment.onClickMenu(levelOneMode, levelcurrent);

    }

    /**
     * The last parameter is an end time, not a length: with -1 the end is start + media duration,
     * otherwise it is taken as given. For a 3 s clip at 2 s the range is 2 to 5. Invalid paths
     * only print a stack trace.
     */
    public void addCollage(String path, float time, float duation, final String keyWord, List<Illustration.Image> list) {
        try {
            MediaObject object = new MediaObject(path);
            // Still images get the configured picture duration. Motion images keep their own.
            if (object.getMediaType() == MediaType.MEDIA_IMAGE_TYPE && !object.isMotionImage()) {
                object.setIntrinsicDuration(AppConfiguration.getPicturePipDuration());
            }
            // The default show rect fits the media's width-to-height ratio inside the preview
            // container.
            object.setShowRectF(PipHelper
                    .getDefaultShowRectF(mVideoListener.getContainer(), object.getWidth()
                            * 1.0f
                            / object.getHeight()));
            object.setBlendEnabled(true);
            // The clip may not run past the theme tail. For a 60 s video, a 2 s tail and the
            // playhead at 50 s, at most 8 s is used.
            float maxDuration = Utils.ms2s(mVideoListener.getDuration() - mVideoListener.getParamHandler().getThemeLast()
                    - mVideoListener.getCurrentPosition());
            object.setTimeRange(0, Math.min(object.getIntrinsicDuration(), maxDuration));
            if (object.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
                object.setClearImageDefaultAnimation(true);
            }
            object.setTimelineRange(time, duation == -1 ? time + object.getDuration() : duation
            );

            CollageInfo collageInfo = new CollageInfo(object, null);
            collageInfo.setAddTextOriginalImageUrl(object.getMediaPath());

            collageInfo.setImages(list);
            collageInfo.setKeyWord(keyWord);
            // When no end is given, the param handler is told so through duation == -1. The
            // returned pip anchors the insertion into the editor video.
            IPip pip = mVideoListener.getParamHandler().addCollage(collageInfo, duation == -1);
            
            DataManager.upInsertCollage(mVideoListener.getEditorVideo(), collageInfo, pip);
            //更新当前选择id
            mVideoListener.onSelectData(collageInfo.getId());
            // On a pad the main menu is shown again with a slide-in after adding.
            if (isPad) {
                mRoot.findViewById(R.id.ll_menu).setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_left_from_right);
                mRoot.findViewById(R.id.ll_menu).startAnimation(animation);
            }

        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void release() {

        // Helpers are released and this handler is unregistered before fragment references are
        // dropped. Pending Handler work is removed last, so no delayed callback runs after
        // release.
        if (mPIPHandler != null) {
            mPIPHandler.release();
        }
        if (mCutoutHandler != null) {
            mCutoutHandler.release();
        }
        if (mTextHandler != null) {
            mTextHandler.release();
        }
        if (mVideoListener!=null){
            mVideoListener.unregisterPositionListener(this);
        }
        mCurrentFragment = null;

        mMenuFragment = null;
        mAlphaFragment = null;
        mCanvasFragmentBlurry = null;
        mCanvasFragmentColor = null;
        mCanvasFragmentStyle = null;

        mTransitionFragment = null;
        mSoundFragment = null;
        mSoundList.clear();
        mSoundList = null;

        mVolumeFragment = null;
        mVoiceChangerFragment = null;
        mAudioFragment = null;
        mFilterFragment = null;
        mSpeedFragment = null;

        mToningFragment = null;
        mKadianFragment = null;
        mOSDFragment = null;
        mEffectsFragment = null;

        mDoodleFragment = null;
        mStickerFragment = null;
        mMixedModeFragment = null;
        mCutoutFragment = null;
        mDiluteFragment = null;
        mAnimPaintFragment = null;
        mFragmentBefore = null;
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }
}
