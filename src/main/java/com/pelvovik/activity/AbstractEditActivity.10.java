package com.pelvovik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvovik.R;
import com.pelvovik.fragment.EditMenuFragment;
import com.pelvovik.fragment.edit.magnifier.IShotFrame;
import com.pelvovik.fragment.helper.FilterKFCallback;
import com.pelvovik.handler.EditActivityHelper;
import com.pelvovik.handler.EditMenuHandler;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.handler.edit.EditDragHandler;
import com.pelvovik.listener.IEditListener;
import com.pelvovik.listener.ILevelListener;
import com.pelvovik.listener.ILoading;
import com.pelvovik.listener.ISelect;
import com.pelvovik.listener.ITrackerListener;
import com.pelvovik.listener.IVideoSpeed;
import com.pelvovik.listener.VideoExportListener;
import com.pelvovik.manager.DraftManager;
import com.pelvovik.manager.ThemeManager;
import com.pelvovik.model.ExportSelect;
import com.pelvovik.model.ExtPicInfo;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.model.VideoOb;
import com.pelvovik.model.theme.ThemeData;
import com.pelvovik.model.timedata.TimeDataInfo;
import com.pelvovik.ui.edit.DataGroupView;
import com.pelvovik.ui.edit.ThumbHorizontalScrollView;
import com.pelvovik.ui.edit.ThumbNailLineGroup;
import com.pelvovik.utils.Utils;
import com.pelvovik.utils.face.FaceHandler;
import com.pelvovik.utils.helper.EditHelper;
import com.pelvovik.vm.PlayerViewModel;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;

import java.util.ArrayList;
import java.util.List;

/**
 * Base editing screen that owns the scene list, timeline views and edit handlers, and serves as
 * the listener for the edit, tracker, export, speed and selection callbacks.
 */
