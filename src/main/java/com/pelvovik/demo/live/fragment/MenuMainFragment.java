/*
 * Builds the menu overlay shared by the live, recording and export screens. It binds the menu
 * items from the layout, forwards taps to a LiveMenuListener taken from the host in onAttach, and
 * mirrors state into the views. That state comes from the activity-scoped LiveRoomViewModel and
 * StickerViewModel: music, recorder status and clip count, sticker and prop icons, segment
 * selection and full-screen mode. Observers are registered in initView before many of the fields
 * they touch, such as mTvDuration and ll_beautify, are assigned. They therefore rely on LiveData
 * delivering values only once the fragment's lifecycle is started.
 */
package com.pelvovik.demo.live.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.pelvovik.R;
import com.pelvovik.base.BaseFragment;
import com.pelvovik.demo.live.LiveRoomViewModel;
import com.pelvovik.demo.live.listener.LiveMenuListener;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.utils.SysAlertDialog;
import com.alvaza.recorder.api.RecorderCore;
import com.dalrivio.camera.fragment.sticker.StickerFragment;
import com.dalrivio.camera.ui.CameraMenu;
import com.dalrivio.camera.ui.ExtRoundRectSimpleDraweeView;
import com.dalrivio.camera.utils.PhoneUtils;
import com.dalrivio.camera.utils.ViewAnimationUtils;
import com.dalrivio.camera.viewmodel.StickerViewModel;
import com.dalrivio.helper.GlideUtils;

/**
 * 直播、录制、导出，共用
 */
public class MenuMainFragment extends BaseFragment {
    /**
     * Scoped to the activity through requireActivity(), so this state is shared with the host and
     * any sibling fragment that asks for the same class.
     */
    private LiveRoomViewModel mViewModel;
    private StickerViewModel mStickerViewModel;
    /**
     * Set only when the attached context implements LiveMenuListener; every menu action goes
     * through it.
     */
    private LiveMenuListener mListener;

    /**
     * Template/prop entry; its visibility is written by initView, by showDelete and by recorder
     * status 0.
     */
    private LinearLayout aeTempletMenu;

    private ViewGroup mRootMenu;

    /**
     * Group of menu items that mIvOpen expands and collapses with an animation.
     */
    private LinearLayout mAllMenuGroup;
    private ImageView mIvOpen;

    private CameraMenu mTvHide;

    /**
     * 画中画/全屏
     */
    private CameraMenu mTvPip;
    /**
     * 合拍
     */
    private CameraMenu mTvSegment;
    //关闭相机
    private CameraMenu mIvCamera;

    /**
     * 前置切换
     */
    private CameraMenu mTvSwitch;
    /**
     * 滤镜
     */
    private CameraMenu mTvFilter;
    /**
     * 美颜
     */
    private CameraMenu mTvBeauty;
    /**
     * 背景
     */
    private CameraMenu mTvBackground;
    /**
     * 字幕
     */
    private CameraMenu mTvText;
    /**
     * 录制
     */
    private CameraMenu mTvRecorder;
    /**
     * 静音
     */
    private CameraMenu mTvMute;

    private ImageView mIvCancel;

    /**
     * 录制：删除按钮
     */
    private Button mBtnDelete;
    /**
     * 录制：录制按钮
     */
    private ImageView mBtnRecord;
    /**
     * 录制：确定按钮
     */
    private Button mBtnSure;

    /**
     * Container of the fps and duration readouts; shown while recording or while recorded clips
     * exist.
     */
    private ViewGroup mRlRecorderShow;
    /**
     * 录制：fps
     */
    private TextView mTvFps;
    /**
     * 录制：持续时间
     */
    private TextView mTvDuration;
    /**
     * 开启了背景音乐之后，控制背景音开关的按钮
     */
    private View mTvMusicClose;
    /**
     * 音乐
     */
    private TextView mTvMusic;
    private LinearLayout ll_beautify;
    private LinearLayout ll_sticker;
    private ExtRoundRectSimpleDraweeView ivSticker,ivProp;
    private LinearLayout ll_filter;


    public static MenuMainFragment newInstance() {
        return new MenuMainFragment();
    }

