package com.pelvovik.activity;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.contracts.CorrectionMediaContract;
import com.pelvovik.contracts.SAFRequst;
import com.pelvovik.fragment.EditMenuFragment;
import com.pelvovik.fragment.edit.magnifier.IShotFrame;
import com.pelvovik.fragment.helper.FilterKFCallback;
import com.pelvovik.handler.ClickJudgeHelper;
import com.pelvovik.handler.EditActivityHelper;
import com.pelvovik.handler.EditMenuHandler;
import com.pelvovik.handler.MediaAnimHandler;
import com.pelvovik.handler.OnMenuHandleListener;
import com.pelvovik.handler.WordMeasureImmediatelyHandler;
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
import com.pelvovik.listener.OnCollageListener;
import com.pelvovik.listener.SegmentReverseCallBack;
import com.pelvovik.listener.VideoExportListener;
import com.pelvovik.manager.AnalyzerManager;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.ExtSceneParam;
import com.pelvovik.model.SortModelEx;
import com.pelvovik.model.StickerInfo;
import com.pelvovik.model.VideoOb;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.model.WordTemplateInfo;
import com.pelvovik.model.timedata.TimeDataInfo;
import com.pelvovik.model.timedata.TimeDataSticker;
import com.pelvovik.ui.edit.CenterlineView;
import com.pelvovik.ui.edit.DataGroupView;
import com.pelvovik.ui.edit.DataTimeLineView;
import com.pelvovik.ui.edit.EditDragMediaView;
import com.pelvovik.ui.edit.ThumbHorizontalScrollView;
import com.pelvovik.ui.edit.ThumbNailLineGroup;
import com.pelvovik.utils.EditValueUtils;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.helper.SegmentReverseHelper;
import com.pelvovik.vm.RectAdjustFragmentViewModel;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.models.FlipType;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract editing screen. It wires the preview, timeline views and data handler to the many menu
 * and editing callbacks it implements.
 */
