package com.pelvovik.activity;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvovik.R;
import com.pelvovik.fragment.EditMenuFragment;
import com.pelvovik.fragment.edit.magnifier.IShotFrame;
import com.pelvovik.fragment.helper.FilterKFCallback;
import com.pelvovik.handler.EditActivityHelper;
import com.pelvovik.handler.EditMenuHandler;
import com.pelvovik.handler.ExportHandler;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.handler.edit.EditExportHandler;
import com.pelvovik.handler.export.ExportParam;
import com.pelvovik.listener.IEditListener;
import com.pelvovik.listener.ILevelListener;
import com.pelvovik.listener.ILoading;
import com.pelvovik.listener.ISelect;
import com.pelvovik.listener.ITrackerListener;
import com.pelvovik.listener.IVideoSpeed;
import com.pelvovik.listener.VideoExportListener;
import com.pelvovik.manager.AnalyzerManager;
import com.pelvovik.manager.DataManager;
import com.pelvovik.manager.DraftManager;
import com.pelvovik.manager.ExportConfiguration;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.ExportSelect;
import com.pelvovik.model.ExtEffectInfo;
import com.pelvovik.model.ExtPicInfo;
import com.pelvovik.model.ShortVideoInfoImp;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.model.VideoOb;
import com.pelvovik.model.template.TemplateInfo;
import com.pelvovik.model.timedata.TimeDataInfo;
import com.pelvovik.ui.edit.AudioLineView;
import com.pelvovik.ui.edit.AudioView;
import com.pelvovik.ui.edit.DataGroupView;
import com.pelvovik.ui.edit.DataTimeLineView;
import com.pelvovik.ui.edit.ThumbHorizontalScrollView;
import com.pelvovik.ui.edit.ThumbNailLineGroup;
import com.pelvovik.utils.AppConfiguration;
import com.pelvovik.utils.CoverUtils;
import com.pelvovik.utils.EditValueUtils;
import com.pelvovik.utils.ThumbNailPIPDownUtils;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.face.FaceHandler;
import com.pelvovik.utils.helper.EditHelper;
import com.pelvovik.utils.helper.MorphHelper;
import com.alvaza.BaseVirtual;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;
import com.alvaza.models.Trailer;
import com.alvaza.models.VideoConfig;
import com.alvaza.models.caption.CaptionLiteObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑界面
 */
public abstract class AbstractEditActivity extends BaseActivity implements View.OnClickListener, IEditListener, ILoading, ITrackerListener, VideoExportListener, IVideoSpeed, ILevelListener, IShotFrame, FilterKFCallback, ISelect {
    private boolean isWatermark;
    /**
     * 片头、片尾
     */
    private ExportConfiguration mExportConfig;
    private boolean bCanceledExport;
    /**
     * 缩略列表
     */
    ThumbNailLineGroup mNailLine;

    EditDataHandler mEditDataHandler;
    EditMenuHandler mEditMenuHandler;
    EditActivityHelper mIEditHelper;
    /**
     * 导出的数据
     */
    private ExportHandler exportHandler;
    int mIndex;

    private ImageView ivSplit, ivSplitLife, ivSplitRight;
    private LinearLayout llSplit, llRight, llLift;
    EditMenuFragment mMenuFragment;

    /**
     * 底部数据
     */
    DataGroupView mDataGroupView;
    /**
     * 时间指示
     */
    DataTimeLineView mDataLine;
    /**
     * 音频
     */
    AudioView mAudioView;
    /**
     * 音频
     */
    private AudioLineView mAudioLineView;

    /**
     * 时间轴
     */
    LinearLayout mLlDataGroupView;
    boolean isDeluxe;

    /*
     * 播放层
     */
    VirtualVideo mVirtualVideo;
    ThumbHorizontalScrollView mHsvTime;
    int mDuration;
    List<Scene> mSceneList;
    /**
     * 导出
     */
    private EditExportHandler mExportHandler;

    private ExportParam mExportParam;

    private TextView mBtnExport;

    private VirtualVideoView mVirtualVideoView;

    private ExportSelect mExportSelect;

    private BaseVirtual.Size mNewSize;

    private PreviewFrameLayout mPlayerContainer;


    private void editMode() {
        mDataGroupView.setStartY();
        if (isDeluxe) {
            mAudioView.setVisibility(View.GONE);
            if (!isDeluxe)
                onHideDataGroupView(false);
            else {
                mLlDataGroupView.setVisibility(View.VISIBLE);
                if (mEditDataHandler.getEditMode() == 4) {
                    mAudioLineView.setVisibility(View.GONE);
                }
            }
            mDataGroupView.start(mEditDataHandler, null);
        }
        setEditModeUI((int) (EditValueUtils.LINE_HEIGHT * 0.3F), 1);
        mNailLine.setIndex(-1);
        setMainSplitGroupVisibility(View.GONE);
    }

