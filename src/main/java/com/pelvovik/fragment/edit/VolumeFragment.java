/*
 * Edits the mix factor of one item, chosen by the setter last called: a collage, a sticker, a
 * sound, or, when all three are null, the current scene's media. init loads the factor into a
 * slider capped at MAX. onSlider writes the value only when the drag stops, records one undo step,
 * refreshes and saves a draft under the matching mode. Each setter clears the other two targets,
 * so only one branch of init and onSlider applies.
 */
package com.pelvovik.fragment.edit;

import com.alvaza.models.MediaObject;
import com.pelvovik.R;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.model.StickerInfo;
import com.pelvovik.model.VideoOb;

/**
 * Volume (mix factor 0..200 %) of the item of the edit mode: a PIP (5), a sticker with sound (3),
 * an audio item (4), else the current clip's sound.
 */
public class VolumeFragment extends ToolBaseFragment {
    private static final int MAX = 200;

    public static VolumeFragment newInstance() {
        return new VolumeFragment();
    }

    /**
     * Used only by the sticker branch; the collage, sound and scene branches report the fixed
     * modes 5, 4 and 1.
     */
    private int mMode;
    private CollageInfo mCollageInfo;
    private SoundInfo mSoundInfo;
    private StickerInfo mStickerInfo;

    @Override
    protected int getTitleId() {
        return R.string.edit_menu_volume;
    }

    public void setMode(int mode, CollageInfo info) {
        set(mode, info, null, null);
    }

    /** A null sound is the current clip. */
    public void setMode(int mode, SoundInfo info) {
        set(mode, null, info, null);
    }

    public void setSticker(int mode, StickerInfo info) {
        set(mode, null, null, info);
    }

    /**
     * resetStep lets the first change to the new target record its own undo step.
     */
    private void set(int mode, CollageInfo collage, SoundInfo sound, StickerInfo sticker) {
        mMode = mode;
        mCollageInfo = collage;
        mSoundInfo = sound;
        mStickerInfo = sticker;
        resetStep();
        refreshView();
    }

    @Override
    protected String formatValue(int progress) {
        return getString(R.string.vemultitrack_percent_value, progress);
    }

    @Override
    protected void init() {
        int value;
        if (mCollageInfo != null) {
            value = mCollageInfo.getMediaObject().getMixFactor();
        } else if (mStickerInfo != null) {
            value = mStickerInfo.getMixFactor();
        } else if (mSoundInfo != null) {
            value = mSoundInfo.getMixFactor();
        } else {
            // Scene branch: with no media the mask is shown and the slider is left as it was.
            MediaObject media = getSceneMedia();
            showMask(media == null);
            if (media == null) {
                return;
            }
            value = media.getMixFactor();
        }
        // The three explicit targets always count as present, so the mask is hidden for them.
        showMask(false);
        showSlider(MAX, value);
    }

    @Override
    protected void onSlider(int progress, boolean stop) {
        // Positions during a drag are ignored, so one drag produces one write, one undo step and
        // one draft save.
        if (!stop) {
            return;
        }
        if (mCollageInfo != null) {
            // A collage goes through setMedia so its VideoOb tag gets the same factor as the
            // media.
            saveStep(5);
            setMedia(mCollageInfo.getMediaObject(), progress);
            refreshPip(mCollageInfo);
            mListener.getParamHandler().onSaveDraft(5);
        } else if (mStickerInfo != null) {
            saveStep(mMode);
            mStickerInfo.setMixFactor(progress);
            mListener.getParamHandler().onSaveDraft(mMode);
        } else if (mSoundInfo != null) {
            saveStep(4);
            mSoundInfo.setMixFactor(progress);
            // A sound change refreshes the host with false and does not call media.refresh,
            // because no MediaObject is involved.
            mListener.onRefresh(false);
            mListener.getParamHandler().onSaveDraft(4);
        } else {
            MediaObject media = getSceneMedia();
            if (media != null) {
                saveStep(1);
                setMedia(media, progress);
                mListener.onRefresh(false);
                mListener.getParamHandler().onSaveDraft(1);
            }
        }
    }

    /** The media and its VideoOb keep the factor (the VideoOb restores it after a mute). */
    private static void setMedia(MediaObject media, int factor) {
        // A missing tag, or a tag of another type, is replaced by a new VideoOb built from the
        // media path, so the tag always ends up holding the factor.
        VideoOb tag = media.getTag() instanceof VideoOb ? (VideoOb) media.getTag() : null;
        if (tag == null) {
            tag = VideoOb.createVideoOb(media.getMediaPath());
            media.setTag(tag);
        }
        tag.setMixFactor(factor);
        media.setMixFactor(factor);
        media.refresh();
    }

    @Override
    public int onBackPressed() {
        // Clearing the targets means the next open edits the scene's media unless a setter is
        // called again first.
        mCollageInfo = null;
        mSoundInfo = null;
        mStickerInfo = null;
        return super.onBackPressed();
    }
}
