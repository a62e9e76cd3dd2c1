package com.pelvovik.activity;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvovik.R;
import com.pelvovik.fragment.EditMenuFragment;
import com.pelvovik.fragment.edit.magnifier.IShotFrame;
import com.pelvovik.fragment.helper.FilterKFCallback;
import com.pelvovik.handler.EditMenuHandler;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.handler.edit.EditDragHandler;
import com.pelvovik.listener.IEditListener;
import com.pelvovik.listener.ILevelListener;
import com.pelvovik.listener.ILoading;
import com.pelvovik.listener.ISelect;
import com.pelvovik.listener.ITrackerListener;
import com.pelvovik.listener.IVideoSpeed;
import com.pelvovik.listener.PreviewPositionListener;
import com.pelvovik.listener.ScrollViewListener;
import com.pelvovik.listener.VideoExportListener;
import com.pelvovik.manager.AnalyzerManager;
import com.pelvovik.model.ExtEffectInfo;
import com.pelvovik.model.FilterInfo;
import com.pelvovik.model.IPip;
import com.pelvovik.model.MagnifierEffectInfo;
import com.pelvovik.model.StickerInfo;
import com.pelvovik.model.timedata.TimeDataEffectMagnifier;
import com.pelvovik.model.timedata.TimeDataInfo;
import com.pelvovik.ui.edit.AudioLineView;
import com.pelvovik.ui.edit.AudioView;
import com.pelvovik.ui.edit.CenterlineView;
import com.pelvovik.ui.edit.DataGroupView;
import com.pelvovik.ui.edit.DataTimeLineView;
import com.pelvovik.ui.edit.EditDragMediaView;
import com.pelvovik.ui.edit.EditZoomRelativeLayout;
import com.pelvovik.ui.edit.ThumbHorizontalScrollView;
import com.pelvovik.ui.edit.ThumbNailLineGroup;
import com.pelvovik.ui.edit.TimelineView;
import com.pelvovik.utils.EditValueUtils;
import com.pelvovik.utils.Utils;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.models.Scene;
import java.util.List;

/**
 * Base editing screen that wires the timeline scroll view, the thumbnail line, the audio and data
 * tracks and the zoom gesture to the shared preview and edit state. Edit modes and item types are
 * plain ints compared directly, so a new type needs a matching branch in each switch-like chain
 * below.
 */
public abstract class AbstractEditActivity extends BaseActivity implements View.OnClickListener, IEditListener, ILoading, ITrackerListener, VideoExportListener, IVideoSpeed, ILevelListener, IShotFrame, FilterKFCallback, ISelect {
    private VirtualVideoView mVirtualVideoView;
    VirtualVideo mVirtualVideo;
    EditMenuFragment mMenuFragment;
    boolean isDeluxe;
    EditMenuHandler mEditMenuHandler;
    List<Scene> mSceneList;
    private EditDragHandler mDragHandler;
    EditDataHandler mEditDataHandler;
    CenterlineView mCenterLineView;
    ThumbNailLineGroup mNailLine;
    AudioView mAudioView;
    DataGroupView mDataGroupView;
    private ImageView mBtnKeyFrame;
    int mDuration;
    long mTime;
    int mIndex;
    Handler mHandler;
    private ImageView mWatermarkBtn;
    private LinearLayout mRlTimeline;
    DataTimeLineView mDataLine;
    private ViewGroup rlXiaoBtn;
    private TimelineView mTimeline;
    private EditDragMediaView mDragMediaView;
    private final Runnable mDelayShowSeekLoadingRunnable;
    LinearLayout mLlDataGroupView;
    private AudioLineView mAudioLineView;
    private TextView mTvProgress;
    ThumbHorizontalScrollView mHsvTime;
    private int mMaxTime;
    private boolean bGoneXiaoMenu;
    private boolean mIsVideoComplete;
    private boolean mHandle;
    private boolean mEnabledHsvTime;