    /**
     * 编辑画中画
     */
    private void editPIP(int resultCode, Intent data) {
        // Only a successful result with data changes the picture-in-picture.
        if (resultCode == Activity.RESULT_OK && data != null) {
            Scene scene = data.getParcelableExtra("intent_extra_scene");
            editPIPResult(scene, R.string.edit_menu_crop);
        }
    }

    /**
     * 编辑动态贴纸文字的返回
     */
    private void editPipText(int result, Intent data) {
        if (result == Activity.RESULT_OK && data != null) {
            mEditDataHandler.onSaveStep(getString(R.string.edit_menu_replace), 5);
            String filePath = data.getStringExtra("extra_pip_text");
            ArrayList pipTextInfos = data.getParcelableArrayListExtra("extra_pip_text_list");
            MediaObject newObj = null;
            try {
                newObj = new MediaObject(filePath);
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
            if (newObj == null)
                return;
            // The selected item's index picks which collage gets the new media.
            int index = mDataGroupView.getCurrentData().getIndex();
            CollageInfo info = mEditDataHandler.getCollageInfo(index);
            info.setAddTextList(pipTextInfos);
            MediaObject lastObj = info.getMediaObject();
            // Called while lastObj is still attached, before the collage is removed from the
            // video.
            replaceMedia(newObj, lastObj, false);
            DataManager.removeCollage(mVirtualVideo, info);
            // The new clip is no longer than the old one or its own length: old 5 s and new 3 s
            // gives 0–3 s.
            newObj.setTimeRange(0, Math.min(lastObj.getDuration(), newObj.getIntrinsicDuration()));
            if (newObj.getMediaType() == MediaType.MEDIA_IMAGE_TYPE)
                newObj.setClearImageDefaultAnimation(true);
            // Start and end are taken before setMedia and reapplied afterwards, converted from ms
            // to seconds.
            long start = info.getStart();
            long end = info.getEnd();
            info.setMedia(newObj, null);
            info.updateLineTime(Utils.ms2s(start), Utils.ms2s(end));
            info.getMediaObject().refresh();
            EditHelper.replacePipMedia(mEditDataHandler, info, mVirtualVideo);
            // Thumbnails are rebuilt asynchronously; onPipTextThumbnailsReady runs when they are
            // ready.
            ThumbNailPIPDownUtils.getInstance().addCollageInfo(this,
                    mEditDataHandler.getCollageList(),
                    mDataGroupView.getCurrentData().getIndex(),
                    () -> onPipTextThumbnailsReady());

            ArrayList<ExtEffectInfo> effects = mEditDataHandler.getEffectList();
            // Effects applied to the old media are moved over to the new one.
            mIEditHelper.fixEffectApply2Pip(effects, newObj, info);

            mMenuFragment.editPIPEnabled(info);

            // Reselecting the current index refreshes the selection and the PIP menu for the new
            // media.
            int index1 = mDataGroupView.getIndex();
            mDataGroupView.setIndex(index1);
            mEditMenuHandler.onSelectPIP(index1);

            mEditDataHandler.onSaveDraft(5);
        }
    }


    /**
     * 主轴编辑
     */
    final void editSpindle() {
        onXiaoShow();
        llLift.setVisibility(View.GONE);
        llRight.setVisibility(View.GONE);
        llSplit.setVisibility(View.VISIBLE);

        int c = mHsvTime.getProgress();
        int start = getIndexTime(mIndex)[0];
        int end = getIndexTime(mIndex)[1];

        // With the playhead exactly on a clip edge, no split is possible. Within 100 ms of the
        // start only the left button is enabled, and within 100 ms of the end only the right one.
        // For a clip 0–5000 with the playhead at 50, only the left button is enabled.
        if (c == start || c == end) {

            ivSplitLife.setEnabled(false);
            ivSplit.setEnabled(false);
            ivSplitRight.setEnabled(false);
            ivMainSplitEnabled(false);

        } else if (c < start + 100) {
            ivSplitLife.setEnabled(true);
            ivSplit.setEnabled(false);
            ivSplitRight.setEnabled(false);
            ivMainSplitEnabled(false);
        } else if (c > end - 100) {
            ivSplitLife.setEnabled(false);
            ivSplit.setEnabled(false);
            ivSplitRight.setEnabled(true);
            ivMainSplitEnabled(false);
        } else {
            ivSplitLife.setEnabled(true);
            ivSplit.setEnabled(true);
            ivMainSplitEnabled(true);
            ivSplitRight.setEnabled(true);
        }

    }

    /**
     * 单独编辑带文字图片
     */
    private void editTextImage(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            MediaObject object = data.getParcelableExtra("extra_media_objects");
            if (object == null)
                return;
            // The trim range is passed for all three start/end pairs, so the new clip starts
            // untrimmed relative to the returned media.
            VideoOb videoOb = new VideoOb(
                    object.getTrimStart(),
                    object.getTrimEnd(),
                    object.getTrimStart(),
                    object.getTrimEnd(),
                    object.getTrimStart(),
                    object.getTrimEnd(),
                    1, (ExtPicInfo) data.getParcelableExtra("extra_ext_pic_info"), 1);

            Scene scene = VirtualVideo.createScene();

            object.setTag(videoOb);
            scene.addMedia(object);

            // The undo step is saved before the scene at mIndex is replaced.
            mEditDataHandler.onSaveMediaStep(getString(R.string.edit_menu_add_media));
            // The thumbnail line is kept in step with the scene list at the same index.
            mSceneList.set(mIndex, scene);
            mNailLine.replace(mIndex, scene);
            onRefresh(true);
            resetHome();
            onSaveDraft(1);
        }
    }

