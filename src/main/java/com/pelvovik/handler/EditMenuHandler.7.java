package com.pelvovik.handler;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelvovik.R;
import com.pelvovik.fragment.AdjustFragment;
import com.pelvovik.fragment.EditMenuFragment;
import com.pelvovik.fragment.edit.AlphaFragment;
import com.pelvovik.fragment.edit.AudioDiluteFragment;
import com.pelvovik.fragment.edit.AudioFragment;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.fragment.edit.CanvasFragment;
import com.pelvovik.fragment.edit.CutoutFragment;
import com.pelvovik.fragment.edit.DoodleFragment;
import com.pelvovik.fragment.edit.EffectsFragment;
import com.pelvovik.fragment.edit.EqualizerFragment;
import com.pelvovik.fragment.edit.FilterFragment;
import com.pelvovik.fragment.edit.KadianFragment;
import com.pelvovik.fragment.edit.MixedModeFragment;
import com.pelvovik.fragment.edit.OSDFragment;
import com.pelvovik.fragment.edit.SoundFragment;
import com.pelvovik.fragment.edit.SpeedFragment;
import com.pelvovik.fragment.edit.StickerFragment;
import com.pelvovik.fragment.edit.ToningFragment;
import com.pelvovik.fragment.edit.TrackFragment;
import com.pelvovik.fragment.edit.TransitionFragment;
import com.pelvovik.fragment.edit.VoiceChangerFragment;
import com.pelvovik.fragment.edit.VolumeFragment;
import com.pelvovik.fragment.edit.WatermarkFragment;
import com.pelvovik.fragment.subtitle.AnimPaintFragment;
import com.pelvovik.fragment.subtitle.SubtitleNewFragment;
import com.pelvovik.fragment.subtitle.TextBaseFragment;
import com.pelvovik.fragment.theme.ThemeFragment;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.handler.edit.EditPIPHandler;
import com.pelvovik.handler.edit.EditTextHandler;
import com.pelvovik.handler.edit.MediaCutoutHandler;
import com.pelvovik.listener.PreviewPositionListener;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.listener.VideoMenuHandlerListener;
import com.pelvovik.manager.DataManager;
import com.pelvovik.manager.UIConfiguration;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.IPip;
import com.pelvovik.model.ISortApi;
import com.pelvovik.model.Illustration;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.model.timedata.TimeDataInfo;
import com.pelvovik.ui.DragBorderLineView;
import com.pelvovik.ui.edit.DataGroupView;
import com.pelvovik.ui.edit.ThumbNailLineGroup;
import com.pelvovik.utils.AppConfiguration;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.helper.PipHelper;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.EffectKeyFrame;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Transition;
import java.util.ArrayList;
import java.util.List;

/**
 * 编辑状态下菜单交互
 */

public class EditMenuHandler implements VideoMenuHandlerListener, PreviewPositionListener, CaptionMenuHelper.Callback {
    private final VideoHandlerListener mVideoListener;

    private ThemeFragment mThemeFragment;

    private AlphaFragment mAlphaFragment;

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

    public void setDragBorderView(DragBorderLineView dragBorderLineView) {
        this.mDragBorderLineView = dragBorderLineView;
    }

    private DragBorderLineView mDragBorderLineView;

    private OSDFragment mOSDFragment;

    private EffectsFragment mEffectsFragment;

    private DoodleFragment mDoodleFragment;

    private StickerFragment mStickerFragment;

    /**
     * 混合模式
     */
    private MixedModeFragment mMixedModeFragment;

    /**
     * 抠像
     */
    private CutoutFragment mCutoutFragment;

    private MediaCutoutHandler mCutoutHandler;

    /**
     * 变声
     */
    private VoiceChangerFragment mVoiceChangerFragment;
    private AnimPaintFragment mAnimPaintFragment;
    private TransitionFragment mTransitionFragment;

    private ThumbNailLineGroup mNailLine;
    private DataGroupView mDataGroupView;

    private ToningFragment mToningFragment;

