package com.pelvovik.activity;
import android.content.pm.ActivityInfo;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.fragment.AdjustFragment;
import com.pelvovik.fragment.EditMenuFragment;
import com.pelvovik.fragment.edit.StickerFragment;
import com.pelvovik.fragment.edit.magnifier.IShotFrame;
import com.pelvovik.fragment.helper.FilterKFCallback;
import com.pelvovik.fragment.subtitle.AnimPaintFragment;
import com.pelvovik.fragment.subtitle.SubtitleNewFragment;
import com.pelvovik.handler.EditMenuHandler;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.handler.edit.EditDragHandler;
import com.pelvovik.handler.edit.EditKeyframeHandler;
import com.pelvovik.listener.IEditListener;
import com.pelvovik.listener.ILevelListener;
import com.pelvovik.listener.ILoading;
import com.pelvovik.listener.ISelect;
import com.pelvovik.listener.ITrackerListener;
import com.pelvovik.listener.IVideoSpeed;
import com.pelvovik.listener.VideoExportListener;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.EffectsTag;
import com.pelvovik.model.ExtEffectInfo;
import com.pelvovik.model.ExtSceneParam;
import com.pelvovik.model.FilterInfo;
import com.pelvovik.model.MagnifierEffectInfo;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.model.StickerInfo;
import com.pelvovik.model.VideoOb;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.model.WordTemplateInfo;
import com.pelvovik.model.doodle.DoodleInfo;
import com.pelvovik.model.timedata.TimeDataInfo;
import com.pelvovik.ui.ExtSeekBar2;
import com.pelvovik.ui.edit.CenterlineView;
import com.pelvovik.ui.edit.DataGroupView;
import com.pelvovik.ui.edit.DataTimeLineView;
import com.pelvovik.ui.edit.EditDragMediaView;
import com.pelvovik.ui.edit.ThumbNailLineGroup;
import com.pelvovik.vm.RectAdjustFragmentViewModel;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractEditActivity extends BaseActivity implements View.OnClickListener, IEditListener, ILoading
        , ITrackerListener, VideoExportListener, IVideoSpeed, ILevelListener, IShotFrame, FilterKFCallback, ISelect {
    DataTimeLineView mDataLine;
    DataGroupView mDataGroupView;

    EditMenuFragment mMenuFragment;
    private VirtualVideoView mVirtualVideoView;
    private boolean bGoneXiaoMenu;


    private EditKeyframeHandler mKeyframeHandler;
    EditMenuHandler mEditMenuHandler;
    EditDataHandler mEditDataHandler;

    private FrameLayout mLlContainer;
    private EditDragMediaView mDragMediaView;
    private ActivityResultLauncher<String> mPaymentContracts;

    boolean isDeluxe;
    private EditDragHandler mDragHandler;

    ThumbNailLineGroup mNailLine;
    CenterlineView mCenterLineView;
    List<Scene> mSceneList;
    int mIndex;
    int mDuration;
    private int mTranslateIndex;

    private int paymentMode;

    private ImageView mBtnKeyFrame;
    ImageView mIvVisible;
    private View mContent;
    private View mMenuLayout;
    private ExtSeekBar2 mSbTime;
    private TextView mTvTotalTime;
    private RectAdjustFragmentViewModel mRectAdjustFragmentViewModel;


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

    private boolean mIsFullScreen;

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
}