    /**
     * 延长
     *
     * @param isLeft 是否是左边
     */
    private void elongate(boolean isLeft) {
        TimeDataInfo<Object> dataInfo = mDataGroupView.getCurrentData();
        if (dataInfo == null) return;
        // Old times and data are read from a copy; the live item changes only through setTimeLine
        // below.
        TimeDataInfo<Object> copy = dataInfo.copy();
        // The undo step is recorded from the item before any timing change.
        mEditDataHandler.onSaveAdjustStep(dataInfo.getType());
        int startTime = copy.getOldStart();
        int endTime = copy.getOldEnd();
        int[] times;
        if (isLeft) {
            // No left extension when the playhead is within 100 ms of the item's end, or past it.
            if (getCurrentPosition() >= dataInfo.getTimelineEnd() - 100)
                return;
            // A negative space moves the start to the right, toward the playhead.
            int space = startTime - getCurrentPosition();
            if (copy.getType() == 5) {
                CollageInfo info = (CollageInfo) copy.getData();
                // Video trim values are in seconds, hence × 1000. Video cannot extend before its
                // source start; images have no such limit. With start 3000, playhead 1000 and
                // trimStart 0.5 s, space is capped at 500, giving start 2500.
                if (space > info.getMediaObject().getTrimStart() * 1000 && info.getMediaObject().getMediaType() != MediaType.MEDIA_IMAGE_TYPE)
                    space = (int) (info.getMediaObject().getTrimStart() * 1000);
            } else if (copy.getType() == 32 || copy.getType() == 33 || copy.getType() == 34 || copy.getType() == 300) {
                // Types 32, 33, 34 and 300 carry SoundInfo, whose trim values are already in
                // milliseconds.
                SoundInfo info = (SoundInfo) copy.getData();
                if (space > info.getTrimStart())
                    space = info.getTrimStart();
            }
            startTime -= space;
            if (startTime < 0)
                startTime = 0;
            times = mDataGroupView.judgmentCorrect(true, mDataGroupView.getIndex(), startTime, endTime);
        } else {
            // No right extension when the playhead is within 100 ms of the item's start, or before
            // it.
            if (getCurrentPosition() < dataInfo.getTimelineStart() + 100) {
                return;
            }
            int space = getCurrentPosition() - endTime;
            if (copy.getType() == 5) {
                CollageInfo info = (CollageInfo) copy.getData();
                if (info.getMediaObject().getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
                    // Capped by the source left after trimEnd. Intrinsic 10 s with trimEnd 8 s
                    // allows at most 2000 ms.
                    if (space > info.getMediaObject().getIntrinsicDuration() * 1000 - info.getMediaObject().getTrimEnd() * 1000)
                        space = (int) (info.getMediaObject().getIntrinsicDuration() * 1000 - info.getMediaObject().getTrimEnd() * 1000);
                }
            } else if (copy.getType() == 32 || copy.getType() == 33 || copy.getType() == 34 || copy.getType() == 300) {
                SoundInfo info = (SoundInfo) copy.getData();
                if (space > info.getIntrinsicDuration() * 1000 - info.getTrimEnd())
                    space = (int) (info.getIntrinsicDuration() * 1000 - info.getTrimEnd());
            }
            endTime += space;
            // A positive timeMax is a hard upper bound for the end.
            if (copy.getTimeMax() > 0 && copy.getTimeMax() <= endTime) {
                endTime = copy.getTimeMax();
            }
            // judgmentCorrect returns the corrected start and end, then the horizontal extents of
            // the item's rect.
            times = mDataGroupView.judgmentCorrect(false, mDataGroupView.getIndex(), startTime, endTime);
        }

        dataInfo.setTimeLine(times[0], times[1]);
        // The vertical extent follows the item's level, one PIP_HEIGHT per level.
        dataInfo.setShowRectF(times[2], dataInfo.getLevel() * EditValueUtils.PIP_HEIGHT, times[3], (dataInfo.getLevel() + 1) * EditValueUtils.PIP_HEIGHT);
        dataInfo.apply(false);
        onSaveDraft(dataInfo.getType());
        mDataGroupView.invalidate();
        if (!isDeluxe)
            mDataLine.invalidate();
        onRefresh(true);
    }