    /**
     * Reads mAudioView, mAudioLineView, mEditDataHandler, mSceneList and mDuration without looking
     * them up, so those must be assigned before this runs. mLlDataGroupView is used here only when
     * isDeluxe is set.
     */
    private void initTimeLine() {
        mHsvTime = (ThumbHorizontalScrollView) $(R.id.hsv_timeline);
        mRlTimeline = (LinearLayout) $(R.id.rl_timeline);
        mTimeline = (TimelineView) $(R.id.timeline);
        mCenterLineView = (CenterlineView) $(R.id.center_line);
        mNailLine = (ThumbNailLineGroup) $(R.id.thumbnail);
        mWatermarkBtn = (ImageView) $(R.id.watermarkDelete);

        mDataLine = (DataTimeLineView) $(R.id.dataline);

        mDataGroupView = (DataGroupView) $(R.id.data_group);
        // The data group and the thumbnail line share one keyframe button and the same add and
        // delete icons.
        mDataGroupView.setBtnKeyframe(mBtnKeyFrame);
        mDataGroupView.setKeyFrame(R.drawable.ic_keyframe_add, R.drawable.ic_keyframe_delete);
        if (isDeluxe) {
            mLlDataGroupView.setVisibility(View.GONE);
        }
        mAudioView.setParamHandler(mEditDataHandler);
        mAudioLineView.setParamHandler(mEditDataHandler);
        mDataLine.setParamHandler(mEditDataHandler);

        mMaxTime = 0;
        // mMaxTime is zeroed before the widths are recalculated from mDuration.
        setThumbWidth(mDuration);
        mDataLine.setListener(new DataTimeLineView.OnDataTimeLineListener() {
            @Override
            public ThumbHorizontalScrollView getScroll() {
                return mHsvTime;
            }

            @Override
            public void onClickPIP(TimeDataInfo info) {
                Log.e(TAG, "onClickPIP: " + info);
                bGoneXiaoMenu = false;
                if (isDeluxe) {
                    hideEditMenu();
                    onVideoPause();
                    // In deluxe mode every clicked item opens the picture-in-picture menu,
                    // whatever its type.
                    onClickMenu($(R.id.rb_pip));
                    xiaoBtnHide(info);
                } else {
                    if ($(R.id.ll_root_menu_fragment).getVisibility() == View.VISIBLE) {
                        hideMenuFragment();
                    }
                    // Fetched lazily because the type 20 and type 16 branches below call
                    // onClickMenu on it.
                    if (mMenuFragment == null) {
                        mMenuFragment = mEditMenuHandler.getMenuFragment();
                    }
                    int type = info.getType();
                    xiaoBtnHide(info);
                    hideEditMenu();
                    onVideoPause();
                    mEditMenuHandler.loadMenu(true);
                    mDragHandler.onSave();
                    mTime = 0;
                    if (!isDeluxe) {
                        onHideDataGroupView(false);
                    } else {
                        mLlDataGroupView.setVisibility(View.VISIBLE);
                    }
                    mDragMediaView.setVisibility(View.GONE);
                    $(R.id.drag_pip).setVisibility(View.GONE);
                    // open the editing menu that matches the clicked item's type
                    if (type == 3
                            || type == 31
                            || type == 3002
                            || type == 3001
                            || type == 30) {
                        // A type 31 item whose sticker type is 1 opens the effect menu instead of
                        // text and sticker. The cast assumes type 31 data is always a StickerInfo.
                        if (type == 31 && ((StickerInfo) info.getData()).getStickerType() == 1) {
                            onClickEffect();
                        } else {
                            onClickTextAndSticker();
                        }
                    } else if (type == 7) {
                        onClickFilter();
                    } else if (type == 35) {
                        onClickFilter();
                    } else if (type == 6) {
                        onClickEffect();

                    } else if (type == 20) {
                        mEditDataHandler.setEditMode(20);
                        mMenuFragment.onClickMenu(13);
                        editMode();

                    } else if (type == 4 || type == 32
                            || type == 33
                            || type == 34
                            || type == 300) {
                        onClickAudio();

                    } else if (type == 12) {
                        onClickDoodle();
                    } else if (type == 9 || type == 999) {
                        onClickMosaic();
                    } else if (type == 5) {
                        AbstractEditActivity.this.onClickPIP();

                    } else if (type == 16) {
                        mEditDataHandler.setEditMode(16);
                        mMenuFragment.onClickMenu(12);
                        editMode();

                    }
                    // Starts the data group on the clicked item only after its menu is open. The
                    // selection below is set in both modes.
                    mDataGroupView.start(mEditDataHandler, info);
                }
                mDataGroupView.setSelectId(info.getId());
            }

            @Override
            public int getCurrentPosition() {
                return AbstractEditActivity.this.getCurrentPosition();
            }

            @Override
            public void onClick() {
                resetHome();
            }
        });
        mNailLine.setBtnKeyframe(mBtnKeyFrame);
        mNailLine.setKeyFrame(R.drawable.ic_keyframe_add, R.drawable.ic_keyframe_delete);
        mNailLine.setSceneList(mSceneList);
        mAudioView.setListener(new AudioView.OnAudioListener() {
            @Override
            public void onClick() {
                onClickMenu($(R.id.rb_audio));
            }

            @Override
            public void registerPositionListener(PreviewPositionListener listener) {
                AbstractEditActivity.this.registerPositionListener(listener);
            }

            @Override
            public void unregisterPositionListener(PreviewPositionListener listener) {
                AbstractEditActivity.this.unregisterPositionListener(listener);
            }

            @Override
            public ThumbHorizontalScrollView getScroll() {
                return mHsvTime;
            }

            @Override
            public void onDown() {
                onVideoPause();
            }
        });
        mCenterLineView.setListener(this::onCenterLineCallback);
        mHsvTime.setScrollViewListener(new ScrollViewListener() {
            int lastScrollX = 0;

            @Override
            public void onScrollChanged(int scrollViewX, boolean fromUser, boolean isImmediately) {
                // ignore repeated positions unless an immediate update is requested
                if (lastScrollX == scrollViewX && !isImmediately) {
                    return;
                }
                lastScrollX = scrollViewX;
                if (!mEnabledHsvTime) {
                    return;
                }
                // A user drag pauses playback and leaves preview mode. Programmatic scrolls report
                // to AnalyzerManager instead.
                if (fromUser) {
                    setPreview(false);
                    onVideoPause();
                } else {
                    AnalyzerManager.getInstance().seekScroll(isImmediately);
                }
                int currentPosition = mHsvTime.getProgress();
                // While playing, or on the first scroll after completion, the scroll follows
                // playback, so no seek is issued. mIsVideoComplete is cleared here and so acts
                // only once.
                if (isPlaying() || mIsVideoComplete) {
                    mIsVideoComplete = false;
                    mDataGroupView.checkRefresh(currentPosition);
                    mDataLine.checkRefresh(currentPosition);
                } else {
                    if (null != mHandler) {
                        // Any pending loading indicator is removed before seeking, so fast
                        // scrolling keeps at most one queued. It is re-posted with a 50 ms delay
                        // only for immediate updates.
                        mHandler.removeCallbacks(mDelayShowSeekLoadingRunnable);
                    }
                    seekTo(currentPosition);
                    if (isImmediately) {
                        if (null != mHandler) {
                            mHandler.postDelayed(mDelayShowSeekLoadingRunnable, 50);
                        }
                        mDataGroupView.postInvalidate();
                        mDataLine.postInvalidate();
                    } else {
                        onSeekCompleteImp();
                        mDataGroupView.checkRefresh(currentPosition);
                        mDataLine.checkRefresh(currentPosition);
                    }
                    startSeekLoadPicture(isImmediately);
                }
                if (!isPlaying()) {
                    setProgressImp(currentPosition);
                }
                if (mEditDataHandler.getEditMode() == 1) {
                    // In mode 1 the spindle is edited unless an ending exists and the current
                    // scene is the last one.
                    if (mEditDataHandler.getEnding() == null || mIndex < mSceneList.size() - 1)
                        editSpindle();
                } else {
                    xiaoBtnHide(mDataGroupView.getCurrentData());
                }
            }
        });
        mHsvTime.setGestureDetector(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {

                onVideoPause();
                resetHome();
                // Returns false, so the tap is not reported as consumed.
                return false;
            }
        });