public abstract class AbstractEditActivity extends BaseActivity implements View.OnClickListener,
        IEditListener, ILoading, ITrackerListener, VideoExportListener, IVideoSpeed, ILevelListener, IShotFrame, FilterKFCallback, ISelect {

    private VirtualVideoView mVirtualVideoView;

    private RelativeLayout mRlFullScreen;

    private TextView mTvPrompt;

    ThumbNailLineGroup mNailLine;

    boolean isDeluxe;
    int mIndex;
    int mDuration;
    List<Scene> mSceneList;
    EditMenuFragment mMenuFragment;
    EditActivityHelper mIEditHelper;
    EditMenuHandler mEditMenuHandler;
    EditDataHandler mEditDataHandler;
    LinearLayout mLlDataGroupView;
    private FrameLayout mLlContainer;
    DataGroupView mDataGroupView;
    ThumbHorizontalScrollView mHsvTime;
    private ImageView mImageCv;

    private EditDragHandler mDragHandler;

    private EffectInfo mFreezeInfo;

    private PlayerViewModel mPlayerViewModel;

    private int mEditMode;//当前编辑的模式

    int mCurrentTime;

    private ExportSelect mExportSelect;

    Handler mHandler;

    private boolean mIsBuildEnd;

    /**
     * Handles mHandler messages by what code. Code 25 carries a freeze-frame image path in obj.
     */
    private void message(Message msg) {
        if (msg.what == 33) {
            final int position = getCurrentPosition();
            setProgressImp(position);
        } else if (msg.what == 32) {
            mImageCv.setVisibility(View.GONE);
        } else if (msg.what == 24) {
            hideLoading();
            onRefresh(true);
        } else if (msg.what == 25) {
            final String path = (String) msg.obj;
            if (!TextUtils.isEmpty(path)) {
                // This local index shadows the field. split below is given the field value
                // this.mIndex, while every list insertion in this branch uses the local value from
                // getCurrentIndex().
                final int mIndex = getCurrentIndex();
                final Scene sceneX = mSceneList.get(mIndex);
                List<MediaObject> list = sceneX.getAllMedia();
                // Copied before the split so the freeze frame can reuse the source clip's display
                // corners or rect after the scene list has changed.
                final MediaObject mediaObjectX = list.get(0).copy();
                // The undo step is saved before split, so it holds the state from before both the
                // split and the inserted freeze scene.
                onSaveStep(getString(R.string.edit_menu_freeze), 37);
                // When split succeeds the current scene becomes two, and the freeze scene goes
                // between them at index + 1.
                if (split(this.mIndex, null, false, true, true)) {
                    final MediaObject mediaObject = EditHelper.createMediaFreeze(path);
                    if (null != mediaObject) {
                        final Scene scene = VirtualVideo.createScene();
                        scene.addMedia(mediaObject);
                        mSceneList.add(mIndex + 1, scene);
                        mNailLine.addScene(mIndex + 1, scene);
                        if (mEditDataHandler.getEditMode() != 6) {
                            resetHome();
                        }
                        final int[] timeArray = getIndexTime(mIndex + 1);
                        // Shifts timeline data from the freeze start by the freeze length. For
                        // example, a 2.5 s freeze gives an offset of 2500 ms. mDuration is still
                        // the total from before the insert.
                        mEditDataHandler.addOffsetTime(timeArray[0], mDuration, Utils.s2ms(mediaObject.getDuration()));
                        final ArrayList<EffectInfo> effectInfoList = new ArrayList<>();
                        mFreezeInfo.setTimelineRange(0, 0);
                        effectInfoList.add(mFreezeInfo);
                        mediaObject.setEffectInfos(effectInfoList);
                        if (!mediaObjectX.isShowByRectF()) {
                            mediaObject.setShowPointFs(mediaObjectX.getLt(), mediaObjectX.getRt(), mediaObjectX.getLb(), mediaObjectX.getRb());
                        } else
                            mediaObject.setShowRectF(mediaObjectX.getShowRectF());
                        // Set only when the freeze frame was added after a successful split.
                        this.mIsBuildEnd = true;
                        onRefresh(true, timeArray[0]);
                    } else {
                        // Split has already changed the thumbnails, so they are redrawn even
                        // though no freeze scene was added.
                        mNailLine.refreshView();
                        onToast(getString(R.string.error_freeze_failure));
                    }
                    onSaveDraft(1); //更新草稿箱
                } else if (mIndex >= 0 && mIndex < mSceneList.size()) {
                    final MediaObject mediaObject = EditHelper.createMediaFreeze(path);
                    if (null != mediaObject) {
                        final Scene scene = VirtualVideo.createScene();
                        final int[] timeArray = getIndexTime(mIndex);
                        scene.addMedia(mediaObject);
                        int time;
                        // Example: the scene starts at 5000 ms and playback is at 5080 ms. The 80
                        // ms gap is under 100, so the freeze goes before the scene and offsets
                        // start at 5000. At 5200 ms it goes after the scene, and offsets start at
                        // the scene's end.
                        if (Math.abs(getCurrentPosition() - timeArray[0]) < 100) {//0.1秒内算是在头部,不进行拆分
                            mSceneList.add(mIndex, scene);
                            mNailLine.addScene(mIndex, scene);
                            time = timeArray[0];
                        } else {
                            mSceneList.add(mIndex + 1, scene);
                            mNailLine.addScene(mIndex + 1, scene);
                            time = timeArray[1];
                        }
                        if (mEditDataHandler.getEditMode() != 6) {
                            resetHome();
                        }

                        mEditDataHandler.addOffsetTime(time, mDuration, Utils.s2ms(mediaObject.getDuration()));
                        final ArrayList<EffectInfo> effectInfoList = new ArrayList<>();
                        mFreezeInfo.setTimelineRange(0, 0);
                        effectInfoList.add(mFreezeInfo);
                        mediaObject.setEffectInfos(effectInfoList);
                        if (!mediaObjectX.isShowByRectF()) {
                            mediaObject.setShowPointFs(mediaObjectX.getLt(), mediaObjectX.getRt(), mediaObjectX.getLb(), mediaObjectX.getRb());
                        } else
                            mediaObject.setShowRectF(mediaObjectX.getShowRectF());
                        onRefresh(true, time);
                    } else {
                        onToast(getString(R.string.error_freeze_failure));
                    }
                    onSaveDraft(1); //更新草稿箱
                }
            }
            // Loading is hidden on every path, including an empty path.
            hideLoading();
        } else if (msg.what == 26) {
            mRlFullScreen.setVisibility(View.GONE);
        } else if (msg.what == 27) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.top_out);
            mTvPrompt.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mTvPrompt.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else if (msg.what == 28) {
            // The data group is rebuilt and the previous selection is restored by id, or 0 when
            // nothing was selected.
            if (isDeluxe && mLlDataGroupView.getVisibility() == View.VISIBLE) {
                int mode;
                TimeDataInfo<Object> info = mDataGroupView.getCurrentData();
                if (null != info) {
                    mode = info.getId();
                } else {
                    mode = 0;
                }
                mDataGroupView.start(mEditDataHandler, null);
                mDataGroupView.setSelectId(mode);
            }
        } else if (msg.what == 29) {
            if (null != mNailLine) {
                mNailLine.freshCoverBitmap();
            }
        } else if (msg.what == 35) {
            adjustMusicTime();
        } else if (msg.what == 36) {
            // The menu is reloaded only outside modes 5 and 1. The beauty menu opens in every
            // case.
            if (mEditMode != 5 && mEditMode != 1) {
                hideEditMenu();
                mEditMenuHandler.loadMenu(true);
            }
            mMenuFragment = mEditMenuHandler.getMenuFragment();
            onClickEdit(true);
            mMenuFragment.onMenu(R.id.btn_beauty);
        } else if (msg.what == 31) {
            captureCover();
        } else if (msg.what == 34) {
            if (!mEditDataHandler.getShelterFromStickerList().isEmpty()) {
                FaceHandler.getInstance().refreshData();
            }
        }
    }

    /**
     * 通知数据回调
     *
     * @param position 位置
     */
    private void notifyPosition(int position) {
        if (mPlayerViewModel != null) {
            mPlayerViewModel.notifyPosition(position);
        }
    }

    private void onClickAudio() {
        mMenuFragment = mEditMenuHandler.getMenuFragment();
        mMenuFragment.onClickMenu(2);
        mEditDataHandler.setEditMode(4);
        editMode();
        showHideTopBar(getString(R.string.edit_menu_audio));
    }

    /**
     * 声音分离和还原
     */
    private void onClickAudioSeparate() {
        // Mode 5 acts on the selected data item's collage media, and mode 1 acts on the current
        // scene's first media. Other modes change nothing but still save a draft.
        int mode = mEditDataHandler.getEditMode();
        if (mode == 5) {
            final TimeDataInfo<Object> timeDataInfo = mDataGroupView.getCurrentData();
            // With no selection nothing is saved, not even the draft.
            if (null == timeDataInfo) {
                return;
            }
            final MediaObject mediaObject = mEditDataHandler.getCollageInfo(timeDataInfo.getIndex()).getMediaObject();
            VideoOb videoOb = (VideoOb) mediaObject.getTag();
            // The VideoOb tag is created on first use, so the separated flag and the stored mix
            // factor stay with the media.
            if (null == videoOb) {
                videoOb = VideoOb.createVideoOb(mediaObject.getMediaPath());
                mediaObject.setTag(videoOb);
            }
            if (videoOb.isAudioSeparate()) {
                onSaveStep(getString(R.string.edit_menu_audio_restore), mode);
                videoOb.setAudioSeparate(false);
                // Restoring puts back the mix factor kept on the VideoOb.
                mediaObject.setMixFactor(videoOb.getMixFactor());
                resetHome();
            } else {
                onSaveStep(getString(R.string.edit_menu_audio_separate), mode);
                final int start = Utils.s2ms(mediaObject.getTrimStart());
                final int end = Utils.s2ms(mediaObject.getTrimEnd());
                mediaToAudio(mediaObject, start, end);
                videoOb.setAudioSeparate(true);
                // The clip's own audio is muted because its sound now lives in the added music
                // track.
                mediaObject.setMixFactor(0);
                onClickAudio();
                onRefresh(false);
            }
        } else if (mode == 1) {
            final Scene sceneX = getCurrentScene();
            final MediaObject mediaObject = sceneX.getAllMedia().get(0);
            VideoOb videoOb = (VideoOb) mediaObject.getTag();
            if (null == videoOb) {
                videoOb = VideoOb.createVideoOb(mediaObject.getMediaPath());
                mediaObject.setTag(videoOb);
            }
            if (videoOb.isAudioSeparate()) {
                onSaveStep(getString(R.string.edit_menu_audio_restore), mode);
                videoOb.setAudioSeparate(false);
                mediaObject.setMixFactor(videoOb.getMixFactor());
                resetHome();
            } else {
                onSaveStep(getString(R.string.edit_menu_audio_separate), mode);
                int[] timeArray = getIndexTime();
                // Mode is forced to 1 so that mediaToAudio switches to the audio menu when not
                // deluxe. Deluxe opens that menu through onClickAudio instead.
                mEditDataHandler.setEditMode(1);
                mediaToAudio(mediaObject, timeArray[0], timeArray[1]);
                videoOb.setAudioSeparate(true);
                mediaObject.setMixFactor(0);
                onRefresh(false);
                if (isDeluxe) {
                    onClickAudio();
                }
            }
        }
        onSaveDraft(mode);
    }

    private void mediaToAudio(final MediaObject mediaObject, final int start, final int end) {
        final SoundInfo si = mIEditHelper.media2Audio(mediaObject, start, end);
        mEditDataHandler.addMusic(si, true);
        // Only in non-deluxe mode 1 does extraction jump to the audio menu (mode 4) and select the
        // new sound.
        if (mEditDataHandler.getEditMode() == 1 && !isDeluxe) {
            mMenuFragment.onClickMenu(2);
            mEditDataHandler.setEditMode(4);
            onSelectData(si.getId());
        }
    }

    private void onClickCaption() {
        if (mLlContainer == null || mEditDataHandler == null || mEditMenuHandler == null) {
            return;

        }
        mLlContainer.setVisibility(View.VISIBLE);
        mEditDataHandler.setEditMode(21);
        mMenuFragment = mEditMenuHandler.getMenuFragment();
        mMenuFragment.onClickMenu(14);
        editMode();
        showHideTopBar(getString(R.string.edit_menu_caption));
    }

    private void onClickCopy() {
        int mode = mEditDataHandler.getEditMode();
        // Pending drag state is saved before any copy.
        mDragHandler.onSave();
        if (mode == 5) {
            mEditMenuHandler.onPipCopy();

        } else if (mode == 1) {
            mEditDataHandler.onSaveMediaStep(getString(R.string.edit_menu_copy));
            final int[] timeArray = getIndexTime(mIndex);
            // End time and total duration are read before insertion because addOffsetTime needs
            // the pre-copy values.
            int mTemp = timeArray[1];
            int tempDuration = mDuration;
            Scene sceneX = getCurrentScene().copy();
            // Themed projects copy through onCopyMedia and return before the scene list changes.
            if (null != mEditDataHandler.getThemeInfo()) {
                onCopyMedia(sceneX);
                return;
            }
            final int duration = Utils.s2ms(sceneX.getDuration());
            mSceneList.add(mIndex + 1, sceneX);
            mNailLine.addScene(mIndex + 1, sceneX);
            mCurrentTime = getIndexTime(mIndex)[0];
            mEditDataHandler.addOffsetTime(mTemp, tempDuration, duration);
            if (isDeluxe) {
                mHandler.removeMessages(28);
                mHandler.sendEmptyMessage(28);
            }
            onRefresh(true);
            seekAndScroll(getIndexTime(mIndex + 1)[0]);//复制完成,显示复制的一段
            onSaveDraft(mode);
            mNailLine.setIndex(mIndex + 1);
            mNailLine.refresh();
            // The copy becomes the selected scene.
            setIndex(mIndex + 1);
        } else {
            final TimeDataInfo<Object> timeDataInfo = mDataGroupView.getCurrentData();
            if (null == timeDataInfo) {
                onToast(R.string.unknown_mistake);
            } else if (!timeDataInfo.onCopy(mDuration)) {
                onToast(R.string.error_copy_no);
            } else
                mEditDataHandler.fresh(getCurrentPosition());
        }
    }

    final void onClickCover() {
        final View view = findViewById(R.id.ll_root_menu_fragment);
        // Ignored while the root menu fragment is showing.
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }
        mExportSelect = ExportSelect.EDIT_COVER;
        final float asp = mEditDataHandler.getAsp(); //获取比例
        // An unset ratio is taken from the video size. The float multiply avoids integer division,
        // so 1920 x 1080 gives 1.777 rather than 1.
        if (0 == asp)
            mEditDataHandler.setAsp(mVirtualVideoView.getVideoWidth() * 1.0f / mVirtualVideoView.getVideoHeight());
        // The draft is saved with mExportSelect already set to EDIT_COVER.
        DraftManager.getInstance().onSaveDraftAllCompulsory();
    }

    private void menuEdit() {
        final int id = R.id.rb_theme;
        $(id).measure(0, 0);
        final int width = $(id).getMeasuredWidth();
        final DisplayMetrics displayMetrics = CoreUtils.getMetrics(this);
        // Spreads 13 buttons over 14 gaps. A 1080 px screen with 60 px buttons gives (1080 - 780)
        // / 14 = 21 px per gap.
        final int at = (displayMetrics.widthPixels - 13 * width) / 14;
        // The gap is never less than 4 dp.
        final int increaseWidth = Utils.increaseDistance(13, width, 0, Math.max(CoreUtils.dip2px(this, 4), at));// 微调
        final ViewGroup group = (ViewGroup) $(id).getParent();
        if (null != group && group.getChildCount() > 0) {
            final View firstView = group.getChildAt(0);
            // The parent must be a LinearLayout. The first child gets no margin, and every later
            // child gets the computed left margin.
            final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) firstView.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            firstView.setLayoutParams(layoutParams);
            for (int i = 1, count = group.getChildCount(); i < count; i++) {
                final View view = group.getChildAt(i);
                final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                params.setMargins(increaseWidth, 0, 0, 0);
                view.setLayoutParams(params);
            }
        }
    }

    private void onAddMedia(final int requestCode, final Intent data) {
        // Only request code 512 or Activity.RESULT_OK is handled, and only with a data intent.
        if ((requestCode == 512 || requestCode == Activity.RESULT_OK) && null != data) {
            mEditDataHandler.setShowAIIdentify(0);
            // The step is saved before the list is read, so a missing list still leaves an undo
            // step.
            onSaveStep(getString(R.string.edit_menu_add_media), 36); //更新添加的步骤
            final ArrayList<MediaObject> mediaObjects = data.getParcelableArrayListExtra("extra_media_list");
            if (null == mediaObjects) {
                return;
            }
            int len = mediaObjects.size();
            int index = getCurrentIndex(); //获取位置

            final ThemeData themeInfo = mEditDataHandler.getThemeInfo();
            if (null != themeInfo && null != themeInfo.getMaterial()) {
                final int startIndex = themeInfo.getMaterial().getFootPackList().size();
                // With a theme, the index moves back by the theme's foot pack count and is floored
                // at 0.
                index = Math.max(0, index - startIndex);
            }

            // Read before the out-of-range check below, so it uses the unclamped index.
            final int backupTime = getIndexTime(index)[1];
            // The project length before the insert, which addOffsetTime needs as the old total.
            int mTemp = mDuration;
            if (index < 0 || index >= mSceneList.size()) {
                index = mSceneList.size(); // 添加后面
            }

            final ArrayList<Scene> sceneList = new ArrayList<>();
            int duration = 0;
            // New scenes go after _index. With an ending, or when appending, that is index - 1, so
            // the new scenes start at position index. Otherwise they follow the scene at index.
            final int _index =
                    (null != mEditDataHandler.getEnding() || index == mSceneList.size()) ?
                            index - 1 :
                            index;
            for (int i = 0; i < len; i++) {
                final MediaObject mediaObject = mediaObjects.get(i);
                // Added clips follow the project's mute state.
                if (mEditDataHandler.isMute())
                    mediaObject.setMixFactor(0);
                final Scene scene = VirtualVideo.createScene();
                scene.addMedia(mediaObject);
                fixScene(scene);
                sceneList.add(scene);
                duration += Utils.s2ms(scene.getDuration());
                mSceneList.add(_index + 1 + i, scene);
                int image = data.getIntExtra("extra_media_objects_ext_isextpic", 0);
                mIEditHelper.addVideoObToMedia(scene.getAllMedia().get(0), image, image == 1 ? (ExtPicInfo) data.getParcelableExtra("extra_ext_pic_info") : null);
            }
            mNailLine.addSceneList(sceneList, _index + 1);
            mCurrentTime = getIndexTime(_index + 1)[0];
            mNailLine.startLoadPicture(1);

            mEditDataHandler.addOffsetTime(backupTime, mTemp, duration);
            mHandler.removeMessages(28);
            mHandler.sendEmptyMessage(28);

            resetHome();

            onSaveDraft(1);

            if (null == themeInfo) {
                onRefresh(true);
                mHsvTime.post(() -> refreshTimeBar());
            } else {
                // With a theme, the editing duration includes the new clips before ThemeManager
                // rebuilds. onEnd then applies the theme, pauses, and scrolls to the first added
                // clip.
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
                        // Posted so the seek and scroll run on a later pass of the message queue.
                        mHsvTime.post(() -> scrollToCurrent());
                    }

                    private void scrollToCurrent() {
                        hideLoading();
                        seekAndScroll(mCurrentTime);
                    }
                });
            }
        }
    }
}
