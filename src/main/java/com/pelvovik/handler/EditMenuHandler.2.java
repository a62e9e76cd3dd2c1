package com.pelvovik.handler;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentManager;

import com.pelvovik.R;
import com.pelvovik.activity.CropRotateMirrorActivity;
import com.pelvovik.activity.ExtPhotoActivity;
import com.pelvovik.activity.PipSubtitleActivity;
import com.pelvovik.activity.SelectMediaActivity;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.contracts.CorrectionMediaContract;
import com.pelvovik.contracts.SAFRequst;
import com.pelvovik.fragment.EditMenuFragment;
import com.pelvovik.fragment.aititle.AiTitleFragment;
import com.pelvovik.fragment.collage.CollageFragment;
import com.pelvovik.fragment.edit.AlphaFragment;
import com.pelvovik.fragment.edit.AudioDiluteFragment;
import com.pelvovik.fragment.edit.AudioFragment;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.fragment.edit.BlurryFragment;
import com.pelvovik.fragment.edit.CanvasFragment;
import com.pelvovik.fragment.edit.DoodleFragment;
import com.pelvovik.fragment.edit.DoodleNewFragment;
import com.pelvovik.fragment.edit.EffectsFragment;
import com.pelvovik.fragment.edit.EqualizerFragment;
import com.pelvovik.fragment.edit.FilterFragment;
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
import com.pelvovik.fragment.edit.RecordFragment;
import com.pelvovik.fragment.edit.RectAdjustFragment;
import com.pelvovik.fragment.edit.RoleFragment;
import com.pelvovik.fragment.edit.ShakeFragment;
import com.pelvovik.fragment.edit.ShelterFromFragment;
import com.pelvovik.fragment.edit.SoundFragment;
import com.pelvovik.fragment.edit.SpeedCurveFragment;
import com.pelvovik.fragment.edit.SpeedFragment;
import com.pelvovik.fragment.edit.StickerAnimFragment;
import com.pelvovik.fragment.edit.ToningFragment;
import com.pelvovik.fragment.edit.TrackFragment;
import com.pelvovik.fragment.edit.VRFragment;
import com.pelvovik.fragment.edit.VoiceChangerFragment;
import com.pelvovik.fragment.edit.VolumeFragment;
import com.pelvovik.fragment.mask.MaskFragment;
import com.pelvovik.fragment.particle.ParticleFragment;
import com.pelvovik.fragment.subtitle.SubtitleBacthEditFragment;
import com.pelvovik.fragment.subtitle.SubtitleNewFragment;
import com.pelvovik.fragment.subtitle.TextBaseFragment;
import com.pelvovik.fragment.track.bean.ITracker;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.handler.edit.EditPIPHandler;
import com.pelvovik.handler.edit.EditTextHandler;
import com.pelvovik.handler.edit.MediaCutoutHandler;
import com.pelvovik.handler.task.AsrTask;
import com.pelvovik.handler.task.TaskViewModel;
import com.pelvovik.listener.ILoading;
import com.pelvovik.listener.OnCollageListener;
import com.pelvovik.listener.OnEditMenuListener;
import com.pelvovik.listener.PreviewPositionListener;
import com.pelvovik.listener.SegmentReverseCallBack;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.listener.VideoMenuHandlerListener;
import com.pelvovik.manager.AnalyzerManager;
import com.pelvovik.manager.DataManager;
import com.pelvovik.manager.UIConfiguration;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.ExtEffectInfo;
import com.pelvovik.model.FilterInfo;
import com.pelvovik.model.GraffitiInfo;
import com.pelvovik.model.IPip;
import com.pelvovik.model.ISortApi;
import com.pelvovik.model.MOInfo;
import com.pelvovik.model.MagnifierEffectInfo;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.model.StickerInfo;
import com.pelvovik.model.VideoOb;
import com.pelvovik.model.WordBaseExt;
import com.pelvovik.model.WordCaptionInfoExt;
import com.pelvovik.model.WordTemplateInfo;
import com.pelvovik.model.doodle.DoodleInfo;
import com.pelvovik.model.timedata.TimeDataInfo;
import com.pelvovik.mvp.model.MOFragmentModel;
import com.pelvovik.ui.DragBorderLineView;
import com.pelvovik.ui.dialog.MorphDialog;
import com.pelvovik.ui.edit.DataGroupView;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.helper.SegmentReverseHelper;
import com.alvaza.VirtualVideo;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.DewatermarkObject;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;
import com.dalrivio.helper.ServiceHelper;
import java.util.ArrayList;
import java.util.List;

