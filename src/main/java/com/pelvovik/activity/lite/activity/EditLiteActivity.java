/*
 * Runs a compact photo and video editor: it opens media from an edit path, a list of paths or a
 * saved draft, and loads it into a VirtualVideoView through EditLiteActivityViewModel and
 * EditDataHandler. Text, sticker, filter, doodle, voice, effect and music panels are shown as
 * fragments in three overlay containers while the main UI is hidden; a drag handler moves overlay
 * items and deletes them when they are dropped on a delete target. Every save is forced through
 * DraftManager, whose onEnd callback then either exports or opens the clip editor, depending on
 * the isExport and bSavedEdit flags set beforehand. A finished export is handed back as the
 * activity result.
 */
package com.pelvovik.activity.lite.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.pelvovik.R;
import com.pelvovik.activity.BaseActivity;
import com.pelvovik.activity.lite.fragment.DoodleNewFragment;
import com.pelvovik.activity.lite.fragment.ExtEffectFragment;
import com.pelvovik.activity.lite.fragment.ExtEffectFragmentViewModel;
import com.pelvovik.activity.lite.fragment.ExtVoiceFragment;
import com.pelvovik.activity.lite.fragment.StickerFragment;
import com.pelvovik.activity.lite.fragment.TextFragment;
import com.pelvovik.activity.lite.fragment.TrackFragment;
import com.pelvovik.activity.lite.fragment.TrimDurationFragment;
import com.pelvovik.activity.lite.handler.EditLiteExportHandler;
import com.pelvovik.activity.lite.handler.EditLiteFilterHelper;
import com.pelvovik.activity.lite.listener.EditLiteCallback;
import com.pelvovik.activity.lite.listener.EditLiteListener;
import com.pelvovik.activity.lite.model.EditLiteActivityViewModel;
import com.pelvovik.activity.lite.pop.PopLiteStickerHelper;
import com.pelvovik.activity.lite.pop.PopLiteTextHelper;
import com.pelvovik.contracts.ShortVideoInfo;
import com.pelvovik.databinding.VemultitrackEditLiteLayoutBinding;
import com.pelvovik.fragment.edit.BaseFragment;
import com.pelvovik.fragment.subtitle.TextToSpeechFragment;
import com.pelvovik.fragment.track.bean.ITracker;
import com.pelvovik.handler.edit.EditDataHandler;
import com.pelvovik.handler.edit.EditDragHandler;
import com.pelvovik.listener.ILoading;
import com.pelvovik.listener.ITrackerListener;
import com.pelvovik.listener.PreviewPositionListener;
import com.pelvovik.listener.VideoHandlerListener;
import com.pelvovik.manager.DraftManager;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.ExtEffectInfo;
import com.pelvovik.model.IPip;
import com.pelvovik.model.RunnablePriority;
import com.pelvovik.model.ShortVideoInfoImp;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.model.StickerInfo;
import com.pelvovik.model.WordInfoExt;
import com.pelvovik.model.timedata.TimeDataInfo;
import com.pelvovik.ui.LoadingDialog;
import com.pelvovik.ui.TrackView;
import com.pelvovik.ui.edit.EditDragView;
import com.pelvovik.utils.SysAlertDialog;
import com.pelvovik.utils.helper.SoundHelper;
import com.pelvovik.vm.PlayerViewModel;
import com.alvaza.PlayerControl;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.Scene;
import com.alvaza.models.Transition;
import com.dalrivio.bean.MusicData;
import com.dalrivio.camera.api.SdkEntry;
import com.dalrivio.camera.api.manager.NetWorkConfiguration;
import com.dalrivio.camera.fragment.MusicFragment;
import com.dalrivio.camera.fragment.MusicHelper;
import com.dalrivio.camera.utils.Utils;
import com.dalrivio.helper.ServiceHelper;
import com.dalrivio.music.api.MusicContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the host for the editing fragments and helpers through several listener interfaces;
 * many of those methods are empty or return fixed defaults such as 0, null or false.
 */