public abstract class AbstractEditActivity extends BaseActivity
        implements View.OnClickListener,
        IEditListener,
        ILoading,
        ITrackerListener,
        VideoExportListener,
        IVideoSpeed,
        ILevelListener,
        IShotFrame,
        FilterKFCallback,
        ISelect {

    private ActivityResultLauncher<SAFRequst> mMorphContracts;
    private ActivityResultLauncher<CorrectionMediaContract.Param> mCorrectionContract;


    VirtualVideo mVirtualVideo;
    private VirtualVideoView mVirtualVideoView;

    //pip
    DataGroupView mDataGroupView;
    DataTimeLineView mDataLine;
    LinearLayout mLlDataGroupView;
    ImageView mIvVisible;

    CenterlineView mCenterLineView;
    ThumbHorizontalScrollView mHsvTime;
    ThumbNailLineGroup mNailLine;
    private EditDragMediaView mDragMediaView;

    private WordMeasureImmediatelyHandler mImmediatelyHandler;


    private FrameLayout mLlContainer;
    private ImageView mWatermarkBtn;
    EditDataHandler mEditDataHandler;//数据备份处理

    EditMenuFragment mMenuFragment;
    EditMenuHandler mEditMenuHandler;

    private String mContentText, mTitle;
    private SortModelEx mSortModel;

    List<Scene> mSceneList;
    int mIndex;

    private EditDragHandler mDragHandler;
    private EditDragSceneHandler mEditDragSceneHandler;
    private EditKeyframeHandler mKeyframeHandler;

    private RectAdjustFragmentViewModel mRectAdjustFragmentViewModel;

    private ClickJudgeHelper mClickJudgeHelper;

    boolean isDeluxe;
    private boolean mIsPlaying;
    int mCurrentTime, mDuration;

    private boolean mIsBuildEnd;
    private boolean bGoneXiaoMenu;
    Handler mHandler;
    EditActivityHelper mIEditHelper;

    /**
     * 初始化工具栏及监听
     */

    private void initHandler() {
        mLlContainer = (FrameLayout) $(R.id.linear_container);
        mLlDataGroupView = (LinearLayout) $(R.id.ll_data_group);
        // The undo handler owns the two undo buttons. Its listener reads the live scene list and
        // preview, so those fields must be set before any undo or redo fires.
        mEditDataHandler = new EditDataHandler(this, $(R.id.btn_undo), $(R.id.btn_reduction));
        mEditDataHandler.setListener(new EditDataHandler.OnChangeDataListener() {
            @Override
            public FrameLayout getContainer() {
                return mLlContainer;
            }

            @Override
            public VirtualVideoView getEditor() {
                return mVirtualVideoView;
            }

            @Override
            public VirtualVideo getEditorVideo() {
                return mVirtualVideo;
            }

            @Override
            public List<Scene> getSceneList() {
                return mSceneList;
            }

            @Override
            public boolean isMenuShow() {
                // True when the root menu fragment container is GONE.
                return $(R.id.ll_root_menu_fragment).getVisibility() == View.GONE;
            }

            @Override
            public int getCurrentTime() {
                return getCurrentPosition();
            }

            @Override
            public void onRefresh(boolean isFixPos) {
                AbstractEditActivity.this.onRefresh(isFixPos);
            }

            @Override
            public void onUndoReduction(int mode, boolean empty) {
                // An empty history clears every selection (index -1) and pauses playback.
                if (empty) {
                    mDataGroupView.setIndex(-1);
                    mDataLine.setIndex(-1);
                    onClickDataIndex(-1, 0, -1);
                    onVideoPause();
                } else {
                    onFreshTotalTime();
                    refreshUI(false);
                    if (mLlDataGroupView.getVisibility() == View.VISIBLE) {
                        mDataGroupView.start(mEditDataHandler, null);
                    }
                    // Mode 1 also reapplies the stored aspect ratio before refreshing. Mode 2
                    // refreshes without fixing the position. Any other mode only redraws the
                    // preview.
                    if (mode == 1) {
                        fixPreviewSizeImp(mEditDataHandler.getAsp());
                        onRefresh(true);
                    } else if (mode == 2) {
                        onRefresh(false);
                    } else {
                        mVirtualVideoView.refresh();
                    }

                    if (mEditDataHandler.getEditMode() == 6) {
                        // Only edit mode 6 schedules message 34 here, with the same 100 ms
                        // debounce as setSceneList.
                        mHandler.removeMessages(34);
                        mHandler.sendEmptyMessageDelayed(34, 100);
                    }
                }
            }

            @Override
            public void onChange(boolean isSaveData) {
                if (mLlDataGroupView != null && mLlDataGroupView.getVisibility() == View.VISIBLE) {
                    // Rebuilding the group view drops the selection, so the current item's id is
                    // read first and selected again. With nothing selected, id 0 is reselected.
                    if (isSaveData) {
                        runOnUiThread(() -> {
                            if (mDataGroupView != null) {
                                TimeDataInfo<Object> obj = mDataGroupView.getCurrentData();
                                int id = 0;
                                if (obj != null) {
                                    id = obj.getId();
                                }
                                mDataGroupView.start(mEditDataHandler, null);
                                mDataGroupView.setSelectId(id);
                            }
                        });
                    } else {
                        // Pending message 28 is dropped first, so repeated changes post it once.
                        mHandler.removeMessages(28);
                        mHandler.sendEmptyMessage(28);
                    }
                }
            }

            @Override
            public void pipInvalidate() {
                if (mDataGroupView == null) {
                    return;
                }
                // The picture-in-picture view is redrawn only in edit mode 5. The redraw is
                // marshalled to the UI thread.
                if (mEditDataHandler.getEditMode() == 5) {
                    runOnUiThread(() -> {
                        mDataGroupView.invalidate();
                    });
                }
            }

            @Override
            public void onFreshCover() {
                if (mNailLine != null) {
                    mHandler.removeMessages(29);
                    mHandler.sendEmptyMessage(29);
                }
            }

            @Override
            public void setSceneList(List<Scene> sceneList) {
                boolean lockSize = mDragMediaView.isLockSize();
                boolean lockAngle = mDragMediaView.isLockAngle();

                // Locked size or angle is carried over only when both lists have the same length.
                // Scenes are matched by index.
                if (mSceneList.size() == sceneList.size() && (lockSize || lockAngle)) {
                    for (int i = 0; i < sceneList.size(); i++) {
                        Scene scene = sceneList.get(i);
                        MediaObject media = scene.getAllMedia().get(0);
                        MediaObject oldMedia = mSceneList.get(i).getAllMedia().get(0);

                        if (media == null || oldMedia == null) {
                            continue;
                        }
                        // Stop at the first path mismatch, because later indices may no longer
                        // refer to the same media. Null media are skipped instead.
                        if (!media.getMediaPath().equals(oldMedia.getMediaPath())) {
                            break;
                        }
                        Object tag = scene.getTag();
                        ExtSceneParam extSceneParam;
                        if (tag instanceof ExtSceneParam) {
                            extSceneParam = (ExtSceneParam) tag;
                        } else {
                            extSceneParam = new ExtSceneParam();
                            scene.setTag(extSceneParam);
                        }
                        extSceneParam.setAngle(media.getShowAngle());
                        extSceneParam.setMediaShowRectF(media.getShowRectF());
                        if (lockSize) {
                            media.setShowRectF(oldMedia.getShowRectF());
                            if (media.getAnimGroupList() != null && media.getAnimGroupList().size() > 0)
                                mEditDragSceneHandler.fixAnimPointF(media.getAngle(), oldMedia.getShowRectF());
                            else
                                media.setShowRectF(oldMedia.getShowRectF());
                            media.refresh();
                            extSceneParam.setMediaShowRectF(oldMedia.getShowRectF());
                        }
                        if (lockAngle) {
                            media.setShowAngle(oldMedia.getShowAngle());
                            extSceneParam.setAngle(oldMedia.getShowAngle());

                            MediaObject background = scene.getBackground();
                            if (extSceneParam.getBgBlur() != -1 && background != null) {
                                background.setShowAngle(Utils.getBGShowAngle(oldMedia.getShowAngle()));
                            }
                        }
                    }
                }
                // The list is refilled in place instead of replaced, because getSceneList hands
                // out this same instance.
                mSceneList.clear();
                mSceneList.addAll(sceneList);
                dragMedia(mEditDataHandler.getEditMode() == 1);
                if (mEditDataHandler.getEditMode() == 1) {
                    resetHome();
                }

                mNailLine.undoReduction(sceneList);
                mNailLine.refreshView();
                notifyPosition(getCurrentPosition());
                // Removing before a delayed send collapses rapid calls into a single message 34
                // that fires 100 ms after the last one.
                mHandler.removeMessages(34);
                mHandler.sendEmptyMessageDelayed(34, 100);
            }


            @Override
            public void setAsp(float asp) {
                onVideoPause();
                fixDataSourceAfterReload(asp);
                if (mMenuFragment != null)
                    mMenuFragment.setAsp(mEditDataHandler.getAsp());

            }

            @Override
            public void onSeekTo(int position, boolean isSeek) {
                AbstractEditActivity.this.onSeekTo(position, isSeek);
            }

            @Override
            public void updateDate(TimeDataInfo date, int type) {
                // Nothing happens while the data group is hidden. A null item or a negative type
                // forces a plain redraw instead of an item update.
                if (mLlDataGroupView.getVisibility() == View.VISIBLE) {
                    if (date == null || type < 0) {
                        mDataGroupView.invalidate();
                    } else {
                        mDataGroupView.setDataItem(date, type);
                    }
                }
            }

            @Override
            public void onSelectData(int collageInfoIndex) {
                AbstractEditActivity.this.onSelectData(collageInfoIndex);
            }


        });



        // mEditMenuHandler and mClickJudgeHelper are used here, not created, so they must exist
        // before initHandler runs. mEditDataHandler is created above for that reason.
        mEditMenuHandler.init(mRectAdjustFragmentViewModel, mEditDataHandler, new OnMenuHandleListener() {

            /**
             * 媒体是否横向旋转（角度接近90或270）
             */
            private boolean isLand(MediaObject mediaObject) {
                // Java's % keeps the sign, so only non-negative angles fold into 0–359. True when
                // the angle lies within 45 degrees of 90 or 270. For example, 450 folds to 90 and
                // gives true, 300 gives 300-270=30 and true, and 180 gives -90 and false.
                int angle = mediaObject.getShowAngle() % 360;
                if (Math.abs(angle - 90) > 45) {
                    angle -= 270;
                    if (Math.abs(angle) > 45) {
                        return false;
                    }
                }
                return true;
            }

            @Override
            public void setTitle(String content) {
                mTitle = content;
            }

            @Override
            public String getTitle() {
                return mTitle;
            }

            @Override
            public void setPopupHide() {

            }

            @Override
            public void onAsrError() {
                onRootClickMenu($(R.id.root_menu_tab3));
            }

            @Override
            public void changeFragment() {
                if (mEditDataHandler.getEditMode() != 6)
                    controlBtnStatue(false);
            }

            @Override
            public float getNextDuration() {
                // Returns -1 when the current scene is the last one or beyond.
                if (mIndex >= mSceneList.size() - 1)
                    return -1;
                Scene scene = mSceneList.get(mIndex + 1);
                return scene.getDuration();
            }

            @Override
            public Object getCurrent(boolean isForce) {
                return getCurrentTrack(isForce);
            }

            @Override
            public Object getCurrent() {
                return getCurrent(true);
            }

            @Override
            public CollageInfo getCurrentCollage() {
                TimeDataInfo<Object> obj = mDataGroupView.getCurrentData();
                if (obj == null) {
                    return null;
                }
                return mEditDataHandler.getCollageInfo(obj.getIndex());
            }

            @Override
            public Object getCurrentTimeData() {
                TimeDataInfo<Object> obj = mDataGroupView.getCurrentData();
                if (obj == null) {
                    return null;
                }
                int position = getCurrentPosition();
                // A playhead outside the selected item is moved 50 ms inside its range before the
                // item is returned. For an item at 1000–3000 ms with the playhead at 500, it seeks
                // to 1050.
                if (position < obj.getTimelineStart()) {
                    seekAndScroll(obj.getTimelineStart() + 50);
                } else if (position > obj.getTimelineEnd()) {
                    seekAndScroll(obj.getTimelineEnd() - 50);
                }
                if (obj.getType() == 9 || obj.getType() == 999) {
                    mDragHandler.onSave();
                }
                return mDataGroupView.getCurrentData();
            }

            @Override
            public EditDragHandler getDragHandle() {
                return mDragHandler;
            }

            @Override
            public String getCaptionsText() {
                // The text is cached in mContentText. It is built only from words of type 1, with
                // line breaks removed. An empty result is rebuilt on the next call.
                if (TextUtils.isEmpty(mContentText)) {
                    StringBuilder builder = new StringBuilder();
                    ArrayList<WordInfoExt> temList = mEditDataHandler.getPipTextWordNewList();
                    if (temList != null && !temList.isEmpty()) {
                        for (WordInfoExt word : temList) {
                            if (!(word.getWordType() == 1)) {
                                continue;
                            }
                            builder.append(word.getText());
                        }
                    }
                    mContentText = builder.toString().replace("\n", "");
                }
                return mContentText;
            }

            @Override
            public void onReplace(MediaObject mediaObject) {
                ArrayList<MediaObject> objectArrayList = new ArrayList<>(1);
                objectArrayList.add(mediaObject);
                replacePIP(objectArrayList);
            }

            @Override
            public void onReplace() {
                // Video replacements pass the current clip's duration through Utils.s2ms. Images
                // use the overload without a duration.
                MediaObject mediaObject = getCurrentScene().getAllMedia().get(0);
                if (mediaObject == null) {
                    return;
                }
                if (mediaObject.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
                    SelectMediaActivity.replaceMedia(AbstractEditActivity.this, 0, false,
                            Utils.s2ms(mediaObject.getDuration()), 607, true);
                } else {
                    SelectMediaActivity.replaceMedia(AbstractEditActivity.this, 0, false, 607, true);
                }
            }

            @Override
            public DataGroupView getDataView() {
                return mDataGroupView;
            }

            @Override
            public void audioSeparate() {
                onClickAudioSeparate();
            }

            @Override
            public void onBack() {
                if (SdkEntry.getSdkService().getUIConfig().isAloneApp()
                        && !SdkEntry.getSdkService().getUIConfig().isMember()) {
                    mWatermarkBtn.setVisibility(View.VISIBLE);
                }
                resetHome();
            }

            @Override
            public void onThreeToTwo() {
                if (!isDeluxe) {
                    onHideDataGroupView(true);
                    mCenterLineView.setMode(false);
                }
                mDragMediaView.setMorphEnabled(false);
                MediaObject mediaObject = getCurrentScene().getAllMedia().get(0);
                Object tag = mediaObject.getTag();
                if (tag instanceof VideoOb) {
                    mDragMediaView.setImportMorph(((VideoOb) tag).isImportMorph());
                }
                // 设置是否有一键成片
                if (mMenuFragment.isSpecialMark()) {
                    dragMedia(false);
                    mEditDataHandler.setEditMode(mMenuFragment.resetOriginal());
                    keyframeStatue(false);
                    mDataGroupView.setIndex(-1);
                    mNailLine.setIndex(-1);
                    mDataLine.setIndex(-1);
                    bGoneXiaoMenu = false;
                    onXiaoGone();
                } else if (mEditDataHandler.getEditMode() != 1) {
                    keyframeStatue(false);
                    mDataGroupView.setIndex(-1);
                    mNailLine.setIndex(-1);
                    mDataLine.setIndex(-1);
                    bGoneXiaoMenu = false;
                    onXiaoGone();
                }
            }

            @Override
            public void onFourToThree() {

            }

            @Override
            public void onCorrection() {
                // Correction and crop are blocked while the size lock is on, because both would
                // change the locked display rectangle.
                if (mDragMediaView.isLockSize()) {
                    onToast(getString(R.string.locking_size_prompt));
                    return;
                }
                Scene scene = getCurrentScene();
                mCorrectionContract.launch(new CorrectionMediaContract.Param(scene));
            }

            @Override
            public void onCrop() {
                if (mDragMediaView.isLockSize()) {
                    onToast(getString(R.string.locking_size_prompt));
                    return;
                }
                Scene scene = getCurrentScene();
                // The offset passed is the playhead's position inside the current clip, converted
                // with Utils.ms2s. For example, 7500 - 5000 = 2500 ms into a clip that starts at
                // 5000.
                CropRotateMirrorActivity.onCropEdit(AbstractEditActivity.this, scene, Utils.ms2s(getCurrentPosition() - getIndexTime(mIndex)[0]), mDragMediaView.isLockAngle(), 606);
            }

            @Override
            public void onPIPCrop(Scene scene, boolean isImage, int type) {

            }

            @Override
            public void onCopy() {
                onClickCopy();
            }

            @Override
            public void onDelete() {
                onClickDelete();
            }


            @Override
            public void onRotate() {
                // An out-of-range index returns before an undo step is saved, so no empty step is
                // recorded.
                if (mIndex < 0 || mIndex >= mSceneList.size()) {
                    return;
                }
                mEditDataHandler.onSaveMediaStep(getString(R.string.edit_menu_rotate));

                Scene scene = mSceneList.get(mIndex);
                MediaObject media = scene.getAllMedia().get(0);
                // Each call adds 90 degrees without wrapping, so the angle keeps growing. isLand
                // folds it with % 360.
                media.setShowAngle(media.getShowAngle() + 90);
                media.refresh();
                // The drag frame receives the negated show angle.
                mDragMediaView.setAngle(-media.getShowAngle());
                //修改虚拟背景的角度
                Object tag = scene.getTag();
                ExtSceneParam extSceneParam;
                if (tag instanceof ExtSceneParam) {
                    extSceneParam = (ExtSceneParam) tag;
                    MediaObject background = scene.getBackground();
                    // The background angle follows the media only when a blur value is set (not
                    // -1) and a background exists.
                    if (extSceneParam.getBgBlur() != -1 && background != null) {
                        background.setShowAngle(Utils.getBGShowAngle(media.getShowAngle()));
                        mVirtualVideo.updateScene(scene);
                    }
                } else {
                    // A missing ExtSceneParam is created, so the new angle is always stored on the
                    // scene.
                    extSceneParam = new ExtSceneParam();
                    scene.setTag(extSceneParam);
                }
                extSceneParam.setAngle(media.getShowAngle());
                AbstractEditActivity.this.addMediaKeyframe(true, false);
                onSaveDraft(1);
                dragMedia(true);
            }

            @Override
            public void onProportionChanged(float newAsp) {

                // Playback is paused even when the ratio is unchanged. An identical ratio (exact
                // float compare) returns without saving an undo step.
                onVideoPause();
                if (newAsp == mEditDataHandler.getAsp()) {
                    return;
                }
                onSaveStep(getString(R.string.prompt_adjust), 2);

                fixDataSourceAfterReload(newAsp);
            }

            @Override
            public void onMorph(int type) {
                if (type == 2) {
                    mDragMediaView.setMorphEnabled(false);
                } else if (type == 0) {
                    String[] mediaType = new String[]{"text/*"};
                    mMorphContracts.launch(new SAFRequst(mediaType, false));
                } else if (type == 1) {
                    mEditDataHandler.onSaveStep(getString(R.string.edit_menu_morph), 1);
                    MediaObject mediaObject = getCurrentScene().getAllMedia().get(0);
                    VideoOb video = (VideoOb) mediaObject.getTag();
                    if (video == null) {
                        video = new VideoOb(mediaObject.getTrimStart(), mediaObject.getTrimEnd(), mediaObject.getTrimStart(),
                                mediaObject.getTrimEnd(), mediaObject.getTrimStart(), mediaObject.getTrimEnd(), 0, null, 1);
                        mediaObject.setTag(video);
                    }
                    boolean importMorph = video.isImportMorph();
                    video.setImportMorph(false);
                    mDragMediaView.setImportMorph(false);
                    // Imported morph data is discarded, and the media returns to plain rectangle
                    // display.
                    if (importMorph) {
                        mediaObject.setAnimationList_2(null);
                        mediaObject.setShowPointFs(null, null, null, null);
                        mediaObject.setShowRectF(mediaObject.getShowRectF());
                        mDragMediaView.setMorphEnabled(false);
                    } else {
                        mDragMediaView.setMorphEnabled(true);
                        // Rectangle-positioned media drop their animation list before corner
                        // points take over.
                        if (mediaObject.isShowByRectF()) {
                            mediaObject.setAnimationList_2(null);
                        }
                        if (mediaObject.getLb() == null) {
                            RectF showRectF = mediaObject.getShowRectF();
                            // An empty show rectangle is first filled from the container's current
                            // size, so the corners are never all zero. The corner order is
                            // left-top, right-top, left-bottom, right-bottom.
                            if (showRectF.isEmpty()) {
                                showRectF.set(MediaAnimHandler.getShowRectF(mediaObject, mLlContainer.getWidth(), mLlContainer.getHeight()));
                            }
                            mediaObject.setShowPointFs(new PointF(showRectF.left, showRectF.top), new PointF(showRectF.right, showRectF.top)
                                    , new PointF(showRectF.left, showRectF.bottom), new PointF(showRectF.right, showRectF.bottom));
                        } else {
                            mediaObject.setShowPointFs(mediaObject.getLt(), mediaObject.getRt()
                                    , mediaObject.getLb(), mediaObject.getRb());
                        }
                    }
                    mediaObject.refresh();
                    getEditor().refresh();
                    mNailLine.refresh();
                    mMenuFragment.morph(false);
                    dragMedia(true);
                }
            }

            @Override
            public void onEditMode() {
                setEditModeUI((int) (EditValueUtils.LINE_HEIGHT * 0.3f), 1);
            }

            @Override
            public void onSegmentReverse(SegmentReverseCallBack callBack) {
                onSaveStep(getString(R.string.edit_menu_segment_reverse), 1);
                MediaObject mediaObject = getCurrentScene().getAllMedia().get(0);
                SegmentReverseHelper.reverse(mediaObject, AbstractEditActivity.this, AbstractEditActivity.this, result -> {
                    if (result) {
                        callBack.onResult(mediaObject);
                    }
                });
            }

            @Override
            public void onSegmentPerson() {
                onSaveStep(getString(R.string.edit_menu_segment_person), 1);
                // 更新媒体配置，进入抠图功能
                AnalyzerManager.getInstance().keyingSegment(AbstractEditActivity.this, (MediaObject) getCurrentScene().getAllMedia().get(0));
            }


            @Override
            public void onKeyframe(boolean isEnable) {
                keyframeStatue(isEnable);
                if (mEditDataHandler.getEditMode() == 5) {
                    TimeDataInfo<Object> obj = mDataGroupView.getCurrentData();
                    if (obj != null) {
                        CollageInfo collageInfo = mEditDataHandler.getCollageInfo(obj.getIndex());
                        // The visibility icon is updated to the selected collage's visible state.
                        if (collageInfo.isVisible()) {
                            mIvVisible.setImageResource(R.drawable.ic_visible_n);
                        } else {
                            mIvVisible.setImageResource(R.drawable.ic_visible_p);
                        }
                    }
                }
            }

            @Override
            public void onIllustration() {
                if (mSortModel != null) {
                    showLoading(getString(com.dalrivio.common.R.string.ai_pip_loading));
                    // The loading indicator is hidden here only when the request is rejected.
                    // Otherwise it stays up.
                    if (!mSortModel.getIllustrationUser(mContentText, mEditDataHandler.getPipTextWordNewList())) {
                        hideLoading();
                        Toast.makeText(AbstractEditActivity.this, getString(R.string.prompt_captions_identify), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onReset() {
                // The selection is cleared only when something is selected.
                if (mDataGroupView.getIndex() != -1) {
                    mDataGroupView.setSelectId(-1, false);

                }
                keyframeStatue(true);
            }

            @Override
            public void onSwitch(boolean isPIP) {
                if (isPIP) {
                    TimeDataInfo<Object> obj = mDataGroupView.getCurrentData();
                    if (obj == null) {
                        return;
                    }
                    onSaveStep(getString(R.string.prompt_switch_spindle), 38);

                    CollageInfo collageInfo = mEditDataHandler.getCollageInfo(obj.getIndex());
                    mMenuFragment.onClickMenu(4);

                    mEditDataHandler.deleteCollage(collageInfo, false);
                    mEditMenuHandler.onDeletePIP();

                    //获取中线的时间点
                    int tempIndex = getCurrentIndex();
                    // When an ending exists, the index is clamped to the last scene, so the
                    // midpoint test always uses a real clip's time range.
                    if (mEditDataHandler.getEnding() != null) {
                        if (tempIndex >= (mSceneList.size() - 1)) {
                            tempIndex = mSceneList.size() - 1;
                        }
                    }
                    int[] times = getIndexTime(tempIndex);

                    int current = getCurrentPosition();
                    int before = times[0];
                    int after = times[1];
                    //当前位置在中线靠右
                    if ((current - before) >= (after - before) / 2) {
                        tempIndex++;
                        before = after;
                    }
                    // The total duration is captured before the new scene is inserted.
                    // addOffsetTime receives the old total together with the inserted length.
                    int duration = mDuration;
                    ArrayList<Scene> sceneList = new ArrayList<>();
                    MediaObject mediaObject = collageInfo.getMediaObject().copy();
                    // This mirrors the hidden-clip handling below. The tag records visible=false
                    // with alpha 1.0, while the media itself renders at 0.
                    if (!collageInfo.isVisible()) {

                        mediaObject.setAlpha(1.0f);
                        VideoOb tag = (VideoOb) mediaObject.getTag();
                        if (tag == null) {
                            tag = VideoOb.createVideoOb(mediaObject.getMediaPath());
                            mediaObject.setTag(tag);
                        }
                        tag.setVisible(false);
                        tag.setAlpha(mediaObject.getAlpha());
                        mediaObject.setAlpha(0.0f);
                    }
                    mediaObject.setTimelineRange(0, 0);

                    Scene scene = VirtualVideo.createScene();
                    scene.addMedia(mediaObject);
                    AbstractEditActivity.this.fixScene(scene);
                    sceneList.add(scene);


                    int len = Utils.s2ms(scene.getDuration());
                    mSceneList.add(tempIndex, scene);
                    VideoOb video = (VideoOb) mediaObject.getTag();
                    if (video != null) {
                        mIEditHelper.addVideoObToMedia(scene.getAllMedia().get(0), video.isExtPic, video.getExtpic());
                    } else {
                        mIEditHelper.addVideoObToMedia(scene.getAllMedia().get(0), 0, null);
                    }
                    mNailLine.addSceneList(sceneList, tempIndex);

                    mCurrentTime = getIndexTime(tempIndex)[0];
                    mNailLine.startLoadPicture(1);

                    mEditDataHandler.addOffsetTime(before, duration, len);
                    // Seeking is posted to the scroll view, so it runs after the new thumbnails
                    // have been added to the line.
                    mHsvTime.post(() -> seekAndScroll(mCurrentTime));
                } else {
                    setIndex(mNailLine.getIndex());
                    if (isIndex()) {
                        return;
                    }
                    onSaveStep(getString(R.string.prompt_switch_pip), 39);
                    //片尾片头
                    if ((mSceneList.size() <= 1 || mEditDataHandler.getEnding() != null) &&
                            (mEditDataHandler.getEnding() == null || mSceneList.size() <= 2)) {
                        onToast(getString(R.string.error_switch));
                        return;
                    }
                    //以下是执行切换操作
                    int[] times = getIndexTime(mIndex);
                    // The last argument is the negative clip length, which pulls later items back
                    // by the removed span. A clip at 3000–5000 ms gives -2000.
                    mEditDataHandler.offsetTime(times[0], times[1], 0, times[1],
                            mDuration, times[0] - times[1]);
                    Scene scene = mSceneList.remove(mIndex);
                    mNailLine.delete(mIndex);
                    resetHome();
                    int time = 0;
                    if (mIndex > 0) {
                        time = getIndexTime(mIndex - 1)[1];
                    }
                    seekAndScroll(time);

                    MediaObject mediaObject = scene.getAllMedia().get(0).copy();
                    mediaObject.setTimelineRange(Utils.ms2s(times[0]), Utils.ms2s(times[1]));
                    CollageInfo collageInfo = new CollageInfo(mediaObject, null);
                    collageInfo.setAddTextOriginalImageUrl(mediaObject.getMediaPath());
                    MediaObject allMedia = scene.getAllMedia().get(0);
                    // An alpha of 0 marks a hidden main clip. Alpha is set to 1.0 before it is
                    // recorded, so the collage keeps full opacity for when it is shown again. It
                    // is then set back to 0 so it stays hidden now.
                    if (allMedia.getAlpha() == 0.0f) {
                        mediaObject.setAlpha(1.0f);
                        collageInfo.setVisible(false);
                        collageInfo.setAlpha(mediaObject.getAlpha());
                        mediaObject.setAlpha(0.0f);
                    }
                    //添加相册
                    mEditDataHandler.addCollage(collageInfo, false);
                }
                refreshUI(false);
                onRefresh(true);
                onSaveDraft(1);
            }

            @Override
            public void onSplit() {
                onClickSplit();
            }

            @Override
            public void onMirror(boolean isVertical) {
                TimeDataInfo timeDataInfo = mDataGroupView.getCurrentData();
                // Stickers only toggle a horizontal flip, and only when isVertical is true. Any
                // other call falls through to the main clip.
                if (isVertical && timeDataInfo instanceof TimeDataSticker) {
                    // 设置贴纸的镜像
                    mEditDataHandler.onSaveStep(getString(R.string.edit_menu_mirror), 31);
                    StickerInfo stickerInfo = ((TimeDataSticker) timeDataInfo).getData();
                    FlipType flipType = stickerInfo.getFlipType();
                    if (flipType != FlipType.FLIP_TYPE_HORIZONTAL) {
                        stickerInfo.setFlipType(FlipType.FLIP_TYPE_HORIZONTAL);
                    } else {
                        stickerInfo.setFlipType(FlipType.FLIP_TYPE_NONE);
                    }
                    timeDataInfo.apply(false);
                    return;
                }
                if (mIndex < 0 || mIndex >= mSceneList.size()) {
                    return;
                }
                mEditDataHandler.onSaveMediaStep(getString(isVertical ? R.string.mirror_hor : R.string.mirror_ver));
                Scene scene = mSceneList.get(mIndex);
                MediaObject media = scene.getAllMedia().get(0);
                // On a clip turned roughly a quarter turn, the screen axes are swapped, so the
                // flip axis is swapped too. The saved undo label is chosen before the swap.
                if (isLand(media)) {
                    isVertical = !isVertical;
                }
                mIEditHelper.applyMirror(isVertical, media);
                //修改虚拟背景的镜像
                Object tag = scene.getTag();
                if (tag instanceof ExtSceneParam) {
                    ExtSceneParam extSceneParam = (ExtSceneParam) tag;
                    MediaObject background = scene.getBackground();
                    if (extSceneParam.getBgBlur() != -1 && background != null) {
                        background.setFlipType(media.getFlipType());
                        mVirtualVideo.updateScene(scene);
                    }
                }
                media.refresh();
                onSaveDraft(1);
            }

            @Override
            public void onRole() {
                TimeDataInfo timeDataInfo = mDataGroupView.getCurrentData();
                // Nothing happens until the build has finished or when nothing is selected. The
                // caption is bound to the scene that contains its start time.
                if (timeDataInfo == null || !mIsBuildEnd) {
                    return;
                }
                int startTimeline, tempIndex;
                if (timeDataInfo.getType() == 3002) {
                    WordInfoExt  wordInfoExt = (WordInfoExt) timeDataInfo.getData();
                    startTimeline = Utils.s2ms(wordInfoExt.getCaption().getStartTimeline());
                    tempIndex = getCurrentIndex(startTimeline);
                    wordInfoExt.setApplyScene(mSceneList.get(tempIndex), false);
                    onRefresh(true);
                } else if (timeDataInfo.getType() == 3001) {
                    WordTemplateInfo wordTemplateInfo = (WordTemplateInfo) timeDataInfo.getData();
                    startTimeline = Utils.s2ms(wordTemplateInfo.getCaption().getStartTimeline());
                    tempIndex = getCurrentIndex(startTimeline);
                    wordTemplateInfo.setApplyScene(mSceneList.get(tempIndex), false);
                    onRefresh(true);
                }
            }


            @Override
            public void onMute() {
                int editMode = mEditDataHandler.getEditMode();
                if (editMode == 1) {
                    if (mIndex < 0 || mIndex >= mSceneList.size()) {
                        return;
                    }
                    onSaveStep(getString(R.string.prompt_adjust_volume), 1);

                    Scene scene = mSceneList.get(mIndex);
                    MediaObject mediaObject = scene.getAllMedia().get(0);
                    VideoOb videoOb = (VideoOb) mediaObject.getTag();
                    // A VideoOb is created on demand, so the factor has somewhere to be kept.
                    if (videoOb == null) {
                        videoOb = VideoOb.createVideoOb(mediaObject.getMediaPath());
                        mediaObject.setTag(videoOb);
                    }
                    // Mode 1 toggles mute. When unmuting, the factor stored in VideoOb is
                    // restored, and a stored 0 becomes 100 so unmuting is audible.
                    if (mediaObject.getMixFactor() > 0) {
                        mediaObject.setMixFactor(0);
                        mEditDataHandler.setFactor(0);
                    } else {
                        if (videoOb.getMixFactor() == 0) {
                            videoOb.setMixFactor(100);
                        }
                        mediaObject.setMixFactor(videoOb.getMixFactor());
                        mEditDataHandler.setFactor(100);
                        mEditDataHandler.setMute(false);

                    }
                    onOriginalMixFactor();
                    onSaveDraft(1);
                } else if (editMode == 5) {
                    TimeDataInfo<Object> obj = mDataGroupView.getCurrentData();
                    if (obj == null) return;
                    CollageInfo mediaPack = mEditDataHandler.getCollageInfo(obj.getIndex());

                    if (mediaPack != null) {
                        MediaObject mediaObject = mediaPack.getMediaObject();
                        VideoOb videoOb = (VideoOb) mediaObject.getTag();
                        if (videoOb == null) {
                            videoOb = VideoOb.createVideoOb(mediaObject.getMediaPath());
                            mediaObject.setTag(videoOb);
                        }
                        // In mode 5, the picture-in-picture media is toggled the same way,
                        // restoring the stored factor as it is.
                        if (mediaObject.getMixFactor() > 0) {
                            mediaObject.setMixFactor(0);
                        } else {
                            mediaObject.setMixFactor(videoOb.getMixFactor());
                        }
                    }
                    // Restarting playback applies the new volume while the preview is playing.
                    if (mIsPlaying) {
                        onVideoStart();
                    }
                    onSaveDraft(1);
                }
                // The menu fragment may not be set yet, so it is fetched from the handler before
                // its volume is refreshed.
                if (mMenuFragment == null) {
                    mMenuFragment = mEditMenuHandler.getMenuFragment();
                }
                if (mMenuFragment != null) {
                    mMenuFragment.setVolume();
                }
            }

            @Override
            public void onUpsideDown() {
                spindleUpsideDown();
            }


            @Override
            public void offsetTime(float offsetTimeStamp) {

            }

            @Override
            public void hideDrag() {
                dragMedia(false);
            }

            @Override
            public void showAutomaticSplit() {

            }

            @Override
            public void showOneKeyPackView() {
                mEditDataHandler.setEditMode(22);
                mEditMenuHandler.oneKeyPack();
            }

            @Override
            public boolean isCanAdd() {
                return AbstractEditActivity.this.isCanAdd(getCurrentPosition());
            }
        }, new OnCollageListener() {

            @Override
            public void onAddWatermark() {

            }

            @Override
            public void onCanvasStyle() {

            }

            @Override
            public void onExtractMusic() {

            }

            @Override
            public void setPipAlbumVisibility() {

            }
        });

        ((EditDragMediaView) $(R.id.drag_pip)).setDrawButton(false);

        mKeyframeHandler = new EditKeyframeHandler(this);
        mDragHandler = new EditDragHandler(this, this, $(R.id.ll_input), false);
        mDragHandler.setRectAdjustFragmentViewModel(mRectAdjustFragmentViewModel);
        // The measurement callback is always moved to the UI thread and runs only while the drag
        // handler holds a current item.
        mImmediatelyHandler = new WordMeasureImmediatelyHandler(() -> AbstractEditActivity.this.runOnUiThread(() -> {
            if ((WordInfoExt) mDragHandler.getCurrentData() != null)
                mDragHandler.measureLayout();
        }));
        // mDragHandler must be created before this call, because it is passed in here.
        mClickJudgeHelper.init(this, this, mEditDataHandler, mDragHandler);
    }

}
