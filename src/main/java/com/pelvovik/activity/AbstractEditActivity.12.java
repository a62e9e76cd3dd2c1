package com.pelvovik.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.StringRes;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.api.SdkEntryHandler;
import com.pelvovik.fragment.EditMenuFragment;
import com.pelvovik.fragment.edit.WatermarkFragment;
import com.pelvovik.fragment.edit.magnifier.IShotFrame;
import com.pelvovik.fragment.helper.FilterKFCallback;
import com.pelvovik.handler.EditActivityHelper;
import com.pelvovik.handler.EditMenuHandler;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.handler.edit.EditDragHandler;
import com.pelvovik.handler.edit.EditExportHandler;
import com.pelvovik.handler.edit.EditKeyframeHandler;
import com.pelvovik.listener.IEditListener;
import com.pelvovik.listener.ILevelListener;
import com.pelvovik.listener.ILoading;
import com.pelvovik.listener.ISelect;
import com.pelvovik.listener.ITrackerListener;
import com.pelvovik.listener.IVideoSpeed;
import com.pelvovik.listener.VideoExportListener;
import com.pelvovik.manager.DraftManager;
import com.pelvovik.manager.ExportConfiguration;
import com.pelvovik.manager.ThemeManager;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.ShortVideoInfoImp;
import com.pelvovik.model.StickerInfo;
import com.pelvovik.model.VideoOb;
import com.pelvovik.model.theme.ThemeData;
import com.pelvovik.model.timedata.TimeDataInfo;
import com.pelvovik.ui.ExtSeekBar2;
import com.pelvovik.ui.edit.DataGroupView;
import com.pelvovik.ui.edit.ThumbHorizontalScrollView;
import com.pelvovik.ui.edit.ThumbNailLineGroup;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.face.FaceHandler;
import com.pelvovik.utils.helper.ReplaceHelper;
import com.pelvovik.utils.pop.PopExitMenuHelper;
import com.pelvovik.vm.EditActivityViewModel;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.models.AnimationGroup;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.models.Transition;
import com.alvaza.models.VideoConfig;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractEditActivity extends BaseActivity implements View.OnClickListener,
        IEditListener,
        ILoading,
        ITrackerListener,
        VideoExportListener,
        IVideoSpeed,
        ILevelListener, IShotFrame, FilterKFCallback,
        ISelect {

    private TextView mBtnExport;
    DataGroupView mDataGroupView;
    ThumbHorizontalScrollView mHsvTime;
    EditActivityHelper mIEditHelper;
    int mIndex;
    ImageView mIvVisible;
    LinearLayout mLlDataGroupView;
    ThumbNailLineGroup mNailLine;
    private ExtSeekBar2 mSbTime;
    private View mSeekLoading;
    private Transition mTransitionInfo;
    private ImageView mWatermarkBtn;
    private int mHeight;
    private ExportConfiguration mExportConfig;
    int mDuration;
    List<Scene> mSceneList;
    int mCurrentTime;

    EditMenuFragment mMenuFragment;

    private FrameLayout mLlContainer;   //播放器显示的容器

    private EditActivityViewModel mViewModel;
    private VirtualVideoView mVirtualVideoView;
    private int mTranslateIndex;

    private EditDragHandler mDragHandler;
    EditDataHandler mEditDataHandler;
    EditMenuHandler mEditMenuHandler;
    private EditExportHandler mExportHandler;

    private boolean mIsFullScreen;      //是否全屏
    private boolean mIsExit;

    /**
     * The requested function is read and then reset to 0 by onEditMode.
     */
    private int mEditMode;              //当前的功能
    private boolean mIsBooks; // 漫话模式

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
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

    Handler mHandler;

    long mTime;
    /**
     * This holds the edit mode that was active before a transition was opened.
     */
    private int mLastMode;

    private boolean bEnableSeekComplete;

    private String mTitle, mContentText;

    /**
     * A single Runnable instance is kept so removeCallbacks can match the posted one.
     */
    private final Runnable mSeekCompleteRunnable = this::onSeekCompleteImp;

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

        // Any pending message 28 is dropped first, so repeated copies queue only one.
        mHandler.removeMessages(28);
        mHandler.sendEmptyMessage(28);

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
        // message 36 after 300 ms.
        switch (mEditMode) {
            case 5:
            case 1:
                mMenuFragment = mEditMenuHandler.getMenuFragment();
                break;
            case 15:
                mEditMenuHandler.onBeautyClick(true);
                mHandler.sendEmptyMessageDelayed(36, 300);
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
    private void onTransition(int index) {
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

}
