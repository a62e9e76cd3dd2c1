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
            setSelected(mSoundInfo.getMusicNsLevel());
        } else {
            MediaObject media = mode == 5 ? mCollageInfo.getMediaObject() : getSceneMedia();
            showMask(media == null);
            setSelected(media == null ? -1 : media.getMusicNsLevel());
        }
    }

    @Override
    protected void onChoice(int level) {
        int mode = getTargetMode(mCollageInfo, mSoundInfo);
        MediaObject media = mode == 5 ? mCollageInfo.getMediaObject() : mode == 1 ? getSceneMedia() : null;
        if (mode != 4 && media == null) {
            return;
        }
        saveStep(mode);
        if (mode == 4) {
            mSoundInfo.setMusicNsLevel(level);
            mListener.onRefresh(false);
        } else {
            media.setMusicNsLevel(level);
            media.refresh();
            if (mode == 5) {
                refreshPip(mCollageInfo);
            } else {
                mListener.onRefresh(false);
            }
        }
        mListener.getParamHandler().onSaveDraft(mode);
    }
}