        ((EditZoomRelativeLayout) $(R.id.rl_thumbnail)).setListener(new EditZoomRelativeLayout.OnZoomListener() {
            // item time at the start of the zoom gesture
            float baseTime = 1;
            int currentTime = 0;
            TimeDataInfo timeDataInfo;
            @Override
            public void onZoom(double zoom) {
                // Zoom is applied to the item time captured in onDown, not compounded per event,
                // and clamped to 0.1 to 15. For example, a base of 1 with zoom 2 gives 2, and zoom
                // 40 is capped at 15.
                EditValueUtils.setItemTime(Math.max(0.1f, Math.min(15f, (float) (baseTime * zoom))));
                mNailLine.zoomChange();
                setThumbWidth(mDuration);
                // After the widths change, this scrolls back to the time captured in onDown so the
                // playhead stays on the same moment.
                seekAndScroll(currentTime);
                refreshUI(false);
                if (!isDeluxe) {
                    // Reapplies the selection captured in onDown after the UI refresh.
                    if (timeDataInfo != null)
                        mDataGroupView.setSelectId(timeDataInfo.getId());
                }
            }

            @Override
            public void onDown() {
                onVideoPause();
                baseTime = EditValueUtils.ITEM_TIME;
                currentTime = getCurrentPosition();
                if (isDeluxe) {
                    // In deluxe mode any selection is cleared as soon as a zoom begins.
                    onClickDataIndex(-1, 0, -1);
                }
                timeDataInfo = mDataGroupView.getCurrentData();

            }

            @Override
            public void onSingleDown() {
                onClickDataIndex(-1, 0, -1);
            }

            @Override
            public void onUp() {
                mNailLine.sortEnd();
                // Mode 8 keeps the handles hidden after a zoom ends.
                if (mEditDataHandler.getEditMode() != 8) {
                    mNailLine.setHideHandle(false);
                }
            }
        });

