package com.pelvovik.activity;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvovik.R;
import com.pelvovik.api.TemplateEntry;
import com.pelvovik.fragment.EditMenuFragment;
import com.pelvovik.fragment.edit.magnifier.IShotFrame;
import com.pelvovik.fragment.helper.FilterKFCallback;
import com.pelvovik.handler.ClickJudgeHelper;
import com.pelvovik.handler.EditActivityHelper;
import com.pelvovik.handler.EditMenuHandler;
import com.pelvovik.handler.ExportHandler;
import com.pelvovik.handler.StickerExportHandler;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.handler.export.ExportParam;
import com.pelvovik.listener.IEditListener;
import com.pelvovik.listener.ILevelListener;
import com.pelvovik.listener.ILoading;
import com.pelvovik.listener.ISelect;
import com.pelvovik.listener.ITrackerListener;
import com.pelvovik.listener.IVideoSpeed;
import com.pelvovik.listener.VideoExportListener;
import com.pelvovik.manager.DataManager;
import com.pelvovik.manager.ExportConfiguration;
import com.pelvovik.manager.ThemeManager;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.MediaCoverInfo;
import com.pelvovik.model.ShortVideoInfoImp;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.model.StickerInfo;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.model.timedata.TimeDataInfo;
import com.pelvovik.ui.edit.CenterlineView;
import com.pelvovik.ui.edit.DataGroupView;
import com.pelvovik.ui.edit.DataTimeLineView;
import com.pelvovik.ui.edit.EditDragMediaView;
import com.pelvovik.ui.edit.ThumbNailLineGroup;
import com.pelvovik.utils.CommonStyleUtils;
import com.pelvovik.utils.RestoreShortVideoHelper;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;
import com.alvaza.utils.MiscUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractEditActivity extends BaseActivity implements
        View.OnClickListener, IEditListener, ILoading, ITrackerListener,
        VideoExportListener, IVideoSpeed, ILevelListener, IShotFrame,
        FilterKFCallback, ISelect {

    private PreviewFrameLayout mPlayerContainer;
    long mTime;
    VirtualVideo mVirtualVideo;
    private VirtualVideoView mVirtualVideoView;
    private FrameLayout mLlContainer;
    private ImageView mWatermarkBtn;
    private ImageView mBtnLock;
    private EditDragMediaView mDragMediaView;

    CenterlineView mCenterLineView;
    LinearLayout mLlDataGroupView;
    DataGroupView mDataGroupView;
    DataTimeLineView mDataLine;
    ThumbNailLineGroup mNailLine;

    private LinearLayout llLift, llRight, llSplit;
    private ImageView ivLifeElongate, ivRightElongate, ivLeftMove, ivRightMove, ivSplit, ivSplitLife, ivSplitRight;
    EditMenuFragment mMenuFragment;
    EditMenuHandler mEditMenuHandler;
    EditDataHandler mEditDataHandler;

    private TextView mBtnExportTemplate;

    private ExportConfiguration mExportConfig;
    int mDuration;
    List<Scene> mSceneList;
    int mIndex;
    boolean isDeluxe;


    private void controlBtnStatue(boolean show) {
        $(R.id.ll_control).setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        // Keyframe controls are switched off unless the edit mode is 1, 3 or 5; in those modes
        // their state is left as it is.
        int editMode = mEditDataHandler.getEditMode();
        if (editMode != 1
                && editMode != 3
                && editMode != 5)
            keyframeStatue(false);
    }


    //region 菜单
    private void checkMenuVisible(int time, TimeDataInfo timeDataInfo) {
        int start = timeDataInfo.getTimelineStart();
        int end = timeDataInfo.getTimelineEnd();
        // type 5 holds a CollageInfo, types 4, 32, 33 and 34 hold a SoundInfo
        int type = timeDataInfo.getType();
        if (time < start) {
            llLift.setVisibility(View.VISIBLE);
            llRight.setVisibility(View.GONE);
            llSplit.setVisibility(View.GONE);
            if (type == 5) {
                CollageInfo collageInfo = (CollageInfo) timeDataInfo.getData();
                ivLifeElongate.setEnabled(collageInfo.getMediaObject().getTrimStart() != 0);
            } else if (type == 4 || type == 32
                    || type == 33 || type == 34) {
                SoundInfo soundInfo = (SoundInfo) timeDataInfo.getData();
                ivLifeElongate.setEnabled(soundInfo.getTrimStart() != 0);
            }
        } else if (time > end) {
            llLift.setVisibility(View.GONE);
            llRight.setVisibility(View.VISIBLE);
            llSplit.setVisibility(View.GONE);
            if (type == 5) {
                CollageInfo collageInfo = (CollageInfo) timeDataInfo.getData();
                if (collageInfo.getMediaObject().getMediaType() == MediaType.MEDIA_VIDEO_TYPE)
                    ivRightElongate.setEnabled(!(collageInfo.getMediaObject().getTrimEnd()
                            >= collageInfo.getMediaObject().getIntrinsicDuration() - 0.002
                            && collageInfo.getMediaObject().getTrimEnd() <= collageInfo.getMediaObject().getIntrinsicDuration() + 0.001));

            } else if (type == 4 || type == 32
                    || type == 33 || type == 34) {
                SoundInfo soundInfo = (SoundInfo) timeDataInfo.getData();
                // Trim end is compared with intrinsic duration scaled by 1000. For example, an
                // intrinsic duration of 12.5 disables the button once trim end reaches 12500.
                ivRightElongate.setEnabled(!(soundInfo.getTrimEnd() >= soundInfo.getIntrinsicDuration() * 1000));
            }
        } else {
            if (time == start || time == end) {
                ivSplitLife.setEnabled(false);
                ivSplit.setEnabled(false);
                ivSplitRight.setEnabled(false);
                ivMainSplitEnabled(false);
            } else {
                // Splitting needs at least 100 on each side. With start 1000 and end 5000, time
                // 1050 enables only split-left, time 4950 enables only split-right, and time 3000
                // enables all three. A time exactly on either edge disables every split.
                if (time < start + 100) {
                    ivSplitLife.setEnabled(true);
                    ivSplit.setEnabled(false);
                    ivSplitRight.setEnabled(false);
                    ivMainSplitEnabled(false);
                } else if (time > end - 100) {
                    ivSplitLife.setEnabled(false);
                    ivSplit.setEnabled(false);
                    ivSplitRight.setEnabled(true);
                    ivMainSplitEnabled(false);
                } else {
                    ivSplitLife.setEnabled(true);
                    ivSplit.setEnabled(true);
                    ivSplitRight.setEnabled(true);
                    ivMainSplitEnabled(true);
                }
            }
            llLift.setVisibility(View.GONE);
            llRight.setVisibility(View.GONE);
            llSplit.setVisibility(View.VISIBLE);

        }

        // Everything below runs after the panel logic above and overwrites the enabled state of
        // both elongate buttons. The neighbour range from getNear therefore has the final say, and
        // the trim checks above only stand where this block sets the same value.
        int[] rang = mDataGroupView.getNear(mDataGroupView.getIndex(),
                mDuration);
        if (time >= rang[0]) {
            ivLifeElongate.setEnabled(true);
            ivLeftMove.setEnabled(true);
            if (type == 4 || type == 32
                    || type == 33 || type == 34) {
                SoundInfo soundInfo = (SoundInfo) timeDataInfo.getData();
                if (soundInfo.getMusic() != null)
                    ivLifeElongate.setEnabled(soundInfo.getTrimStart() != 0);
            }
        } else {
            ivLifeElongate.setEnabled(false);
            ivLeftMove.setEnabled(false);
        }
        if (time <= rang[1]) {
            ivRightElongate.setEnabled(true);
            ivRightMove.setEnabled(true);
            if (type == 4 || type == 32
                    || type == 33 || type == 34) {
                SoundInfo soundInfo = (SoundInfo) timeDataInfo.getData();
                if (soundInfo.getMusic() != null)
                    ivRightElongate.setEnabled(!(soundInfo.getTrimEnd() >= soundInfo.getIntrinsicDuration() * 1000));
            }
        } else {
            ivRightElongate.setEnabled(false);
            ivRightMove.setEnabled(false);
        }
    }

    //endregion
    private void checkTemplate() {
        // This reads the activity's own mEditMode field, not the edit mode held by
        // mEditDataHandler.
        mBtnExportTemplate.setVisibility((mEditMode == -2 || mEditMode == -1) && TemplateEntry.enableTemplate ? View.VISIBLE : View.GONE);
    }

    EditActivityHelper mIEditHelper;


    private boolean clickJudgeText(float x, float y, boolean isUp) {
        boolean is = mClickJudgeHelper.clickJudgeText(x, y, isUp);
        return is;
    }


    private boolean clickJudgePIP(float x, float y, boolean isUp) {
        // Picture-in-picture hit testing applies only in edit modes 5 and 1.
        if (mEditDataHandler.getEditMode() == 5 || mEditDataHandler.getEditMode() == 1) {
            ArrayList<CollageInfo> list = mEditDataHandler.getCollageList();
            // Collages are checked from the last entry to the first, so the last one in the list
            // wins where several overlap at the touch point.
            for (int i = list.size() - 1; i >= 0; i--) {
                CollageInfo collageInfo = list.get(i);
                if (collageInfo.getStart() <= getCurrentPosition() && collageInfo.getEnd() >= getCurrentPosition()) {
                    RectF rectF2 = collageInfo.getMediaObject().getShowRectF();
                    Matrix matrix = new Matrix();
                    // The touch point is scaled into 0..1 of the player size, then rotated by the
                    // negative media angle about the rect centre. This lets an axis-aligned
                    // contains test hit rotated media. For example, x 540 on a 1080-wide player
                    // becomes 0.5.
                    matrix.setRotate(-collageInfo.getMediaObject().getAngle(), rectF2.centerX(), rectF2.centerY());
                    float[] buff = new float[2];
                    matrix.mapPoints(buff, new float[]{x / mPlayerContainer.getWidth(), y / mPlayerContainer.getHeight()});
                    if (rectF2.contains(buff[0], buff[1])) {
                        // The menu is switched only on release; a press still pauses and selects.
                        if (isUp)
                            onClickMenu($(R.id.rb_pip));
                        onVideoPause();
                        setSelectData(collageInfo.getId());
                        return true;
                    }
                }
            }
            for (int i = 0; i < mSceneList.size(); i++) {
                Scene scene = mSceneList.get(i);
                // Only the first media of each scene is hit-tested, so every scene is expected to
                // hold at least one media.
                if (scene.getAllMedia().get(0).getTimelineFrom() <= getCurrentPosition() && scene.getAllMedia().get(0).getTimelineTo() >= getCurrentPosition()) {
                    RectF rectF2 = scene.getAllMedia().get(0).getShowRectF();
                    Matrix matrix = new Matrix();
                    matrix.setRotate(-scene.getAllMedia().get(0).getAngle(), rectF2.centerX(), rectF2.centerY());
                    float[] buff = new float[2];
                    matrix.mapPoints(buff, new float[]{x / mPlayerContainer.getWidth(), y / mPlayerContainer.getHeight()});
                    if (rectF2.contains(buff[0], buff[1])) {
                        if (isUp)
                            onClickMenu($(R.id.rb_edit));
                        onVideoPause();
                        setIndex(i);
                        mEditMenuHandler.onSelectPIP(-1);
                        mDataGroupView.setIndex(-1);
                        mDataLine.setIndex(-1);
                        mTime = System.currentTimeMillis();
                        onClickEdit(false);
                        mNailLine.setIndex(mIndex);
                        hideEditMenu();
                        if (!isDeluxe) {
                            // When an ending exists, the spindle isn't opened for the last scene.
                            if (mEditDataHandler.getEnding() == null || mIndex < mSceneList.size() - 1){
                                editSpindle();
                            }
                            onHideDataGroupView(true);
                            mCenterLineView.setMode(false);
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean clickJudgeMASK(float x, float y, boolean isUp) {
        boolean is = mClickJudgeHelper.clickJudgeMASK(x, y, isUp);
        return is;
    }


    private boolean clickJudgeDoodle(float x, float y, boolean isUp) {
        boolean is = mClickJudgeHelper.clickJudgeDoodle(x, y, isUp);
        return is;
    }

    private ClickJudgeHelper mClickJudgeHelper;


    private void closeOperation(boolean bool) {
        if (bool) {
            // While active, the backdrop is shown but disabled, and the export, template, size and
            // close buttons are hidden.
            $(R.id.setting_bg).setVisibility(View.VISIBLE);
            $(R.id.setting_bg).setEnabled(false);
            $(R.id.btnExport).setVisibility(View.GONE);
            $(R.id.btn_export_template).setVisibility(View.GONE);
            $(R.id.btn_size).setVisibility(View.GONE);
            $(R.id.btnClose).setVisibility(View.GONE);
        } else {
            $(R.id.setting_bg).setVisibility(View.GONE);
            $(R.id.setting_bg).setEnabled(true);
            $(R.id.btnExport).setVisibility(View.VISIBLE);
            checkTemplate();
            // The size button reappears only when the export configuration enables the export
            // dialog.
            $(R.id.btn_size).setVisibility(mExportConfig.isExportDialog() ? View.VISIBLE : View.GONE);
            $(R.id.btnClose).setVisibility(View.VISIBLE);
        }
    }


    private void continueExport() {
        // This replays the parameters saved in mExportParam, which must already be set.
        exportHandler.onExport(mExportParam.withWatermark, mExportParam.videoConfig, mExportParam.isGif, mExportParam.videoType);
    }

    private ExportHandler exportHandler;

    private ExportParam mExportParam;


    private void deleteWatermark() {
        // The watermark is read before it is cleared, because removeWatermark needs the old
        // collage.
        CollageInfo collage = mEditDataHandler.getWatermark();
        mEditDataHandler.setWatermark(null, true);
        DataManager.removeWatermark(mVirtualVideo, collage);
        mVirtualVideoView.refresh();
        mWatermarkBtn.setVisibility(View.GONE);
    }


    private void editCover(int resultCode, Intent data) {
        // The previous mode is restored before the result is checked, so a cancelled cover edit
        // also returns to it.
        mEditDataHandler.setEditMode(mLastMode);
        mLastMode = 0;
        if (resultCode == Activity.RESULT_OK && data != null) {
            MediaCoverInfo info = data.getParcelableExtra("extra_cover");
            if (info == null)
                return;
            // The undo step is recorded before the cover changes.
            onSaveStep(getString(R.string.prompt_cover), 13);
            mEditDataHandler.setCover(info);
            mNailLine.freshCoverBitmap();
            onSaveDraft(13);
        }

    }


    private void deleteScene() {
        setIndex(mNailLine.getIndex());
        if (isIndex())
            return;
        // Deleting the ending scene takes this short path. No undo step is saved, and the seek
        // lands 50 before the new total duration.
        if (mIndex == mSceneList.size() - 1 && mEditDataHandler.getEnding() != null) {
            mSceneList.remove(mIndex);
            mNailLine.removeEnding();
            mEditDataHandler.setEnding(null);
            resetHome();
            onRefresh(true);
            onSeekTo(mDuration - 50, true);
            if (isDeluxe) {
                mHandler.removeMessages(28);
                mHandler.sendEmptyMessage(28);
            }
        } else {
            // At least one scene besides the ending must remain, so the limit is 1 without an
            // ending and 2 with one.
            if ((mSceneList.size() <= 1 && mEditDataHandler.getEnding() == null)
                    || (mEditDataHandler.getEnding() != null && mSceneList.size() <= 2)) {
                onToast(getString(R.string.error_delete_only));
                return;
            }
            //mDel最为判断方式
            onSaveStep(getString(R.string.edit_menu_delete), 36);
            // Time offsets are shifted while the scene is still in the list, because
            // getIndexTime(mIndex) reads its span from it. The last argument is negative: for a
            // span of 2000..5000 it is -3000.
            int[] l = getIndexTime(mIndex);
            mEditDataHandler.deleteOffsetTime(l[0], l[1], l[1], mDuration, l[0] - l[1]);
            Scene remove = mSceneList.remove(mIndex);
            mNailLine.delete(mIndex);
            boolean mDel = true;
            // If the removed scene was the last one, the selection moves back to the last
            // remaining scene, skipping the ending if one exists. The seek then lands 50 before
            // that scene's end instead of 50 after its start.
            if (mIndex > mSceneList.size() - 1) {
                if (mEditDataHandler.getEnding() == null)
                    mIndex = mSceneList.size() - 1;
                else
                    mIndex = mSceneList.size() - 2;
                mDel = false;
            }
            mNailLine.setIndex(mIndex);
            onClickEdit(false);
            hideEditMenu();
            if (!isDeluxe) {
                onXiaoShow();
                if (!isDeluxe) {
                    onHideDataGroupView(true);
                } else {
                    mLlDataGroupView.setVisibility(View.GONE);
                }
                mCenterLineView.setMode(false);
            }
            int seek = 0;
            if (mDel) {
                seek = getIndexTime(mIndex)[0] + 50;
            } else {
                seek = getIndexTime(mIndex)[1] - 50;
            }
            seekAndScroll(seek);
            onSaveDraft(1);
            // Message 31 is posted with a 10 ms delay only when the first slot is selected.
            if (mIndex == 0)
                mHandler.sendEmptyMessageDelayed(31, 10);

            if (isDeluxe) {
                if (mMenuFragment.isSpecialMark())
                    mEditDataHandler.setEditMode(mMenuFragment
                            .getSpecialMark());
                // Any pending message 28 is dropped first, so only one is queued.
                mHandler.removeMessages(28);
                mHandler.sendEmptyMessage(28);
            }
            mIEditHelper.onTrimTime(mSceneList, mEditDataHandler);
            // The removed scene is handed over after the list has already shrunk. The preview is
            // refreshed only when the callback ends.
            ThemeManager.getInstance().deleteScene(remove, new ThemeManager.OnThemeCallback() {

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
                    onRefresh(true);
                }
            });

        }

    }


    private void deletePartByCaptions(int index) {
        // Mirrors deleteScene for a given index, but there is no minimum-scene or ending check
        // here. An out-of-range index is ignored, and the work is done under mLock.
        synchronized (mLock) {
            if (index < 0 || index >= mSceneList.size())
                return;
            //mDel最为判断方式
            onSaveStep(getString(R.string.edit_menu_delete), 36);
            int[] l = getIndexTime(index);
            mEditDataHandler.deleteOffsetTime(l[0], l[1], l[1], mDuration, l[0] - l[1]);
            Scene remove = mSceneList.remove(index);
            mNailLine.delete(index);
            boolean mDel = true;
            if (index > mSceneList.size() - 1) {
                if (mEditDataHandler.getEnding() == null)
                    index = mSceneList.size() - 1;
                else
                    index = mSceneList.size() - 2;
                mDel = false;
            }
            mNailLine.setIndex(index);
            hideEditMenu();
            if (!isDeluxe) {
                onXiaoShow();
                if (!isDeluxe) {
                    onHideDataGroupView(true);
                } else {
                    mLlDataGroupView.setVisibility(View.GONE);
                }
                mCenterLineView.setMode(false);
            }
            int seek = 0;
            if (mDel) {
                seek = getIndexTime(index)[0] + 50;
            } else {
                seek = getIndexTime(index)[1] - 50;
            }
            seekAndScroll(seek);
            onSaveDraft(1);
            if (index == 0)
                mHandler.sendEmptyMessageDelayed(31, 10);

            if (isDeluxe) {
                if (mMenuFragment.isSpecialMark())
                    mEditDataHandler.setEditMode(mMenuFragment
                            .getSpecialMark());
                mHandler.removeMessages(28);
                mHandler.sendEmptyMessage(28);
            }
            mIEditHelper.onTrimTime(mSceneList, mEditDataHandler);
            ThemeManager.getInstance().deleteScene(remove, new ThemeManager.OnThemeCallback() {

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
                    onRefresh(true);
                }
            });

        }
    }


    private void doCaption(ShortVideoInfoImp shortVideoInfo, boolean refresh) {
        int previewWith = mVirtualVideoView.getPreviewWidth();
        int previewHeight = mVirtualVideoView.getPreviewHeight();
        Rect rect = new Rect();
        // The caption area is the rect with the preview aspect ratio fitted inside the view. For
        // example, a 720x1280 preview gives a ratio of 0.5625. Its size is the reference for
        // caption and sticker layout.
        MiscUtils.fixShowRect(1.0f * previewWith / previewHeight, mVirtualVideoView.getWidth(), mVirtualVideoView.getHeight(), rect);
        int parentWidth = rect.width();
        int parentHeight = rect.height();
        CommonStyleUtils.init(parentWidth, parentHeight);
        // A backup being recovered is restored off the main thread. The preview refreshes only on
        // success; a failure just hides the loading view.
        if (shortVideoInfo != null && shortVideoInfo.isBackupRecover()) {//刚进来，恢复片段
            ThreadPoolUtils.execute(new ThreadPoolUtils.ThreadPoolRunnable() {
                boolean result;

                @Override
                public void onBackground() {
                    result = new RestoreShortVideoHelper().restoreTemplate(AbstractEditActivity.this, mVirtualVideo, mVirtualVideoView, mEditDataHandler.getPipSortList(), mSceneList, previewWith, previewHeight, parentWidth, parentHeight);
                }

                @Override
                public void onEnd() {
                    super.onEnd();
                    if (result) {
                        onRefresh(true);
                    } else
                        hideLoading();
                }
            });
        } else {

            List<WordInfoExt> list = mEditDataHandler.getWordNewList();
            if (list != null && !list.isEmpty())
                for (WordInfoExt wordInfo : list) {
                    // Each caption is rebound to the current video before being redrawn. The
                    // refresh, register, refresh order is kept for captions with a font size set.
                    wordInfo.setVirtualVideo(mVirtualVideo, mVirtualVideoView);
                    if (wordInfo.isFontSize()) {
                        wordInfo.recoverBubble();
                        wordInfo.getCaption().refresh(true, false);
                        wordInfo.registeredCaption();
                        wordInfo.getCaption().refresh(false, true);
                    }
                }
            ArrayList<StickerInfo> stickerList = mEditDataHandler.getStickerList();
            if (stickerList != null && !stickerList.isEmpty()) {
                for (StickerInfo c : stickerList) {
                    StickerExportHandler.fixStickerParent(c, parentWidth, parentHeight);
                }
            }
            if (refresh)
                onRefresh(true);
            hideLoading();
        }
    }

    private int mEditMode;

    final void dragMedia(boolean isOpen) {
        if (isOpen) {
            mBtnLock.setVisibility(View.VISIBLE);
            mDragMediaView.setVisibility(View.VISIBLE);
            keyframeStatue(true);
            // These offsets centre the container inside the larger drag view. For example, a
            // 1080-wide view around a 900-wide container gives x = 90.
            float x = (mDragMediaView.getWidth() - mLlContainer.getWidth()) / 2f;
            float y = (mDragMediaView.getHeight() - mLlContainer.getHeight()) / 2f;
            Scene scene = getCurrentScene();
            MediaObject mediaObject = scene.getAllMedia().get(0);
            mDragMediaView.setTranX(x, y);
            if (mediaObject.getAnimGroupList() != null && !mediaObject.getAnimGroupList().isEmpty()) {
                // The position is captured before setup, so onSeek returns the playhead to where
                // it was when dragging opened.
                int tmp = getCurrentPosition();
                mIEditHelper.initDragViewByAnim(mediaObject, mLlContainer, tmp, getIndexTime(mIndex), mDragMediaView, new EditActivityHelper.Callback() {
                    @Override
                    public void onResult(int nFrameIndex, float mLastLinePx) {
                        AbstractEditActivity.this.nFrameIndex = nFrameIndex;
                        AbstractEditActivity.this.mLastLinePx = mLastLinePx;
                    }

                    @Override
                    public void onSeek() {
                        setProgressImp(tmp);
                    }
                });
            } else
                mIEditHelper.initDragViewByRect(mediaObject, mLlContainer, mDragMediaView);
        } else {
            keyframeStatue(false);
            mBtnLock.setVisibility(View.GONE);
            mDragMediaView.setVisibility(View.GONE);
            // Closing resets the drag view, so the next open starts from the current media state.
            mDragMediaView.reset();
        }
    }

    private int nFrameIndex;
    private float mLastLinePx;
    private int mLastMode;
    private final Object mLock = new Object();

    Handler mHandler;

    private void createThumb(float fNewStartThumb, Scene newScene) {
        ThreadPoolUtils.executeEx(() -> createThumbInBackground(newScene, fNewStartThumb));
    }

}
