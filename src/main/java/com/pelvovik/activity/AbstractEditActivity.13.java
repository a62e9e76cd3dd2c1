package com.pelvovik.activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntryHandler;
import com.pelvovik.fragment.AdjustFragment;
import com.pelvovik.fragment.EditMenuFragment;
import com.pelvovik.fragment.edit.magnifier.IShotFrame;
import com.pelvovik.fragment.helper.FilterKFCallback;
import com.pelvovik.handler.EditActivityHelper;
import com.pelvovik.handler.EditMenuHandler;
import com.pelvovik.handler.ReverseHandler;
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
import com.pelvovik.model.ExportSelect;
import com.pelvovik.model.VideoOb;
import com.pelvovik.model.timedata.TimeDataInfo;
import com.pelvovik.ui.edit.AudioLineView;
import com.pelvovik.ui.edit.AudioView;
import com.pelvovik.ui.edit.CenterlineView;
import com.pelvovik.ui.edit.DataGroupView;
import com.pelvovik.ui.edit.DataTimeLineView;
import com.pelvovik.ui.edit.EditDragMediaView;
import com.pelvovik.ui.edit.ThumbHorizontalScrollView;
import com.pelvovik.ui.edit.ThumbNailLineGroup;
import com.pelvovik.ui.edit.TimelineView;
import com.pelvovik.utils.EditValueUtils;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.helper.ReplaceHelper;
import com.pelvovik.utils.pop.PopLockHandler;
import com.pelvovik.vm.RectAdjustFragmentViewModel;
import com.alvaza.BaseVirtual;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;
import com.alvaza.models.VideoConfig;
import java.util.ArrayList;
import java.util.List;

/**
 * 编辑界面
 */