    /**
     * Must run after mTvPip is assigned, because the recorder-item click reads it.
     */
    private void initRecorder() {
        mTvRecorder = $(R.id.menu_recorder);

        mBtnDelete = $(R.id.btnDelete);
        mBtnRecord = $(R.id.btnRecord);
        mBtnSure = $(R.id.btnSure);
        mRlRecorderShow = $(R.id.rlRecordShow);

        mTvFps = $(R.id.tvFps);
        mTvDuration = $(R.id.tvRecorderDuration);
        mTvRecorder.setSelected(true);

        // The toggle keys off mBtnRecord's visibility rather than the item's selected state.
        // Hiding the button while RecorderCore reports recording also calls onRecorder.
        mTvRecorder.setOnClickListener(view -> {
            if (mBtnRecord.getVisibility() == View.VISIBLE) {
                mBtnRecord.setVisibility(View.GONE);
                mTvRecorder.setSelected(false);
                if (RecorderCore.isRecording()) {
                    mListener.onRecorder();
                }
            } else{
                mBtnRecord.setVisibility(View.VISIBLE);
                mTvRecorder.setSelected(true);
            }
            // The pip item's selected state is re-read from the full-screen mode after every toggle.
            mTvPip.setSelected(!mViewModel.isFullScreen());
        });

        // Only the view model is told here; the resulting clip count comes back through
        // getRecorderData into showDelete.
        mBtnDelete.setOnClickListener(view -> {
            mViewModel.deleteRecorder();
        });
        mBtnSure.setOnClickListener(view -> {
            mListener.onExport();
        });
        // The same listener call serves both start and stop; button images change later through
        // the recorder status observer, not here.
        mBtnRecord.setOnClickListener(view -> {
            mListener.onRecorder();
        });
    }

    private void initViewModel() {
        mViewModel = new ViewModelProvider(requireActivity()).get(LiveRoomViewModel.class);
        mStickerViewModel = new ViewModelProvider(requireActivity()).get(StickerViewModel.class);

        // Only the "music" status is handled. With no SoundInfo the button reverts to its
        // select-music look and the clear button is hidden; otherwise it shows the track name and
        // the clear button.
        mViewModel.getStatueLiveData().observe(this, statue -> {
            if (mTvMusic != null) {
                if ("music".equals(statue)) {
                    SoundInfo soundInfo = mViewModel.getLiveRoomData().getMusic();
                    if (soundInfo == null) {
                        mTvMusic.setBackgroundResource(com.dalrivio.camera.R.drawable.vecamera_bg_select_music);
                        mTvMusic.setText(R.string.vemultitrack_select_music);
                        mTvMusicClose.setVisibility(View.GONE);
                    } else {
                        mTvMusic.setBackgroundResource(com.dalrivio.camera.R.drawable.vecamera_bg_select_music_left);
                        mTvMusicClose.setVisibility(View.VISIBLE);
                        mTvMusic.setText(soundInfo.getName());
                    }
                }
            }
        });

        mViewModel.getRecorderData().observe(this, this::showDelete);
        // Status 2 only refreshes the duration and fps text, while any other status re-derives the
        // record button from RecorderCore.isRecording(). With status 0 while recording, recorderUi
        // first makes the sticker and template entries visible through showDelete(0), and the
        // branch below then hides them again. Status 1 restores only beautify and filter; sticker
        // and template visibility is left to showDelete.
        mViewModel.getRecorderStatueData().observe(this, statue -> {
            if (statue == 2) {
                mTvDuration.setText(mViewModel.getRecorderDuration());
                mTvFps.setText(mViewModel.getFps());
            } else {
                recorderUi(RecorderCore.isRecording());
            }

            if (statue == 0) {
                ll_beautify.setVisibility(View.GONE);
                ll_filter.setVisibility(View.GONE);
                aeTempletMenu.setVisibility(View.GONE);
                ll_sticker.setVisibility(View.GONE);

            } else if(statue == 1){

                ll_beautify.setVisibility(View.VISIBLE);
                ll_filter.setVisibility(View.VISIBLE);
            }

        });

        // A null sticker falls back to the default sticker drawable, so clearing the selection
        // also resets the icon.
        mViewModel.getStickerLiveData().observe(this, stickerInfo -> {
            // 贴纸
            if (stickerInfo == null) {
                Glide.with(this).load(com.dalrivio.camera.R.drawable.vecamera_menu_sticker).into(ivSticker);

            } else {
                GlideUtils.loadImage(Glide.with(this), ivSticker, stickerInfo.getIcon());
            }
        });

        // Same fallback pattern for the prop icon, driven by StickerViewModel's selection instead
        // of LiveRoomViewModel.
        mStickerViewModel.getSelectedStickerLiveData().observe(this, stickerInfo -> {
            if (stickerInfo == null) {
                Glide.with(this).load(com.dalrivio.camera.R.drawable.vecamera_menu_prop).into(ivProp);

            } else {
                GlideUtils.loadImage(Glide.with(this), ivProp, stickerInfo.getIconPath());
            }
        });

    }

