package com.pelvovik.activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.fragment.EditMenuFragment;
import com.pelvovik.fragment.edit.magnifier.IShotFrame;
import com.pelvovik.fragment.helper.FilterKFCallback;
import com.pelvovik.handler.EditActivityHelper;
import com.pelvovik.handler.EditMenuHandler;
import com.pelvovik.handler.ReverseHandler;
import com.pelvovik.handler.WordMeasureImmediatelyHandler;
import com.pelvovik.handler.edit.EditDataHandler;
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
import com.pelvovik.model.ExtSceneParam;
import com.pelvovik.model.IPip;
import com.pelvovik.model.Illustration;
import com.pelvovik.model.VideoOb;
import com.pelvovik.model.VideoObjectPack;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.model.timedata.TimeDataInfo;
import com.pelvovik.ui.edit.DataGroupView;
import com.pelvovik.ui.edit.ThumbHorizontalScrollView;
import com.pelvovik.ui.edit.ThumbNailLineGroup;
import com.pelvovik.utils.RestoreShortVideoHelper;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.helper.FastFrameInterpolationHelper;
import com.pelvovik.utils.helper.VideoObHelper;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.AspectRatioFitMode;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;
import com.alvaza.models.Transition;
import java.util.List;

public abstract class AbstractEditActivity extends BaseActivity implements View.OnClickListener,
        IEditListener, ILoading, ITrackerListener, VideoExportListener, IVideoSpeed, ILevelListener,
        IShotFrame, FilterKFCallback, ISelect {
    private final Object mLock;
    /**
     * 音画，贴纸，字体处理
     */
    EditDataHandler mEditDataHandler;
    private EditKeyframeHandler mKeyframeHandler;
    EditMenuHandler mEditMenuHandler;
    EditActivityHelper mIEditHelper;
    private WordMeasureImmediatelyHandler mImmediatelyHandler;
    VirtualVideo mVirtualVideo;

    private VirtualVideoView mVirtualVideoView;
    private ImageView mBtnPlay;
    private FrameLayout mLlContainer;
    List<Scene> mSceneList;
    Handler mHandler;

    /**
     * 全局参数
     */
    //总时长 ms
    int mDuration, mIndex;
    private boolean isBuildHideLoading;
    private boolean bGoneXiaoMenu;

    /**
     * ********************UI**************************
     */
    EditMenuFragment mMenuFragment;
    ThumbNailLineGroup mNailLine;
    ThumbHorizontalScrollView mHsvTime;
    DataGroupView mDataGroupView;
    private Transition mTransitionInfo;

    @Override
    public void addRecordFunction(String name, String configName, String data, String showName) {
        SdkEntry.getSdkService().getRecordListener().addRecordFunction(name, configName, data, showName);
    }

    @Override
    public void changeTheme() {
        showLoading();
        mNailLine.setSceneList(mSceneList);
        new RestoreShortVideoHelper().restoreTemplate(this, mVirtualVideo, mVirtualVideoView,
                mEditDataHandler.getPipSortList(), mSceneList,
                mVirtualVideoView.getPreviewWidth(), mVirtualVideoView.getPreviewHeight(),
                mLlContainer.getWidth(), mLlContainer.getHeight());
        //存在模板字幕时，等待测量完成后再隐藏加载框
        isBuildHideLoading = true;
        for (WordInfoExt ext : mEditDataHandler.getWordNewList()) {
            if (ext.isTemplate()) {
                isBuildHideLoading = false;
                break;
            }
        }
        onRefresh(true);
        seekTo(500);
        // When measurement is still pending, loading stays shown. Otherwise the theme-changed step
        // runs 100 ms later.
        if (mImmediatelyHandler.measureImmediately(mEditDataHandler.getWordNewList())) {
            showLoading();
        } else {
            mHandler.postDelayed(() -> onThemeChanged(), 100L);
        }
        // Any queued message 28 is removed first, so a burst of calls leads to a single pending
        // message.
        mHandler.removeMessages(28);
        mHandler.sendEmptyMessage(28);
    }

    @Override
    public void addMedia(String path) {
        if (!TextUtils.isEmpty(path)) {
            Scene scene = VirtualVideo.createScene();
            try {
                scene.addMedia(path);
                fixScene(scene);
                MediaObject mediaObject = (MediaObject) scene.getAllMedia().get(0);
                mediaObject.setClearImageDefaultAnimation(true);
            } catch (InvalidArgumentException invalidArgumentException) {
                // A path the SDK rejects aborts the add without any message.
                return;
            }
            int index = getCurrentIndex();
            final int len = mSceneList.size();
            // When the current scene is the last one and an ending exists, the new media goes
            // before the ending rather than after it.
            if (index == len - 1) {
                if (mEditDataHandler.getEnding() != null) {
                    index--;
                }
            }
            int[] time = getIndexTime(index);
            Scene sourceScene = mSceneList.get(index);
            // Each scene gets its own copy of the transition, so editing one does not change the
            // other.
            if (mTransitionInfo != null) {
                sourceScene.setTransition(mTransitionInfo.copy());
                scene.setTransition(mTransitionInfo.copy());
            }
            mSceneList.add(index + 1, scene);
            mNailLine.addScene(index + 1, scene);
            mNailLine.startLoadPicture(1);
            //移动关联整体时长
            int time_ = Utils.s2ms(scene.getDuration());
            // Items after the insert point are shifted by the new scene's length, measured in ms,
            // starting from the end of the scene it follows.
            mEditDataHandler.addOffsetTime(time[1], mDuration, time_);
            mHandler.removeMessages(28);
            mHandler.sendEmptyMessage(28);

            onRefresh(true);
            // This is posted to the scroll view so it runs after the refreshed layout.
            mHsvTime.post(() -> onMediaAdded(time));
            onSaveDraft(1);
        }
    }

    /**
     * 倒放
     */
    private void spindleUpsideDown() {
        final MediaObject mediaObject;
        final VideoOb videoOb;
        final VideoObjectPack videoObjectPack;
        int editMode = mEditDataHandler.getEditMode();
        if (editMode == 1) {
            //当前选中主线场景
            Scene scene = getCurrentScene();
            // Assumes the selected main scene has at least one media.
            MediaObject mediaObject_ = (MediaObject) scene.getAllMedia().get(0);
            if (mediaObject_.getMediaType() != MediaType.MEDIA_VIDEO_TYPE) {
                onToast(R.string.fix_video);
                return;
            }
            onVideoPause();
            VideoOb videoOb_ = (VideoOb) mediaObject_.getTag();

            if (videoOb_.getVideoObjectPack() == null) {
                //没有正向信息用于判断，可以任意操作倒放
                reverseVideo(scene);
                return;
            }

            videoObjectPack = videoOb_.getVideoObjectPack();

            videoOb = (VideoOb) videoObjectPack.mediaObject.getTag();
            if (!videoObjectPack.isReverse) {
                // A forward trim that reaches outside the range the stored reversed copy was made
                // from cannot be mapped onto that copy, so the clip is reversed again from
                // scratch.
                if (videoOb_.rStart < videoObjectPack.originReverseStartTime) {
                    reverseVideo(scene);
                    return;
                } else if (videoOb_.rEnd > videoObjectPack.originReverseEndTime) {
                    reverseVideo(scene);
                    return;
                }
                // Mirrors the trim window inside the reversed source. For example, with
                // originReverseEndTime 10 and a clip playing 2 to 5, the reversed copy plays 5 to
                // 8, so the same footage is shown backwards.
                videoOb.rStart = (videoObjectPack.originReverseEndTime - videoOb_.rEnd);
                videoOb.rEnd = (videoObjectPack.originReverseEndTime - videoOb_.rStart);
            } else {
                // Going back from the reversed state uses the same mirror formula, so toggling
                // twice returns the original range.
                videoOb.rStart = (videoObjectPack.originReverseEndTime - videoOb_.rEnd);
                videoOb.rEnd = (videoObjectPack.originReverseEndTime - videoOb_.rStart);
            }

            // The current clip is copied and its own pack is cleared before the copy is stored as
            // the counterpart, so packs never nest.
            MediaObject mediaObject_o = mediaObject_.copy();
            ((VideoOb) mediaObject_o.getTag()).setVideoObjectPack(null);

            // The swapped-in media takes the current clip's speed, so the segment keeps its pace
            // after reversing.
            videoObjectPack.mediaObject.setSpeed(mediaObject_.getSpeed());
            // Timeline positions are the source range divided by the clip speed and truncated to
            // int. For example, rStart 4000 at speed 2 gives nStart 2000.
            videoOb.nStart = (int) (videoOb.rStart / videoObjectPack.mediaObject.getSpeed());
            videoOb.nEnd = (int) (videoOb.rEnd / videoObjectPack.mediaObject.getSpeed());
            videoOb.setCropMode(videoOb_.getCropMode());
            videoOb.setVideoObjectPack(new VideoObjectPack(mediaObject_o, !videoObjectPack.isReverse, videoObjectPack.originReverseStartTime, videoObjectPack.originReverseEndTime));

            // The source range is offset by TStart before it is applied as the media time range.
            videoObjectPack.mediaObject.setTimeRange(videoOb.rStart + videoOb.TStart, videoOb.rEnd + videoOb.TStart);
            ReverseHandler.computeShowRect(videoObjectPack.mediaObject, mediaObject_o);

            Scene scene_o = new Scene();
            scene_o.addMedia(videoObjectPack.mediaObject);
            scene_o.setTransition(scene.getTransition());

            Object tag = videoObjectPack.mediaObject.getTag();
            if (tag instanceof VideoOb) {
                ((VideoOb) tag).setVideoObjectPack(null);
            }
            Object tag_ = scene.getTag();
            if (tag_ instanceof ExtSceneParam) {
                ExtSceneParam ext = (ExtSceneParam) tag_;
                ExtSceneParam extSceneParam = new ExtSceneParam();
                extSceneParam.setAngle(ext.getAngle());
                String bgPath = ext.getBgPath();
                int color = ext.getColor();
                float bgBlur = ext.getBgBlur();
                extSceneParam.setBgPath(bgPath);
                extSceneParam.setBgBlur(bgBlur);
                extSceneParam.setColor(color);
                scene_o.setTag(extSceneParam);
                MediaObject mediaObject_bg = scene.getBackground();
                // Background priority: blur when a blur value is set and the scene has a
                // background, else a solid colour, else an image path. A value of -1 means the
                // setting is not used.
                if (bgBlur != -1 && mediaObject_bg != null) {
                    try {
                        MediaObject mediaObject_n = (MediaObject) scene_o.getAllMedia().get(0);
                        MediaObject mediaObject_nbg = new MediaObject(mediaObject_n.getMediaPath());
                        Utils.backgroundBlur(mediaObject_n, mediaObject_nbg,
                                bgBlur, mLlContainer.getWidth(), mLlContainer.getHeight());
                        scene_o.setBackground(mediaObject_nbg);
                    } catch (InvalidArgumentException e) {
                        e.printStackTrace();
                    }
                } else if (color != -1) {
                    scene_o.setBackground(color);
                } else if (!TextUtils.isEmpty(bgPath)) {
                    try {
                        MediaObject mediaObject_nbg = new MediaObject(this, bgPath);
                        mediaObject_nbg.setAspectRatioFitMode(AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING);
                        mediaObject_nbg.setAudioMute(true);
                        scene_o.setBackground(mediaObject_nbg);
                    } catch (InvalidArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The reversed media keeps the on-screen placement of the original, either as four
            // corner points or as a rect.
            if (!mediaObject_.isShowByRectF()) {
                ((MediaObject) scene_o.getAllMedia().get(0)).setShowPointFs(
                        mediaObject_.getLt(), mediaObject_.getRt(),
                        mediaObject_.getLb(), mediaObject_.getRb());
            } else {
                ((MediaObject) scene_o.getAllMedia().get(0)).setShowRectF(mediaObject_.getShowRectF());
            }

            mEditDataHandler.onSaveMediaStep(getString(R.string.edit_menu_upside_down));
            mSceneList.set(mIndex, scene_o);
            mNailLine.refresh();
            onRefresh(true);
            onSaveDraft(1);
        } else if (editMode == 5) {
            //当前选中画中画

            TimeDataInfo<Object> timeDataInfo = mDataGroupView.getCurrentData();
            if (timeDataInfo == null) {
                return;
            }

            CollageInfo info = mEditDataHandler.getCollageInfo(timeDataInfo.getIndex());
            if (info == null) {
                return;
            }

            mediaObject = info.getMediaObject();
            if (mediaObject.getMediaType() != MediaType.MEDIA_VIDEO_TYPE) {
                onToast(R.string.fix_video);
                return;
            }
            onVideoPause();
            VideoOb videoOb_ = (VideoOb) mediaObject.getTag();
            if (videoOb_ != null && videoOb_.getVideoObjectPack() != null) {
                videoObjectPack = videoOb_.getVideoObjectPack();
                videoOb = (VideoOb) videoObjectPack.mediaObject.getTag();
                if (!videoObjectPack.isReverse) {
                    if (videoOb_.rStart < videoObjectPack.originReverseStartTime) {
                        reverseVideo(info);
                        return;
                    } else if (videoOb_.rEnd > videoObjectPack.originReverseEndTime) {
                        reverseVideo(info);
                        return;
                    }
                    videoOb.rStart = (videoObjectPack.originReverseEndTime - videoOb_.rEnd);
                    videoOb.rEnd = (videoObjectPack.originReverseEndTime - videoOb_.rStart);
                } else {
                    videoOb.rStart = (videoObjectPack.originReverseEndTime - videoOb_.rEnd);
                    videoOb.rEnd = (videoObjectPack.originReverseEndTime - videoOb_.rStart);
                }

                MediaObject mediaObject_o = mediaObject.copy();
                ((VideoOb) mediaObject_o.getTag()).setVideoObjectPack(null);

                videoObjectPack.mediaObject.setSpeed(mediaObject.getSpeed());
                videoOb.nStart = (int) (videoOb.rStart / videoObjectPack.mediaObject.getSpeed());
                videoOb.nEnd = (int) (videoOb.rEnd / videoObjectPack.mediaObject.getSpeed());
                videoOb.setCropMode(videoOb_.getCropMode());
                videoOb.setVideoObjectPack(new VideoObjectPack(mediaObject_o, !videoObjectPack.isReverse,
                        videoObjectPack.originReverseStartTime,
                        videoObjectPack.originReverseEndTime));

                videoObjectPack.mediaObject.setTimeRange(videoOb.rStart + videoOb.TStart, videoOb.rEnd + videoOb.TStart);
                ReverseHandler.computeShowRect(videoObjectPack.mediaObject, mediaObject_o);


                Object tag = videoObjectPack.mediaObject.getTag();
                if (tag instanceof VideoOb) {
                    ((VideoOb) tag).setVideoObjectPack(null);
                }
                // The reversed media takes over the timeline position of the clip it replaces.
                videoObjectPack.mediaObject.setTimelineRange(mediaObject_o.getTimelineFrom(), mediaObject_o.getTimelineTo());

                // The pip is removed and inserted again above the next item in the sort order,
                // which keeps its layer. upScene stays null when this pip is last.
                DataManager.removeCollage(mVirtualVideo, info);

                info.setMedia(videoObjectPack.mediaObject, null);
                info.getMediaObject().refresh();
                int index = mEditDataHandler.getPipSortList().indexOf(timeDataInfo);
                IPip upScene = null;
                if (index >= 0 && index < mEditDataHandler.getPipSortList().size() - 1) {
                    upScene = mEditDataHandler.getPipSortList().get(index + 1);
                }
                DataManager.upInsertCollage(mVirtualVideo, info, upScene);
            } else {
                // A pip without a VideoOb tag gets one made from its path before it is reversed.
                if (videoOb_ == null) {
                    videoOb = VideoOb.createVideoOb(mediaObject.getMediaPath());
                    mediaObject.setTag(videoOb);
                }

                reverseVideo(info);
                return;
            }

            onSaveDraft(5);
        }
    }

    /**
     * Returns false without changes when the index is out of range or the split point is too close
     * to an end. When isClip is set, the toast, refresh and draft save are skipped.
     */
    private boolean split(int index, String waitTips, boolean descend, boolean isClip, boolean refreshIndex) {
        if (index < 0 || index >= mSceneList.size()) {
            return false;
        }
        boolean isReverse = false;
        Scene currentScene = mSceneList.get(index);
        int[] spoint = getIndexTime(index);
        //分割点距片段两端过近时不可分割
        if (currentScene.getDuration() <= 1f || (getCurrentPosition() - spoint[0]) <= 100
                || (spoint[1] - getCurrentPosition()) <= 100) {
            if (!isClip) {
                onToast(getString(R.string.error_split_no));
            }
            return false;
        }
        if (!TextUtils.isEmpty(waitTips)) {
            mEditDataHandler.onSaveMediaStep(waitTips);
        }
        int duration = spoint[1] - spoint[0];
        //本次视频真实的分割点
        float split = Utils.ms2s(getCurrentPosition() - spoint[0]) * ((MediaObject) currentScene.getAllMedia().get(0)).getSpeed();
        MediaObject mediaObject = (MediaObject) currentScene.getAllMedia().get(0);
        VideoOb obfast = VideoObHelper.initVideoOb(mediaObject);
        boolean isFastShortVideo = obfast.getSrcMedia() != null;
        // A fast-interpolated clip is swapped back to its restored media before splitting. Its
        // split point and duration are then scaled by the restored speed to stay in the restored
        // clip's time.
        if (isFastShortVideo) {
            MediaObject restore = FastFrameInterpolationHelper.restore(this, mediaObject);
            if (restore != null) {
                Log.e(TAG, "split: " + split + " >" + restore);
                isReverse = true;
                currentScene.getAllMedia().remove(mediaObject);
                currentScene.getAllMedia().add(0, restore);
                mVirtualVideo.updateScene(currentScene);
                //刷新整段变速
                onSpeed(true, null);
                refreshNailLine();
                split *= restore.getSpeed();
                duration *= restore.getSpeed();
                onToast(R.string.vemultitrack_cancel_fast_frame_interpolation_toast);
            }
        }
        if (refreshIndex) {
            mNailLine.setIndex(index);
        }

        Scene newScene = mIEditHelper.split(currentScene, mEditDataHandler, getCurrentPosition(), split, duration, mKeyframeHandler, index, mSceneList);
        mSceneList.set(index, currentScene);
        mSceneList.add(index + 1, newScene);
        // The media was replaced, so the whole thumbnail line is rebuilt instead of being split in
        // place.
        if (isReverse) {
            refreshNailLine();
        } else {
            mNailLine.split(index, currentScene, newScene, descend);
        }
        if (!isClip) {
            onRefresh(true);
            onSaveDraft(1);
        }
        if (mMenuFragment != null)
            mMenuFragment.setTransitionBtn();
        if (refreshIndex) {
            setIndex(index + 1);
            mNailLine.setIndex(index);
        }
        return true;
    }

    /**
     * 按时间点分割
     *
     * @param mode 分割时间点（秒）
     */
    private boolean splitByCaptions(String waitTips, float mode, boolean descend, boolean isClip, boolean refreshIndex) {
        // The scene search and list changes run under mLock, so concurrent caption splits cannot
        // interleave on mSceneList.
        synchronized (mLock) {
            // A split time of 0 is rejected.
            if (mode == 0) {
                return false;
            }
            int index = -1;
            for (int i = 0; i < mSceneList.size(); i++) {
                Scene currentMedia = mSceneList.get(i);
                if (currentMedia.getAllMedia() == null || currentMedia.getAllMedia().isEmpty()) {
                    continue;
                }
                MediaObject mediaObject = (MediaObject) currentMedia.getAllMedia().get(0);
                // The scene is chosen by comparing the time, in seconds, with the first media's
                // trim bounds. Scenes with no media are skipped.
                if (mode > mediaObject.getTrimStart() && mode < mediaObject.getTrimEnd()) {
                    index = i;
                    break;
                }
            }
            // index stays -1 when no scene contains the time.
            if (index < 0 || index >= mSceneList.size()) {
                return false;
            }
            Scene currentScene = mSceneList.get(index);
            int[] spoint = getIndexTime(index);
            // The rest of the method works in ms, against getIndexTime.
            int p = Utils.s2ms(mode);
            //分割点距片段两端过近时不可分割
            if (currentScene.getDuration() <= 1f || (p - spoint[0]) <= 100
                    || (spoint[1] - p) <= 100) {
                return false;
            }
            if (!TextUtils.isEmpty(waitTips)) {
                mEditDataHandler.onSaveMediaStep(waitTips);
            }
            int duration = spoint[1] - spoint[0];
            //本次视频真实的分割点
            float split = Utils.ms2s(p - spoint[0]) * ((MediaObject) currentScene.getAllMedia().get(0)).getSpeed();

            if (refreshIndex) {
                mNailLine.setIndex(index);
            }

            Scene newScene = mIEditHelper.split(currentScene, mEditDataHandler, p, split, duration, mKeyframeHandler, index, mSceneList);
            mSceneList.set(index, currentScene);
            mSceneList.add(index + 1, newScene);

            mNailLine.split(index, currentScene, newScene, descend);
            if (!isClip) {
                onRefresh(true);
                onSaveDraft(1);
            }
            if (mMenuFragment != null)
                mMenuFragment.setTransitionBtn();
            if (refreshIndex) {
                setIndex(index + 1);
                mNailLine.setIndex(index);
            }
            return true;
        }

    }

    private void startDown(final Illustration item, String mainDir, String savePath, String key, final List<Illustration.Image> images) {
        final AbstractEditActivity obj = this;
        // A network state of 0 stops the download before it begins. Download failures and cancels
        // are ignored.
        if (CoreUtils.checkNetworkInfo(obj) == 0) {
            Utils.autoToastNormal(this, R.string.please_check_network);
            return;
        }
        new DownLoadUtils(this, 0,
                mainDir, savePath).DownFile(new IDownListener() {

            @Override
            public void Finished(long id, String sourcePath) {
                // The callback is moved onto the UI thread before the collage is added. Its start
                // and end are converted from ms to seconds.
                obj.runOnUiThread(() -> mEditMenuHandler.addCollage(sourcePath,
                        Utils.ms2s(item.getStart()), Utils.ms2s(item.getEnd()), key, images));
            }

            @Override
            public void onProgress(long id, int process) {
            }

            @Override
            public void onFailed(long id, int error) {
            }

            @Override
            public void Canceled(long id) {
            }
        });
    }

    /**
     * 开始调用顺序播放或Seek播放
     *
     * @param isSeek true 使用Seek的方式 false 使用顺序编辑
     */
    private void startSeekLoadPicture(boolean isSeek) {
        if (isSeek) {
            mNailLine.startLoadPictureSeek();
        } else {
            mNailLine.startLoadPicture(2);
        }
    }

    private void stop() {
        // This guard lets stop run before the preview view exists.
        if (mVirtualVideoView == null) {
            return;
        }
        mVirtualVideoView.stop();
        mBtnPlay.setImageResource(R.drawable.btn_edit_play);
    }

    // 控制小菜单的显示
    private void xiaoBtnHide(TimeDataInfo data) {
        if (data == null) {
            onXiaoGone();
        } else {
            // While bGoneXiaoMenu is set, an item with data leaves the menu as it is.
            if (bGoneXiaoMenu) {
                return;
            }
            // Items of type 16 never show the small menu.
            if (data.getType() == 16) {
                onXiaoGone();
                return;
            } else {
                onXiaoShow();
            }
            checkMenuVisible(mHsvTime.getProgress(), data);
        }
    }

}