/**
 * Routes edit menu actions to their tool fragments. Each fragment is created lazily on first use
 * and then reused. The edit mode from mEditDataHandler decides what type the current item is cast
 * to and which handler acts.
 */
public class EditMenuHandler implements VideoMenuHandlerListener, PreviewPositionListener, CaptionMenuHelper.Callback {

    /**
     * Message id for the delayed parent-height restore posted in onCancelThree. removeMessages
     * matches on it, so it must not collide with other messages on mHandler.
     */
    private final int MSG_RESTORE_PARENT_HEIGHT = 0x14;
    private final Context mContext;
    private final UIConfiguration mUIConfig;
    private final boolean isPad;
    private final View mRoot;
    private final FragmentManager mManager;
    private final ILoading mILoading;
    private final VideoHandlerListener mVideoListener;
    private final EditTextHandler mTextHandler;
    private OnCollageListener OnCollageListener;
    private OnMenuHandleListener mListener;
    private BaseFragment mCurrentFragment;
    private boolean mIsCutout = false;
    private LinearLayout mFragmentParent;
    private ViewGroup mLlContainer;
    private ArrayList<ISortApi> mSoundList = new ArrayList<>();
    private DataGroupView mDataGroupView;
    private Handler mHandler;
    private EditMenuFragment mMenuFragment;
    private AudioFragment mAudioFragment;
    private AudioDiluteFragment mDiluteFragment;
    private FilterFragment mFilterFragment;
    private CanvasFragment mCanvasFragmentBlurry;
    private CanvasFragment mCanvasFragmentColor;
    private CanvasFragment mCanvasFragmentStyle;
    private CollageFragment mCollageFragment;
    private MusicFragment mMusicFragment;
    private RecordFragment mRecordFragment;
    private ToningFragment mToningFragment;
    private StickerAnimFragment mStickerAnimFragment;
    private BlurryFragment mBlurryFragment;
    private TrackFragment mTrackFragment;
    private AiTitleFragment mAiTitleFragment;
    private AlphaFragment mAlphaFragment;
    private OSDFragment mOSDFragment;
    private ParticleFragment mParticleFragment;
    private MediaAnimFragment mMediaAnimFragment;
    private EffectsFragment mEffectsFragment;
    private MagnifierFragment mMagnifierFragment;
    private VRFragment mVRFragment;
    private VolumeFragment mVolumeFragment;
    private SpeedFragment mSpeedFragment;
    private SoundFragment mSoundFragment;
    private KadianFragment mKadianFragment;
    private LevelFragment mLevelFragment;
    private ShakeFragment mShakeFragment;
    private MixedModeFragment mMixedModeFragment;
    private PictureDurationFragment mPictureDurationFragment;
    private EqualizerFragment mEqualizerFragment;
    private NoiseFragment mNoiseFragment;
    private SpeedCurveFragment mSpeedCurveFragment;
    private VoiceChangerFragment mVoiceChangerFragment;
    private DoodleFragment mDoodleFragment;
    private DoodleNewFragment mDoodleNewFragment;
    private CaptionMenuHelper mCaptionMenuHelper;
    private SubtitleBacthEditFragment mBacthEditFragment;
    private EditPIPHandler mPIPHandler;
    private DragBorderLineView mDragBorderLineView;
    private ShelterFromFragment mShelterFromFragment;
    private RoleFragment mRoleFragment;
    private RectAdjustFragment mRectAdjustFragment;
    private MorphDialog mMorphDialog;
    private EditDataHandler mEditDataHandler;
    private MaskFragment mMaskFragment;
    private MattingFragment mMattingFragment;
    private MediaAnimFragment mPipAnimFragment;
    /**
     * Selects the follow-up that runs after caption recognition succeeds: 1, 2 or 3; any other
     * value runs none.
     */
    private int mCaptionType;
    private final OnEditMenuListener mMenuListener = new OnEditMenuListener() {

        @Override
        public void onGetCurrentPosition(float position) {
            // Position updates go to exactly one receiver, checked in this order: batch edit in
            // mode 3, kadian in mode 4, then the audio fragment only while it is the current one.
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
            float duration = mListener.getNextDuration();
            Scene scene = mVideoListener.getCurrentScene();
            if (duration >= 0.2f && scene.getDuration() >= 0.2f) {
                // Transition length is a quarter of the shorter of the two neighbouring clips,
                // capped at 5 s: half of this scene's duration, compared with the next duration,
                // then halved again. Example: scene 4 s and next 3 s give min(2, 3) / 2 = 1 s.
                // Scene 30 s and next 20 s give 7.5 s, capped to 5. Both sides must be at least
                // 0.2 s or a toast is shown instead.
                transition(Math.min(5, Math.min(scene.getDuration() / 2, duration) / 2), scene.getTransition());
            } else {
                onToast(mContext.getString(R.string.no_add_transition));
            }
        }

        @Override
        public void onEdit() {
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

                // The mode is set before the name check, so it stays 9 even when the early return
                // leaves the OSD fragment closed.
                mEditDataHandler.setEditMode(9);

                if (moInfo.getName().contains(mContext.getString(R.string.osd_rb_osd))) {
                    return;
                }

                // The fragment's mosaic flag comes from comparing the item's style id with the
                // mosaic ordinal of DewatermarkObject.Type.
                mOSDFragment.setMosaic(moInfo.getStyleId() == DewatermarkObject.Type.mosaic.ordinal());
                mOSDFragment.setCurrentInfo(moInfo);
                changeFragment(mOSDFragment);
            } else if (mode == 6) {
                Object item = mListener.getCurrent();

                if (item instanceof StickerInfo) {
                    onEditSFSticker();
                } else {
                    if (mEffectsFragment == null)
                        mEffectsFragment = EffectsFragment.newInstance(mUIConfig.mResTypeUrl, mUIConfig.getEffectUrl(), mUIConfig.mMinVerEffect);
                    if (item instanceof ExtEffectInfo) {
                        mEffectsFragment.setEffectInfo((ExtEffectInfo) item);
                    } else {
                        mEffectsFragment.setEffectInfo(null);
                    }
                    changeFragment(mEffectsFragment);
                }
                return;
            } else if (mode == 20) {
                Object item = mListener.getCurrent();
                if (item instanceof MagnifierEffectInfo) {
                    mListener.getDragHandle().onSave();
                    // The item is read before the delay and captured, so a selection change during
                    // the 100 ms does not change which magnifier opens. The drag handle is saved
                    // first.
                    mHandler.postDelayed(() -> {
                        EditMenuHandler.this.onMagnifier((MagnifierEffectInfo) item);
                    }, 100);
                }
            }
            return;
        }

