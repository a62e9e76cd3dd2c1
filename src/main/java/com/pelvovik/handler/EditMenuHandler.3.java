package com.pelvovik.handler;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelvovik.R;
import com.pelvovik.activity.AbstractEditActivity;
import com.pelvovik.contracts.SAFResult;
import com.pelvovik.fragment.EditMenuFragment;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.fragment.edit.CutoutFragment;
import com.pelvovik.fragment.edit.FilterFragment;
import com.pelvovik.fragment.edit.ToningFragment;
import com.pelvovik.fragment.subtitle.AnimPaintFragment;
import com.pelvovik.fragment.subtitle.CaptionFragment;
import com.pelvovik.fragment.subtitle.SubtitleBacthEditFragment;
import com.pelvovik.fragment.subtitle.SubtitleNewFragment;
import com.pelvovik.fragment.subtitle.helper.TTSHelper;
import com.pelvovik.fragment.subtitle.helper.callback.TTSListener;
import com.pelvovik.fragment.subtitle.tts.EdgeHelper;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.handler.edit.EditDragHandler;
import com.pelvovik.handler.edit.EditTextHandler;
import com.pelvovik.listener.ILoading;
import com.pelvovik.listener.PreviewPositionListener;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.listener.VideoMenuHandlerListener;
import com.pelvovik.listener.paint.ChangePaintListener;
import com.pelvovik.manager.UIConfiguration;
import com.pelvovik.model.AnimInfo;
import com.pelvovik.model.AnimPaint;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.FilterInfo;
import com.pelvovik.model.MOInfo;
import com.pelvovik.model.WordBaseExt;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.mvp.model.MOFragmentModel;
import com.pelvovik.ui.ColorpickerView;
import com.pelvovik.ui.dialog.TipDialog;
import com.pelvovik.ui.edit.ThumbNailLineGroup;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.helper.AudioResultHelper;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.dalrivio.music.api.MusicContract;
import java.util.ArrayList;
import java.util.List;

/**
 * 下端菜单处理者
 */
public class EditMenuHandler implements VideoMenuHandlerListener, PreviewPositionListener, CaptionMenuHelper.Callback {

    private final UIConfiguration mUIConfig;
    private final boolean isPad;
    /**
     * 共用的字幕处理者
     */
    private final EditTextHandler mTextHandler;

    private LinearLayout mFragmentParent;
    /**
     * OSD模板的实体
     */
    private List<MOFragmentModel.MOModel> mModelList;
    //添加字幕Fragment
    private CaptionFragment mCaptionFragment;
    private MOInfo mCurrentInfo;
    /**
     * 子View 容器
     */
    private ViewGroup mLlContainer;

    //备份上一个启动的窗口
    private BaseFragment mFragmentBefore;
    //主菜单
    private EditMenuFragment mMenuFragment;

    //下边菜单
    private BaseFragment mCurrentMenuFragment;

    //调节
    private ToningFragment mToningFragment;

    /**
     * 缩略图条
     */
    private ThumbNailLineGroup mNailLine;

    private boolean isCaption;

    private final ILoading mILoading;

    private EditDataHandler mEditDataHandler;
    private final Context mContext;
    private final View mRoot;

    private Handler mHandler;
    private final VideoHandlerListener mVideoListener;
    private final FragmentManager mManager;


