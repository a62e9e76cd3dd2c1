/*
 * Shows a two-way choice, fade in at index 0 and fade out at index 1, with fade in selected at
 * start. init puts the selected fade on the slider as seconds × 10 over 100 steps. The slider only
 * acts on release. Then it records an undo step, clamps the value to the item's length, writes
 * that fade while keeping the other, refreshes and saves the draft, all under mode 4.
 */
package com.pelvovik.fragment.edit;

import com.pelvovik.R;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.utils.Utils;

import java.util.Arrays;

/**
 * Fade in and fade out of an audio item, 0..10 s each (at most the item's length): a choice picks
 * which one the slider sets, in tenths of a second.
 */
public class AudioDiluteFragment extends ToolBaseFragment {
    /**
     * 100 steps of 0.1 s give the 10 s ceiling.
     */
    private static final int MAX_STEPS = 100;

    public static AudioDiluteFragment newInstance() {
        return new AudioDiluteFragment();
    }

    private SoundInfo mSoundInfo;

    @Override
    protected int getTitleId() {
        return R.string.vemultitrack_pad_audio_dilute;
    }

    public void setSoundInfo(SoundInfo info) {
        mSoundInfo = info;
        resetStep();
        refreshView();
    }

    @Override
    protected void onViewReady() {
        setChoices(Arrays.asList(getString(R.string.vemultitrack_fade_in), getString(R.string.vemultitrack_fade_out)));
        setSelected(0);
    }

    @Override
    protected String formatValue(int progress) {
        // Progress 25 shows as 2.5 seconds.
        return getString(R.string.vemultitrack_seconds_value, progress / 10f);
    }

    @Override
    protected void init() {
        showMask(mSoundInfo == null);
        if (mSoundInfo != null) {
            float value = getSelected() == 1 ? mSoundInfo.getFadeOut() : mSoundInfo.getFadeIn();
            // e.g. a fade of 1.25 s gives 12.5, which rounds to 13.
            showSlider(MAX_STEPS, Math.round(value * 10));
        }
    }

    @Override
    protected void onChoice(int index) {
        refreshView();
    }

    @Override
    protected void onSlider(int progress, boolean stop) {
        // Moves during the drag only update the slider's display; the item changes once on
        // release.
        if (!stop || mSoundInfo == null) {
            return;
        }
        float length = Utils.ms2s(mSoundInfo.getEnd() - mSoundInfo.getStart());
        float value = progress / 10f;
        if (length > 0) {
            // e.g. a 3 s item with the slider at 50 gets 3.0 instead of 5.0. A length of zero or
            // less skips the clamp.
            value = Math.min(value, length);
        }
        // Recorded before the fade changes, so undo restores the previous values.
        saveStep(4);
        if (getSelected() == 1) {
            mSoundInfo.setFadeInOut(mSoundInfo.getFadeIn(), value);
        } else {
            mSoundInfo.setFadeInOut(value, mSoundInfo.getFadeOut());
        }
        mListener.onRefresh(false);
        mListener.getParamHandler().onSaveDraft(4);
    }
}