        // The drag handler is attached only when the fragment is created; later opens reuse it.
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
            if (mEditDataHandler.getEditMode() == 5) {
                if (mListener.getCurrentCollage() != null) {
                    return mListener.getCurrentCollage().getMediaObject().isShowByRectF();
                }
                return false;
            }
            if (mEditDataHandler.getEditMode() == 1) {
                // In mode 1 this reads the first media of the current scene; in mode 5 it reads
                // the current collage, and returns false when there is none.
                return ((MediaObject) mVideoListener.getCurrentScene().getAllMedia().get(0)).isShowByRectF();
            }
            return false;
        }

        @Override
        public void offsetTime(float offset) {
            mListener.offsetTime(offset);
        }

        @Override
        public void onAdd3() {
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
            if (mListener.isCanAdd())
                ServiceHelper.d(result -> {
                    if (result) {
                        mMusic2Launcher.launch(null);
                    } else {
                        if (mMusicFragment == null) {
                            mMusicFragment = MusicFragment.newInstance(mUIConfig.soundTypeUrl, mUIConfig.soundUrl);
                        }
                        OnCollageListener.setPipAlbumVisibility();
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
            // Caption and subtitle import share mFileContracts. isCaption is the only thing that
            // tells the two requests apart, so it must be set before launch.
            isCaption = true;
            mFileContracts.launch(new SAFRequst(new String[]{"*/*"}, false));
        }

        @Override
        public void onCaptionHotKey() {
            mCaptionMenuHelper.onCaptionImportant();
        }

        @Override
        public void onIdentifyCaption() {
            // Pending caption edits are saved before recognition starts.
            saveCaption();
            if (mVideoListener.getSceneList() != null) {
                // With the main track muted and no collage or music to take audio from, it prompts
                // instead of starting recognition. A null music list counts as empty.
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
            Toast.makeText(mContext, "暂不支持", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onBeauty(boolean key) {
            onBeautyClick(key);
        }

        @Override
        public void onMixedMode() {
            if (mMixedModeFragment == null) {
                mMixedModeFragment = MixedModeFragment.newInstance();
            }
            CollageInfo bean = (CollageInfo) mListener.getCurrent();
            // The fragment is created even when nothing is selected. The undo step is recorded
            // only after the fragment is shown.
            if (bean == null) {
                return;
            }
            mMixedModeFragment.setMediaObject(bean.getMediaObject());
            changeFragment(mMixedModeFragment);
            mVideoListener.getParamHandler().onSaveStep(mContext.getString(R.string.edit_menu_mixed_mode), 5);
        }

        @Override
        public void onNewAdjust() {
            // Adding an adjustment is refused only in mode 7 when mListener forbids adding. In any
            // other mode it proceeds regardless of isCanAdd. The same rule applies to onNewFilter.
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
            // The drag handle is saved even when isCanAdd then refuses the new magnifier.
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
            mVideoListener.onVideoPause();
            int mode = mEditDataHandler.getEditMode();
            if (mode == 3) {
                mListener.onRole();
            } else if (mode == 6) {
                if (mEffectsFragment != null) {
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
                    DataManager.removeCollage(mVideoListener.getEditorVideo(), collageInfo);

                    if (!collageInfo.isBindScene()) {
                        List<Scene> sceneList = mVideoListener.getSceneList();
                        float time = Utils.ms2s(collageInfo.getStart());
                        float playTime = 0;
                        Scene scene = null;
                        for (Scene s : sceneList) {
                            // The interval is half-open, so a start exactly on a boundary binds to
                            // the later scene. Example: scenes of 2 s and 3 s with a start of 2.5
                            // s bind to the second one (2 <= 2.5 < 5). A start at or past the
                            // total length leaves scene null.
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

                    // The item after this collage in the pip sort order is passed as the insertion
                    // anchor, which keeps its layer position. The last item, or one not found in
                    // the list, gets null.
                    IPip upIPip = null;
                    int index = mEditDataHandler.getPipSortList().indexOf(collageInfo);
                    if (index >= 0 && index < mEditDataHandler.getPipSortList().size() - 1) {
                        upIPip = (IPip) mEditDataHandler.getPipSortList().get(index + 1);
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
            // In mode 5 the PIP handler does the copy and returns false when it cannot, which
            // shows a toast. onSplit and onFreeze follow the same pattern.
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
            int mode = mEditDataHandler.getEditMode();
            if (mode == 1) {
                mListener.onMirror(false);
            } else if (mode == 5) {
                mPIPHandler.onFlipVertical();
            }

        }

        @Override
        public void onMirrorH() {
            // Only mode 5 goes to the PIP handler; every other mode mirrors through mListener.
            // onMirrorV acts only in modes 1 and 5.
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
            int mode = mEditDataHandler.getEditMode();

            if (mode == 1) {
                mListener.onCorrection();
            } else if (mode == 5) {
                if (mListener.getCurrent() == null) return;
                Scene scene = pip2Scene();
                // A collage with a locked size is not sent to the correction editor; only a prompt
                // is shown.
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
                    // A pad crops in place through mListener; a phone opens
                    // CropRotateMirrorActivity. Both pass the angle-lock flag.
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
            mCanvasFragmentStyle.setOnCollageListener(OnCollageListener);
            changeFragment(mCanvasFragmentStyle);
        }

        @Override
        public void onAnim() {
            if (mStickerAnimFragment == null) {
                mStickerAnimFragment = StickerAnimFragment.newInstance(mUIConfig.mResTypeUrl, mUIConfig.getEffectUrl());
            }
            // The callback is replaced on every open so it always refers to this fragment
            // instance.
            mStickerAnimFragment.setStickerInfo((StickerInfo) mListener.getCurrent());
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
            mListener.hideDrag();
            mListener.onEditMode();
            changeFragment(mMediaAnimFragment);
        }

        @Override
        public void onAiTitle(int tab) {
            // The tab goes into newInstance only on first creation; later opens switch tabs on the
            // existing fragment.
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
            int mode = mEditDataHandler.getEditMode();
            // Modes 3 and 31 treat the current item as a sticker and mode 5 as a collage. Any
            // other mode applies alpha to the scene.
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
            CollageInfo collageInfo = (CollageInfo) mListener.getCurrent();
            if (collageInfo == null) {
                return;
            }
            // A collage without images skips the collage editor and goes through material
            // replacement instead.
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
                        // A path that MediaObject rejects surfaces as a RuntimeException from the
                        // callback.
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
            // On a pad, replacement is always delegated to mListener, whatever the edit mode.
            if (isPad) {
                mListener.onReplace();
            } else {
                int mode = mEditDataHandler.getEditMode();
                if (mode == 1) {
                    mListener.onReplace();
                } else if (mode == 5) {
                    CollageInfo collageInfo = (CollageInfo) mListener.getCurrent();
                    MediaObject mediaObject = collageInfo.getMediaObject();
                    // Video replacement passes the current duration in milliseconds to the picker.
                    // For other media types, the picker's first argument is 2 when the collage has
                    // add-text entries and 0 otherwise.
                    if (mediaObject.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
                        SelectMediaActivity.replaceMedia(mContext, 0, false, Utils.s2ms(mediaObject.getDuration()),
                                611, true, collageInfo.getKeyWord());
                    } else {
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
            CollageInfo collageInfo = (CollageInfo) mListener.getCurrent();
            if (collageInfo != null) {
                mPIPHandler.hideDragView();
                mPipAnimFragment.setCollageInfo(collageInfo);
                changeFragment(mPipAnimFragment);
            }
        }

        @Override
        public void onSoundEffects() {
            // Sound effects open only when mSoundList is non-empty. The list is handed to the
            // fragment only when the fragment is first created.
            if (!mSoundList.isEmpty() && mListener.isCanAdd()) {
                OnCollageListener.setPipAlbumVisibility();
                if (mSoundFragment == null) {
                    mSoundFragment = SoundFragment.newInstance(mUIConfig.soundUrl, mSoundList);
                }
                changeFragment(mSoundFragment);
            }
        }

        @Override
        public void onAudio() {
            // Pip album visibility is changed before the isCanAdd check, so it happens even when
            // the audio fragment does not open.
            OnCollageListener.setPipAlbumVisibility();
            if (mListener.isCanAdd()) {
                if (mAudioFragment == null) {
                    mAudioFragment = AudioFragment.newInstance();
                }
                // Each open replaces the audio listener with one that ignores recording events.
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
            Object bean = mListener.getCurrent(false);
            // The track fragment opens only for an item that implements ITracker; otherwise
            // nothing happens.
            if (bean instanceof ITracker) {
                mTrackFragment.setTracker((ITracker) bean);
                changeFragment(mTrackFragment);
            }
        }

        @Override
        public void onAdjust() {
            if (mToningFragment == null) {
                mToningFragment = ToningFragment.newInstance(false);
                mToningFragment.setOnClickFASwitch(new FilterFragment.OnClickFASwitch() {
                    @Override
                    public void onAdjust(FilterInfo filterInfo) {
                        // A switch callback is ignored when the target fragment is already
                        // showing, which avoids reloading it over itself.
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
            if (mode == 5) {
                if (mListener.getCurrent() == null) {
                    return;
                }
                mToningFragment.setPIP(((CollageInfo) mListener.getCurrent()).getMediaObject(), mVideoListener.getCurrentPosition());
            } else if (mode == 7) {
                // In mode 7 with nothing selected, a pad returns without opening anything, while a
                // phone opens the toning fragment with no filter. A filter whose media param is
                // null opens it without setting that filter.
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

        // Builds a standalone scene from the current collage for the correction and crop editors.
        // The media comes from the add-text original image with the collage's add-text crop. Clip
        // rect, correction, degree and rotate rect are copied from the live media object.
        private Scene pip2Scene() {
            // The scene is created outside the try, so an InvalidArgumentException returns an
            // empty scene instead of null.
            Scene scene = VirtualVideo.createScene();
            try {
                MediaObject model = ((CollageInfo) mListener.getCurrent()).getMediaObject();
                MediaObject mediaObject = new MediaObject(((CollageInfo) mListener.getCurrent()).getAddTextOriginalImageUrl());
                mediaObject.setClipRectF(((CollageInfo) mListener.getCurrent()).getAddTextCrop());
                mediaObject.setClipRect(model.getClipRect());
                mediaObject.setCorrection(model.getCorrection());
                mediaObject.setDegree(model.getDegree());
                mediaObject.setRotateRectF(model.getRotateRectF());
                // The tag is copied only when present, so a null tag never overwrites the new
                // object's own.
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
            // Edit mode 9 is set before addOSD so the new item is added in that mode.
            if (mListener.isCanAdd()) {
                mEditDataHandler.setEditMode(9);
                addOSD();
            }
        }

        //模糊 马赛克
        @Override
        public void onMosaic() {
            if (mListener.isCanAdd()) {
                // If the OSD fragment is already visible, only its type is switched and onPadAdd
                // adds a new region in place. Otherwise current info is cleared so the fragment
                // starts a new item rather than editing the last one.
                if (mCurrentFragment != null && mCurrentFragment == mOSDFragment && mOSDFragment.isVisible()) {
                    mOSDFragment.setMosaic(true);
                    mEditDataHandler.setEditMode(9);
                    mOSDFragment.onPadAdd(true);
                    return;
                }
                if (mOSDFragment == null) {
                    mOSDFragment = OSDFragment.newInstance();
                }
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
                // Same in-place switch as onMosaic, but with the mosaic flag false.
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
            // Only a pad uses the filter fragment here; a phone goes through changeFilter with no
            // preset filter.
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
            // For 1 and 2, edit mode 5 is handled locally on the PIP drag view; every other mode
            // forwards the value to mListener.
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
            if (mEditDataHandler.getEditMode() == 5) {
                // A null PIP media does nothing and the callback is never called. The undo step is
                // saved before reversing, and the draft only on success.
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
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_left_to_right);
            mRoot.findViewById(R.id.ll_root_menu_fragment).startAnimation(animation);
            // The listener is attached right after startAnimation on the same thread. hideFragment
            // runs only once the slide-out has finished.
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
                // A pad extracts music through the collage listener; a phone opens the media
                // picker.
                if (isPad) {
                    OnCollageListener.onExtractMusic();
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
            // Clears isCaption before the shared file picker opens, so the result is handled as a
            // subtitle import.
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
            // Text animation is opened only from the popup.
            if (isPopup)
                onClickText(SubtitleNewFragment.ANIM);
        }

        @Override
        public void onSpeedCurve() {
            if (mSpeedCurveFragment == null) {
                mSpeedCurveFragment = SpeedCurveFragment.newInstance();
            }
            // Modes 5 and 4 need a current item and return early without one. Other modes open the
            // fragment with whatever target it held before.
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
            mMagnifierFragment.setTextColorpickerView(mRoot.findViewById(R.id.text_color_picker));
            changeFragment(mMagnifierFragment);
        }

        @Override
        public void onPictureDuration() {
            if (mPictureDurationFragment == null) {
                mPictureDurationFragment = PictureDurationFragment.newInstance();
            }
            // Only modes 5 and 1 open the duration editor; any other mode returns without showing
            // it.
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
            // Saves captions first; the last argument true marks the result as captions.
            // onIdentifyLyrics saves subtitles and passes false.
            saveCaption();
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
            // The first media of the current scene must carry a VideoOb tag for its extra picture
            // to be edited.
            VideoOb ob = (VideoOb) ((MediaObject) mVideoListener.getCurrentScene().getAllMedia().get(0)).getTag();
            ExtPhotoActivity.editTextPic(mContext, ob.getExtpic(), 608);
        }

        @Override
        public String getTitle() {
            // Returns null when no menu listener is attached.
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
            // The mode is read from the param handler rather than mEditDataHandler. setDuration
            // runs after the target is set so it reflects that target.
            int editMode = mVideoListener.getParamHandler().getEditMode();
            if (editMode == 5) {
                mSpeedFragment.setPIPObject((CollageInfo) mListener.getCurrent());
            } else if (editMode == 4) {
                mSpeedFragment.setSound((SoundInfo) mListener.getCurrent());
            } else {
                mSpeedFragment.switchScene();
                mListener.onEditMode();
            }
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
                // Any mode other than 5 or 3 casts the current item to SoundInfo. Mode 1 also
                // enters edit mode first.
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
            int mode = mEditDataHandler.getEditMode();
            if (mode == 1) {
                mCutoutHandler.onCutout((MediaObject) mVideoListener.getCurrentScene().getAllMedia().get(0));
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
            mMaskFragment.setDrag(mListener.getDragHandle(), mDragBorderLineView);

            // Only modes 1 and 5 open the mask editor. The drag view is hidden before the fragment
            // is shown in both cases. onPanorama follows the same rule.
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
            // When the data group has a current item, it is scrolled into view before the fragment
            // opens.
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
            // Without a current item, the kadian fragment keeps the time data it was given before.
            if (mListener.getCurrent() != null) {
                mKadianFragment.setTimeDataInfo((TimeDataInfo) mListener.getCurrentTimeData());
            }
            changeFragment(mKadianFragment);
        }


        @Override
        public void onCancel() {
            // The menu is reloaded before mListener handles back.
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
                int i = mEditDataHandler.getEditMode();
                if (i == 5) {
                    mPIPHandler.dragPIPMedia(-1);
                } else if (i == 10) {
                    // Drops any pending restore before posting a new one, so repeated back presses
                    // within 100 ms cause a single restore. Without mHandler, a phone resets the
                    // bottom margin at once and a pad leaves the layout alone.
                    if (mHandler != null) {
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
            // Leaving the fourth level turns off PIP morphing in mode 5 and always clears the
            // cutout flag.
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
    private TaskViewModel mTaskViewModel;
    private ActivityResultLauncher<Void> mMusic2Launcher;
    private MediaCutoutHandler mCutoutHandler;
    private ActivityResultLauncher<SAFRequst> mFileContracts;
    private List<MOFragmentModel.MOModel> mModelList = new ArrayList<>();

    private ActivityResultLauncher<CorrectionMediaContract.Param> mCorrectionContract;
    private boolean isCaption = false;
    private boolean mEnableKeyPoint = false;
    private boolean mClearInvalid = false;

    /**
     * The activity must implement VideoHandlerListener; the cast fails otherwise. mUIConfig is
     * read first because isPad is derived from it.
     */
    public EditMenuHandler(Activity context, View view, FragmentManager manager, ILoading listener) {
        mUIConfig = SdkEntry.getSdkService().getUIConfig();
        isPad = mUIConfig.isPad();

        mContext = context;
        mRoot = view;
        mILoading = listener;
        mManager = manager;
        mVideoListener = (VideoHandlerListener) context;
        mDataGroupView = view.findViewById(R.id.data_group);
        mFragmentParent = view.findViewById(R.id.ll_root_menu_fragment);
        mTextHandler = new EditTextHandler(context, mVideoListener);
        // These callbacks use mTaskViewModel, mEditDataHandler, mMenuFragment and
        // mCaptionMenuHelper, none of which this constructor assigns before installing the
        // listener. They must be non-null by the time recognition reports back.
        mTextHandler.setListener(new EditTextHandler.OnTextListener() {
            @Override
            public void onSuccess(ArrayList<WordBaseExt> wordInfoList, boolean isBatch) {
                mTaskViewModel.refreshTask();
                if (!wordInfoList.isEmpty()) {
                    // The element type of the first result decides both the undo step code and
                    // whether captions or text items are written. A mixed list is treated as that
                    // first type.
                    boolean isCaptionInfo = wordInfoList.get(0) instanceof WordCaptionInfoExt;
                    mEditDataHandler.onSaveStep(
                            mContext.getString(R.string.edit_menu_identify_subtitles),
                            isCaptionInfo ? 3003 : 3002);
                    // A batch result replaces every existing item of that kind instead of
                    // appending.
                    if (isBatch) {
                        if (isCaptionInfo) {
                            mEditDataHandler.deleteCaptionAll();
                        } else {
                            mEditDataHandler.deleteWordNewAll();
                        }
                    }
                    // The caption path saves the draft explicitly, while the text path passes true
                    // to addWordNewInfoList2.
                    if (isCaptionInfo) {
                        mEditDataHandler.addCaptionList(wordInfoList);
                        mEditDataHandler.onSaveDraft(3003, true);
                    } else {
                        mEditDataHandler.addWordNewInfoList2(wordInfoList, true);
                    }
                    mEditDataHandler.setShowAIIdentify(0);
                    if (!wordInfoList.isEmpty() && !isPad && !mUIConfig.isDeluxe()) {
                        mVideoListener.onSelectData(wordInfoList.get(0).getId());
                    }
                    mMenuFragment.fresh();
                    mVideoListener.getEditor().refresh();
                    if (!wordInfoList.isEmpty()) {
                        // Clearing invalid captions takes precedence over key-point marking; only
                        // one of the two runs.
                        if (mClearInvalid) {
                            mCaptionMenuHelper.onCaptionInvalid();
                        } else if (mEnableKeyPoint)
                            mCaptionMenuHelper.onCaptionImportant();
                    }
                }
                // The follow-up for mCaptionType runs even when nothing was recognised; in that
                // case it shows a toast instead.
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
                // Only these three status values are reported to mListener as a recognition error;
                // every status still updates the menu.
                if (status == 8 || status == 5 || status == 4) {
                    if (mListener != null)
                        mListener.onAsrError();
                }
            }

            @Override
            public String getCaptionsText() {
                return mListener.getCaptionsText();
            }

        });
        registerForActivityResult();
        initVew();
    }
}