public abstract class AbstractEditActivity extends BaseActivity implements View.OnClickListener,
        IEditListener, ILoading, ITrackerListener, VideoExportListener,
        IVideoSpeed, ILevelListener, IShotFrame, FilterKFCallback, ISelect {

    int mDuration;

    List<Scene> mSceneList;
    EditMenuHandler mEditMenuHandler;
    EditDataHandler mEditDataHandler;
    boolean isDeluxe;
    boolean mIsTrim;
    private FrameLayout mLlContainer;

    private int mMaxTime;
    private BaseVirtual.Size mNewSize;
    private int mRootMenuSelectedResId;
    private int mLastMode;

    private AudioLineView mAudioLineView;
    AudioView mAudioView;
    CenterlineView mCenterLineView;
    DataGroupView mDataGroupView;
    DataTimeLineView mDataLine;
    LinearLayout mLlDataGroupView;
    ThumbNailLineGroup mNailLine;
    ThumbHorizontalScrollView mHsvTime;
    private LinearLayout mRlTimeline;
    private TimelineView mTimeline;
    private View mHsvMenu;
    private TextView mTvProgress;
    private TextView mTvPrompt;
    private TextView mBtnExport;
    private TextView mBtnExportTemplate;
    private ImageView mBtnLock;
    private EditDragMediaView mDragMediaView;
    private VirtualVideoView mVirtualVideoView;
    private ImageView mBtnKeyFrame; //关键帧
    private EditDragHandler mDragHandler;
    private EditKeyframeHandler mKeyframeHandler; //关键帧处理
    EditActivityHelper mIEditHelper;
    private boolean mIsFullScreen;//全屏标志
    private boolean mIsPrompt;
    private boolean mIsVideoComplete;
    private RectAdjustFragmentViewModel mRectAdjustFragmentViewModel;
    private final BroadcastReceiver mReceiver;

    private boolean mHandle;

    private void play() {
        // Toggles playback. Starting playback also leaves preview.
        if (isPlaying())
            onVideoPause();
        else {
            onVideoStart();
            setPreview(false);
        }
    }

    private void setPreview(boolean preview) {
        mIsPreview = preview;
        // The drag handler is only told when preview ends.
        if (!preview)
            mDragHandler.onPreview(false);
    }

    private void setProgressImp(int progress) {
        onFreshTotalTime();
        final int min = 0;
        // current is clamped to 0..mDuration for display and the mode-1 check. The mode-8 and
        // mode-4/6 checks below use the raw progress.
        int current = Math.max(min, Math.min(progress, mDuration));

        String sStartTime = getTime(current), sEndTime = getTime(mDuration);
        String str = sStartTime + "/" + sEndTime;
        mTvProgress.setText(str);

        if (mIsFullScreen)
            mTvCurrentTime.setText(sStartTime);

        // Only runs when a data item is selected.
        if (mDataGroupView.getIndex() != -1) {
            setSettingBtn(progress);
        }
        final int mode = mEditDataHandler.getEditMode();
        switch (mode) {
            case 1:
                int[] time = getIndexTime(mIndex);
                // The playhead has left the selected clip. While the root menu is shown, the
                // selection follows the playhead; otherwise the view returns home unless trimming.
                if (current < time[0] || current > time[1]) {
                    if ($(R.id.ll_root_menu_fragment).getVisibility() == View.VISIBLE) {
                        setIndex(getCurrentIndex());
                        mNailLine.setIndex(mIndex);
                        if (mDragMediaView.getVisibility() == View.VISIBLE)
                            dragMedia(true);
                        mEditMenuHandler.switchScene();
                        // mTranslateIndex is only updated outside preview.
                        if (!mIsPreview) {
                            mTranslateIndex = mIndex;
                        }
                    } else if (!mIsTrim) {
                        //不在调节模式则跳转到主界面
                        resetHome();
                    }
                }
                break;
            case 8:
                time = getIndexTime(mIndex);
                // In mode 8 the selection always follows the playhead to the clip under it.
                if (progress < time[0] || progress > time[1]) {
                    setIndex(getCurrentIndex());
                    dragMedia(true);
                    mNailLine.setIndex(mIndex);
                    mEditMenuHandler.switchScene();
                }
                break;
            case 4:
                TimeDataInfo<Object> info = mDataGroupView.getCurrentData();
                // The keyframe button shows only while the playhead lies within the selected
                // item's range, with both ends inclusive.
                if (info != null && progress >= info.getTimelineStart() && progress <= info.getTimelineEnd()) {
                    mBtnKeyFrame.setVisibility(View.VISIBLE);
                } else {
                    mBtnKeyFrame.setVisibility(View.GONE);
                }
                break;
            case 6:
                info = mDataGroupView.getCurrentData();
                if (info != null && progress >= info.getTimelineStart() && progress <= info.getTimelineEnd()) {
                    // The effect adjustment is refreshed only when AdjustFragment is the current
                    // fragment and not hidden.
                    if (mEditMenuHandler.getCurrent() instanceof AdjustFragment) {
                        if (!mEditMenuHandler.getCurrent().isHidden())
                            mEditMenuHandler.updateEffectAdjust();
                    }
                }
                break;
            default:
                break;
        }

        if (mLlDataGroupView.getVisibility() == View.VISIBLE)
            mDataGroupView.freshKeyframe(progress);

        notifyPosition(progress);

        //镜头时间线关键帧刷新
        if (mKeyframeHandler != null && mIndex >= 0 && mIndex < mSceneList.size()) {
            MediaObject object = (MediaObject) mSceneList.get(mIndex).getAllMedia().get(0);
            int[] time = getIndexTime(mIndex);
            mKeyframeHandler.setMediaProgress(progress, object, time, mDragMediaView);
        }
    }

    private void setSettingBtn(int progress) {
        TimeDataInfo<Object> data = mDataGroupView.getCurrentData();
        if (data == null)
            return;
        if (mHandle) {
            mHandle = false;
        }
    }

    private void setSize(int width, int height) {
        mNewSize.set(width, height);
    }

    final void seekAndScroll(int duration) {
        // Seeks first, then reports the same position so the timeline scrolls to it.
        seekTo(duration);
        onProgress(duration);
    }

    private int mTempSeekTime;

    final void seekTo(int time) {
        final int min = 0;
        // Clamps the seek to the range 0 to mDuration - 10, so playback never seeks right onto the
        // end. For example, with mDuration 5000 a request for 6000 lands at 4990. When mDuration
        // is under 10 the upper bound is negative and the result is 0.
        time = Math.max(min, Math.min(time, mDuration - 10));
        mTempSeekTime = time;
        if (mVirtualVideoView != null)
            mVirtualVideoView.seekTo(Utils.ms2s(time));
        mIsVideoComplete = false;
    }

    private void showSeekLoading() {
        bEnableSeekComplete = true;
        mSeekLoading.setVisibility(View.VISIBLE);
        // mSeekCompleteRunnable is posted to run after 2000 ms.
        mHandler.postDelayed(mSeekCompleteRunnable, 2000);
    }

    private void setMainSplitGroupVisibility(int visibility) {
        // The split group exists only in menu-top mode and may be null.
        if (rlMainSplit != null && isMenuTopMode) {
            rlMainSplit.setVisibility(visibility);
        }
    }

    private void setThumbWidth(int curTime) {
        // A positive mMaxTime is the minimum track length, so shorter durations are raised to it.
        if (curTime < mMaxTime && mMaxTime > 0) {
            curTime = mMaxTime;
        }

        int size = CoreUtils.getMetrics(this).widthPixels;
        // Each ITEM_TIME of duration gets THUMB_WIDTH pixels, rounded up. For example, 2.5 item
        // lengths give ceil(2.5 × THUMB_WIDTH).
        int times = (int) Math.ceil(curTime * 1.0f / Utils.s2ms(EditValueUtils.ITEM_TIME) * EditValueUtils.THUMB_WIDTH);
        // Every track is the content width plus one full screen width. The views below must all
        // get the same width so they scroll together.
        int screenWidth = size + times;

        mHsvTime.setDuration(curTime);
        mHsvTime.setLineWidth(times);

        FrameLayout.LayoutParams rlparams = (FrameLayout.LayoutParams) mRlTimeline.getLayoutParams();
        rlparams.width = screenWidth;
        mRlTimeline.setLayoutParams(rlparams);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTimeline.getLayoutParams();
        params.width = screenWidth;
        mTimeline.setLayoutParams(params);

        params = (LinearLayout.LayoutParams) mNailLine.getLayoutParams();
        params.width = screenWidth;
        mNailLine.setLayoutParams(params);

        params = (LinearLayout.LayoutParams) mAudioView.getLayoutParams();
        params.width = screenWidth;
        mAudioView.setLayoutParams(params);

        params = (LinearLayout.LayoutParams) mAudioLineView.getLayoutParams();
        params.width = screenWidth;
        mAudioLineView.setLayoutParams(params);

        params = (LinearLayout.LayoutParams) mLlDataGroupView.getLayoutParams();
        params.width = screenWidth;
        mLlDataGroupView.setLayoutParams(params);


        ViewGroup.LayoutParams vlparams = mDataGroupView.getLayoutParams();
        vlparams.width = screenWidth;
        mDataGroupView.setLayoutParams(vlparams);
        // The data line is always sized from mDuration, not from curTime, so mMaxTime does not
        // widen it.
        times = (int) Math.ceil(Utils.ms2s(mDuration) / EditValueUtils.ITEM_TIME * EditValueUtils.THUMB_WIDTH);
        screenWidth = size + times;
        mDataLine.setWidth(screenWidth);
    }

    /**
     * 将当前选中数据的开始或结束时间快速定位
     */
    private void settingTime(boolean start) {
        TimeDataInfo<Object> data = mDataGroupView.getCurrentData();
        if (data == null)
            return;
        // The undo step is saved before the item's times change.
        mEditDataHandler.onSaveAdjustStep(data.getType());
        int[] range;
        if (start)
            range = mDataGroupView.judgmentCorrect(true, mDataGroupView.getIndex(), 0, data.getTimelineEnd());
        else
            range = mDataGroupView.judgmentCorrect(false, mDataGroupView.getIndex(), data.getTimelineStart(), mDuration);
        // range[0] and range[1] are the new start and end times, and range[2] and range[3] are the
        // matching x positions.
        data.setTimeLine(range[0], range[1]);
        // Each level gets a band PIP_HEIGHT tall. For example, level 2 spans 2 × PIP_HEIGHT to 3 ×
        // PIP_HEIGHT.
        data.setShowRectF(range[2], data.getLevel() * EditValueUtils.PIP_HEIGHT, range[3],
                (data.getLevel() + 1) * EditValueUtils.PIP_HEIGHT);
        data.apply(false);
        onSaveDraft(data.getType());
        mDataGroupView.invalidate();
        // The toast appears when the edge could not reach 0 or mDuration.
        if (start) {
            if (data.getTimelineStart() > 0)
                onToast(getResources().getString(R.string.vemultitrack_fast_positioning_toast));
        } else if (data.getTimelineEnd() < mDuration) {
            onToast(getResources().getString(R.string.vemultitrack_fast_positioning_toast));
        }
        if (!isDeluxe)
            mDataLine.invalidate();
        onRefresh(true);
    }

    private void showHideTopBar(String title) {
        // A null or empty title means the home top bar; resetHomeUI passes null.
        if (TextUtils.isEmpty(title)) {
            mBtnExport.setVisibility(View.VISIBLE);
            $(R.id.btnClose).setVisibility(View.VISIBLE);
            checkTemplate();
            mExportHandler.showTop(true);
            mCenterLineView.setAddBitmap(true);
        } else {
            $(R.id.btnClose).setVisibility(View.GONE);
            mBtnExport.setVisibility(View.INVISIBLE);
            mBtnExportTemplate.setVisibility(View.INVISIBLE);
            mExportHandler.showTop(false);
            mCenterLineView.setAddBitmap(false);
        }
    }

    private void showLock() {
        new PopLockHandler().show(this, mBtnLock, mDragMediaView, mRectAdjustFragmentViewModel);
    }

    private void showPrompt() {
        // Once mIsPrompt is set, later calls show nothing.
        if (mIsPrompt)
            return;
        mIsPrompt = true;
        mTvPrompt.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.top_in);
        mTvPrompt.startAnimation(animation);
        //3秒后隐藏提示
        mHandler.removeMessages(27);
        mHandler.sendEmptyMessageDelayed(27, 3000);
    }

    final void resetHome() {
        // A non-zero result means a sub-menu handled the back step, so nothing else is reset.
        if (mEditMenuHandler.onBack() != 0)
            return;
        if ($(R.id.ll_root_menu_fragment).getVisibility() == View.VISIBLE) {
            hideMenuFragment();
        }

        if (mMenuFragment == null)
            mMenuFragment = mEditMenuHandler.getMenuFragment();
        // A positive mode means returning one level up; otherwise the full home layout is
        // restored.
        int mode = mMenuFragment.resetOriginal();
        if (mode > 0) {
            //返回上一层
            mEditDataHandler.setEditMode(mode);
            mNailLine.setIndex(-1);
            bGoneXiaoMenu = false;
            onXiaoGone();
            dragMedia(false);
        } else
            resetHomeUI();
    }

    private void resetHomeUI() {
        mLastMode = 0;
        mEditDataHandler.setEditMode(0);
        dragMedia(false);
        mEditMenuHandler.onSelectPIP(-1);

        mLlContainer.removeAllViews();
        mLlContainer.setVisibility(View.VISIBLE);

        if (isDeluxe) {
            mAudioView.setVisibility(View.VISIBLE);
            mAudioView.invalidate();
        }

        mNailLine.setIndex(-1);
        mNailLine.setHideHandle(false);

        // In deluxe mode the data group is hidden and the audio line shown; otherwise
        // onHideDataGroupView handles it.
        if (!isDeluxe) {
            onHideDataGroupView(true);
            mDataGroupView.setIndex(-1);
        } else {
            mDataGroupView.setIndex(-1);
            mLlDataGroupView.setVisibility(View.GONE);
            mAudioLineView.setVisibility(View.VISIBLE);
        }

        setMainSplitGroupVisibility(View.VISIBLE);
        bGoneXiaoMenu = false;
        onXiaoGone();

        // mMaxTime is cleared before setThumbWidth so the tracks shrink back to the real duration.
        mMaxTime = 0;
        setThumbWidth(mDuration);
        controlBtnStatue(true);
        if (mRootMenuSelectedResId == R.id.root_menu_tab3) {
            showEditMenu();
            $(R.id.ll_menu).setVisibility(View.GONE);
        }

        setEditModeUI(EditValueUtils.LINE_HEIGHT, 0);

        refreshUI(false);

        mDragHandler.onSave();
        showHideTopBar(null);

        // Cancels the pending message 27 and hides the prompt at once.
        mHandler.removeMessages(27);
        mTvPrompt.setVisibility(View.GONE);
        mDataLine.setIndex(-1);
    }

    private void showEditMenu() {
        mHsvMenu.setVisibility(View.VISIBLE);
    }

    private void refreshMorph(boolean refresh, int[] indexTime) {
        if (refresh) {
            Scene scene = getCurrentScene();
            MediaObject object = mIEditHelper.refreshMorph(scene, indexTime);
            mNailLine.refresh();
            getEditor().refresh();
            VideoOb videoOb = (VideoOb) object.getTag();
            // A media with no VideoOb tag is treated as not imported for morph.
            if (videoOb == null)
                mMenuFragment.morph(false);
            else
                mMenuFragment.morph(videoOb.isImportMorph());
        }
    }

    private void refreshUI(boolean play) {
        mDataLine.invalidate();
        mNailLine.invalidate();
        mAudioView.invalidate();

        // The data group restarts only when playing or when it is visible.
        if (play || mLlDataGroupView.getVisibility() == View.VISIBLE)
            mDataGroupView.start(mEditDataHandler, null);
    }

    private void replaceMedia(MediaObject src, MediaObject mol, boolean delete) {
        ReplaceHelper.replaceMedia(src, mol, mEditDataHandler.getAsp(), delete);
    }

    private void replacePIP(int resultCode, Intent data) {
        // Only a successful result with data replaces the media, and the undo step is saved first.
        if (resultCode == RESULT_OK && data != null) {
            mEditDataHandler.onSaveStep(getString(R.string.edit_menu_replace), 5);
            ArrayList<MediaObject> list = data.getParcelableArrayListExtra("album_result");
            replacePIP(list);
        }
    }


    private ExportConfiguration mExportConfig;
    private EditExportHandler mExportHandler;
    EditMenuFragment mMenuFragment;
    private boolean mIsDirectExample;
    private ExportSelect mExportSelect;
    private boolean mIsPreview;   //是否预览
    int mIndex;  //当前选中的Index
    private int mTranslateIndex; //之前的索引

    private void onVideoExport() {
        if (mIsDirectExample) {
            mExportSelect = ExportSelect.EXAMPLE_EXPORT;
            DraftManager.getInstance().onSaveDraftAll();
            // The button is enabled again because this path does not start an export here.
            mBtnExport.setEnabled(true);
        } else {
            mExportSelect = ExportSelect.DEFAULT_EXPORT;
            if (mExportConfig.isUseCustomExportGuide()) {
                // The receiver listens for "msg_export" only when the custom export guide is used.
                LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, new IntentFilter("msg_export"));
                SdkEntryHandler.getInstance().onExportClick(this);
                mBtnExport.setEnabled(true);
            } else {
                VideoConfig config = mExportHandler.getConfig();
                // An aspect ratio of 0 means unset, so it is filled from the preview's width
                // divided by its height.
                if (config.getAspectRatio() == 0)
                    config.setAspectRatio(mExportHandler.getExportInfo().getMinSide(), mVirtualVideoView.getVideoWidth() * 1.0f / mVirtualVideoView.getVideoHeight());
                exportVideo(mExportConfig.isWatermark(), config, false);
            }
        }
    }

    private ViewGroup rlXiaoBtn;
    private ImageView mXiaoControlBtn;
    private ViewGroup xiaoMenuLayout;
    private boolean bGoneXiaoMenu;
    private int nLastXiaoVisibility;
    private boolean isMenuTopMode;
    private ViewGroup rlMainSplit;

    private void onXiaoGone() {
        // Nothing happens unless the button is visible.
        if (rlXiaoBtn.getVisibility() == View.VISIBLE) {
            rlXiaoBtn.setVisibility(View.GONE);
            if (mXiaoControlBtn != null)
                goneXiaoImp();
        }
    }

    private void onXiaoShow() {
        setMainSplitGroupVisibility(View.GONE);
        rlXiaoBtn.setVisibility(View.VISIBLE);
        if (xiaoMenuLayout != null)
            xiaoMenuLayout.setVisibility(nLastXiaoVisibility);
        if (mXiaoControlBtn != null) {
            if (nLastXiaoVisibility == View.VISIBLE)
                mXiaoControlBtn.setImageResource(R.drawable.vemultitrack_collaps);
            else
                mXiaoControlBtn.setImageResource(R.drawable.vemultitrack_expand);
        }
    }


    private void reverseVideo(Scene oldScene) {
        // Ignores an out-of-range selection.
        if (mIndex < 0 || mIndex >= mSceneList.size())
            return;
        (new ReverseHandler(this)).reverseVideo(oldScene, scene -> onVideoReversed(oldScene, scene));
    }

    final void setIndex(int index) {
        mIndex = index;
    }

    /**
     * 按当前位置裁剪片段的头部或尾部
     */
    private void spindleSpilt(boolean bLeft) {
        Scene mol = mSceneList.get(mIndex);
        int[] index = getIndexTime(mIndex);
        if (bLeft)
            mEditDataHandler.onSaveMediaStep(getString(com.pelvovik.R.string.vemultitrack_cut_head));
        else
            mEditDataHandler.onSaveMediaStep(getString(com.pelvovik.R.string.vemultitrack_cut_end));

        //刷新
        mNailLine.setIndex(mIndex);
        // Converts the playhead's offset inside the clip into seconds of source media by
        // multiplying by the clip speed. For example, a clip starting at 2000 ms with the playhead
        // at 3500 ms and speed 2 gives 1.5 × 2 = 3.0 s.
        float time = Utils.ms2s(getCurrentPosition() - index[0]) * (((MediaObject) mol.getAllMedia().get(0)).getSpeed());
        MediaObject newObject = ((MediaObject) mol.getAllMedia().get(0));
        // The transition is removed before the time range changes.
        mol.setTransition(null);//删除转场

        //设置时间范围
        int[] position = {index[0], getCurrentPosition()};
        //同步修改
        ThemeManager.getInstance().modifyScene(mEditDataHandler, mol, index, position);
        // Images have no trim range, so a cut changes their intrinsic duration instead. A head cut
        // keeps the clip length minus time, and a tail cut keeps time.
        if (newObject.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
            if (bLeft)
                newObject.setIntrinsicDuration(Utils.ms2s(index[1] - index[0]) - time);
            else
                newObject.setIntrinsicDuration(time);
        } else {
            if (bLeft) {
                // A head cut moves the trim start forward by time and keeps the trim end. A tail
                // cut sets the trim end to trim start + time.
                newObject.setTimeRange(newObject.getTrimStart() + time, newObject.getTrimEnd());
            } else {
                newObject.setTimeRange(newObject.getTrimStart(), newObject.getTrimStart() + time);
            }
        }
        //刷新关键帧
        mKeyframeHandler.splitMedia(newObject, newObject);
        mSceneList.set(mIndex, mol);
        mNailLine.refresh();
        // Puts the playhead 8 ms after the clip's new start so it lands inside the trimmed clip
        // rather than on its boundary.
        int progress = getIndexTime(mIndex)[0] + 8;
        onRefresh(true, progress);
        onSaveDraft(1);
        // Only a head cut moves the playhead. After a tail cut the current position is already the
        // clip's new end.
        if (bLeft)//移动到操作的位置
            onProgress(progress);
    }

    private void setEditModeUI(int duration, int mode) {
        // In deluxe mode with the special mark set, the centerline and data line are left
        // unchanged.
        if (isDeluxe && mMenuFragment.isSpecialMark())
            return;
        final boolean show = mLlDataGroupView.getVisibility() == View.VISIBLE;
        mCenterLineView.setMode(show);
        mCenterLineView.setMode(mode);
        if (isDeluxe) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mDataLine.getLayoutParams();
            // setLayoutParams is only called when the height actually changes, which avoids a
            // needless layout pass.
            if (params.height != duration) {
                params.height = duration;
                mDataLine.setLayoutParams(params);
            }
        }
    }

    private View mSeekLoading;
    Handler mHandler;
    private TextView mTvCurrentTime;
    private boolean bEnableSeekComplete;

    private final Runnable mSeekCompleteRunnable;
}
