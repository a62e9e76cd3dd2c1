package com.pelvovik.handler;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import androidx.fragment.app.FragmentManager;

import com.pelvovik.R;
import com.pelvovik.database.EffectData;
import com.pelvovik.fragment.AdjustFragment;
import com.pelvovik.fragment.EditMenuFragment;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.fragment.edit.EffectsFragment;
import com.pelvovik.fragment.edit.FilterFragment;
import com.pelvovik.fragment.edit.MagnifierFragment;
import com.pelvovik.fragment.edit.OSDFragment;
import com.pelvovik.fragment.edit.ProportionFragment;
import com.pelvovik.fragment.edit.StickerFragment;
import com.pelvovik.fragment.edit.ToningFragment;
import com.pelvovik.fragment.oneKeyPack.OneKeyPackFragment2;
import com.pelvovik.fragment.subtitle.AnimPaintFragment;
import com.pelvovik.fragment.subtitle.CaptionFragment;
import com.pelvovik.fragment.subtitle.MenuType;
import com.pelvovik.fragment.subtitle.SubtitleNewFragment;
import com.pelvovik.fragment.subtitle.TextBaseFragment;
import com.pelvovik.fragment.subtitle.helper.callback.SubApplyCallback;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.handler.edit.EditPIPHandler;
import com.pelvovik.handler.edit.EditTextHandler;
import com.pelvovik.listener.ILoading;
import com.pelvovik.listener.OnEditMenuListener;
import com.pelvovik.listener.PreviewPositionListener;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.listener.VideoMenuHandlerListener;
import com.pelvovik.manager.EffectManager;
import com.pelvovik.manager.UIConfiguration;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.EffectFilterInfo;
import com.pelvovik.model.ExtEffectInfo;
import com.pelvovik.model.FilterInfo;
import com.pelvovik.model.IPip;
import com.pelvovik.model.MOInfo;
import com.pelvovik.model.MagnifierEffectInfo;
import com.pelvovik.model.OneKeyPackTemplateInfo;
import com.pelvovik.model.StickerInfo;
import com.pelvovik.model.WordBaseExt;
import com.pelvovik.model.WordCaptionInfoExt;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.model.WordTemplateInfo;
import com.pelvovik.ui.ColorpickerView;
import com.pelvovik.ui.TextColorpickerView;
import com.pelvovik.ui.edit.DataGroupView;
import com.pelvovik.utils.PathUtils;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.helper.EffectAdjustHelper;
import com.pelvovik.utils.helper.EffectTagHelper;
import com.alvaza.base.lib.utils.LogUtil;
import com.alvaza.models.DewatermarkObject;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.Scene;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// Opens and handles the edit menus (filters, toning, stickers, subtitles, effects, magnifier, one-key pack)
// and the related callbacks.
public class EditMenuHandler implements VideoMenuHandlerListener, PreviewPositionListener ,CaptionMenuHelper.Callback{
    private final Context mContext;
    private final View mRoot;
    private final ILoading mILoading;
    private EditMenuFragment mMenuFragment;
    private final FragmentManager mManager;
    private final EditTextHandler mTextHandler;
    private final VideoHandlerListener mVideoListener;
    private final OnEditMenuListener mMenuListener;
    private EditDataHandler mEditDataHandler;
    private EditPIPHandler mPIPHandler;
    private OnMenuHandleListener mListener;
    private final UIConfiguration mUIConfig;
    private SubtitleNewFragment mSubtitleNewFragment;
    private CaptionFragment mCaptionFragment;
    private OSDFragment mOSDFragment;
    private EffectsFragment mEffectsFragment;
    private FilterFragment mFilterFragment;
    private AdjustFragment mAdjustFragment;
    private ToningFragment mToningFragment;
    private BaseFragment mCurrentFragment;
    private BaseFragment mFragmentBefore;
    private OneKeyPackFragment2 mOneKeyPackFragment;
    private StickerFragment mStickerFragment;
    private ProportionFragment mProportionFragment;
    private MagnifierFragment mMagnifierFragment;
    private ColorpickerView mCpvColor;
    private boolean mIsCutout;
    private DataGroupView mDataGroupView;

    private int mCaptionType;
    private AnimPaintFragment mAnimPaintFragment;