    private void export() {

        // Disabled to block a second export. The exportVideo callbacks re-enable it on cancel or
        // success.
        mBtnExport.setEnabled(false);

        if (mExportHandler.getExportInfo().isGIFMode()) {
            onGifExport();
        } else {
            onVideoExport();
        }
    }

    private void exportExample() {
        mExportHandler.onBackPressed();
        stop();
        ExportHandler handler = new ExportHandler(this);
        ShortVideoInfoImp videoInfo = DraftManager.getInstance().getShortVideoInfoImp();
        videoInfo.setPreviewSize(mVirtualVideoView.getPreviewWidth(), mVirtualVideoView.getPreviewHeight());
        handler.exportTemplate(videoInfo, new ExportHandler.ExportTemplateListener() {
            @Override
            public void onFailure(final String errorMsg) {
                runOnUiThread(() -> {
                    hideLoading();
                    onRefresh(true);
                    onToast(errorMsg);
                });
            }

            @Override
            public void onSuccess(final TemplateInfo info) {
                runOnUiThread(() -> {
                    // The previous template directory is deleted before the new path is stored, so
                    // only the latest template is kept.
                    FileUtils.deleteAll(AppConfiguration.getTemplatePath());
                    hideLoading();
                    onToast(getString(R.string.save_template_complete));
                    AppConfiguration.setTemplatePath(info.getPath());
                    onBackPressed();
                });
            }
        });
    }