    /**
     * Posted 3000 ms after the menu is expanded to hide the item labels again; the open button
     * removes it on every tap, so only the latest schedule can fire.
     */
    private Runnable mDelayAlphaGone = () -> onHideMenuText(true);

    /**
     * Applies to all eleven CameraMenu items, so every one must be assigned before this runs; it
     * is only reached from the open-button tap or the delayed runnable.
     */
    private void onHideMenuText(boolean hide) {
        //camera
        mIvCamera.setTextHidden(hide);

        //swtich
        mTvSwitch.setTextHidden(hide);

        //filter
        mTvFilter.setTextHidden(hide);

        //beauty
        mTvBeauty.setTextHidden(hide);
        //segment
        mTvSegment.setTextHidden(hide);

        //pip
        mTvPip.setTextHidden(hide);

        //recorder
        mTvRecorder.setTextHidden(hide);

        //background
        mTvBackground.setTextHidden(hide);

        //text
        mTvText.setTextHidden(hide);

        //hide
        mTvHide.setTextHidden(hide);

        //mute
        mTvMute.setTextHidden(hide);
    }

    /**
     * While recording, showDelete(0) hides the delete and confirm buttons and the readout, and the
     * readout is then shown again. When not recording, only the image changes; delete and confirm
     * visibility stays as the clip count last set it.
     */
    private void recorderUi(boolean recording) {
        if (recording) {
            showDelete(0);
            mBtnRecord.setImageResource(com.dalrivio.camera.R.drawable.vecamera_record_start);
            mRlRecorderShow.setVisibility(View.VISIBLE);
        } else {
            mBtnRecord.setImageResource(com.dalrivio.camera.R.drawable.vecamera_record_stop);
        }
    }

