package com.pelvovik.activity;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.fragment.EditMenuFragment;
import com.pelvovik.fragment.edit.magnifier.IShotFrame;
import com.pelvovik.fragment.helper.FilterKFCallback;
import com.pelvovik.handler.EditMenuHandler;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.handler.edit.EditDragHandler;
import com.pelvovik.handler.edit.EditDragSceneHandler;
import com.pelvovik.handler.edit.EditKeyframeHandler;
import com.pelvovik.listener.IEditListener;
import com.pelvovik.listener.ILevelListener;
import com.pelvovik.listener.ILoading;
import com.pelvovik.listener.ISelect;
import com.pelvovik.listener.ITrackerListener;
import com.pelvovik.listener.IVideoSpeed;
import com.pelvovik.listener.VideoExportListener;
import com.pelvovik.manager.DataManager;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.StickerInfo;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.model.timedata.TimeDataInfo;
import com.pelvovik.ui.edit.AudioView;
import com.pelvovik.ui.edit.CenterlineView;
import com.pelvovik.ui.edit.DataGroupView;
import com.pelvovik.ui.edit.DataTimeLineView;
import com.pelvovik.ui.edit.EditDragMediaView;
import com.pelvovik.ui.edit.EditDragView;
import com.pelvovik.ui.edit.ThumbNailLineGroup;
import com.pelvovik.utils.EditValueUtils;
import com.pelvovik.utils.GlideCacheUtil;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.cache.ThumbNailCache;
import com.pelvovik.utils.face.FaceHandler;
import com.pelvovik.vm.PlayerViewModel;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.Scene;
import com.alvaza.models.caption.CaptionLiteObject;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractEditActivity extends BaseActivity implements View.OnClickListener,
        IEditListener, ILoading, ITrackerListener, VideoExportListener, IVideoSpeed,
        ILevelListener, IShotFrame, FilterKFCallback, ISelect {

    EditMenuHandler mEditMenuHandler;
    EditMenuFragment mMenuFragment;
    EditDataHandler mEditDataHandler;

    private VirtualVideoView mVirtualVideoView;
    VirtualVideo mVirtualVideo;

    Handler mHandler;

    int mIndex;

    boolean isDeluxe;

    private boolean mIsPlaying;

    private FrameLayout mLlContainer;
    private PlayerViewModel mPlayerViewModel;

    private TextView mTvProgress;

    ThumbNailLineGroup mNailLine;
    AudioView mAudioView;
    CenterlineView mCenterLineView;
    DataGroupView mDataGroupView;
    DataTimeLineView mDataLine;
    LinearLayout mLlDataGroupView;
    private ImageView mBtnKeyFrame;
    private ImageView mBtnPlay;
    private ImageView mImageCv;

    private View mRootMenuIndicator;
    private ConstraintLayout mRootMenu;
    private int mRootMenuSelectedResId;

    List<Scene> mSceneList;
    private RelativeLayout mRlFullScreen;
    private ImageView mBtnFullPlay;
    private boolean mIsFullScreen;
    private View mContent;
    private ImageView mWatermarkBtn;

    private EditDragHandler mDragHandler;
    private EditDragSceneHandler mEditDragSceneHandler;
    private EffectInfo mFreezeInfo;
    int mDuration;
    private int mLastMode;
    private boolean mIsPreview;
    private int mPreviewDuration;
    int mCurrentTime;
    private boolean mEnabledHsvTime;

    @Override
    public boolean onFreeze(EffectInfo effectInfo, String path, boolean isUpdate) {
        onVideoPause();
        // An update first undoes any running preview, then replaces every effect with just this
        // one (or none), then previews it from the current position.
        if (isUpdate) {
            if (mIsBackStart || mIsPreview) {
                seekAndScroll(mCurrentTime);
                mIsBackStart = false;
                setPreview(false);
            }
            if (mVirtualVideo != null) {
                mVirtualVideo.clearEffects(mVirtualVideoView);
                ArrayList<EffectInfo> effectInfos = new ArrayList<>();
                if (effectInfo != null) {
                    effectInfos.add(effectInfo);
                }
                DataManager.loadEffects(mVirtualVideo, effectInfos);
                mVirtualVideo.updateEffects(mVirtualVideoView);
            }

            mCurrentTime = getCurrentPosition();
            setPreview(true);
            // In this branch mPreviewDuration holds an absolute end position rather than a length:
            // a current position of 5000 ms gives 8000 ms, so the freeze is previewed for 3 s.
            mPreviewDuration = mCurrentTime + 3000;
            // Marks that the preview should return to mCurrentTime, which the restore blocks above
            // and below rely on.
            mIsBackStart = true;
            seekAndScroll(mCurrentTime);
            onVideoStart();
            return true;
        }
        // Without an update, a null effect clears all effects and ends any preview.
        if (effectInfo == null) {
            if (mIsBackStart || mIsPreview) {
                seekAndScroll(mCurrentTime);
                mIsBackStart = false;
                setPreview(false);
            }
            if (mVirtualVideo != null) {
                mVirtualVideo.clearEffects(mVirtualVideoView);
                mVirtualVideo.updateEffects(mVirtualVideoView);
            }
            return true;
        }
        mFreezeInfo = effectInfo;
        // Only edit mode 1 builds a freeze frame. An mIndex outside the scene list returns false,
        // and nothing is built.
        if (mEditDataHandler.getEditMode() == 1) {
            if (mIndex < 0 || mIndex >= mSceneList.size())
                return false;
            int[] startendtime = getIndexTime(mIndex);
            mNailLine.setIndex(mIndex);
            // With no path, a thumbnail is captured at the position relative to the scene start,
            // e.g. 7000 ms into a scene starting at 4000 ms gives 3 s. A given path is posted as
            // message 25 instead.
            if (TextUtils.isEmpty(path)) {
                showLoading();
                createThumb(Utils.ms2s(getCurrentPosition() - startendtime[0]), mSceneList.get(mIndex).copy());
            } else {
                mHandler.obtainMessage(25, path).sendToTarget();
            }
        }
        return true;
    }

    /**
     * Returns early until the player view exists.
     */
    public void onFreshTotalTime() {
        if (mVirtualVideoView == null)
            return;
        int duration = Utils.s2ms(mVirtualVideoView.getDuration());
        // A zero duration is ignored, and so is an unchanged one, so the thumbnails and the
        // watermark are only reworked when the length really changes.
        if ((duration == 0) || (duration == mDuration)) {
            return;
        }
        mDuration = duration;
        mEditDataHandler.setEditingVideoDuration(duration);
        setThumbWidth(mDuration);
        // The shown position is clamped to 0..mDuration, so it never reads past the total.
        String progress = getTime(Math
                .max(0, Math.min(getCurrentPosition(), mDuration))) + "/" + getTime(mDuration);
        mTvProgress.setText(progress);

        CollageInfo watermarkInfo = mEditDataHandler.getWatermark();
        if (watermarkInfo != null) {
            // The watermark is refitted to span from 0 to the new full length.
            if (Math.abs(watermarkInfo.getMediaObject().getDuration() - duration) > 0.01f) {
                watermarkInfo.fixMediaLine(0f, Utils.ms2s(duration));
                DataManager.updateWatermark(mVirtualVideo, watermarkInfo);
            }
        }
    }

    public void onLevelMenu(View id) {
        setMainSplitGroupVisibility(View.GONE);
        onVideoPause();
        // Only the shelter button hides the play row.
        if (id.getId() == R.id.btn_shelter_from)
            $(R.id.rl_play).setVisibility(View.INVISIBLE);
        mEditMenuHandler.onLevelMenu(id.getId());

    }


    private EditDragView editDragView;

    @Override
    public void onMainDragEnable(boolean enable) {
        if (editDragView != null) {
            editDragView.setEnableMoveItem(enable);
        }
    }

    @Override
    public void onOriginalMixFactor() {
        mNailLine.setMute(mEditDataHandler.isMute());
    }

    @Override
    public void onPause() {
        super.onPause();
        onVideoPause();
        mHandler.removeMessages(26);
        // Pending thumbnails are flushed whenever the activity pauses.
        ThumbNailCache.getInstance().flush();
    }

    @Override
    public void onPermissionsSuccess() {
        init();
        initModel();
    }
    private EditDragMediaView mDragMediaView;
    @Override
    public void onPickupColor(boolean isShow) {
        // The drag media view is hidden while a colour is being picked, and shown again
        // afterwards.
        mDragMediaView.setVisibility(isShow ? View.GONE:View.VISIBLE);
    }


    private boolean mIsBackStart;

    /**
     * A negative startTime means there is no position to return to. Otherwise startTime becomes
     * the return point. Playback starts from endTime, and previewDuration is stored unchanged.
     */
    @Override
    public void onPreview(int startTime, int endTime, int previewDuration) {
        onVideoPause();
        setPreview(true);
        if (startTime < 0) {
            mIsBackStart = false;
        } else {
            mIsBackStart = true;
            mCurrentTime = startTime;
        }
        mPreviewDuration = previewDuration;
        seekAndScroll(endTime);
        onVideoStart();
    }

    @Override
    public void onRectChange(RectF rect, float degree) {
        // An empty rectangle is ignored. pipType 1 goes to the scene handler, 2 to the PIP handler
        // and 3 to the drag handler; any other value is dropped.
        if (rect.isEmpty())
            return;
        int pipType = getPipType();
        if (pipType == 1) {
            mEditDragSceneHandler.apply(rect, degree);
        } else if (pipType == 2) {
            mEditMenuHandler.getPIPHandler().apply(rect, degree);
        } else if (pipType == 3) {
            mDragHandler.apply(rect, degree);
        }
    }

    @Override
    public void onRefresh(boolean isMaskUpdate) {
        onRefresh(isMaskUpdate, getCurrentPosition());
    }

    @Override
    @SuppressLint("InlinedApi")
    public void onResume() {
        super.onResume();
        // System UI flags do not survive leaving the activity, so immersive full screen is applied
        // again on every resume.
        if (mIsFullScreen) {
            mRlFullScreen.setVisibility(View.VISIBLE);
            mContent.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    public void onRootClickMenu(View view) {
        // Choosing the already selected tab does nothing.
        if (mRootMenuSelectedResId == view.getId()) {
            return;
        }
        mRootMenuSelectedResId = view.getId();

        // Anchors the indicator under the chosen tab by constraining it to that view's id.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mRootMenuIndicator.getLayoutParams();
        params.startToStart = mRootMenuSelectedResId;
        params.endToEnd = mRootMenuSelectedResId;
        params.topToBottom = mRootMenuSelectedResId;
        mRootMenuIndicator.setLayoutParams(params);

        // Only TextView children tagged "tab" are restyled. The selected one gets 16sp bold white;
        // the rest get 14sp regular white at 0x99 alpha, about 60% opacity.
        for (int i = 0; i < mRootMenu.getChildCount(); i++) {
            View child = mRootMenu.getChildAt(i);
            if (child.getTag() != null) {
                String label = (String) child.getTag();
                if (child instanceof TextView && "tab".equals(label)) {
                    TextView tab = (TextView) child;
                    if (view == tab) {
                        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        tab.setTypeface(Typeface.DEFAULT_BOLD);
                        tab.setTextColor(0xFFFFFFFF);
                    } else {
                        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        tab.setTypeface(Typeface.DEFAULT);
                        tab.setTextColor(Color.parseColor("#99FFFFFF"));
                    }
                }
            }
        }

        // Open menus are closed and the home state reset before the tab opens its own menu.
        hideEditMenu();
        resetHome();
        mEditMenuHandler.hideMenuFragment();

        if (mRootMenuSelectedResId == R.id.root_menu_tab1) {
            mEditMenuHandler.onCaptionIdentify(3);
            addRecordFunction("VideoEditorClip-QuickTextCutting", "文字快剪", null, null);
        } else if (mRootMenuSelectedResId == R.id.root_menu_tab2) {
            mEditMenuHandler.onCaptionIdentify(2);
            addRecordFunction("VideoEditorClip-OneKeyPack", "一键包装", null, null);
        } else if (mRootMenuSelectedResId == R.id.root_menu_tab3) {
            showEditMenu();
            addRecordFunction("VideoEditorClip-Edit", "剪辑", null, null);
        } else if(mRootMenuSelectedResId == R.id.root_menu_tab4) {
            mEditMenuHandler.onLevelMenu(4, 1);
            addRecordFunction("VideoEditorClip-Pip", "配图", null, null);
        }
    }

    @Override
    public void onSeekTo(int num, boolean isUpdate) {
        // An update also scrolls the timeline; otherwise the player only seeks. Both paths reload
        // the picture at the new position.
        if (isUpdate) {
            if (!isPlaying()) {
                mBtnPlay.setImageResource(R.drawable.btn_edit_play);
            }
            seekAndScroll(num);
        } else
            seekTo(num);
        startSeekLoadPicture(true);

    }

    @Override
    public void onSelectData(int id) {

        Log.e(TAG, "onSelectData: " + isDeluxe + " >" + id);
        // In deluxe mode only the group view selection changes, plus the PIP selection in edit
        // mode 5.
        if (isDeluxe) {
            mDataGroupView.setSelectId(id);
            if (mEditDataHandler.getEditMode() == 5 && mDataGroupView.getCurrentData() != null) {//配图编辑
                mEditMenuHandler.onSelectPIP(mDataGroupView.getCurrentData().getIndex());
            }
            if (id > 0)
                onXiaoShow();
            return;
        }
        onHideDataGroupView(false);
        if (id > 0)
            onXiaoShow();
        if (!isDeluxe)
            mCenterLineView.setMode(true);
        // A null list is handled as no match.
        ArrayList<TimeDataInfo> dataList = mEditDataHandler.getTimeData();
        int index = -1;
        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                TimeDataInfo data = dataList.get(i);
                if (id == data.getId()) {
                    int type = data.getType();
                    index = i;
                    mDataGroupView.start(mEditDataHandler, data);
                    mDataGroupView.setSelectId(id);
                    mDataLine.setId(id);
                    // Data of types 7, 35, 12 and 16 hides the panel shown just above.
                    if (type == 7
                            || type == 35
                            || type == 12
                            || type == 16) {
                        onXiaoGone();
                    }
                    break;
                }
            }
        }
        // With no matching id, the drag edit is saved and the timeline selection is cleared.
        if (index < 0) {
            if (!isDeluxe) {
                onHideDataGroupView(false);
                mDragHandler.onSave();
                mDataLine.setIndex(-1);
                onXiaoGone();
            } else
                mLlDataGroupView.setVisibility(View.GONE);
            mCenterLineView.setMode(false);
        }
    }

    @Override
    public void onSelectDataByLevel(int id) {
        Log.e(TAG, "onSelectDataByLevel: " + id);
        if (!isDeluxe) {
            onHideDataGroupView(false);
            if (id > 0)
                onXiaoShow();
            if (!isDeluxe)
                mCenterLineView.setMode(true);
            ArrayList<TimeDataInfo> dataList = mEditDataHandler.getTimeData();
            int index = -1;
            for (int i = 0; i < dataList.size(); i++) {
                TimeDataInfo data = dataList.get(i);
                if (id == data.getId()) {
                    int type = data.getType();
                    index = i;
                    mDataGroupView.start(mEditDataHandler, data);
                    mDataGroupView.setSelectId(id);
                    mDataLine.setId(id);
                    if (type == 7
                            || type == 35
                            || type == 12
                            || type == 16) {
                        onXiaoGone();
                    }
                    break;
                }
            }
            if (index < 0) {
                if (!isDeluxe) {
                    onHideDataGroupView(false);
                    mDragHandler.onSave();
                    mDataLine.setIndex(-1);
                    onXiaoGone();
                } else
                    mLlDataGroupView.setVisibility(View.GONE);
                mCenterLineView.setMode(false);
            }
            return;
        }

        // setSelectId returns false when the group view does not hold the id. The id is then tried
        // as a drag item, and then as a collage index for PIP selection.
        boolean flag = mDataGroupView.setSelectId(id);
        if (mEditDataHandler.getEditMode() == 5 && mDataGroupView.getCurrentData() != null) {//配图编辑
            mEditMenuHandler.onSelectPIP(mDataGroupView.getCurrentData().getIndex());
            mDragHandler.onSave();
        }
        if (!flag) {
            if (!mDragHandler.editById(id)) {
                int index = mEditDataHandler.getCollageInfoIndex(id);
                if (index >= 0) {
                    mEditMenuHandler.onSelectPIP(index);
                }
            }
        }
    }

    @Override
    public void onSpeed(boolean isUpdate, int[] time_1) {
        onVideoPause();
        if (isUpdate) {
            int index = mDataGroupView.getIndex();
            mDataGroupView.update(index);
            notifyPosition(getCurrentPosition());
        } else {
            freshFrame(false);
            mNailLine.refresh();
        }
        if (time_1 != null) {
            int startPos = time_1[0];
            int endPos = time_1[1];
            // time_1 is [start, end]. Only a non-empty range is previewed; an empty or reversed
            // range only refreshes the total length.
            if (startPos < endPos)
                onPreview(-1, startPos, endPos);
            else
                onFreshTotalTime();
        } else {
            onFreshTotalTime();
        }

        // After a speed change on a clip, shelter stickers that begin at the clip start are
        // stretched to the clip end, e.g. a clip of 2000–6000 ms gives an end of 6000 ms. Their
        // caption objects are then re-timed in seconds from the sticker's start and end.
        if (mEditDataHandler.getEditMode() == 1 && !isUpdate) {
            int[] startendtime = getIndexTime(mIndex);
            List<StickerInfo> infoList = mEditDataHandler
                    .getCuShelterFromStickerList(startendtime[0]);
            for (StickerInfo info : infoList) {
                info.setTimelineRange(info.getTimeLineFrom(), startendtime[1]);
                EditKeyframeHandler.freshSticker(info);
                List<CaptionLiteObject> objectList = info.getList();
                for (CaptionLiteObject captionObject : objectList) {
                    captionObject.setTimelineRange(Utils.ms2s(info.getStart()),
                            Utils.ms2s(info.getEnd()));
                    mVirtualVideo.updateSubtitleObject(captionObject);
                }
            }
        }
    }

    /**
     * Splitting at both the caption start and the caption end leaves the caption's span as a
     * separate clip.
     */
    @Override
    public void onSplitCaptions(WordInfoExt currWord) {
        float start = currWord.mCaptionExtObject.getStartTimeline();
        float end = currWord.mCaptionExtObject.getEndTimeline();
        splitByCaptions(getString(R.string.edit_menu_split), start, true, false,
                true);
        splitByCaptions(getString(R.string.edit_menu_split), end, true, false,
                true);
    }

    @Override
    public void onSure(boolean isUpdate) {// 处理确定按钮
        mEnabledHsvTime = true;
        mEditDataHandler.onChange(false);
        GlideCacheUtil.getInstance().clearImageAllCache(this);
        hideMenuFragment();
        int editMode = mEditDataHandler.getEditMode();
        // Mode 11 goes back to the mode that was active before it, returns to the saved time and
        // clears the clip selection.
        if (editMode == 11) {
            mEditDataHandler.setEditMode(mLastMode);
            mLastMode = 0;
            onVideoPause();
            seekAndScroll(mCurrentTime);
            setIndex(-1);
            mNailLine.setIndex(mIndex);
        } else if (editMode == 10) {
            mEditDataHandler.setEditMode(9);
        } else if (editMode == 6) {
            if (isUpdate) {
                onRefresh(true);
            }
            // The selected id (0 if none) is captured before refreshUI and selected again
            // afterwards.
            int id = 0;
            TimeDataInfo<Object> currentData = mDataGroupView.getCurrentData();
            if (currentData != null)
                id = currentData.getId();
            refreshUI(true);
            // The face overlay is refitted to the current container size and video size.
            FaceHandler.getInstance()
                    .renovate(mLlContainer.getWidth(), mLlContainer.getHeight(), mVirtualVideoView.getVideoWidth(), mVirtualVideoView.getVideoHeight());

            mDataGroupView.setSelectId(id);
            $(R.id.rl_play).setVisibility(View.VISIBLE);
        } else if (editMode == 20) {
            if (isUpdate) {
                onRefresh(true);
            }
            int id = 0;
            TimeDataInfo<Object> currentData = mDataGroupView.getCurrentData();
            if (currentData != null)
                id = currentData.getId();
            mDataGroupView.setSelectId(id);
            $(R.id.rl_play).setVisibility(View.VISIBLE);
        } else if (editMode == 5) {
            int index = mDataGroupView.getIndex();

            setProgressImp(getCurrentPosition());
            mEditMenuHandler.onSelectPIP(index);

            mDataLine.invalidate();
            mNailLine.invalidate();
            mAudioView.invalidate();
            refreshUI(true);
            mDataGroupView.setIndex(index);
            if (mMenuFragment != null)
                mMenuFragment.setVolume();
        } else if (editMode == 3) {
            if (isUpdate) {
                mImageCv.setVisibility(View.VISIBLE);
                // Removing the pending message first restarts the 1500 ms timer instead of
                // stacking it.
                mHandler.removeMessages(32);
                mHandler.sendEmptyMessageDelayed(32, 1500);
            }
            if (mDataGroupView.getIndex() < 0)
                onXiaoGone();
        } else if (editMode == 13) {
            resetHome();
            mNailLine.invalidate();
            mEditDataHandler.setEditMode(0);
        } else if (editMode == 9) {
            // nothing extra to do for this mode
        } else if (editMode == 4) {
            onRefresh(false);
        } else if (editMode == 1) {
            dragMedia(true);
            if (!isDeluxe)
                mBtnKeyFrame.setVisibility(View.VISIBLE);
            // Any pending message 35 is replaced, so only one fires, 100 ms later.
            mHandler.removeMessages(35);
            mHandler.sendEmptyMessageDelayed(35, 100);
            notifyPosition(getCurrentPosition());
        } else if (editMode == 300) {
            refreshUI(true);
            mMenuFragment.onCancelThree();
        } else if (editMode == 17 ||
                editMode == 18 ||
                editMode == 22) {
            resetHomeUI();
        }

        // The mode is read again because the branches above may have changed it, e.g. 10 becomes 9
        // and 13 becomes 0.
        int editMode2 = mEditDataHandler.getEditMode();
        if (editMode2 != 8) {
            mNailLine.setHideHandle(false);
        }
        // Keyframe controls stay on only in modes 1, 8 and 5.
        if (editMode2 != 1 && editMode2 != 8 && editMode2 != 5) {
            keyframeStatue(false);
        }

        if (editMode2 == 1) {
            if (mMenuFragment != null) {
                mMenuFragment.setVolume();
            }
            setEditModeUI(EditValueUtils.LINE_HEIGHT, 0);
        }

        // Mode 9 skips the player refresh.
        if (editMode2 != 9) {
            mVirtualVideoView.refresh();
        }

        onSaveDraft(editMode2);
        controlBtnStatue(true);

        // The watermark button is shown again only for the standalone app, at menu level 1, for
        // non-members.
        if (SdkEntry.getSdkService().getUIConfig().isAloneApp() && mEditMenuHandler.getMenuFragment().getCurrentLevel() == 1) {
            if (!SdkEntry.getSdkService().getUIConfig().isMember()) {
                mWatermarkBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onVideoPause() {

        // Returns early until the player view exists.
        if (mVirtualVideoView == null)
            return;

        // Captured before pausing, so it holds whether playback was running.
        mIsPlaying = isPlaying();
        mEditMenuHandler.pauseAudio();
        mVirtualVideoView.pause();

        mBtnPlay.setImageResource(R.drawable.btn_edit_play);
        if (mIsFullScreen) {
            // Message 26 is removed only in full screen here; onPause removes it unconditionally.
            mHandler.removeMessages(26);
            mBtnFullPlay.setImageResource(R.drawable.btn_edit_play);
        }
        mPlayerViewModel.notifyPlayPause(isPlaying());
    }

    @Override
    public void onVideoStart() {
        int pos = getCurrentPosition();
        // Starting within 100 ms of the end rewinds to 0, e.g. a position of 9950 in a 10000 ms
        // video restarts from the beginning.
        if (Math.abs(pos - mDuration) < 100) {
            seekAndScroll(0);
        }
        mVirtualVideoView.start();
        mBtnPlay.setImageResource(R.drawable.btn_edit_pause);
        if (mIsFullScreen) {
            mBtnFullPlay.setImageResource(R.drawable.btn_edit_pause);
        }
        mPlayerViewModel.notifyPlayPause(isPlaying());
    }

}