    /**
     * Dispatches on the edit mode first and the menu id second. Each panel fragment is created
     * once, then reused with fresh data on every call.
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
            if (mOSDFragment == null) {
                mOSDFragment = OSDFragment.newInstance();
            }
            // In this mode the current item must be a non-null MOInfo; any other type throws on
            // the cast, and null throws on getName().
            MOInfo old = (MOInfo) mListener.getCurrent();
            mEditDataHandler.setEditMode(9);
            // Items whose name contains the OSD label string return here, after the edit mode is
            // set to 9 and the fragment is created, but before it is shown.
            if (old.getName().contains(mContext.getString(R.string.osd_rb_osd)))
                return;

            // The mosaic flag compares the style id with the enum's ordinal, so reordering
            // DewatermarkObject.Type would change which items count as mosaic.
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
            mEffectsFragment.setEffectInfo((ExtEffectInfo) mListener.getCurrent());
            changeFragment(mEffectsFragment);
        } else if (editMode == 7) {
            if (menuId == 35) {
                if (mToningFragment == null) {
                    mToningFragment = ToningFragment.newInstance(false);
                    // The switch listener is attached only when the fragment is created, so it
                    // stays with the reused instance.
                    mToningFragment.setOnClickFASwitch(new FilterFragment.OnClickFASwitch() {
                        @Override
                        public void onAdjust(FilterInfo info) {
                            // Ignores a request to switch to the panel that is already showing.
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
                    // Without media params the fragment is not given this info, so it keeps
                    // whatever it held before.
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
                mFilterFragment.setFilterInfo((FilterInfo) mListener.getCurrent(), mVideoListener.getCurrentPosition());
                changeFragment(mFilterFragment);
            }
        }
    }


    public void onPipMorph() {
        mPIPHandler.onMorph();
    }

    public void onPipCopy() {
        // onCopy and onSplit return false when nothing was done; the user then sees an error
        // toast.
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
     * The fragment's views and handlers are wired only once. The current info, text listener and
     * apply callback are set again on every call.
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

        // Picks the first word of type 1. If there is none, or the list is null or empty, the
        // fragment gets null.
        WordInfoExt accompanyInfo = null;
        if (wordInfoExtArrayList != null && !wordInfoExtArrayList.isEmpty())
            for (WordInfoExt item : wordInfoExtArrayList) {
                if (item.getWordType() == 1) {
                    accompanyInfo = item;
                    break;
                }
            }
        mOneKeyPackFragment.setCurrentInfo(accompanyInfo, MenuType.TEXT_TEMPLATE, true);
        mOneKeyPackFragment.setTextChangeListener(this::onOneKeyPackTextChanged);
        mOneKeyPackFragment.setSubApplyCallback(new SubApplyCallback() {
            @Override
            public void applyAll(WordBaseExt wordInfoExt) {
                // The single-argument form passes a null template, so only the text style is
                // applied and existing effects are left alone.
                applyAll(wordInfoExt, null);
            }

            @Override
            public void applyAll(WordBaseExt wordInfoExt, OneKeyPackTemplateInfo oneKeyPackTemplateInfo) {
                // Only words of type 1 from the param handler's list take part in apply-all.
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

                // With a template, every existing effect is first removed from both the param
                // handler and the editor, so effects from an earlier apply do not remain next to
                // the new ones.
                if (oneKeyPackTemplateInfo != null) {
                    mVideoListener.getParamHandler().deleteAllEffect();
                    mVideoListener.getEditorVideo().clearEffects(mVideoListener.getEditor());


                    for (WordBaseExt item : list2) {

                        int specialEffectId = item.specialEffectId;
                        // Words with no special effect id (zero or less) get no effect. An id
                        // whose effect file is missing is skipped without notice.
                        if (specialEffectId > 0) {
                            String path =PathUtils.getSpecialEffectPath(3,specialEffectId);
                            File fileEffect = new File(path);
                            if (fileEffect.exists()) {
                                // getRegistered returns 0 for a path that has not been registered
                                // yet; the block below relies on that.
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
                                    // Registration order: init assigns the core filter id, add
                                    // maps the path to that id, then the info is stored in
                                    // EffectData and the filter list. Only after that is the id
                                    // read back.
                                    EffectManager.getInstance().init(mExtCaptionInfo);
                                    EffectManager.getInstance().add(mExtCaptionInfo.getLocalPath(), mExtCaptionInfo.getCoreFilterId());
                                    EffectData.getInstance().replace(mExtCaptionInfo);
                                    EffectManager.getInstance().addFilterInfo(mExtCaptionInfo);
                                    id =mExtCaptionInfo.getCoreFilterId();
                                }
                                ExtEffectInfo mEffectInfo = new ExtEffectInfo(id);
                                // The effect spans exactly the word's own start and end.
                                mEffectInfo.setTimelineRange(Utils.ms2s(item.getStart()),
                                        Utils.ms2s(item.getEnd()));
                                mEffectInfo.setDuration(0.0F);
                                mEffectInfo.setUniformParamList(mExtCaptionInfo.getAllParamList());
                                mEffectInfo.setEffectRepeats(mExtCaptionInfo.getEffectRepeats());
                                EffectTagHelper.initEffectTag(mEffectInfo, "81245226",
                                        mExtCaptionInfo);
                                // addEffect2 may return null, in which case addPip is given a null
                                // pip.
                                IPip absPip = mVideoListener.getParamHandler().addEffect2(mEffectInfo, true);
                                mVideoListener.getEditorVideo().addPip(mEffectInfo, absPip != null ? absPip.getPip() : null);

                            }
                        }
                    }


                    WordListUnifiedHelper2.applyAllStyle(mContext, mVideoListener, wordInfoExt, list2, mILoading, true, oneKeyPackTemplateInfo.getKeywordStyle(), oneKeyPackTemplateInfo.getKeywordStyle2());

                } else {

                    WordListUnifiedHelper2.applyAllStyle(mContext, mVideoListener, wordInfoExt, list2, mILoading, true, null, null);
                }
            }
        });
        // Reset runs before the menu fragment is shown.
        mListener.onReset();
        changeMenuFragment(mOneKeyPackFragment, true);
    }



    public void onDeleteByAnimPaint() {
        if (mAnimPaintFragment!=null){
            // commitAllowingStateLoss lets the removal go through even after the activity state
            // has been saved; the transaction can then be lost on restore.
            mManager.beginTransaction().remove(mAnimPaintFragment).commitAllowingStateLoss();
            mAnimPaintFragment = null;
        }
        // Backs out of the fragment that was open before the paint panel, then clears the
        // reference so this happens at most once.
        if (mFragmentBefore !=null){
            mFragmentBefore.onBackPressed();
            mFragmentBefore =null;
        }
    }

    public void onEditSticker() {
        // Returns early when the sticker panel is already added and visible, so a repeated tap
        // does not reload it.
        if (mStickerFragment != null
                && !mStickerFragment.isHidden()
                && mStickerFragment.isAdded()) {
            LogUtil.w("EditMenuHandler", "onEditSticker: doing");
            return;
        }
        if (mStickerFragment == null) {
            mStickerFragment = StickerFragment.newInstance(false);
        }
        // The current item is cast to StickerInfo, so it must be a StickerInfo or null.
        mStickerFragment.onEditSticker((StickerInfo) mListener.getCurrent());
        mStickerFragment.setDragHandler(mListener.getDragHandle());
        mListener.onReset();
        changeFragment(mStickerFragment);
    }

    public void onDeleteSticker() {
        if (mStickerFragment != null) {
            // Deletes first, then backs out of the panel. Does nothing if the panel was never
            // opened.
            mStickerFragment.deleteSticker();
            mStickerFragment.onBackPressed();
        }
    }













    public void onDeleteSubtitle() {
        if (mSubtitleNewFragment != null) {
            mSubtitleNewFragment.deleteWordNewInfo();
            mSubtitleNewFragment.onBackPressed();
        }

    }

    @Deprecated
    public void onEditSubtitleTemplate(boolean keyboardVisible) {
        mEditDataHandler.setEditMode(3);
        Object old = mListener.getCurrent();
        // Reset happens only when the keyboard is hidden and the current item is a
        // WordTemplateInfo.
        if (!keyboardVisible && old instanceof WordTemplateInfo)
            mListener.onReset();
    }

    public void onIdentifyMusic() {
        // Recognition gets a new list built from Scene.copy() of each scene, not the editor's
        // scene list itself.
        ArrayList<Scene> sceneList = new ArrayList<>();
        for (Scene scene : mVideoListener.getSceneList()) {
            sceneList.add(scene.copy());
        }
        // The caption type is set to 0 before identification starts.
        mCaptionType = 0;
        mTextHandler.aiIdentifySubtitles(sceneList, null, null, false, null, false,false);
    }

    public void onIdentifySubtitle() {
        // saveSub runs before any check, so it happens even when recognition is refused.
        saveSub();
        if (mVideoListener.getSceneList() != null) {
            // A muted main track with no collage and no music (a null music list counts as empty)
            // shows a prompt instead of running recognition.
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

    public void onEffectAdjustParam() {
        Object effectInfo = mListener.getCurrent();
        // Only acts on EffectInfo items. A new helper is built on each call and bound to the
        // reused adjust fragment.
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

    public void onEditMagnifier() {
        Object effectInfo = mListener.getCurrent();
        if (effectInfo instanceof MagnifierEffectInfo) {
            MagnifierEffectInfo info = (MagnifierEffectInfo) effectInfo;
            onMagnifier(info);
        }
    }

    public void onMagnifier(MagnifierEffectInfo info) {
        if (mMagnifierFragment == null) {
            mMagnifierFragment = MagnifierFragment.newInstance();
        }
        // The color picker view is set again each time, not only when the fragment is created.
        mMagnifierFragment.setTextColorpickerView((TextColorpickerView) mRoot.findViewById(R.id.text_color_picker));
        mMagnifierFragment.setMagnifierEffectInfo(info);
        changeFragment(mMagnifierFragment);
    }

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

    @Override
    public void onSelectPIP(int position) {
        if (mPIPHandler != null) {
            mPIPHandler.dragPIPMedia(position);
        }
    }

    @Override
    public void onEditText(boolean faked) {
        // While the menu container is visible, this only reopens input on the text panel already
        // showing. Otherwise captions open on the style tab and all other items on the bubble tab.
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

    @Override
    public void onLevelMenu(int subLevelNumber) {
        mMenuFragment.onMenu(subLevelNumber);
    }

    @Override
    public void onProportion() {
        if (mProportionFragment == null) {
            mProportionFragment = ProportionFragment.newInstance();
        }
        changeFragment(mProportionFragment);
    }

    @Override
    public void onReset() {
        // Unlike onSelectPIP, this has no null check, so mPIPHandler must be set before reset is
        // called.
        mPIPHandler.onReset();
    }
}
