/*
 * The target is chosen by setPIPObject, setSound or switchScene, each clearing the others.
 * takeDuration derives the target's length at speed 1, and the slider label divides that by the
 * chosen speed. The slider runs in tenths of a speed, and onSlider applies the speed only on
 * release. It saves an undo step, sets the speed and moves the end so the start stays put. Audio
 * uses edit mode 4; a PIP uses 5 and the clip 1.
 */
package com.pelvovik.fragment.edit;

import com.alvaza.models.MediaObject;
import com.pelvovik.R;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.utils.Utils;

/**
 * Constant speed, 0.1x .. 10x, of a PIP (setPIPObject), an audio item (setSound) or the current clip
 * (switchScene). The item keeps its start; its length follows the speed.
 */
public class SpeedFragment extends ToolBaseFragment {
    /** Slider steps are 0.1x: 1 = 0.1x ... 100 = 10x. */
    private static final int MAX_STEPS = 100;

    public static SpeedFragment newInstance() {
        return new SpeedFragment();
    }

    private CollageInfo mCollageInfo;
    private SoundInfo mSoundInfo;
    /** Length of the target at speed 1, seconds. */
    private float mDuration;

    @Override
    protected int getTitleId() {
        return R.string.vemultitrack_pad_speed_conventional;
    }

    public void setPIPObject(CollageInfo info) {
        mCollageInfo = info;
        mSoundInfo = null;
        resetStep();
        refreshView();
    }

    public void setSound(SoundInfo info) {
        mSoundInfo = info;
        mCollageInfo = null;
        resetStep();
        refreshView();
    }

    @Override
    public void switchScene() {
        mCollageInfo = null;
        mSoundInfo = null;
        resetStep();
        refreshView();
    }

    /** Takes the length of the target at speed 1, the base of the lengths shown. */
    public void setDuration() {
        takeDuration();
        refreshView();
    }

    private void takeDuration() {
        if (mSoundInfo != null) {
            // The stored range is the length at the current speed, so the seconds times the speed
            // give the length at speed 1. For example, 5000 ms at 2x gives 5 s × 2 = 10 s.
            mDuration = Utils.ms2s(mSoundInfo.getEnd() - mSoundInfo.getStart()) * mSoundInfo.getSpeed();
        } else {
            MediaObject media = getMedia();
            // 0 when there is no media, so every length shown is 0.
            mDuration = media == null ? 0 : media.getDurationNoneSpeed();
        }
    }

    private MediaObject getMedia() {
        return mCollageInfo != null ? mCollageInfo.getMediaObject() : getSceneMedia();
    }

    private float getSpeed() {
        if (mSoundInfo != null) {
            return mSoundInfo.getSpeed();
        }
        MediaObject media = getMedia();
        // 1x when there is no target.
        return media == null ? 1f : media.getSpeed();
    }

    @Override
    protected String formatValue(int progress) {
        // Progress 0 is clamped to 1, so 0.1x. With a 10 s base, progress 20 shows 2.0x and 5 s.
        float speed = Math.max(1, progress) / 10f;
        return getString(R.string.vemultitrack_speed_value, speed, mDuration / speed);
    }

    @Override
    protected void init() {
        takeDuration();
        boolean none = mSoundInfo == null && getMedia() == null;
        showMask(none);
        if (!none) {
            // The slider position is the speed in tenths, rounded: 1.5x gives 15.
            showSlider(MAX_STEPS, Math.round(getSpeed() * 10));
        }
    }

    @Override
    protected void onSlider(int progress, boolean stop) {
        // Dragging only changes the label; the change is applied on release.
        if (!stop) {
            return;
        }
        float speed = Math.max(1, progress) / 10f;
        if (mSoundInfo != null) {
            // Edit mode 4 is used for audio items.
            saveStep(4);
            // The new length is the base over the speed: 10 s at 2x gives 5000 ms, so the end
            // becomes start + 5000.
            int length = Utils.s2ms(mDuration / speed);
            mSoundInfo.setSpeed(speed);
            mSoundInfo.setEnd(mSoundInfo.getStart() + length);
            mListener.onRefresh(false);
            mListener.freshDataGroup();
            mListener.getParamHandler().onSaveDraft(4);
            return;
        }
        MediaObject media = getMedia();
        if (media == null) {
            return;
        }
        int mode = mCollageInfo != null ? 5 : 1;
        saveStep(mode);
        // The pitch-hold setting is passed back unchanged.
        media.setSpeed(speed, media.getSpeedHoldPitch());
        if (mCollageInfo != null) {
            float start = media.getTimelineFrom();
            // The media's own timeline range and the PIP's line are both moved, so the end follows
            // the new duration.
            media.setTimelineRange(start, start + media.getDuration());
            mCollageInfo.updateLineTime(start, start + media.getDuration());
            refreshPip(mCollageInfo);
            mListener.freshDataGroup();
        } else {
            mListener.onRefresh(true);
        }
        mListener.getParamHandler().onSaveDraft(mode);
    }

    @Override
    public int onBackPressed() {
        // The next time it opens without a target, it works on the current clip.
        mCollageInfo = null;
        mSoundInfo = null;
        return super.onBackPressed();
    }
}