    private void changAdjust(FilterInfo info) {
        if (mToningFragment == null) {
            // The flag is fixed when the fragment is first created. Later calls reuse the same
            // instance, and only setFilter updates it.
            mToningFragment = ToningFragment.newInstance(info != null);
            mToningFragment.setOnClickFASwitch(new FilterFragment.OnClickFASwitch() {
                @Override
                public void onFilter(FilterInfo info) {
                    // Ignores a switch to the page that is already showing, so the fragment is not
                    // pushed again.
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
            // In mode 5 with nothing selected, the method returns early and the toning page is not
            // shown.
            if (mListener.getCurrent() == null)
                return;
            // Mode 5 relies on the current item being a CollageInfo, and mode 7 on it being a
            // FilterInfo. Any other type throws ClassCastException.
            CollageInfo info1 = (CollageInfo) mListener.getCurrent();
            mToningFragment.setPIP(info1.getMediaObject(), mVideoListener.getCurrentPosition());
        } else if (mEditDataHandler.getEditMode() == 7) {
            if (mListener.getCurrent() != null) {
                FilterInfo info1 = (FilterInfo) mListener.getCurrent();
                // The filter info is only handed over when it carries media params. Otherwise the
                // fragment keeps its earlier state.
                if (info1.getMediaParamImp() != null)
                    mToningFragment.setFilterInfo(info1, mVideoListener.getCurrentPosition());
            }
        } else if (mEditDataHandler.getEditMode() == 1) {
            mListener.onEditMode();
            mToningFragment.setSceneFilter();
        }
        // Sets the filter last, after the mode-specific source is in place.
        if (info != null)
            mToningFragment.setFilter(info);
        changeFragment(mToningFragment, true, false);

    }

    /**
     * 切换到字幕片段
     */
    private void change2CaptionFragment() {
        // The callback is set again on every switch, so painting always returns to this fragment.
        mCaptionFragment.setCallback(info -> onCaptionPaint(info));
        changeFragment(mCaptionFragment);
    }

    //添加样式字幕
    private SubtitleNewFragment mSubtitleNewFragment;

    private void change2SubTitleFragment() {
        mSubtitleNewFragment.setCallback(info -> onSubtitlePaint(info));
        changeFragment(mSubtitleNewFragment);
    }

    //滤镜
    private FilterFragment mFilterFragment;

    //抠像
    private CutoutFragment mCutoutFragment;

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
        changeFragment(mFilterFragment, true, info == null);
    }


    /**
     * 修改下边菜单的显示隐藏
     *
     * @param fragment
     * @param isForce  平板上是否展开菜单
     */
    private void changeMenuFragment(BaseFragment fragment, boolean isForce) {
        if (fragment == null)
            return;
        FragmentTransaction ft = mManager.beginTransaction();
        if (mCurrentMenuFragment != null)
            ft.hide(mCurrentMenuFragment);
        // A fragment that is not yet added is removed and then added in the same transaction. One
        // that is already added is only shown.
        if (!fragment.isAdded()) {
            ft.remove(fragment);
            ft.add(R.id.ll_root_menu, fragment);
        }
        // commitAllowingStateLoss lets this run after the activity state is saved, at the cost of
        // losing the change on restore.
        ft.show(fragment).commitAllowingStateLoss();
        if (mRoot != null) {
            // On a pad, isForce decides whether the menu expands or collapses. On a phone, the
            // menu container is always made visible.
            if (isPad) {
                if (isForce)
                    padShowMenu();
                else
                    padHideMenu();
            } else
                mRoot.findViewById(R.id.ll_root_menu).setVisibility(View.VISIBLE);
        }
        // Remembered so the next call can hide this fragment.
        this.mCurrentMenuFragment = fragment;
    }

    private AnimPaintFragment mAnimPaintFragment;

    private void changePaintImp(AnimInfo animInfo, ChangePaintListener last) {
        mVideoListener.onVideoPause();
        // Kept until onSure clears it.
        mFragmentBefore = (BaseFragment) last;
        // A new paint fragment is created on every call, replacing any earlier reference.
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

            @Override
            public void onSure() {
                // The null check makes repeated onSure calls do nothing after the first one.
                if (mAnimPaintFragment != null) {
                    // Only a Fragment caller is shown again and becomes the current fragment.
                    // Otherwise only the paint page is removed.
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
        addCollage(path, Utils.ms2s(mVideoListener.getCurrentPosition()), -1.0F, null, null);
    }

    /**
     * OSD添加
     */
    private void addOSD() {
        mCurrentInfo = new MOInfo();
        try {
            // If the virtual video cannot be bound, the failure is only printed and the OSD is
            // still added.
            mCurrentInfo.getObject().setVirtualVideo(mVideoListener.getEditorVideo(), mVideoListener.getEditor());
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
        // The random id is used at the end to select the new item.
        mCurrentInfo.setId(Utils.getRandomId());
        // Starts one ms before the playhead so it covers the current frame. At position 0 the max
        // keeps the start at 0 instead of -1.
        int start = Math.max(mVideoListener.getCurrentPosition() - 1, 0);
        // The clip lasts at most 3 s and never runs into the theme tail at the end. For example,
        // at position 5000 ms with duration 60000 and a 2000 ms tail, the range is 4999 to 7999;
        // with 6000 ms left before the tail, end becomes 6000.
        int end = Math.min(start + 1000 * 3, mVideoListener.getDuration() - mVideoListener.getParamHandler().getThemeLast());
        mCurrentInfo.setTimelineRange(start, end, false);
        View parent = mVideoListener.getContainer();
        // Index 2 is read next, so the list is rebuilt from the container size whenever it holds
        // fewer than three models.
        if (mModelList.size() < 3)
            mModelList = new MOFragmentModel(parent.getWidth(), parent.getHeight()).getData();
        // A new OSD always takes the third model's style.
        MOFragmentModel.MOModel model = mModelList.get(2);
        mCurrentInfo.setName(mContext.getString(R.string.osd_rb_osd));
        mCurrentInfo.setType(999);
        mCurrentInfo.setStyleId(model.getType().ordinal());
        Srt2WordHelper.setCommonStyleImp(getMOModel(mCurrentInfo.getStyleId()), mCurrentInfo);
        //隐藏选中框
        mCurrentInfo.getObject().quitEditCaptionMode(true);
        // Refreshes the editor so the applied style and the hidden selection box are drawn before
        // the info is stored.
        mVideoListener.getEditor().refresh();
        // Order matters: the info is added to the data first, then endOSD updates the mask, and
        // only then is it selected by id.
        mEditDataHandler.addMOInfo(mCurrentInfo, true);
        endOSD();
        mVideoListener.onSelectData(mCurrentInfo.getId());
    }

    /**
     * 结束OSD编辑
     */
    private void endOSD() {
        mCurrentInfo.getObject().quitEditCaptionMode(true);
        mVideoListener.getParamHandler().updateMask(mCurrentInfo);

    }

    private void onBatch() {

        // Created once, so the drag handler bound here stays the one from the first call.
        if (mBacthEditFragment == null) {
            mBacthEditFragment = SubtitleBacthEditFragment.newInstance();
            mBacthEditFragment.setDragHandler(mListener.getDragHandle());
            mBacthEditFragment.setOnItemClickListener((position, item) -> onBatchItemClick(position, item));
        }
        changeFragment(mBacthEditFragment);
    }

    private SubtitleBacthEditFragment mBacthEditFragment;

    private OnMenuHandleListener mListener;

    /**
     * 获得 MO滤镜模型
     *
     * @param index
     * @return
     */
    private MOFragmentModel.MOModel getMOModel(int index) {
        MOFragmentModel.MOModel moModel = null;
        for (int i = 0, size = mModelList.size(); i < size; i++) {
            MOFragmentModel.MOModel moRes = mModelList.get(i);
            if (moRes.getType().ordinal() == index) {
                moModel = moRes;
                break;
            }
        }
        // When no model's ordinal matches, the first model is used. This needs mModelList to be
        // non-empty.
        if (moModel == null)
            moModel = mModelList.get(0);
        return moModel;
    }

    //是否正在进行抠像
    private boolean mIsCutout;

    private BaseFragment mCurrentFragment;

    private TipDialog mTipDialog;

    private void initHandle() {
        // The callback returns false, so Handler.handleMessage still runs after it.
        mHandler = new Handler(message -> onHandleMessage(message));
    }

    private void initVew() {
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

    private ColorpickerView mCpvColor;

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
        if (hide)
            mCpvColor.setVisibility(View.GONE);
        else {
            mCpvColor.setVisibility(View.VISIBLE);
            // Posted so the zoom is shown on a later UI pass, after the visibility change has been
            // applied.
            mCpvColor.post(() -> showColorZoom());
        }
    }

    /**
     * 获得当前帧后进入抠像
     */
    private void onCutoutBitmap(Bitmap bitmap) {
        // Created once. The colour picker's visibility is then driven by the fragment through the
        // hide callback.
        if (mCutoutFragment == null) {
            mCutoutFragment = CutoutFragment.newInstance();
            mCutoutFragment.setIHideColorCallback(hide -> onHideColor(hide));
        }

        // Uses the first media of the current scene, so the scene must hold at least one.
        MediaObject mediaObject = mVideoListener.getCurrentScene().getAllMedia().get(0);
        // Angle, show rect and container size let the picker map the frame onto the preview.
        mCpvColor.setOriginalDrawable(bitmap, mediaObject.getShowAngle(), mediaObject.getShowRectF(), mVideoListener.getContainer().getWidth(), mVideoListener.getContainer().getHeight());
        mCpvColor.setVisibility(View.VISIBLE);
        mCpvColor.setShowZoom(true);
        // Marks that cutout is in progress. The drag frame is hidden while picking colours.
        mIsCutout = true;
        mListener.hideDrag();
        mCutoutFragment.setObject(mediaObject);
        changeFragment(mCutoutFragment);

    }

    private boolean onHandleMessage(Message message) {
        if (message.what == 20) {
            // Only phones reset the bottom margin. The cast requires the fragment parent to sit in
            // a RelativeLayout.
            if (!isPad) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mFragmentParent.getLayoutParams();
                layoutParams.bottomMargin = 0;
                mFragmentParent.setLayoutParams(layoutParams);
            }
        }
        return false;
    }

    private void onBatchItemClick(int position, Object item) {
        EditDragHandler editDragHandler = mListener.getDragHandle();
        WordInfoExt wordInfoExt = (WordInfoExt) item;
        editDragHandler.editNewWord(wordInfoExt);
        // A batch item opens the bubble page for the word that was just put into edit mode on the
        // drag handler.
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
        mTextHandler.aiIdentifySubtitles(firstList, secondList, thirdList, false, "16k_zh", false, true);
    }

    private void onEffectAdjustParamDone() {
        // Hides the page before the draft is saved.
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
        TTSHelper.replaceTTS(mContext, word, mVideoListener.getDuration(), mEditDataHandler, new TTSListener() {
            @Override
            public void failed(com.alvaza.tts.constant.Error error) {
                EdgeHelper.ttsFailedToast(mContext, error);
            }

            @Override
            public void success(WordBaseExt ext) {
                // Playback is refreshed only on success. A failure shows a toast and changes
                // nothing.
                mVideoListener.onRefresh(false);
            }
        }, mILoading);
    }

    private void onUnifiedSettingDismiss(DialogInterface dialog) {
        mMenuFragment.setUnifiedSettingBtn();

    }

    private void onOneKeyPackChanged(WordBaseExt ext) {
        onTextChange(ext);
    }

    private void onMusicResult(MusicContract.IResult result) {
        // A null result is ignored.
        if (result != null)
            AudioResultHelper.onMusicResult(result, mVideoListener, isPad);
    }

    /**
     * 导入的字幕文件转为字幕
     */
    private void onSrtResult(SAFResult result) {
        // A null result is ignored. isCaption decides which list the imported lines go into.
        if (result != null)
            Srt2WordHelper.srt2List(mContext, result, mEditDataHandler, mVideoListener, isCaption);
    }

    private void onCorrectionResult(Scene scene) {
        if (scene != null) {
            if (mContext instanceof AbstractEditActivity)
                ((AbstractEditActivity) mContext).editPIPResult(scene, R.string.edit_menu_correction);
        }
    }

    private void onCollageResult(List list) {
        // Only the first path is used, and only when the context is an edit activity.
        if (list != null && !list.isEmpty() && mContext instanceof AbstractEditActivity)
            addCollage((String) list.get(0));
    }

    private void dismissTipDialog() {
        mTipDialog.dismiss();
        mTipDialog = null;
    }


}