public class EditLiteActivity extends BaseActivity implements VideoHandlerListener,
        EditLiteCallback, ITrackerListener, ILoading, EditLiteListener {

    /**
     * player实时位置
     */
    private PlayerViewModel mPlayerViewModel;
    /**
     * Created in initData with mDataHandler; opens the text, sticker, filter, doodle, voice and
     * effect panels through changeFragment or changeFullFragment.
     */
    private EditLiteFilterHelper mEditLiteFilterHelper;
    /**
     * Holds the last clamped target of seekTo in milliseconds; stays -1 until the first seek.
     */
    private int mTempSeekTime = -1;//临时拖动位置
    private boolean mIsVideoComplete;
    private View mBottomMenu;
    /**
     * Its pressed state records whether the dragged item is over the delete target; touchUp reads
     * it to decide between deleting and resuming playback.
     */
    private TextView tvDragDelete;
    private EditDragHandler mDragHandler;
    private EditDragView editDragView;
    private TrimDurationFragment mTrimDurationFragment;
    private TrackFragment mTrackFragment;
    private TextToSpeechFragment mTextToSpeechFragment;
    /**
     * Message code for mHandler; onExport sends it delayed so that the activity finishes after an
     * album save.
     */
    private static final int EXPORT = 0;
    // edit data
    private EditDataHandler mDataHandler;
    /**
     * The panel fragment currently shown; changeFragmentImp hides it before showing the next one,
     * and the music and sticker close paths set it back to null.
     */
    public Fragment mCurrentFragment;
    // logic
    private EditLiteActivityViewModel mViewModel;
    private ExtEffectFragmentViewModel mExtEffectFragmentViewModel;
    private VemultitrackEditLiteLayoutBinding mBinding;
    /**
     * Used when ServiceHelper reports the music service as available; otherwise the embedded
     * MusicFragment is shown.
     */
    private ActivityResultLauncher<Void> mMusic2Launcher;
    /**
     * Launched with a draft id; its result is a draft id that is reloaded when greater than -1.
     */
    private ActivityResultLauncher mLiteClipLauncher;
    private MusicFragment mMusicFragment;
    /**
     * First argument to setPreviewAspectRatio in reload.
     */
    static final int maxWH = 1920;
    /**
     * isPreview, mPreviewStart and mPreviewEnd describe a play-once window in milliseconds:
     * onPreview sets them and onGetCurrentPosition stops playback at the end.
     */
    private boolean isPreview = false;
    private int mPreviewStart;
    private int mPreviewEnd;

    /**
     * The ShortVideoInfo is put under the same key that onCreate reads back with
     * getParcelableExtra.
     */
    public static Intent createIntent(Context context, ShortVideoInfo info) {
        Intent intent = new Intent(context, EditLiteActivity.class);
        intent.putExtra("intent_extra_media_path", info);
        return intent;
    }

    /**
     * Pressed state and label go together so that the user sees when releasing will delete the
     * item.
     */
    private void fixDelete(boolean selected) {
        Log.e(TAG, "fixDelete: " + selected);
        tvDragDelete.setPressed(selected);
        tvDragDelete.setText(selected ? R.string.vemultitrack_lite_drag_delete_p : R.string.vemultitrack_lite_drag_delete);
    }

    /**
     * Clamps index into [0, size - 1] and adds up the earlier scene durations converted from
     * seconds to milliseconds, returning {start, end}. Scenes of 2 s and 3 s with index 1 give
     * {2000, 5000}; an index of 7 is clamped to 1. Needs at least one scene.
     */
    private int[] getIndexTime(int index) {
        final List<Scene> list = getSceneList();
        index = Math.max(0, Math.min(index, list.size() - 1));
        int start = 0;
        int duration;
        for (int i = 0; i < index; i++) {
            duration = com.pelvovik.utils.Utils.s2ms(list.get(i).getDuration());
            start += duration;
        }
        duration = com.pelvovik.utils.Utils.s2ms(list.get(index).getDuration());
        return new int[]{start, start + duration};
    }

    /**
     * The interface form always reports the range of the first scene.
     */
    @Override
    public int[] getIndexTime() {
        return getIndexTime(0);
    }

    /**
     * Saves any pending drag edit and leaves main-UI mode, so the drag callbacks that check
     * isMainUI return early while a panel is open. The previous panel is hidden and not removed,
     * so its state survives. A fragment that is not added yet is added to container id; one
     * already added is only shown. commitAllowingStateLoss lets the switch run even after state
     * has been saved.
     */
    private void changeFragmentImp(int id, Fragment fragment) {
        if (fragment == null) return;
        mDragHandler.onSave();
        mViewModel.setMainUI(false);
        findViewById(id).setVisibility(View.VISIBLE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mCurrentFragment != null) {
            transaction.hide(mCurrentFragment);
        }
        if (!fragment.isAdded()) {
            transaction.remove(fragment);
            transaction.add(id, fragment).show(fragment).commitAllowingStateLoss();
        } else {
            transaction.show(fragment).commitAllowingStateLoss();
        }
        mCurrentFragment = fragment;
        //隐藏主内容
        mBinding.mainContent.setVisibility(View.GONE);
    }

    /**
     * Pauses and rewinds to 0 before the text-to-speech panel opens.
     */
    public void changeTextToSpeechFragment(Fragment fragment) {
        onVideoPause();
        onSeekTo(0, true);
        changeFragmentImp(R.id.flTextToSpeech, fragment);
    }

    /**
     * Voice and effect fragments also get the cancel/save bar, and effects get the manager row as
     * well. The bottom menu is set to GONE here, while changeFragment sets it to INVISIBLE, which
     * keeps its layout space.
     */
    public void changeFullFragment(Fragment fragment) {
        seekAndScroll(0);
        onVideoPause();
        if (fragment instanceof ExtVoiceFragment) {
            mBinding.rlTwoCancel.setVisibility(View.VISIBLE);
        } else if (fragment instanceof ExtEffectFragment) {
            mBinding.rlTwoCancel.setVisibility(View.VISIBLE);
            mBinding.manager.setVisibility(View.VISIBLE);
        }
        mBottomMenu.setVisibility(View.GONE);
        changeFragmentImp(R.id.fullFragment, fragment);
    }

    @Override
    public void changeFragment(Fragment fragment) {
        onVideoPause();
        onSeekTo(0, true);
        changeFragmentImp(R.id.functionFragment, fragment);
        mBottomMenu.setVisibility(View.INVISIBLE);
    }

    private MusicHelper mMusicHelper;
    private boolean isExport = false;
    private boolean isShare = false;

    /**
     * Hands the selected item to the track panel as an ITracker and gives it a callback that reads
     * the drag view's current rect on each call.
     */
    private void onTrackFragment() {
        onVideoPause();
        if (mTrackFragment == null) {
            mTrackFragment = TrackFragment.newInstance();
        }
        mTrackFragment.setTracker((ITracker) mViewModel.getLiveEditItem().getValue());
        mTrackFragment.setCallback(() -> editDragView.getShowRect());
        changeFragment(mTrackFragment);
    }

    private void onDurationFragment() {
        if (mTrimDurationFragment == null) {
            mTrimDurationFragment = TrimDurationFragment.newInstance();
        }
        changeFragment(mTrimDurationFragment);
    }

    /**
     * The order matters: the view model removes the selected item, the player is rebuilt through
     * onRefresh and reload, and only then does the drag handler commit its state.
     */
    private void deleteImp() {
        mViewModel.deleteEdit();
        onRefresh(true);
        mDragHandler.onSave();
    }

    /**
     * 贴纸操作弹窗
     */
    private void onStickerPopWind() {
        // The popup is posted 100 ms later and anchored to the drag view's current rect; a new
        // helper is built on every call, while the text popup reuses one.
        editDragView.postDelayed(() -> {
            PopLiteStickerHelper popStickerHelper = new PopLiteStickerHelper(this);
            popStickerHelper.show(editDragView, editDragView.getShowRect(), mViewModel.isImageMode(), new PopLiteStickerHelper.Callback() {
                @Override
                public void onDelete() {
                    deleteImp();
                }

                @Override
                public void onDuration() {
                    onDurationFragment();
                }

                @Override
                public void onTrack() {
                    onTrackFragment();
                }
            });
        }, 100);
    }

    /**
     * 文字操作弹窗
     */
    private PopLiteTextHelper popLiteTextHelper;

    /**
     * Built once and reused by every later text popup.
     */
    private void onTextPopWind() {
        editDragView.postDelayed(() -> {
            if (popLiteTextHelper == null) {
                popLiteTextHelper = new PopLiteTextHelper(this);
            }
            popLiteTextHelper.show(editDragView, editDragView.getShowRect(), mViewModel.isImageMode(), new PopLiteTextHelper.Callback() {
                @Override
                public void onDelete() {
                    deleteImp();
                }

                @Override
                public void onDuration() {
                    onDurationFragment();
                }

                @Override
                public void onEdit() {
                    //重新编辑文字
                    IPip pip = (IPip) mViewModel.getLiveEditItem().getValue();
                    if (pip instanceof WordInfoExt) {
                        mDragHandler.onSave();
                        mEditLiteFilterHelper.onText((WordInfoExt) pip);
                    }
                }

                @Override
                public void onSpeech() {
                    onTextSpeech();
                }
            });
        }, 100);
    }

    /**
     * Looks up the voice already attached to the selected text by its id in the data handler's
     * list; with no text selected, both text and sound are passed as null.
     */
    private void onTextSpeech() {
        if (mTextToSpeechFragment == null) {
            mTextToSpeechFragment = TextToSpeechFragment.newInstance();
        }
        mTextToSpeechFragment.setLlText(mBinding.flTextToSpeech);
        List<SoundInfo> mSoundList = mDataHandler.getFictitiousCvList();
        WordInfoExt text = (WordInfoExt) mViewModel.getLiveEditItem().getValue();
        SoundInfo soundInfo = text != null ? SoundHelper.query(mSoundList, text.getId()) : null;
        mTextToSpeechFragment.setText(null, text, soundInfo, true);
        changeTextToSpeechFragment(mTextToSpeechFragment);
    }

    /**
     * Rebuilds the preview from the current data: pause if playing, reset the view, apply maxWH
     * and the handler's aspect ratio, then let the view model load the project. Delete, music
     * changes, onRefresh and the clip-editor result all end here.
     */
    private void reload() {
        if (mBinding.vvpVideo.isPlaying())
            onVideoPause();
        mBinding.vvpVideo.reset();
        mBinding.vvpVideo.setPreviewAspectRatio(maxWH, mDataHandler.getAsp());
        mViewModel.load(mBinding.vvpVideo);
    }

    /**
     * The check reports its answer through a callback: true launches the external music picker,
     * false opens the embedded MusicFragment.
     */
    private void onClickMusic() {
        ServiceHelper.checkMusicService(value -> {
            if (value) {
                mMusic2Launcher.launch(null);
            } else {
                onMusicFragment();
            }
        });
    }

    /**
     * On both confirm and pick, the containers close and the fragment is removed and dropped, so
     * the next music click builds a new one.
     */
    private void onMusicFragment() {
        NetWorkConfiguration config = SdkEntry.getSdkService().getNetWorkConfiguration();
        mMusicFragment = MusicFragment.newInstance(config.mTypeUrl, config.mSoundUrl);
        mMusicFragment.setOnMusicListener(new MusicFragment.OnMusicListener() {

            @Override
            public void onSure() {
                removeFragment();
                removeSelfFragment();
            }

            @Override
            public void onMusic(MusicData data) {
                mMusicHelper.showSelectedMusic(data);
                removeFragment();
                removeSelfFragment();
            }

            private void removeSelfFragment() {
                if (mMusicFragment != null) {
                    removeFragment(mMusicFragment);
                    mMusicFragment = null;
                }
                mCurrentFragment = null;
            }
        });
        changeFragment(mMusicFragment);
    }

    /**
     * Clamps the target to [0, duration - 10] ms before converting it to seconds. With a duration
     * of 5000, a target of 6000 becomes 4990 and -200 becomes 0. If the duration is under 10 ms,
     * the result is 0.
     */
    private void seekTo(int time) {
        mTempSeekTime = Math.max(0, Math.min(time, getDuration() - 10));
        mBinding.vvpVideo.seekTo(com.pelvovik.utils.Utils.ms2s(mTempSeekTime));
        mIsVideoComplete = false;
    }

    /**
     * The album button saves locally; the share button returns the result to the caller.
     */
    private void initBottom() {
        mBinding.tvAlbum.setOnClickListener(v -> {
            export(false);
        });
        mBinding.tvShare.setOnClickListener(v -> {
            export(true);
        });
    }

    /**
     * Export does not start here. The draft is saved first, and DraftManager's onEnd sees isExport
     * and calls onExport. bSavedEdit is cleared so that onEnd does not also open the clip editor.
     */
    private void export(boolean isShare) {
        showLoading(getString(R.string.vemultitrack_tts_immediate_export_audio));
        bSavedEdit = false;
        isExport = true;
        this.isShare = isShare;
        DraftManager.getInstance().onLiteSaveDraftAllCompulsory();
    }

    /**
     * A draftId of -1 returns null with no side effects. An id with no stored draft shows a toast,
     * finishes and returns null. A found draft is restored, then given to the data handler and to
     * the view model's scene list. Called from the DraftManager task in onCreate and from the
     * clip-editor result.
     */
    private ShortVideoInfoImp initDraft(int draftId) {
        ShortVideoInfoImp shortVideoInfoImp = null;
        if (draftId != -1) {
            shortVideoInfoImp = DraftManager.getInstance().queryOne(draftId);
            if (shortVideoInfoImp == null) {
                onToast(R.string.no_media);
                finish();
                return null;
            }
            shortVideoInfoImp.restoreData(this);
        }
        if (shortVideoInfoImp != null) {
            mDataHandler.setShortVideoInfo(shortVideoInfoImp);
            mViewModel.init(shortVideoInfoImp.getSceneList());
        }
        return shortVideoInfoImp;
    }

    /**
     * Connects the drag handler to the overlay views and sets up the callbacks that drive
     * drag-to-delete and the tap popups.
     */
    private void initHandler() {
        editDragView = $(R.id.drag_sticker);
        mDragHandler = new EditDragHandler(this, this, $(R.id.ll_input), false);
        mDragHandler.setDragView(editDragView, $(R.id.dbl_view), this);
        mDragHandler.setCallback(new EditDragHandler.Callback() {
            // Set on each touchDown so that touchUp can tell a tap from a long press.
            long startTime;

            @Override
            public void touchDown() {
                Log.e(TAG, "touchDown: " + this);
                startTime = System.currentTimeMillis();
            }

            @Override
            public void touchUp() {
                Log.e(TAG, "touchUp: " + this);
                if (!mViewModel.isMainUI()) return;
                // Read before the reset below, because resetting clears the flag that decides
                // whether to delete.
                boolean deleted = tvDragDelete.isPressed();
                tvDragDelete.setPressed(false);
                tvDragDelete.setText(R.string.vemultitrack_lite_drag_delete);
                if (tvDragDelete.getVisibility() != View.GONE) {
                    tvDragDelete.setVisibility(View.GONE);
                }
                if (mBottomMenu.getVisibility() != View.VISIBLE) {
                    mBottomMenu.setVisibility(View.VISIBLE);
                }
                if (deleted) {
                    deleteImp();
                } else {
                    onVideoStart();
                }
                mViewModel.setBox(null);
                // A release that comes sooner than the system long-press timeout counts as a tap
                // and opens the popup for whichever item the drag handler holds, sticker first.
                if (System.currentTimeMillis() - startTime < ViewConfiguration.getLongPressTimeout()) {
                    if (mDragHandler.mStickerInfo != null) {
                        onStickerPopWind();
                    } else if (mDragHandler.mWordInfoExt != null) {
                        onTextPopWind();
                    }
                }
            }

            // While an item is being dragged, the delete target is shown and the menu hidden. The
            // delete box is centred horizontally with its top at the container's bottom edge, then
            // divided by the container size. Example: a 1080×1920 container and a 200×100 button
            // give (440, 1920, 640, 2020), normalised to about (0.407, 1.0, 0.593, 1.052).
            @Override
            public void rectChanged() {
                if (!mViewModel.isMainUI()) return;
                if (tvDragDelete.getVisibility() != View.VISIBLE) {
                    tvDragDelete.setVisibility(View.VISIBLE);
                }
                if (mBottomMenu.getVisibility() == View.VISIBLE) {
                    mBottomMenu.setVisibility(View.INVISIBLE);
                }
                int width = getContainer().getWidth();
                int height = getContainer().getHeight();
                int centerX = width / 2;
                int leftX = centerX - (tvDragDelete.getWidth() / 2);
                int topY = height;
                RectF rectF = new RectF(leftX, topY, leftX + tvDragDelete.getWidth(), topY + tvDragDelete.getHeight());
                rectF.left /= width;
                rectF.top /= height;
                rectF.right /= width;
                rectF.bottom /= height;
                // The view model keeps this box; nearDeleteBox in onFreshData tests against it.
                mViewModel.setBox(rectF);
            }
        });
        mDragHandler.setFrameListener(new EditDragHandler.OnEditFrameListener() {
            @Override
            public void onClickPosition(float x, float y) {
                Log.e(TAG, "onClickPosition: " + x + "*" + y);
                if (!mViewModel.isMainUI()) return;
                if (!onClickVideo(x, y)) {
                    onSelectData(-1);
                }
            }

            @Override
            public void onEdit(boolean isEditText) {
                if (!mViewModel.isMainUI()) return;
                if (isPlaying()) {
                    onVideoPause();
                } else {
                    onVideoStart();
                }
                if (isEditText) {
                    IPip pip = (IPip) mViewModel.getLiveEditItem().getValue();
                    if (pip instanceof WordInfoExt) {
                        mDragHandler.onSave();
                        mEditLiteFilterHelper.onText((WordInfoExt) pip);
                    }
                } else {
                    onStickerPopWind();
                }
            }

            @Override
            public void onDelete() {
            }

            @Override
            public void onKeyframe(boolean isKeyframed) {
                Log.e(TAG, "onKeyframe: " + isKeyframed);
            }

            @Override
            public void onFreshData() {
                Log.e(TAG, "onFreshData: " + this);
                if (!mViewModel.isMainUI()) return;
                IPip pip = (IPip) mViewModel.getLiveEditItem().getValue();
                if (pip instanceof StickerInfo) {
                    fixDelete(mViewModel.nearDeleteBox());
                } else if (pip instanceof WordInfoExt) {
                    fixDelete(mViewModel.nearDeleteBox());
                }
            }
        });
    }

    /**
     * Selects pip: pauses, publishes it as the live edit item, commits the previous edit, then
     * makes pip the drag handler's target with its delete, rotate and edit handles turned off. A
     * popup opens only when isPopWin is set and the playhead lies within [start, end], ends
     * included. Returns whether an item was selected.
     */
    private boolean clickPip(IPip pip, boolean isPopWin) {
        if (pip != null) {
            onVideoPause();
            mViewModel.getLiveEditItem().setValue(pip);
            //保存之前编辑内容
            mDragHandler.onSave();
            mDragHandler.editById(pip.getId());
            editDragView.setCtrDelete(false);
            editDragView.setCtrRotation(false);
            editDragView.setCtrEdit(false);
            if (pip instanceof StickerInfo) {
                int time = getCurrentPosition();
                //弹窗
                if (isPopWin && pip.getStart() <= time && time <= pip.getEnd()) {
                    onStickerPopWind();
                }
            } else if (pip instanceof WordInfoExt) {
                int time = getCurrentPosition();
                //弹窗
                if (isPopWin && pip.getStart() <= time && time <= pip.getEnd()) {
                    onTextPopWind();
                }
            }
        }
        return pip != null;
    }


    /**
     * The view model hit-tests the tap point against the overlay items; a hit is selected and may
     * open its popup.
     */
    @Override
    public boolean onClickVideo(float x, float y) {
        IPip pip = mViewModel.onCheckItem(this, x, y, null);
        Log.e(TAG, "onClickVideo: " + pip);
        return clickPip(pip, true);
    }

    /**
     * The index is not used; any call ends the current drag edit.
     */
    @Override
    public void onSelectData(int index) {
        /**
         * 结束编辑
         */
        mDragHandler.onSave();
    }

    private void fixContainerAspRatio() {//固定视频显示比例
        mBinding.pflVideo.setAspectRatio(mDataHandler.getAsp());
    }

    /**
     * The order matters: the data listener and helpers come before the views that use them, and
     * initHandler runs before the drag callbacks can fire. Several OnChangeDataListener methods
     * only log. The final post waits until contentLayout has been laid out, so its measured size
     * is known before the aspect ratio is set and the preview is loaded.
     */
    private void initData() {
        mDataHandler.setListener(new EditDataHandler.OnChangeDataListener() {
            @Override
            public VirtualVideoView getEditor() {
                return mBinding.vvpVideo;
            }

            @Override
            public void onChange(boolean isTheme) {
                Log.e(TAG, "onChange: " + isTheme);
            }

            @Override
            public void onRefresh(boolean isCurPotsion) {
                Log.e(TAG, "onRefresh: " + isCurPotsion);
            }

            @Override
            public void onSelectData(int index) {
                Log.e(TAG, "onSelectData: " + index);
            }

            @Override
            public int getCurrentTime() {
                return getCurrentPosition();
            }

            @Override
            public void onUndoReduction(int model, boolean isAdd) {
                Log.e(TAG, "onUndoReduction: " + model + " " + isAdd);
            }

            @Override
            public void onSeekTo(int time, boolean offset) {
                Log.e(TAG, "onSeekTo: " + offset + " " + time);
            }

            @Override
            public void updateDate(TimeDataInfo dataInfo, int model) {
                Log.e(TAG, "updateDate: " + model + " " + dataInfo);
            }

            @Override
            public void setAsp(float asp) {
                Log.e(TAG, "setAsp: " + asp);
            }

            @Override
            public void setSceneList(List<Scene> list) {
                Log.e(TAG, "setSceneList: " + list);
            }

            @Override
            public VirtualVideo getEditorVideo() {
                return mViewModel.getEditorVideo();
            }

            @Override
            public FrameLayout getContainer() {
                return EditLiteActivity.this.getContainer();
            }

            @Override
            public void onFreshCover() {

            }

            @Override
            public List<Scene> getSceneList() {
                return mViewModel.getSceneList();
            }

            @Override
            public void pipInvalidate() {

            }

            @Override
            public boolean isMenuShow() {
                return false;
            }
        });
        mEditLiteFilterHelper = new EditLiteFilterHelper(this, mDataHandler);
        mViewModel.setEditDataHandler(mDataHandler, this);

        mBinding.vvpVideo.setOnPlaybackListener(new PlayerControl.PlayerListener() {
            // Playback starts and the container aspect is fixed only on the first prepare; later
            // prepares caused by reload only notify the view model.
            boolean isFirst = true;

            @Override
            public void onPlayerPrepared() {
                mPlayerViewModel.notifyPrepared();
                if (isFirst) {
                    onVideoStart();
                    isFirst = false;
                    fixContainerAspRatio();
                }
            }

            // Positions come in seconds and are turned into milliseconds. For a preview of
            // 1000–3000 ms, a position of 3.02 s gives 3020 ≥ 3000, so playback pauses, returns to
            // 1000 and the preview ends. The raw time is still reported just after that.
            @Override
            public void onGetCurrentPosition(float position) {
                int time = Utils.s2ms(position);
                if (isPreview) {
                    if (time >= mPreviewEnd) {
                        onVideoPause();
                        seekAndScroll(mPreviewStart);
                        mPlayerViewModel.notifyPosition(mPreviewStart);
                        isPreview = false;
                    }
                }
                mPlayerViewModel.notifyPosition(time);
            }

            // Returns true to mark the error as handled once the toast has been shown.
            @Override
            public boolean onPlayerError(int what, int extra) {
                Log.e(TAG, "onPlayerError: " + what + " " + extra);
                onToast("code:" + what + "," + extra + getString(R.string.preview_error));
                return true;
            }

            // Outside a preview, the end of the video rewinds to 0 and plays again, so the preview
            // loops.
            @Override
            public void onPlayerCompletion() {
                Log.e(TAG, "onPlayerCompletion: " + this);
                onVideoPause();
                mPlayerViewModel.notifyCompletion();
                if (!isPreview) {
                    mBinding.vvpVideo.seekTo(0);
                    onVideoStart();
                    mPlayerViewModel.notifyPosition(0);
                }
            }
        });

        // onEnd runs on the UI thread after each forced draft save. It marks the draft with type
        // 2, stores it and hides the loading dialog. Then isExport, which is checked first, starts
        // the export; otherwise bSavedEdit leaves the draft and opens the clip editor with the
        // draft id.
        DraftManager.getInstance().setListener(new DraftManager.OnDraftListener() {
            @Override
            public List<Scene> getScene() {
                return mViewModel.getSceneList();
            }

            @Override
            public int getWidth() {
                return mBinding.linearContainer.getWidth();
            }

            @Override
            public int getHeight() {
                return mBinding.linearContainer.getHeight();
            }

            @Override
            public EditDataHandler getHandler() {
                return mDataHandler;
            }

            @Override
            public VirtualVideoView getEditor() {
                return mBinding.vvpVideo;
            }

            @Override
            public void onEnd() {
                runOnUiThread(() -> {
                    ShortVideoInfoImp imp = DraftManager.getInstance().getShortVideoInfoImp();
                    imp.setExtDraftType(2);
                    DraftManager.getInstance().update(imp);
                    hideLoading();
                    if (isExport) {
                        onExport();
                    } else if (bSavedEdit) {
                        int id = DraftManager.getInstance().getShortVideoInfoImp().getId();
                        DraftManager.getInstance().onExit();
                        mLiteClipLauncher.launch(id);
                    }
                });
            }
        });

        initView();
        initTop();
        initBottom();
        // Single-finger touches are handled only while the function panel is hidden: they select
        // the item under the finger or else toggle playback. Returning false leaves the event
        // unconsumed.
        mBinding.pflVideo.setOnTouchListener((v, event) -> {
            if (event.getPointerCount() == 1) {
                if (mBinding.functionFragment.getVisibility() != View.VISIBLE) {
                    if (!onClickVideo(event.getX(), event.getY())) {
                        onPlayerClick();
                    }
                }
            }
            return false;
        });
        initHandler();
        mBinding.contentLayout.post(() -> {
            Log.e(TAG, "onCreate: " + mBinding.contentLayout.getMeasuredWidth() + "*" +
                    mBinding.contentLayout.getMeasuredHeight() + " " + mBinding.contentLayout.getWidth() +
                    "*" + mBinding.contentLayout.getHeight());
            // The aspect ratio is width divided by height; a 1080×1440 layout gives 0.75.
            mDataHandler.setAsp(mBinding.contentLayout.getMeasuredWidth() * 1F / mBinding.contentLayout.getMeasuredHeight());
            reload();
        });
    }

    private void initView() {
        mBinding.flTextToSpeech.setOnClickListener(v -> {
        });

        mBinding.btnPlay.setOnClickListener(v -> onVideoStart());

        mBinding.ivCancel.setOnClickListener(v -> {
            onBackPressed();
        });
        // The cancel and save buttons forward to whichever voice or effect fragment is current;
        // other fragments ignore them.
        mBinding.tvTwoCancel.setOnClickListener(v -> {
            if (mCurrentFragment instanceof ExtVoiceFragment) {
                ((ExtVoiceFragment) mCurrentFragment).setCancel(true);
            } else if (mCurrentFragment instanceof ExtEffectFragment) {
                ((ExtEffectFragment) mCurrentFragment).setCancel(true);
            }
        });
        mBinding.tvTwoSave.setOnClickListener(v -> {
            if (mCurrentFragment instanceof ExtVoiceFragment) {
                ((ExtVoiceFragment) mCurrentFragment).setCancel(false);
            } else if (mCurrentFragment instanceof ExtEffectFragment) {
                ((ExtEffectFragment) mCurrentFragment).setCancel(false);
            }
        });

        mBottomMenu = $(R.id.bottomMenu);
        tvDragDelete = $(R.id.tvDragDelete);
        // Image mode has no clip editing. In video mode the button sets bSavedEdit and forces a
        // draft save, and onEnd then launches the clip editor.
        if (mViewModel.isImageMode()) {
            mBinding.ivEdit.setVisibility(View.GONE);
        } else {
            mBinding.ivEdit.setOnClickListener(v -> {
                bSavedEdit = true;
                DraftManager.getInstance().onLiteSaveDraftAllCompulsory();
            });
        }
        mBinding.ivText.setOnClickListener(v -> {
            mDragHandler.onSave();
            mEditLiteFilterHelper.onText(null);
        });
        mBinding.ivBeauty.setOnClickListener(v -> {

        });
        mBinding.ivSticker.setOnClickListener(v -> {
            mDragHandler.onSave();
            mEditLiteFilterHelper.onSticker();
        });
        mBinding.ivFilter.setOnClickListener(v -> {
            mDataHandler.setEditMode(1);
            onClickFilter();
        });
        mBinding.ivDoodle.setOnClickListener(v -> {
            mEditLiteFilterHelper.onDoodle($(R.id.text_color_picker));
            // The play button stays hidden while doodling; onSure brings it back when the
            // DoodleNewFragment closes.
            mBinding.btnPlay.setVisibility(View.GONE);
        });
        mBinding.ivVoice.setOnClickListener(v -> {
            mEditLiteFilterHelper.onVoice();
        });
        mBinding.ivEffect.setOnClickListener(v -> {
            mEditLiteFilterHelper.onEffect();
        });
        // Delete, redo and revoke are posted as steps to the shared effect view model; onCreate's
        // observers keep their enabled states current.
        mBinding.ivDelete.setOnClickListener(v -> mExtEffectFragmentViewModel.getDeteStep().postValue(ExtEffectFragmentViewModel.STEP_DELETE));
        mBinding.ivRedo.setOnClickListener(v -> mExtEffectFragmentViewModel.getDeteStep().postValue(ExtEffectFragmentViewModel.STEP_REDO));
        mBinding.ivRevoke.setOnClickListener(v -> mExtEffectFragmentViewModel.getDeteStep().postValue(ExtEffectFragmentViewModel.STEP_REVOKE));
    }

    private void onClickFilter() {
        mEditLiteFilterHelper.onFilter();
    }

    /**
     * An open function or text-to-speech panel is closed through onSure(false). A full-screen
     * BaseFragment handles back itself. In every other case, including a full panel that is not a
     * BaseFragment, the draft is saved with bSavedEdit false and the activity closes.
     */
    @Override
    public void onBackPressed() {
        if (findViewById(R.id.functionFragment).getVisibility() == View.VISIBLE) {
            onSure(false);
            return;
        }
        if (findViewById(R.id.flTextToSpeech).getVisibility() == View.VISIBLE) {
            onSure(false);
            return;
        }
        if (findViewById(R.id.fullFragment).getVisibility() == View.VISIBLE) {
            if (mCurrentFragment instanceof BaseFragment) {
                ((BaseFragment) mCurrentFragment).onBackPressed();
                return;
            }
        }
        bSavedEdit = false;
        DraftManager.getInstance().onLiteSaveDraftAllCompulsory();
        super.onBackPressed();
    }

    /**
     * The order matters: binding, view models and observers first, then input checks, then one of
     * three load paths. The launchers are registered during onCreate, as the activity result API
     * requires.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = VemultitrackEditLiteLayoutBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        ShortVideoInfo shortVideoInfo = getIntent().getParcelableExtra("intent_extra_media_path");

        mViewModel = new ViewModelProvider(this).get(EditLiteActivityViewModel.class);
        mExtEffectFragmentViewModel = new ViewModelProvider(this).get(ExtEffectFragmentViewModel.class);
        // Revoke and redo are enabled only while their lists hold entries.
        mExtEffectFragmentViewModel.getLiveEffectList().observe(this, list -> {
            if (list != null) {
                mBinding.ivRevoke.setEnabled(mExtEffectFragmentViewModel.getRevokeList().size() > 0);
                mBinding.ivRedo.setEnabled(mExtEffectFragmentViewModel.getRedoList().size() > 0);
            }
        });
        mExtEffectFragmentViewModel.getSelectItem().observe(this, info -> mBinding.ivDelete.setEnabled(info != null));
        mPlayerViewModel = new ViewModelProvider(this).get(PlayerViewModel.class);
        // A pending text action is cleared first; the null it posts back is skipped by the check.
        // The item is then selected without a popup and the speech panel opens.
        mViewModel.getLiveAction().observe(this, text -> {
            if (text != null) {
                mViewModel.getLiveAction().setValue(null);
                clickPip(text, false);
                onTextSpeech();
            }
        });

        // With no edit path, no draft id and no paths, there is nothing to edit, so the activity
        // closes.
        if (TextUtils.isEmpty(shortVideoInfo.getEditPath()) &&
                shortVideoInfo.getDraftId() == -1 &&
                shortVideoInfo.getPathList().size() <= 0) {
            finish();
            return;
        }
        mDataHandler = new EditDataHandler(this, null, null);
        // An empty but non-null edit path also takes this branch. The view model's init returns
        // the aspect ratio, and an InvalidArgumentException ends the activity.
        if (shortVideoInfo.getEditPath() != null) {
            try {
                mDataHandler.setAsp(mViewModel.init(shortVideoInfo.getEditPath()));
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
                this.finish();
                return;
            }
            initData();
        } else if (shortVideoInfo.getPathList().size() > 0) {
            try {
                mDataHandler.setAsp(mViewModel.init(shortVideoInfo.getPathList()));
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
                this.finish();
                return;
            }
            initData();
        } else {
            // Draft path: initDraft runs in a DraftManager task with priority 1, and initData is
            // posted back with runOnUiThread. A missing draft shows a toast and finishes.
            DraftManager.getInstance().execute(new RunnablePriority(1, () -> {
                ShortVideoInfoImp imp = initDraft(shortVideoInfo.getDraftId());
                if (imp != null) {
                    imp.setExtDraftType(2);
                    DraftManager.getInstance().setShortInfo(imp);
                    runOnUiThread(() -> {
                        initData();
                    });
                } else {
                    onToast(R.string.no_media);
                    finish();
                }
            }));
        }
        mMusic2Launcher = registerForActivityResult(new MusicContract(), result -> {
            if (result != null && result.getMusicData() != null) {
                mMusicHelper.showSelectedMusic(result.getMusicData());
            }
        });

        // Returning from the clip editor clears bSavedEdit, reloads the draft id it returns when
        // the id is greater than -1, and installs a draft listener that behaves like the one in
        // initData.
        mLiteClipLauncher = registerForActivityResult(new LiteClipContract(), id -> {
            bSavedEdit = false;
            if (id > -1) {
                ShortVideoInfoImp imp = initDraft(id);
                if (imp != null) {
                    imp.setExtDraftType(2);
                    DraftManager.getInstance().setShortInfo(imp);
                    runOnUiThread(() -> {
                        reload();
                    });
                }
            }
            DraftManager.getInstance().setListener(new DraftManager.OnDraftListener() {
                @Override
                public List<Scene> getScene() {
                    return mViewModel.getSceneList();
                }

                @Override
                public int getWidth() {
                    return mBinding.linearContainer.getWidth();
                }

                @Override
                public int getHeight() {
                    return mBinding.linearContainer.getHeight();
                }

                @Override
                public EditDataHandler getHandler() {
                    return mDataHandler;
                }

                @Override
                public VirtualVideoView getEditor() {
                    return mBinding.vvpVideo;
                }

                @Override
                public void onEnd() {
                    runOnUiThread(() -> {
                        ShortVideoInfoImp imp = DraftManager.getInstance().getShortVideoInfoImp();
                        imp.setExtDraftType(2);
                        DraftManager.getInstance().update(imp);
                        hideLoading();
                        if (isExport) {
                            onExport();
                        } else if (bSavedEdit) {
                            int id = DraftManager.getInstance().getShortVideoInfoImp().getId();
                            DraftManager.getInstance().onExit();
                            mLiteClipLauncher.launch(id);
                        }
                    });
                }
            });
        });
    }

    /**
     * Set only by the clip-edit button and cleared by export, back and the clip-editor result; it
     * tells DraftManager's onEnd to open the clip editor.
     */
    private boolean bSavedEdit;

    /**
     * Releases the player, drops the binding and recycles the view model's resources.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mBinding.vvpVideo.cleanUp();
        mBinding = null;
        mViewModel.recycle();
    }

    @Override
    public int getCurrentIndex() {
        return 0;
    }

    @Override
    public TrackView getTackView() {
        return null;
    }

    @Override
    public void onTransition(ArrayList<Transition> transitionList) {

    }

    @Override
    public void onOriginalMixFactor() {

    }

    @Override
    public void onEditSelectData(int index) {

    }

    @Override
    public void onPickupColor(boolean set) {

    }

    @Override
    public void updateName(int cid, String name) {

    }

    @Override
    public void onSpeed(boolean fixedSpeed, int[] timeRange) {

    }

    @Override
    public void addMedia(String filePath) {

    }

    @Override
    public int getTransitionIndex() {
        return 0;
    }

    @Override
    public void enabledHsvTime(boolean enabled) {

    }

    @Override
    public void freshDataGroup() {

    }

    @Override
    public void changeTheme() {

    }

    @Override
    public ImageView getGraffitiView() {
        return null;
    }

    @Override
    public boolean isNoPreview() {
        return false;
    }

    @Override
    public void setAsp(float asp) {

    }

    @Override
    public boolean isBind() {
        return false;
    }

    @Override
    public void onMainDragEnable(boolean enable) {

    }

    /**
     * Only seeks in this editor.
     */
    private void seekAndScroll(int time) {
        seekTo(time);
    }

    /**
     * start and end are in milliseconds; the window is enforced in onGetCurrentPosition and
     * completion, and cid is only logged.
     */
    @Override
    public void onPreview(int cid, int start, int end) {
        isPreview = true;
        mPreviewStart = start;
        mPreviewEnd = end;
        Log.e(TAG, "onPreview: " + cid + " " + start + "<>" + end);
        onVideoPause();
        seekTo(start);
        seekAndScroll(start);
        onVideoStart();
    }

    private void onPlayerClick() {
        if (mBinding.vvpVideo.isPlaying()) {
            onVideoPause();
        } else {
            onVideoStart();
        }
    }

    /**
     * Restores the main UI without removing any fragment: hides all three panel containers, shows
     * the menu and main content, hides the cancel/save bar and manager, and turns main-UI mode
     * back on for the drag callbacks.
     */
    private void removeFragment() {
        if (mBinding.functionFragment.getVisibility() == View.VISIBLE) {
            mBinding.functionFragment.setVisibility(View.GONE);
        }
        if (mBinding.fullFragment.getVisibility() == View.VISIBLE) {
            mBinding.fullFragment.setVisibility(View.GONE);
        }
        if (mBinding.flTextToSpeech.getVisibility() == View.VISIBLE) {
            mBinding.flTextToSpeech.setVisibility(View.GONE);
        }
        mBottomMenu.setVisibility(View.VISIBLE);
        mBinding.mainContent.setVisibility(View.VISIBLE);
        mBinding.rlTwoCancel.setVisibility(View.GONE);
        mBinding.manager.setVisibility(View.GONE);
        mViewModel.setMainUI(true);
    }

    @Override
    public VirtualVideoView getEditor() {
        return mBinding.vvpVideo;
    }

    @Override
    public VirtualVideo getEditorVideo() {
        return mViewModel.getEditorVideo();
    }

    /**
     * The player reports seconds; Utils.s2ms turns them into milliseconds.
     */
    @Override
    public int getCurrentPosition() {
        return Utils.s2ms(mBinding.vvpVideo.getCurrentPosition());
    }

    @Override
    public EditDataHandler getParamHandler() {
        return mDataHandler;
    }

    @Override
    public boolean isTracking() {
        return mTrackFragment != null && mTrackFragment.isVisible();
    }

    @Override
    public FrameLayout getContainer() {
        return mBinding.linearContainer;
    }

    @Override
    public Scene getCurrentScene() {
        return mViewModel.getCurrentScene();
    }

    /**
     * Divides the drag view's rect by the video frame size; a left edge of 270 in a 1080-wide
     * frame gives 0.25.
     */
    @Override
    public RectF getEditDragViewRectF() {
        RectF rectF = editDragView.getShowRect();
        int width = mBinding.pflVideo.getWidth();
        int height = mBinding.pflVideo.getHeight();
        return new RectF(rectF.left / width, rectF.top / height, rectF.right / width, rectF.bottom / height);
    }

    @Override
    public RectF getTrackViewRectF() {
        if (mTrackFragment != null && mTrackFragment.isVisible()) {
            return mTrackFragment.getTrackViewRectF();
        }
        return null;
    }

    /**
     * The usable time is the duration minus the theme tail, with a safety margin of duration / 20
     * capped at 500 ms. For 6000 ms and no theme: margin 300, so 5800 is refused because it is
     * over 5700. For 20000 ms the limit is 19500. Negative input counts as 0.
     */
    @Override
    public boolean isCanAdd(int alreadyHaveTime) {
        alreadyHaveTime = Math.max(alreadyHaveTime, 0);
        int themeDuration = mDataHandler.getThemeLast();
        int duration = getDuration() - themeDuration;
        int delta = Math.min((duration) / 20, 500);
        if (alreadyHaveTime > duration - delta) {//添加时长超出剩余目标
            onToast(R.string.add_failed);
            return false;
        }
        return true;
    }

    @Override
    public void registerPositionListener(PreviewPositionListener listener) {
        mPlayerViewModel.registerPositionListener(listener);
    }

    @Override
    public void unregisterPositionListener(PreviewPositionListener listener) {
        mPlayerViewModel.unregisterPositionListener(listener);
    }

    @Override
    public boolean isPlaying() {
        return mBinding.vvpVideo.isPlaying();
    }

    @Override
    public void onRefresh(boolean isFollow) {
        reload();
    }

    @Override
    public void onTitleHide(boolean hide) {
        mBinding.rlTwoCancel.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onEffect(ExtEffectInfo info, String filter, int time) {
        Log.e(TAG, "onEffect: " + time + " " + info + " " + filter);
    }

    @Override
    public List<Scene> getSceneList() {
        return mViewModel.getSceneList();
    }

    @Override
    public int getSceneNum() {
        return getSceneList().size();
    }

    @Override
    public List<CollageInfo> getCollageList() {
        return mViewModel.getCollageList();
    }

    @Override
    public int getDuration() {
        return Utils.s2ms(mBinding.vvpVideo.getDuration());
    }

    /**
     * The sticker panel is removed and its helper cleared, so it is rebuilt next time; the doodle
     * and text panels are only hidden. replaces is not read.
     */
    @Override
    public void onSure(boolean replaces) {
        if (mCurrentFragment instanceof StickerFragment) {
            removeFragment(mCurrentFragment);
            mEditLiteFilterHelper.clearStickerFragment();
            mCurrentFragment = null;
        } else if (mCurrentFragment instanceof DoodleNewFragment) {
            mBinding.btnPlay.setVisibility(View.VISIBLE);
            hide(mCurrentFragment);
        } else if (mCurrentFragment instanceof TextFragment) {
            hide(mCurrentFragment);
        }
        removeFragment();
    }

    /**
     * The music callback replaces all music: it stores the choice, clears the handler's list and,
     * for a non-null choice, adds one SoundInfo spanning 0 to the current duration before
     * reloading. A null choice leaves the project without music.
     */
    private void initTop() {
        mMusicHelper = new MusicHelper(data -> {
            mViewModel.getMusicMutableLiveData().setValue(data);
            mDataHandler.setMusicList(null);
            if (data != null) {
                SoundInfo info = new SoundInfo();
                info.setLineTime(0, getDuration());
                info.setPath(data.getMusicPath());
                info.setMusic(data);
                mDataHandler.addMusic(info, true);
            }
            reload();
        });
        // The click listener is bound to the parent of the musicLayout view from the camera
        // module.
        mMusicHelper.bindViews((View) $(com.dalrivio.camera.R.id.musicLayout).getParent(), this::onClickMusic);
    }

    /**
     * Converts milliseconds to seconds for the player.
     */
    @Override
    public void onSeekTo(int seekTime, boolean offset) {
        mBinding.vvpVideo.seekTo(com.pelvovik.utils.Utils.ms2s(seekTime));
    }

    @Override
    public void onVideoPause() {
        mBinding.vvpVideo.pause();
        mBinding.btnPlay.setVisibility(View.VISIBLE);
    }

    /**
     * If the playhead is at the very end, playback rewinds to 0 so that start does not stop at
     * once.
     */
    @Override
    public void onVideoStart() {
        if (mBinding.vvpVideo.getCurrentPosition() == mBinding.vvpVideo.getDuration()) {
            onSeekTo(0, true);
        }
        mBinding.vvpVideo.start();
        mBinding.btnPlay.setVisibility(View.GONE);
    }

    @Override
    public void updateItemRectF() {
        if (mTrackFragment != null && mTrackFragment.isVisible()) {
            mTrackFragment.updateItemRectF();
        }
    }

    @Override
    public void showLoading() {
        showLoading(getString(com.dalrivio.common.R.string.isloading));
    }

    private LoadingDialog mLoadingDialog;

    /**
     * One non-cancelable dialog is built lazily and reused; later calls only update the message.
     */
    @Override
    public LoadingDialog showLoading(String message) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog.Builder(this)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .create();
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
        mLoadingDialog.setProgress(message);
        return mLoadingDialog;
    }

    /**
     * Also cancels any loading dialog opened through SysAlertDialog.
     */
    @Override
    public void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing())
            mLoadingDialog.dismiss();
        SysAlertDialog.cancelLoadingDialog();
    }

    /**
     * Clears isExport so later draft saves do not export again, then leaves the draft and exports
     * using the video's width-to-height ratio. Share returns the path as the second ShortVideoInfo
     * argument and finishes at once. Album returns it as the fourth argument, shows a toast and
     * finishes one second later through mHandler. An empty path only shows a failure toast.
     */
    private void onExport() {
        isExport = false;
        DraftManager.getInstance().onExit();
        EditLiteExportHandler handler = new EditLiteExportHandler(this);
        float asp = mBinding.vvpVideo.getVideoWidth() * 1F / mBinding.vvpVideo.getVideoHeight();
        handler.export(asp, mViewModel, path -> {
            if (!TextUtils.isEmpty(path)) {
                Intent intent = new Intent();
                if (isShare) {
                    intent.putExtra("imgPath", new ShortVideoInfo(null, path, -1, null));
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    onToast(R.string.vemultitrack_lite_albumd);
                    intent.putExtra("imgPath", new ShortVideoInfo(null, null, -1, path));
                    setResult(RESULT_OK, intent);
                    mHandler.removeMessages(EXPORT);
                    mHandler.sendEmptyMessageDelayed(EXPORT, 1000);
                }
            } else {
                onToast(R.string.export_failed);
            }
        });
    }

    /**
     * Finishes the activity when the EXPORT message arrives; returning false leaves the message
     * open to other handling.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == EXPORT) {
                finish();
            }
            return false;
        }
    });

}