    /**
     * num is the value delivered by getRecorderData, and recorderUi passes 0. For example, num = 3
     * shows delete, confirm and the readout with fresh duration and fps and hides the sticker and
     * template entries; num = 0 reverses all five.
     */
    private void showDelete(int num) {
        if (num > 0) {
            mBtnDelete.setVisibility(View.VISIBLE);
            mBtnSure.setVisibility(View.VISIBLE);
            mRlRecorderShow.setVisibility(View.VISIBLE);
            mTvDuration.setText(mViewModel.getRecorderDuration());
            mTvFps.setText(mViewModel.getFps());
            ll_sticker.setVisibility(View.GONE);
            aeTempletMenu.setVisibility(View.GONE);
        } else {
            mBtnDelete.setVisibility(View.GONE);
            mBtnSure.setVisibility(View.GONE);
            mRlRecorderShow.setVisibility(View.GONE);
            ll_sticker.setVisibility(View.VISIBLE);
            aeTempletMenu.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_room_menu;
    }

    /**
     * Order matters: the first branch looks views up directly because the fields are not assigned
     * yet, and the final AI-effect check runs last so it can override that branch.
     */
    @Override
    public void initView(View view) {

        // With StickerFragment.stickerSupported true, the combined beautify entry and template menu show in place
        // of menu_beauty. Otherwise it is the reverse.
        if (StickerFragment.stickerSupported){
            $(R.id.linearBeautify).setVisibility(View.VISIBLE);
            $(R.id.aeTempletMenu).setVisibility(View.VISIBLE);
            $(R.id.menu_beauty).setVisibility(View.GONE);
        }else {
            $(R.id.linearBeautify).setVisibility(View.GONE);
            $(R.id.aeTempletMenu).setVisibility(View.GONE);
            $(R.id.menu_beauty).setVisibility(View.VISIBLE);
        }

        initViewModel();

        mRootMenu = $(R.id.rootMenu);

        mTvMusic = $(R.id.tv_music);
        mTvMusicClose = $(com.dalrivio.camera.R.id.tvClearSound);
        mAllMenuGroup = $(R.id.menu_live_all);
        mIvOpen = $(R.id.menu_iv_open);
        // Each tap cancels any running animation and any pending label-hide before inverting the
        // selected state. Expanding shows the group and its labels, then schedules the labels to
        // hide after 3 s. Collapsing hides the group and labels at once.
        mIvOpen.setOnClickListener(v -> {
            mIvOpen.clearAnimation();
            mIvOpen.removeCallbacks(mDelayAlphaGone);

            boolean isSelected = !mIvOpen.isSelected();
            if (isSelected) {
                mAllMenuGroup.setVisibility(View.VISIBLE);
                ViewAnimationUtils.showAnimation(mAllMenuGroup);
                onHideMenuText(false);
                mIvOpen.postDelayed(mDelayAlphaGone, 3000);
            } else {
                mIvOpen.clearAnimation();
                ViewAnimationUtils.hideAnimation(mAllMenuGroup);
                onHideMenuText(true);
            }
            mIvOpen.setSelected(isSelected);
        });

        mIvCancel = $(R.id.menu_cancel);

        mTvHide = $(R.id.menu_hide);
        // Hides the whole menu root; onBackPressed is the path that brings it back.
        mTvHide.setOnClickListener(v -> showModel(true));

        //画中画/全屏
        mTvPip = $(R.id.menu_pip);
        mTvPip.setSelected(!mViewModel.isFullScreen());
        mTvPip.setOnClickListener(v -> {

            // Flips the camera size in the view model and then reads the mode back, so the
            // selected state follows the view model rather than the previous UI state.
            mViewModel.switchCameraSize();

            mTvPip.setSelected(!mViewModel.isFullScreen());
            mListener.onHideMenu();
        });
        //合拍
        mTvSegment = $(R.id.menu_segment);
        // Starts selected; afterwards only the segment observer changes it, and only while the
        // camera is not closed.
        mTvSegment.setSelected(true);
        //关闭相机
        mIvCamera = $(R.id.iv_camera);
        // check is the closed state before the toggle. If it was false, switch, filter, beauty,
        // pip and segment are disabled and the close icon is shown. If it was true, they are
        // re-enabled and the open icon is shown.
        mIvCamera.setOnClickListener(v -> {
            boolean check = mViewModel.isCloseCamera();
            mViewModel.setCamera(!check);

            // 设置开启相机后 设置 合拍、滤镜、美颜一直可用
            mTvSwitch.setEnabled(check);
            mTvFilter.setEnabled(check);
            mTvBeauty.setEnabled(check);

            mTvPip.setEnabled(check);
            mTvSegment.setEnabled(check);

            if (!check) {
                mIvCamera.setSrc(R.drawable.ic_live_room_camera_close);
            } else {
                mIvCamera.setSrc(R.drawable.ic_live_room_camera_open);
            }
        });
        //静音
        mTvMute = $(R.id.menu_sound_mute);
        mTvMute.setOnClickListener(v -> {
            // The item's selected state is the only record of mute here: it is inverted, passed to
            // onMute, then stored back.
            boolean isMute = !mTvMute.isSelected();
            if (isMute) {
                mViewModel.onMute(true);
            } else {
                mViewModel.onMute(false);
            }
            mTvMute.setSelected(isMute);
        });
        //切换摄像头
        mTvSwitch = $(R.id.menu_switch);

        //滤镜
        mTvFilter = $(R.id.menu_filter);

        //美颜
        mTvBeauty = $(R.id.menu_beauty);

        mIvCancel.setOnClickListener(v -> mListener.onCancel());
        //合拍
        mTvSegment.setOnClickListener(v -> mListener.onSegment());

        //切换摄像头
        mTvSwitch.setOnClickListener(v -> {
            // The item is disabled for 800 ms after each tap, so rapid taps cannot issue
            // back-to-back switches. The switch itself is skipped while the camera is closed.
            mTvSwitch.setEnabled(false);
            if (!mViewModel.isCloseCamera()) {
                mListener.onSwitchCamera();
            }

            mTvSwitch.postDelayed(() -> mTvSwitch.setEnabled(true), 800);
        });

        //滤镜
        mTvFilter.setOnClickListener(v -> {
            if (!mViewModel.isCloseCamera()) {
                mListener.onFilter();
            }
        });

        //美颜
        mTvBeauty.setOnClickListener(v -> {
            if (!mViewModel.isCloseCamera()) {
                mListener.onBeauty();
            }
        });

        //背景
        mTvBackground = $(R.id.menu_background);
        mTvBackground.setOnClickListener(v -> mListener.onBackground());
        //字幕
        mTvText = $(R.id.menu_subtitle);
        mTvText.setOnClickListener(v -> mListener.onSubtitle());

        mTvMusic.setOnClickListener(v -> mListener.onMusic());

        // Clears the music only when one is set, so a tap with no music does nothing.
        mTvMusicClose.setOnClickListener(v -> {
            SoundInfo music = mViewModel.getLiveRoomData().getMusic();
            if (music != null) {
                mViewModel.setMusicInfo(null, null);
            }
        });

        // Segment updates are dropped while the camera is closed, leaving the item's selected
        // state unchanged.
        mViewModel.getSegmentLiveData().observe(this, aBoolean -> {
            if (!mViewModel.isCloseCamera()) {
                mTvSegment.setSelected(aBoolean);
            }
        });

        ll_beautify = $(R.id.linearBeautify);
        // Unlike mTvBeauty, this entry forwards to onBeauty without checking whether the camera is
        // closed; ll_filter below does the same for onFilter.
        ll_beautify.setOnClickListener(v -> mListener.onBeauty());

        ll_sticker = $(R.id.ll_sticker);
        ivSticker = $(R.id.iv_sticker);
        ivProp = $(R.id.iv_prop);
        // Forwards to onSubtitle, the same action as the subtitle item.
        ll_sticker.setOnClickListener(v -> mListener.onSubtitle());

        ll_filter = $(R.id.ll_filter);
        ll_filter.setOnClickListener(v -> mListener.onFilter());

        aeTempletMenu = $(R.id.aeTempletMenu);

        aeTempletMenu.setOnClickListener(v -> mListener.onProp());

        initRecorder();

        // Runs after the StickerFragment.stickerSupported branch, so when PhoneUtils.isAIEffectSupported is false it overrides the
        // visibility set there.
        if (!PhoneUtils.isAIEffectSupported(requireContext())) {
            aeTempletMenu.setVisibility(View.GONE);
            ll_beautify.setVisibility(View.GONE);
        }
    }

    /**
     * Reports false until initView has assigned mRootMenu.
     */
    public boolean isShow() {
        return mRootMenu != null && mRootMenu.getVisibility() != View.GONE;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof LiveMenuListener) {
            mListener = (LiveMenuListener) context;
        }
    }

    /**
     * If the menu was hidden, the first back press restores it; while recording, back calls
     * onRecorder instead. Both cases return 0 rather than deferring to BaseFragment.
     */
    @Override
    public int onBackPressed() {
        if (mRootMenu.getVisibility() == View.GONE) {
            showModel(false);
            return 0;
        } else if (RecorderCore.isRecording()) {
            mListener.onRecorder();
            return 0;
        }
        return super.onBackPressed();
    }

    /**
     * true hides the menu root, notifies the listener and shows an auto-hiding prompt; false only
     * makes the root visible again.
     */
    public void showModel(boolean check) {
        if (check) {
            mRootMenu.setVisibility(View.GONE);
            mListener.onHideMenu();
            SysAlertDialog.showAutoHideDialog(getContext(), null, getString(R.string.vemultitrack_double_prompt), 0);
        } else {
            mRootMenu.setVisibility(View.VISIBLE);
        }
    }
}
