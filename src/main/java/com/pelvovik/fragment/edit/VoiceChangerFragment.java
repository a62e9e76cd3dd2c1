/*
 * Applies one of the voice-changer presets to whichever item getTargetMode picks from the collage
 * and sound info passed in. The choices come from a string array. init selects the target's
 * current preset, and onChoice hands applySound two setters: one for a SoundInfo that takes the
 * index, and one for a MediaObject that takes the enum.
 */
package com.pelvovik.fragment.edit;

import com.alvaza.models.MediaObject;
import com.alvaza.models.MusicFilterType;
import com.pelvovik.R;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.SoundInfo;

import java.util.Arrays;

/**
 * Voice change of an audio item (mode 4), a PIP's sound (mode 5) or the current clip: one of the
 * engine's presets (MusicFilterType), the first being none.
 */
public class VoiceChangerFragment extends ToolBaseFragment {

    public static VoiceChangerFragment newInstance() {
        return new VoiceChangerFragment();
    }

    private CollageInfo mCollageInfo;
    private SoundInfo mSoundInfo;

    @Override
    protected int getTitleId() {
        return R.string.vemultitrack_pad_sound_changer;
    }

    /**
     * Neither setter clears the other field; both fields feed getTargetMode, and resetStep lets
     * the next choice record a fresh undo step.
     */
    public void setMusic(SoundInfo info) {
        mSoundInfo = info;
        resetStep();
        refreshView();
    }

    public void setCollageInfo(CollageInfo info) {
        mCollageInfo = info;
        resetStep();
        refreshView();
    }

    @Override
    protected void onViewReady() {
        setChoices(Arrays.asList(getResources().getStringArray(R.array.vemultitrack_voice_changer)));
    }

    @Override
    protected void init() {
        int mode = getTargetMode(mCollageInfo, mSoundInfo);
        if (mode == 4) {
            // In mode 4 the sound's stored filter value is used directly as the list position, and
            // the mask is not touched.
            setSelected(mSoundInfo.getMusicFilterType());
        } else {
            MediaObject media = getTargetMedia(mode, mCollageInfo);
            showMask(media == null);
            // A null media or a null filter selects position 0, the "none" entry; otherwise the
            // enum's ordinal is used as the position in the choice list.
            setSelected(media == null || media.getMusicFilterType() == null ? 0 : media.getMusicFilterType().ordinal());
        }
    }

    @Override
    protected void onChoice(int index) {
        applySound(mCollageInfo, mSoundInfo, sound -> sound.setMusicFilterType(index),
                media -> media.setMusicFilterType(MusicFilterType.valueOf(index)));
    }
}
