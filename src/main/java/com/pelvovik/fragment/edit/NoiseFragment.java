/*
 * Offers the noise-reduction levels as the inherited choice list and writes the chosen index as
 * the music NS level. The inherited target helpers decide what receives it: the sound item when
 * the mode is 4, otherwise a media object. Each setter resets the inherited step flag and
 * refreshes the view, so a new target records its undo step anew.
 */
package com.pelvovik.fragment.edit;

import com.alvaza.models.MediaObject;
import com.pelvovik.R;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.SoundInfo;

import java.util.Arrays;

/**
 * Noise reduction of a PIP's sound (mode 5), an audio item (mode 4) or the current clip: off, low,
 * medium or high.
 */
public class NoiseFragment extends ToolBaseFragment {

    public static NoiseFragment newInstance() {
        return new NoiseFragment();
    }

    private CollageInfo mCollageInfo;
    private SoundInfo mSoundInfo;

    @Override
    protected int getTitleId() {
        return R.string.vemultitrack_pad_noise;
    }

    public void setCollageInfo(CollageInfo info) {
        mCollageInfo = info;
        resetStep();
        refreshView();
    }

    public void setSoundInfo(SoundInfo info) {
        mSoundInfo = info;
        resetStep();
        refreshView();
    }

    @Override
    protected void onViewReady() {
        setChoices(Arrays.asList(getResources().getStringArray(R.array.vemultitrack_noise_levels)));
    }

    @Override
    protected void init() {
        int mode = getTargetMode(mCollageInfo, mSoundInfo);
        if (mode == 4) {
            // In mode 4 the sound item is read directly, with no mask.
            setSelected(mSoundInfo.getMusicNsLevel());
        } else {
            MediaObject media = getTargetMedia(mode, mCollageInfo);
            // When there is no media to change, the mask covers the choices and -1 leaves none
            // selected.
            showMask(media == null);
            setSelected(media == null ? -1 : media.getMusicNsLevel());
        }
    }

    @Override
    protected void onChoice(int level) {
        applySound(mCollageInfo, mSoundInfo, sound -> sound.setMusicNsLevel(level), media -> media.setMusicNsLevel(level));
    }
}