        mNailLine.setListener(new NailLineListener(this));
        this.mDataGroupView.setListener(new DataGroupView.OnThumbNailListener() {

            /**
             * Widens the data group container to fit the given time plus one screen width.
             */
            @Override
            public void changeWidth(int time) {
                // The time is converted by Utils.ms2s, divided by ITEM_TIME and multiplied by
                // THUMB_WIDTH, then rounded up so a partial last item still fits. One screen width
                // is added on top. For example, if ms2s gives 30, ITEM_TIME is 1 and THUMB_WIDTH
                // is 100, the width is 3000 px plus the screen width.
                int width = (int) Math.ceil(Utils.ms2s(time) / EditValueUtils.ITEM_TIME * EditValueUtils.THUMB_WIDTH)
                    + CoreUtils.getMetrics(AbstractEditActivity.this).widthPixels;
                ViewGroup.LayoutParams params = mLlDataGroupView.getLayoutParams();
                params.width = width;
                mLlDataGroupView.setLayoutParams(params);
            }

            @Override
            public void onIndex(int type, int index, int operate) {
                bGoneXiaoMenu = false;
                Log.e(TAG, "onIndex: " + type + " " + index + " " + operate);
                onClickDataIndex(type, index, operate);
                if (null != mMenuFragment) {
                    mMenuFragment.onGetPosition(getCurrentPosition());
                }
            }

            @Override
            public void onUp(int index) {
                int editMode = mEditDataHandler.getEditMode();
                mHandle = true;
                int position = getCurrentPosition();
                setProgressImp(position);
                // A negative index skips the mode-specific handling and goes straight to the final
                // spindle or button update.
                if (index >= 0) {
                    if (editMode == 3) {
                        TimeDataInfo timeInfo = mDataGroupView.getCurrentData();
                        if (timeInfo != null && timeInfo.getType() == 30) {
                            mDragHandler.onGetPosition(getCurrentPosition());
                        }
                        xiaoBtnHide(timeInfo);
                        return;

                    } else if (editMode == 4) {
                        onRefresh(false, index);
                        TimeDataInfo timeInfo = mDataGroupView.getCurrentData();
                        xiaoBtnHide(timeInfo);
                        return;

                    } else if (editMode == 12) {
                        TimeDataInfo timeInfo = mDataGroupView.getCurrentData();
                        xiaoBtnHide(timeInfo);
                        return;

                    } else if (editMode == 5) {
                        TimeDataInfo timeInfo = mDataGroupView.getCurrentData();
                        xiaoBtnHide(timeInfo);
                        return;

                    } else if (editMode == 16) {
                        TimeDataInfo timeInfo = mDataGroupView.getCurrentData();
                        xiaoBtnHide(timeInfo);
                        return;

                    } else if (editMode == 6
                        || editMode == 7
                        || editMode == 20) {
                        // Modes 6, 7 and 20 push the changed item back to the video. A FilterInfo
                        // is sent through its getPip(), and any other IPip type is not updated.
                        IPip iPip = getCurrentPip();
                        if (iPip instanceof FilterInfo) {
                            mVirtualVideo.updatePip(iPip.getPip(), true);
                        } else if (iPip instanceof ExtEffectInfo) {
                            mVirtualVideo.updatePip((ExtEffectInfo) iPip, true);
                        } else if (iPip instanceof MagnifierEffectInfo) {
                            mVirtualVideo.updatePip((MagnifierEffectInfo) iPip, true);
                        }
                        TimeDataInfo timeInfo = mDataGroupView.getCurrentData();
                        xiaoBtnHide(timeInfo);
                        return;

                    } else {
                        // The remaining modes refresh the item at this index and then fall through
                        // to the final update.
                        mEditDataHandler.fresh(index);
                    }
                }
                if (mEditDataHandler.getEditMode() == 1) {
                    editSpindle();
                } else {
                    xiaoBtnHide(mDataGroupView.getCurrentData());
                }
            }

            @Override
            public void onSeekTo(int currentPosition, boolean isScroll) {
                if (isScroll) {
                    seekAndScroll(currentPosition);
                } else {
                    seekTo(currentPosition);
                }
                startSeekLoadPicture(true);
            }

            @Override
            public void onHandle(boolean isVideo) {

            }


            @Override
            public VirtualVideo getEditorVideo() {
                return mVirtualVideo;
            }

            @Override
            public ThumbHorizontalScrollView getScroll() {
                return mHsvTime;
            }

            @Override
            public List<Scene> getSceneList() {
                return mSceneList;
            }

            @Override
            public int getDuration() {
                return mDuration;
            }

            @Override
            public int getCurrentPosition() {
                return AbstractEditActivity.this.getCurrentPosition();
            }

            @Override
            public int getXiaoBtnH() {
                return rlXiaoBtn.getHeight();
            }

            @Override
            public void onChangeLevel() {
                // In mode 5 the edit data is refreshed at the current position before the preview
                // redraws.
                if (mEditDataHandler.getEditMode() == 5) {
                    mEditDataHandler.fresh(getCurrentPosition());
                }
                mVirtualVideoView.refresh();
            }

            @Override
            public void maxLevel(boolean istrue) {
                mCenterLineView.setLevel(istrue);
            }

            @Override
            public void onChangeTrim(boolean isLeft) {
                mDataLine.invalidate();
            }

            // shows the time at the current scroll position while scrolling fast
            @Override
            public void onFastMove() {
                // This is the inverse of the width formula in changeWidth. The 1f forces float
                // division so a partial item is not truncated. For example, with THUMB_WIDTH 100
                // and ITEM_TIME 1, a scroll of 250 px gives 2.5 before conversion by Utils.s2ms.
                int nowTime = Utils.s2ms(mHsvTime.getScrollX() * 1f / EditValueUtils.THUMB_WIDTH * EditValueUtils.ITEM_TIME);
                String timeBuildPosition1 = getTime(nowTime) + "/" + getTime(mDuration);
                mTvProgress.setText(timeBuildPosition1);
            }

            @Override
            public void saveStep(int step) {
                mEditDataHandler.onSaveAdjustStep(step);
            }

            @Override
            public void saveDraft(int indexPosition) {
                onSaveDraft(indexPosition);
            }

            @Override
            public void setIndex(int index) {
                // Only index -1 saves the drag handler state. Other indexes are ignored.
                if (index == -1) {
                    mDragHandler.onSave();
                }
            }

            @Override
            public void onEdit(TimeDataInfo timeDataInfo) {
                // A null item is ignored. Type 20 opens the magnifier editor only for a
                // TimeDataEffectMagnifier, and other types do nothing.
                if (timeDataInfo == null)
                    return;
                int type = timeDataInfo.getType();
                if (type == 30) {
                    mEditMenuHandler.onEditText(true);
                } else if (type == 31) {
                    mEditMenuHandler.onEditSticker();
                } else if (type == 3002) {
                    mEditMenuHandler.onEditText(true);
                } else if (type == 3001) {
                    mEditMenuHandler.onEditSubtitleTemplate(false);
                } else if (type == 20 && (timeDataInfo instanceof TimeDataEffectMagnifier)) {
                    mEditMenuHandler.onEditMagnifier();
                }
            }
        });
        mWatermarkBtn.setOnClickListener(view -> onWatermarkDeleteClick(view));
    }
}
