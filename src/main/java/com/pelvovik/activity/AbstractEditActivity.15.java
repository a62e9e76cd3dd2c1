package com.pelvovik.activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.StringRes;

import com.pelvovik.R;
import com.pelvovik.api.SdkEntry;
import com.pelvovik.fragment.EditMenuFragment;
import com.pelvovik.fragment.edit.WatermarkFragment;
import com.pelvovik.fragment.edit.magnifier.IShotFrame;
import com.pelvovik.fragment.helper.FilterKFCallback;
import com.pelvovik.handler.EditActivityHelper;
import com.pelvovik.handler.EditMenuHandler;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.handler.edit.EditDragHandler;
import com.pelvovik.handler.edit.EditDragSceneHandler;
import com.pelvovik.handler.edit.EditExportHandler;
import com.pelvovik.handler.edit.EditKeyframeHandler;
import com.pelvovik.listener.IEditListener;
import com.pelvovik.listener.ILevelListener;
import com.pelvovik.listener.ILoading;
import com.pelvovik.listener.ISelect;
import com.pelvovik.listener.ITrackerListener;
import com.pelvovik.listener.IVideoSpeed;
import com.pelvovik.listener.VideoExportListener;
import com.pelvovik.manager.DataManager;
import com.pelvovik.manager.DraftManager;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.FilterInfo;
import com.pelvovik.model.IPip;
import com.pelvovik.model.ShortVideoInfoImp;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.model.StickerInfo;
import com.pelvovik.model.VideoOb;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.model.WordTemplateInfo;
import com.pelvovik.model.timedata.TimeDataInfo;
import com.pelvovik.ui.LoadingDialog;
import com.pelvovik.ui.TrackView;
import com.pelvovik.ui.dialog.ScreenRecordingDialog;
import com.pelvovik.ui.edit.DataGroupView;
import com.pelvovik.ui.edit.EditDragMediaView;
import com.pelvovik.ui.edit.EditDragView;
import com.pelvovik.ui.edit.ThumbNailLineGroup;
import com.pelvovik.utils.CoverUtils;
import com.pelvovik.utils.DateTimeUtils;
import com.pelvovik.utils.SysAlertDialog;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.helper.EditHelper;
import com.pelvovik.vm.EditActivityViewModel;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractEditActivity extends BaseActivity implements View.OnClickListener,
        IEditListener, ILoading, ITrackerListener, VideoExportListener, IVideoSpeed, ILevelListener, IShotFrame, FilterKFCallback,
        ISelect {

    private LoadingDialog mLoadingDialog;
    private int mRootMenuSelectedResId; // 当前选中的根菜单item的id


    private VirtualVideoView mVirtualVideoView;
    VirtualVideo mVirtualVideo;
    List<Scene> mSceneList;

    private int mTranslateIndex;

    private FrameLayout mLlContainer;
    private PreviewFrameLayout mPlayerContainer;
    DataGroupView mDataGroupView;

    LinearLayout mLlDataGroupView;

    ThumbNailLineGroup mNailLine;
    private ScreenRecordingDialog mScreenRecordingDialog;

    int mIndex;
    long mTime;
    private boolean mIsFullScreen;//是否全屏
    private boolean mIsDirectExample;//是否允许删除
    private boolean mIsBooks;//是否书页类型模板
    private boolean mIsPreview; // 是否可预览
    EditActivityHelper mIEditHelper;
    private float mPreviewAsp;
    private boolean mEnabledHsvTime;//hsv与时间特效的启用
    boolean isDeluxe;//豪华版
    private boolean isWatermark;

    int mDuration;
    EditDataHandler mEditDataHandler;
    private EditExportHandler mExportHandler;
    EditMenuHandler mEditMenuHandler;
    private EditActivityViewModel mViewModel;
    EditMenuFragment mMenuFragment;
    private EditDragView editDragView;
    private EditDragHandler mDragHandler;
    private EditDragMediaView mDragMediaView;
    private EditDragSceneHandler mEditDragSceneHandler;


    public void editPIPResult(Scene tempScene, @StringRes int type) {
        if (tempScene == null) {
            return;
        }
        // The undo step is recorded before any change is made. A null scene returns first and
        // records nothing.
        onSaveStep(getString(type), 5);

        CollageInfo info = mEditDataHandler.getCollageInfo(mDataGroupView.getCurrentData().getIndex());

        MediaObject newMedia = tempScene.getAllMedia().get(0);
        MediaObject oldMedia = info.getMediaObject();

        if (info.getAddTextList().size() > 0) {
            try {
                info.setAddTextCrop(newMedia.getClipRectF());

                // 编辑(包含添加文字)过的图片被重新替换时，我们使用原始图片来处理相关逻辑
                MediaObject mediaObject = new MediaObject(info.getAddTextOriginalImageUrl());
                // The old clip rect must be read before replaceMedia and the clip change, because
                // editPipShow needs the area as it was before the replacement.
                RectF backupRect = oldMedia.getClipRectF();  //先记录预览图的区域

                mediaObject.setClipRectF(newMedia.getClipRectF());
                replaceMedia(mediaObject, oldMedia, false);
                RectF newRectF = newMedia.getClipRectF();
                RectF oldRectF = oldMedia.getShowRectF();
                mIEditHelper.editPipShow(newRectF, oldRectF, backupRect, mPreviewAsp, mLlContainer, mediaObject, oldMedia);

                VirtualVideo virtualVideo = mVirtualVideo;
                // The old collage leaves the video before the info gets its new media;
                // replacePipMedia then adds the new one.
                DataManager.removeCollage(virtualVideo, info);

                // The new media's play length is capped at the shorter of the old clip's length
                // and its own length, so the pip never runs past its source.
                float duration = Math.min(oldMedia.getDuration(), mediaObject.getIntrinsicDuration());
                mediaObject.setTimeRange(0, duration);
                mediaObject.setRotateRectF(newMedia.getRotateRectF());
                mediaObject.setDegree(newMedia.getDegree());
                //线性动画特殊处理
                if (mediaObject.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
                    mediaObject.setClearImageDefaultAnimation(true);
                }
                // Start and end are read before setMedia so the track keeps its old time span.
                // They are in ms and updateLineTime takes seconds.
                long startTime = info.getStart();
                long endTime = info.getEnd();
                info.setMedia(mediaObject, null);
                info.updateLineTime(Utils.ms2s(startTime), Utils.ms2s(endTime));

                EditHelper.replacePipMedia(mEditDataHandler, info, mVirtualVideo);
                EditHelper.updateEffectOnPip(mEditDataHandler.getEffectList(), mediaObject, info, mVirtualVideo);

                mMenuFragment.editPIPEnabled(info);
                int index = mDataGroupView.getIndex();

                mDataGroupView.setIndex(index);
                mEditMenuHandler.onSelectPIP(index);
                mEditDataHandler.onSaveDraft(5);
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        } else {
            VideoOb srcTag = (VideoOb) newMedia.getTag();
            if (srcTag != null) {
                // The new crop mode goes onto the existing tag, so the rest of the old tag stays.
                // Only when the old media has no tag is the new tag used whole.
                VideoOb dstTag = (VideoOb) oldMedia.getTag();
                if (dstTag != null) {
                    dstTag.setCropMode(srcTag.getCropMode());
                } else {
                    oldMedia.setTag(srcTag);
                }
            }
            oldMedia.setAnimationList_2(null);
            // As in the other branch, the preview area is saved before the clip rect is
            // overwritten, since fixPipShow works from the old and the new rects.
            RectF backupRect = oldMedia.getClipRectF();  //先记录预览图的区域
            oldMedia.setClipRectF(newMedia.getClipRectF());
            info.setAddTextCrop(newMedia.getClipRectF());
            RectF newRectF = newMedia.getClipRectF();
            mIEditHelper.fixPipShow(backupRect, newRectF, mPreviewAsp, mLlContainer, oldMedia);
            oldMedia.setDegree(newMedia.getDegree());
            oldMedia.setRotateRectF(newMedia.getRotateRectF());
            if (newMedia.getFlipType() != oldMedia.getFlipType()) {
                oldMedia.setFlipType(newMedia.getFlipType());
            }
            oldMedia.setCorrection(newMedia.getCorrection());
            // The changes made to oldMedia above take effect only after this refresh.
            oldMedia.refresh();
        }

        // Both branches end here, reselecting the current pip and saving a draft.
        mEditMenuHandler.onSelectPIP(mDataGroupView.getCurrentData().getIndex());
        onSaveDraft(5);
    }

    @Override
    public void enabledHsvTime(boolean bool) {
        mEnabledHsvTime = bool;
    }


    @Override
    public void freshDataGroup() {
        int editMode = mEditDataHandler.getEditMode();
        // In the standard edit, mode 1 redraws the frame thumbnails. Any other mode refreshes the
        // keyframes of the selected item and restarts the group view.
        if (!isDeluxe) {
            if (editMode == 1) {
                freshFrame(true);
                mNailLine.zoomChange();
            } else {
                TimeDataInfo<Object> timeDataInfo = mDataGroupView.getCurrentData();
                if (timeDataInfo != null) {
                    Object data = timeDataInfo.getData();
                    if (data instanceof CollageInfo) {
                        MediaObject mediaObject = ((CollageInfo) data).getMediaObject();
                        EditKeyframeHandler.freshMedia(mediaObject);
                    } else if (data instanceof StickerInfo) {
                        EditKeyframeHandler.freshSticker((StickerInfo) data);
                    } else if (data instanceof SoundInfo) {
                        EditKeyframeHandler.freshSound((SoundInfo) data);
                    } else if (data instanceof WordInfoExt) {
                        EditKeyframeHandler.freshTextExt((WordInfoExt) data);
                    } else if (data instanceof WordTemplateInfo) {
                        EditKeyframeHandler.freshTextTemplate((WordTemplateInfo) data);
                    } else if (data instanceof FilterInfo) {
                        EditKeyframeHandler.freshFilter((FilterInfo) data);
                    }
                }
                // This runs even when nothing is selected. The selection is restored only when
                // there is an item to restore.
                mDataGroupView.start(mEditDataHandler, timeDataInfo);

                if (timeDataInfo != null) {
                    mDataGroupView.setSelectId(timeDataInfo.getId(), false);
                }
            }
        } else {
            // In the deluxe edit, the selected item is refreshed only while the group view is
            // showing. Otherwise it falls back to the thumbnail refresh for mode 1.
            if (mDataGroupView != null && mLlDataGroupView.getVisibility() == View.VISIBLE) {
                TimeDataInfo<Object> timeDataInfo = mDataGroupView.getCurrentData();
                if (timeDataInfo != null) {
                    Object data = timeDataInfo.getData();
                    if (data instanceof CollageInfo) {
                        MediaObject mediaObject = ((CollageInfo) data).getMediaObject();
                        EditKeyframeHandler.freshMedia(mediaObject);
                    } else if (data instanceof StickerInfo) {
                        EditKeyframeHandler.freshSticker((StickerInfo) data);
                    } else if (data instanceof SoundInfo) {
                        EditKeyframeHandler.freshSound((SoundInfo) data);
                    } else if (data instanceof WordInfoExt) {
                        EditKeyframeHandler.freshTextExt((WordInfoExt) data);
                    } else if (data instanceof WordTemplateInfo) {
                        EditKeyframeHandler.freshTextTemplate((WordTemplateInfo) data);
                    } else if (data instanceof FilterInfo) {
                        EditKeyframeHandler.freshFilter((FilterInfo) data);
                    }
                }
                mDataGroupView.start(mEditDataHandler, timeDataInfo);

                if (timeDataInfo != null) {
                    mDataGroupView.setSelectId(timeDataInfo.getId(), false);
                }
            } else {
                if (editMode == 1) {
                    freshFrame(true);
                    mNailLine.zoomChange();
                }
            }
        }
    }


    @Override
    public List<CollageInfo> getCollageList() {
        return mEditDataHandler.getCollageList();
    }

    @Override
    public FrameLayout getContainer() {
        return mLlContainer;
    }

    @Override
    public float getCurrentAngle() {
        int pipType = getPipType();
        if (pipType == 1) {
            return mEditDragSceneHandler.getAngle();
        } else if (pipType == 2) {
            return mEditMenuHandler.getPIPHandler().getAngle();
        } else if (pipType == 3) {
            return mDragHandler.getAngle();
        } else {
            return 0f;
        }
    }

    @Override
    public Bitmap getCurrentFrame() {
        //获取当前视频帧预览图
        return CoverUtils.getBitmap(this, mVirtualVideoView.getVideoWidth(), mVirtualVideoView.getVideoHeight(),
                video -> prepareFrameVideo(video)
        );
    }

    @Override
    public int getCurrentIndex() {
        // The scene index is cached and recomputed from the playback position only when it is out
        // of range or more than 200 ms old. A call at 1000 ms and another at 1150 ms share one
        // lookup; a call at 1250 ms looks it up again.
        if (mIndex < 0 || mIndex >= mSceneList.size() || System.currentTimeMillis() - mTime > 200) {
            int index = getCurrentIndex(getCurrentPosition());
            mTime = System.currentTimeMillis();
            setIndex(index);
        }
        return mIndex;
    }

    @Override
    public IPip getCurrentPip() {
        //返回Ipip
        return (IPip) getCurrentTrack(true);
    }

    @Override
    public int getCurrentPosition() {
        if (mVirtualVideoView != null) {
            // The player reports seconds, and callers here work in ms. There is no player yet, so
            // the position is 0.
            return Utils.s2ms(mVirtualVideoView.getCurrentPosition());
        }
        return 0;
    }

    @Override
    public Scene getCurrentScene() {
        int currentIndex = getCurrentIndex();
        return mSceneList.get(currentIndex);
    }


    @Override
    public RectF getCurrentShowRectF() {
        int pipType = getPipType();
        if (pipType == 1) {
            return mEditDragSceneHandler.getShowRectF();
        } else if (pipType == 2) {
            return mEditMenuHandler.getPIPHandler().getShowRectF();
        } else if (pipType == 3) {
            return mDragHandler.getShowRectF();
        } else {
            return new RectF();
        }

    }

    @Override
    public int getDuration() {
        return mDuration;
    }

    @Override
    public RectF getEditDragViewRectF() {
        RectF showRect = editDragView.getShowRect();
        int width = mPlayerContainer.getWidth();
        int height = mPlayerContainer.getHeight();

        float w = width;
        float h = height;
        // Converts the drag rect to fractions of the player container. A left edge of 250 in a
        // container 1000 wide gives 0.25. The container must already have been laid out with a
        // non-zero size.
        RectF rect = new RectF(showRect.left / w, showRect.top / h, showRect.right / w, showRect.bottom / h);
        return rect;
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
    public ImageView getGraffitiView() {
        return $(R.id.iv_graffiti);
    }

    @Override
    public RectF getNormalShowRectF() {

        // Only type 3 has a normal rect; the other types return null.
        int pipType = getPipType();
        if (pipType == 1) {
            return null;
        } else if (pipType == 2) {
            return null;
        } else if (pipType == 3) {
            return mDragHandler.getNormalShowRectF();
        } else {
            return null;
        }
    }

    @Override
    public EditDataHandler getParamHandler() {
        return mEditDataHandler;
    }

    @Override
    public int getPipType() {
        //获取画中画的类型
        int editMode = mEditDataHandler.getEditMode();
        if (editMode == 1) {
            return 1;
        } else if (editMode == 5) {
            return 2;
        } else {
            return 3;
        }
    }

    @Override
    public float getPreviewAsp() {
        return mEditDataHandler.getAsp();
    }

    @Override
    public List<Scene> getSceneList() {
        return mSceneList;
    }

    @Override
    public int getSceneNum() {
        return mSceneList.size();
    }

    @Override
    public TrackView getTackView() {
        // Both track view getters return null until the menu handler exists.
        if (mEditMenuHandler != null) {
            return mEditMenuHandler.getTackView();
        }
        return null;
    }

    @Override
    public String getTime(int time) {
        return DateTimeUtils.stringForMillisecondTime(time, true, true);
    }

    @Override
    public RectF getTrackViewRectF() {
        if (mEditMenuHandler != null) {
            return mEditMenuHandler.getTrackViewRectF();
        }
        return null;
    }

    @Override
    public int getTransitionIndex() {
        //转场的索引
        return mTranslateIndex;
    }

    @Override
    public void hideLoading() {
        //关闭进度框
        if (mLoadingDialog != null && mLoadingDialog.isShowing() && !isFinishing()) {
            mLoadingDialog.dismiss();
        }
        SysAlertDialog.cancelLoadingDialog();
    }

    @Override
    public boolean isBind() {
        //是否使用书页模板
        return mIsBooks;
    }

    @Override
    public boolean isCanAdd(int time) {
        time = Math.max(time, 0);
        //主题时长不计入可添加范围
        int theme = mEditDataHandler.getThemeLast();
        int duration = mDuration - theme;
        // Time before 0 counts as 0, and the theme tail is not addable. The end margin is a
        // twentieth of the rest, capped at 500 ms. With mDuration 12000 and theme 2000, 10000
        // remains, the margin is 500, and any time past 9500 is refused. With 4000 remaining, the
        // margin is 200 and the limit is 3800.
        if (time > duration - Math.min(duration / 20, 500)) {
            onToast(R.string.add_failed);
            return false;
        }
        return true;
    }

    @Override
    public boolean isLockAngle() {
        // Type 3 never reports a locked angle or size.
        int pipType = getPipType();
        if (pipType == 1) {
            return mDragMediaView.isLockAngle();
        } else if (pipType == 2) {
            return mEditMenuHandler.getPIPHandler().isLockAngle();
        }
        return false;
    }

    @Override
    public boolean isLockSize() {
        int pipType = getPipType();
        if (pipType == 1) {
            return mDragMediaView.isLockSize();
        } else if (pipType == 2) {
            return mEditMenuHandler.getPIPHandler().isLockSize();
        }
        return false;
    }

    @Override
    public boolean isNoPreview() {

        return !mIsPreview;
    }

    @Override
    public boolean isPipTabSelected() {
        // The pip tab is root menu tab 4.
        return mRootMenuSelectedResId == R.id.root_menu_tab4;
    }

    @Override
    public boolean isPlaying() {
        return null != mVirtualVideoView && mVirtualVideoView.isPlaying();
    }

    @Override
    public boolean isTracking() {
        return mEditMenuHandler != null && mEditMenuHandler.isTracking();
    }

    @Override
    public ArrayList<String> loadPermission() {
        // Android 14 及以上无需申请这些权限
        if (Build.VERSION.SDK_INT >= 34 && CoreUtils.getAppTargetApi() >= 34) {
            return new ArrayList<>();
        }
        return super.loadPermission();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 601) {
            //由平台处理
            if (resultCode == 113) {
                SdkEntry.record(this, 601);
            } else {
                onAddMedia(resultCode, data);
            }
        } else if (requestCode == 605) {
            onAddMedia(resultCode, data);
        } else if (requestCode == 606) {
            onCrop(resultCode, data);
        } else if (requestCode == 607) {
            onReplace(resultCode, data);
        } else if (requestCode == 608) {
            editTextImage(resultCode, data);
        } else if (requestCode == 610) {
            editPIP(resultCode, data);
        } else if (requestCode == 611) {
            replacePIP(resultCode, data);
        } else if (requestCode == 615) {
            editCover(resultCode, data);
        } else if (requestCode == 622) {
            editPipText(resultCode, data);
        } else if (requestCode == 616) {
            extractMusic(resultCode, data);
        } else if (requestCode == 618) {
            makeTemplate(data);
        } else if (requestCode == 62311) {//删除水印
            // Watermark removal needs membership. If the watermark menu is open, it deletes
            // through the menu so that its state follows.
            if (SdkEntry.getSdkService().getUIConfig().isMember()) {
                if (mEditMenuHandler.getCurrent() != null && mEditMenuHandler.getCurrent() instanceof WatermarkFragment) {
                    mEditMenuHandler.deleteWatermark();
                } else {
                    deleteWatermark();
                }
            }
        } else if (requestCode == 6233) {
            // For members, the watermark flag is cleared and the recording dialog closed before
            // export, so the export runs without a watermark.
            if (SdkEntry.getSdkService().getUIConfig().isMember()) {
                isWatermark = false;
                mScreenRecordingDialog.dismiss();
                export();
            }
        } else {
            // Unmatched request codes go to the menu handler.
            mEditMenuHandler.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onBackPressed() {
        // The beat info is cleared on every back press, before any of the branches.
        MainEditIntentHelper.mBeatsInfo = null;
        if (findViewById(R.id.ll_root_menu_fragment).getVisibility() == View.VISIBLE) {
            // A return of 0 from the open menu means it did not handle back itself, so the edit is
            // confirmed here.
            if (mEditMenuHandler.onBack() == 0) {
                onSure(false);
            }
        } else if (findViewById(R.id.ll_menu).getVisibility() == View.VISIBLE
                && mRootMenuSelectedResId == R.id.root_menu_tab3) {
            mEditMenuHandler.onBackPressed();
        } else {

            // Leaving full screen takes the whole back press.
            if (mIsFullScreen) {
                onClickFullScreen();
                return;
            }


            // A return of 0 from the export handler means no export step took the back press.
            if (mExportHandler.onBackPressed() == 0) {
                // A direct example deletes its draft and exits with RESULT_OK without asking.
                // Every other case asks first.
                if (mIsDirectExample) {
                    ShortVideoInfoImp info = DraftManager.getInstance().getShortVideoInfoImp();
                    mViewModel.deleteItem(info);
                    DraftManager.getInstance().onExit();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    onExitAlert();
                }
            }
        }
    }


}