    /**
     * 导出视频。
     */
    private void exportVideo(boolean isWatermark, VideoConfig config, boolean isGif) {
        mExportHandler.onBackPressed();
        stop();
        // Cleared before each export so a cancel from an earlier run does not stop this run's
        // onEnd from handing over the cover bitmap.
        bCanceledExport = false;
        exportHandler = new ExportHandler(this, new ExportHandler.ExportStatueCallBack() {
            float coverDuration = 0;

            @Override
            public void addData(VirtualVideo virtualVideo) {
                // Reset on each call so a value left from an earlier pass is never offset twice.
                coverDuration = 0;
                CaptionLiteObject cover = mEditDataHandler.getCover();
                if (mEditDataHandler.getCoverInfo().isChange() && cover != null) {
                    float asp = mEditDataHandler.getAsp();
                    if (asp == 0) {
                        // An aspect of 0 falls back to the view's video size, e.g. 1080 × 1920
                        // gives 0.5625.
                        asp = mVirtualVideoView.getVideoWidth() * 1.0F / mVirtualVideoView.getVideoHeight();
                    }
                    MediaObject mMediaObjectCover = mEditDataHandler.getCoverInfo().getMediaCover(asp);

                    // The cover is added as its own first scene lasting two frames, e.g. 2 / 30
                    // fps ≈ 0.067 s. Every other item is shifted by coverOffset, and onCancel and
                    // onSuccess undo that shift with the negative value.
                    float coverDu = 2f / config.getVideoFrameRate();

                    mMediaObjectCover.setTimeRange(0, coverDu);
                    mMediaObjectCover.setTimelineRange(0, coverDu);

                    Scene scene = VirtualVideo.createScene();
                    scene.addMedia(mMediaObjectCover);

                    virtualVideo.addScene(scene);
                    coverDuration = mMediaObjectCover.getDuration();
                    mEditDataHandler.coverOffset(coverDuration);
                }
                float videoDuration = 0;
                for (Scene scene : mSceneList) {
                    virtualVideo.addScene(scene);
                    videoDuration += scene.getDuration();
                }
                FaceHandler.getInstance().setVirtualVideo(virtualVideo);
                // Seconds from the scenes plus the cover are converted to milliseconds.
                mEditDataHandler.setEditingVideoDuration(Utils.s2ms(videoDuration + coverDuration));
                DataManager.loadExport(virtualVideo, mEditDataHandler, coverDuration, AbstractEditActivity.this.isWatermark);
                AnalyzerManager.getInstance().extraMedia(mSceneList, true);
                // The trailer is attached only when its file exists.
                if (FileUtils.isExist(mExportConfig.trailerPath)) {
                    Trailer trailer = new Trailer(mExportConfig.trailerPath, mExportConfig.trailerDuration, mExportConfig.trailerFadeDuration);
                    virtualVideo.setTrailer(trailer);
                }
            }

            @Override
            public void onCancel() {
                Log.e(TAG, "onCancel: " + this);
                AbstractEditActivity.this.isWatermark = true;
                mBtnExport.setEnabled(true);
                if (coverDuration > 0) {
                    mEditDataHandler.coverOffset(-coverDuration);
                    coverDuration = 0;
                }
                onRefresh(true);
            }

            @Override
            public void onSuccess(String path) {
                mBtnExport.setEnabled(true);
                if (coverDuration > 0) {
                    mEditDataHandler.coverOffset(-coverDuration);
                    coverDuration = 0;
                }
                ShortVideoInfoImp videoInfo = DraftManager.getInstance().getShortVideoInfoImp();
                ThreadPoolUtils.executeEx(() -> DraftManager.getInstance().onExit());
                hideLoading();
                ExportHandler.gotoNext(AbstractEditActivity.this, path, videoInfo != null ? videoInfo.getId() : -1);
            }

            @Override
            public void preCancel() {
                AbstractEditActivity.this.isWatermark = true;
                bCanceledExport = true;
                // Projects with more than 8 scenes or a duration over 120 get a loading indicator
                // while cancelling; shorter ones only get a toast.
                if (mSceneList.size() > 8 || mVirtualVideoView.getDuration() > 120) {
                    showLoading();
                } else {
                    onToast(getString(R.string.export_canceled));
                }
            }
        });

        boolean isShowWatermark = isWatermark;
        // A watermark whose media path does not start with "asset" turns the watermark flag off
        // for this export.
        if (mEditDataHandler.getWatermark() != null
                && !mEditDataHandler.getWatermark().getMediaObject().getMediaPath().startsWith("asset")) {
            isShowWatermark = false;
        }
        // -1 means no frame rate override. Any other value is written to both the export info and
        // the config so they agree.
        int fps = MorphHelper.fixMorphFps(mSceneList, mEditDataHandler.getPipSortList(), mVirtualVideoView);
        if (fps > -1) {
            mExportHandler.getExportInfo().setFps(fps);
            config.setVideoFrameRate(fps);
        }

        int bmpW = mVirtualVideoView.getVideoWidth();
        int bmpH = mVirtualVideoView.getVideoHeight();

        boolean finalIsShowWatermark = isShowWatermark;
        // The cover bitmap is rendered off the UI thread from a preview copy. onEnd skips handing
        // it over and saving once preCancel has set bCanceledExport.
        ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
            Bitmap mBitmap = null;

            @Override
            public void onBackground() {
                mBitmap = CoverUtils.getBitmap(AbstractEditActivity.this, bmpW, bmpH,
                        virtualVideo -> DataManager.loadPreviewCopy(virtualVideo, mSceneList, mEditDataHandler, false));
            }

            @Override
            public void onEnd() {
                super.onEnd();
                if (!bCanceledExport) {
                    exportHandler.setBitmap(mBitmap);
                    mExportParam = new ExportParam(finalIsShowWatermark,
                            config, isGif, mExportHandler.getExportInfo().getVideoType());
                    mExportSelect = ExportSelect.DEFAULT_EXPORT;
                    ThreadPoolUtils.executeEx(() -> onSave2Draft());
                }
            }
        });
        // prepare gets a blank bitmap of the video size straight away; the rendered bitmap is set
        // later in onEnd.
        exportHandler.prepare(Bitmap.createBitmap(bmpW, bmpH, Bitmap.Config.ARGB_8888));

    }

    private void extractMusic(int result, Intent data) {
        if (result == Activity.RESULT_OK && data != null) {
            mIEditHelper.extractMusic(this, data, getCurrentPosition(), mDuration, info -> onMusicExtracted(info));
        }
    }


    private void fixContainerAspRatio() {
        float asp = mEditDataHandler.getAsp();
        // An aspect of 0 falls back to mNewSize: 720 × 1280 gives 0.5625.
        if (asp == 0) {
            mPlayerContainer.setAspectRatio((float) (mNewSize.getWidth()) / mNewSize.getHeight());
        } else {
            mPlayerContainer.setAspectRatio(asp);
        }
    }

}
