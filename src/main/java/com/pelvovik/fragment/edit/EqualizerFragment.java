/*
 * Shows a single-choice list of equalizer presets and writes the chosen preset id onto an audio
 * item, a PIP's sound or the current clip. onViewReady builds the choices (a none entry first,
 * then mList) and, while mList is empty, asks a new SortModel for the presets; its callback
 * refills mList and rebuilds the choices if the view is still ready. Choice positions turn into
 * ids through getId and back through indexOf, so position 0 always stands for id 0. init selects
 * the position matching the target's stored id, onChoice passes setters for both kinds of target
 * to applySound, and onDestroy recycles the model.
 */
package com.pelvovik.fragment.edit;

import com.alvaza.models.MediaObject;
import com.pelvovik.R;
import com.pelvovik.model.CollageInfo;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.model.equalizer.EqualizerResponse;
import com.pelvovik.mvp.model.SortModel;
import com.pelvovik.utils.helper.VideoObHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Equalizer preset of an audio item (mode 4), a PIP's sound (mode 5) or the current clip. The
 * presets come from SortModel.getEqualizer; the first choice is none.
 */
public class EqualizerFragment extends ToolBaseFragment {

    public static EqualizerFragment newInstance() {
        return new EqualizerFragment();
    }

    private CollageInfo mCollageInfo;
    private SoundInfo mSoundInfo;
    /**
     * Presets in reply order; choice position i+1 is mList index i, because position 0 is the none
     * entry.
     */
    private final ArrayList<EqualizerResponse> mList = new ArrayList<>();
    private SortModel mModel;

    @Override
    protected int getTitleId() {
        return R.string.vemultitrack_pad_equalizer;
    }

    public void setSoundInfo(SoundInfo info) {
        mSoundInfo = info;
        // Both setters keep the other field as it is; getTargetMode decides from the pair which
        // target counts.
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
        // Drawn before any request, so the none entry is there at once and presets already loaded
        // are shown without waiting.
        showChoices();
        // Presets are requested only while mList is empty, which is on first show or after an
        // empty reply; an older model is recycled before the new one replaces it.
        if (mList.isEmpty()) {
            if (mModel != null) {
                mModel.recycle();
            }
            mModel = new SortModel(mContext, null, null, "equalizer", new SortModel.DataCallBack() {
                @Override
                public void onData(List list, String type) {
                    mList.clear();
                    // The callback list is untyped; entries that are not EqualizerResponse are
                    // skipped.
                    for (Object o : list) {
                        if (o instanceof EqualizerResponse) {
                            mList.add((EqualizerResponse) o);
                        }
                    }
                    // A late reply still fills mList for the next onViewReady, but only a ready
                    // view is redrawn.
                    if (isViewReady()) {
                        showChoices();
                        refreshView();
                    }
                }

                @Override
                public void onFailed(String msg) {
                    onToast(msg);
                }
            });
            mModel.getEqualizer(mContext);
        }
    }

    private void showChoices() {
        ArrayList<String> names = new ArrayList<>();
        names.add(getString(R.string.vemultitrack_none));
        for (EqualizerResponse item : mList) {
            names.add(item.getName());
        }
        setChoices(names);
    }

    /**
     * Position 0 (none) and positions past the list give 0; otherwise the id string of mList[index
     * - 1] is parsed, e.g. position 2 reads mList.get(1). A non-numeric id throws
     * NumberFormatException.
     */
    private int getId(int index) {
        return index <= 0 || index > mList.size() ? 0 : Integer.parseInt(mList.get(index - 1).getId());
    }

    /**
     * Linear search for the first position whose id matches; an unknown id gives 0, which selects
     * none.
     */
    private int indexOf(int id) {
        for (int i = 0; i < mList.size(); i++) {
            if (getId(i + 1) == id) {
                return i + 1;
            }
        }
        return 0;
    }

    @Override
    protected void init() {
        // Mode 4 reads the sound's id directly; other modes read it from the media's video object,
        // and with no media the panel is masked and no choice (-1) is selected.
        int mode = getTargetMode(mCollageInfo, mSoundInfo);
        if (mode == 4) {
            setSelected(indexOf(mSoundInfo.getEqualizerId()));
        } else {
            MediaObject media = getTargetMedia(mode, mCollageInfo);
            showMask(media == null);
            setSelected(media == null ? -1 : indexOf(VideoObHelper.initVideoOb(media).getEqualizerId()));
        }
    }

    @Override
    protected void onChoice(int index) {
        // Both setters use getId(index), so choosing none writes id 0.
        applySound(mCollageInfo, mSoundInfo, sound -> sound.setEqualizerId(getId(index)),
                media -> VideoObHelper.initVideoOb(media).setEqualizerId(getId(index)));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mModel != null) {
            mModel.recycle();
            mModel = null;
        }
    }
}