    private Handler mHandler;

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
        // Created once with the configured URLs. Later calls only pass the new duration and
        // selection.
        if (null == mTransitionFragment) {
            mTransitionFragment = TransitionFragment.newInstance(mUIConfig.transitionUrl, mUIConfig.mResTypeUrl,
                    mUIConfig.mMinVerTransition);
        }
        mTransitionFragment.setMax(duration, selectTransition);
        changeFragment(mTransitionFragment);
    }

    /**
     * The menu is set GONE only once the slide ends, because the animation alone leaves the view
     * visible and clickable.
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

    public void padShowMenu() {
        // Made visible before the animation starts so that the slide-in is drawn.
        mRoot.findViewById(R.id.ll_menu).setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_left_from_right);
        mRoot.findViewById(R.id.ll_menu).startAnimation(animation);
    }

    public void updateEffectAdjust() {
        Object current = mListener.getCurrent();
        if (current != null ){
            if (current instanceof EffectInfo) {
                updateEffectAdjust((EffectInfo) current);
                // After resizing, the keyframe at the current item is reapplied and the panel
                // refreshed. Nothing happens when atItem() returns null. mAdjustFragment must
                // already exist.
                EffectKeyFrame adjustFrame = mAdjustFragment.getEffectAdjustHelper().atItem();
                if (adjustFrame != null) {
                    mAdjustFragment.getEffectAdjustHelper().setKeyFrame(adjustFrame);
                    mAdjustFragment.refresh();
                }
            }
        }


    }

    public void updateItemRectF() {
        if (mTrackFragment != null && mTrackFragment.isVisible()) {
            mTrackFragment.updateItemRectF();
        }
    }

    private void updateEffectAdjust(EffectInfo current) {
        int bottomHeight = mContext.getResources()
                .getDimensionPixelSize(com.dalrivio.camera.R.dimen.vecamera_edit_menu_bottom_height);
        TimeDataInfo<Object> data = mDataGroupView.getCurrentData();
        if (mUIConfig.isDeluxe() && !isPad) {
            int hasKeyframes = current.getKeyFrames() != null && current.getKeyFrames().size() > 0 ? 1 : 0;
            // Height budget for the adjust panel: the bottom menu height plus the data group view
            // plus 5dp, less 45dp when the effect has keyframes. At density 3, with bottomHeight
            // 150px and a 300px group, this gives 150 + 300 + 15 - 135 = 330px with keyframes and
            // 465px without.
            int maxHeight = bottomHeight + mDataGroupView.getHeight() + CoreUtils.dpToPixel(5) - (hasKeyframes != 0 ? CoreUtils.dpToPixel(45) : 0);
            mAdjustFragment.setMaxHeight(maxHeight);
            scrollY(data);
        } else {
            // Fixed ratio outside the deluxe phone layout. A bottomHeight of 150px gives (int)
            // 330.0 = 330px.
            mAdjustFragment.setMaxHeight((int) (bottomHeight * 2.2));
        }
    }

    /**
     * Shows one menu fragment at a time in ll_root_menu_fragment. A fragment that is already added
     * is only shown again, so it keeps its views. A null fragment is ignored.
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
        // commitAllowingStateLoss does not throw if the host state is already saved, but the
        // change can be lost when the activity is restored.
        transaction.show(fragment).commitAllowingStateLoss();

        mRoot.findViewById(R.id.ll_root_menu_fragment).setVisibility(View.VISIBLE);
        if (anim) {
            final Animation animation = isPad
                    ? AnimationUtils.loadAnimation(mContext, R.anim.slide_right_from_left)
                    : AnimationUtils.loadAnimation(mContext, R.anim.slide_in_from_bottom);
            mRoot.findViewById(R.id.ll_root_menu_fragment).startAnimation(animation);
        }
        // A clickable container consumes touches, so in full-screen mode the views below it
        // receive none.
        mRoot.findViewById(R.id.ll_root_menu_fragment).setClickable(fullScreen);
        mNailLine.setHideHandle(true);
        // This is recorded after the commit and before the callback, so the listener sees the new
        // fragment, and the next switch hides this one.
        mCurrentFragment = fragment;
        mListener.changeFragment();
    }

    private BaseFragment mCurrentFragment;
    private BaseFragment mFragmentBefore;

    private VolumeFragment mVolumeFragment;
    private EqualizerFragment mEqualizerFragment;
    /**
     * 滤镜特效
     */
    private FilterFragment mFilterFragment;
    /**
     * 调节
     */
    private AdjustFragment mAdjustFragment;
    /**
     * 音频
     */
    private AudioFragment mAudioFragment;

    private TrackFragment mTrackFragment;
    /**
     * 变速
     */
    private SpeedFragment mSpeedFragment;
    /**
     * 音乐特效
     */
    private SoundFragment mSoundFragment;

    private KadianFragment mKadianFragment;

    private EditMenuFragment mMenuFragment;

    private final FragmentManager mManager;
    private EditDataHandler mEditDataHandler;
    @Override
    public void pauseAudio() {
        if (mAudioFragment != null) {
            mAudioFragment.pause();
        }
    }


    private ArrayList<ISortApi> mSoundList;

    @Override
    public void setSound() {
        // Only edit mode 4 forwards the current item, and only to the fragment that is currently
        // shown. Each branch casts getCurrent() to SoundInfo, so in this mode the current item has
        // to be a sound.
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

    private final View mRoot;
    @Override
    public void switchScene() {
        // Acts only while a menu fragment is visible, which is when mCurrentFragment is set. Mode
        // 1 also passes the scene change to the main menu; mode 8 passes it to the open fragment
        // only.
        if (mRoot.findViewById(R.id.ll_root_menu_fragment).getVisibility() == View.VISIBLE) {
            if (mEditDataHandler.getEditMode() == 1) {
                mCurrentFragment.switchScene();
                mMenuFragment.switchScene();
            } else if (mEditDataHandler.getEditMode() == 8) {
                mCurrentFragment.switchScene();
            }
        }
    }

    public void refreshMediaKFByFilter() {
        if (mPIPHandler != null) {
            mPIPHandler.addKeyframe(false, true);
        }
    }

    private EditPIPHandler mPIPHandler;

    public void pipDragView(boolean disEnableMorph) {
        // mPIPHandler must be set before this is called. The flag is passed straight to
        // setMorphEnabled.
        mPIPHandler.getDragView().setMorphEnabled(disEnableMorph);
    }


    private OnMenuHandleListener mListener;
    private final boolean isPad;
    private final Context mContext;

    private AudioDiluteFragment mDiluteFragment;
    /**
     * 水印
     */
    private WatermarkFragment mWatermarkFragment;

    public void addWatermark(final WatermarkFragment.OnWatermarkListener listener) {
        if (null == mWatermarkFragment) {
            mWatermarkFragment = WatermarkFragment.newInstance();
        }
        // The wrapper is replaced on every call, so only the latest listener receives callbacks.
        // onSure hides the fragment before forwarding.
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

    private final EditTextHandler mTextHandler;
    private final UIConfiguration mUIConfig;

    private void onClickText(int clickType, boolean bClick) {
        WordInfoExt wordInfoExt= (WordInfoExt) mListener.getCurrent();
        // A bubble click on a text template opens the template tab instead. getCurrent() may be
        // null here, but when set it must be a WordInfoExt.
        if (wordInfoExt != null && wordInfoExt.isTextTemplate() && clickType== SubtitleNewFragment.BUBBLE) {
            clickType=TextBaseFragment.TEXT_TEMPLATE;
        }
        onText(wordInfoExt, clickType, bClick, true);
    }

    @Override
    public void onLevelMenu(int levelOneMode, int levelcurrent) {
        loadMenu(true);
        mMenuFragment.onClickMenu(levelOneMode, levelcurrent);

    }

    public void addCollage(String path, float time, float duation, final String keyWord, List<Illustration.Image> list) {
        try {
            MediaObject object = new MediaObject(path);
            // Still images get the default picture-in-picture length; motion images keep their
            // own.
            if (object.getMediaType() == MediaType.MEDIA_IMAGE_TYPE && !object.isMotionImage()) {
                object.setIntrinsicDuration(AppConfiguration.getPicturePipDuration());
            }
            // Default placement comes from the container and the media aspect ratio, width divided
            // by height.
            object.setShowRectF(PipHelper
                    .getDefaultShowRectF(mVideoListener.getContainer(), object.getWidth()
                            * 1.0f
                            / object.getHeight()));
            object.setBlendEnabled(true);
            // Time left on the timeline after the play position, not counting the theme ending, in
            // seconds. Example: 60000ms total, a 3000ms theme ending and position 50000ms leave
            // 7s. A 4s image keeps 0..4, and a 10s clip is cut to 0..7.
            float maxDuration = Utils.ms2s(mVideoListener.getDuration() - mVideoListener.getParamHandler().getThemeLast()
                    - mVideoListener.getCurrentPosition());
            object.setTimeRange(0, Math.min(object.getIntrinsicDuration(), maxDuration));
            if (object.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
                object.setClearImageDefaultAnimation(true);
            }
            // A duation of -1 means no end was given. The item then ends at time plus its trimmed
            // duration, and the same flag is passed to addCollage below.
            object.setTimelineRange(time, duation == -1 ? time + object.getDuration() : duation
            );

            CollageInfo collageInfo = new CollageInfo(object, null);
            collageInfo.setAddTextOriginalImageUrl(object.getMediaPath());

            collageInfo.setImages(list);
            collageInfo.setKeyWord(keyWord);
            IPip pip = mVideoListener.getParamHandler().addCollage(collageInfo, duation == -1);
            
            DataManager.upInsertCollage(mVideoListener.getEditorVideo(), collageInfo, pip);
            //更新当前选择id
            mVideoListener.onSelectData(collageInfo.getId());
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
        // mSoundList must be non-null here; it is set to null right after.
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
            // Drops every pending callback so none runs after release.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }
}
