/*
 * Edits the beat points of the audio item inside mTimeDataInfo, using the playhead pushed in by
 * onGetCurrentPosition. The three choices add a point at the playhead, delete the point within
 * NEAR_MS of it, or clear all points; each change records an undo step and then refreshes the data
 * group and saves the draft in mode 4.
 */
package com.pelvovik.fragment.edit;

import com.pelvovik.R;
import com.pelvovik.model.SoundInfo;
import com.pelvovik.model.timedata.TimeDataInfo;
import com.pelvovik.utils.Utils;

import java.util.Arrays;
import java.util.Collections;

/**
 * Beat points of an audio item: add one at the playhead, delete the one at the playhead (within
 * 0.1 s), or clear them all. Points are kept in ms from the item's start.
 */
public class KadianFragment extends ToolBaseFragment {
    /**
     * Tolerance in ms both for finding the point to delete and for refusing an add too close to an
     * existing point.
     */
    private static final int NEAR_MS = 100;

    public static KadianFragment newInstance() {
        return new KadianFragment();
    }

    private TimeDataInfo mTimeDataInfo;
    /** The playhead, seconds. */
    private float mPosition;

    @Override
    protected int getTitleId() {
        return R.string.vemultitrack_pad_kadian;
    }

    @SuppressWarnings("rawtypes")
    public void setTimeDataInfo(TimeDataInfo info) {
        mTimeDataInfo = info;
        resetStep();
        refreshView();
    }

    public void onGetCurrentPosition(float position) {
        mPosition = position;
        refreshView();
    }

    private SoundInfo getSound() {
        // Only SoundInfo data counts; anything else gives null, which masks the panel and makes
        // choices do nothing.
        return mTimeDataInfo != null && mTimeDataInfo.getData() instanceof SoundInfo ? (SoundInfo) mTimeDataInfo.getData() : null;
    }

    @Override
    protected void onViewReady() {
        setChoices(Arrays.asList(getString(R.string.vemultitrack_beat_add), getString(R.string.vemultitrack_beat_delete),
                getString(R.string.vemultitrack_beat_clear)));
    }

    @Override
    protected void init() {
        SoundInfo sound = getSound();
        showMask(sound == null);
        setSelected(-1);
    }

    /** Index of the point at the playhead, or -1. */
    private int indexAt(SoundInfo sound, int offset) {
        // Returns the first match in list order; adds keep the list sorted, so that is the
        // earliest near point.
        for (int i = 0; i < sound.getBeatPoints().size(); i++) {
            if (Math.abs(sound.getBeatPoints().get(i) - offset) <= NEAR_MS) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onChoice(int index) {
        SoundInfo sound = getSound();
        if (sound == null) {
            return;
        }
        // Offset from the item's start, e.g. a playhead of 12500 ms with a start of 10000 gives
        // 2500.
        int offset = Utils.s2ms(mPosition) - sound.getStart();
        int at = indexAt(sound, offset);
        if (index == 0) {
            // Adding is refused before the start, past the item's length (end - start) or within
            // NEAR_MS of an existing point.
            if (offset < 0 || offset > sound.getEnd() - sound.getStart() || at >= 0) {
                return;
            }
            saveStep(4);
            sound.getBeatPoints().add(offset);
            // Kept sorted so the points stay in time order.
            Collections.sort(sound.getBeatPoints());
        } else if (index == 1) {
            if (at < 0) {
                return;
            }
            saveStep(4);
            // at is an int, so this removes by position, not by value.
            sound.getBeatPoints().remove(at);
        } else {
            if (sound.getBeatPoints().isEmpty()) {
                return;
            }
            saveStep(4);
            sound.getBeatPoints().clear();
        }
        // Shared by all three choices once a change was made; refused choices return earlier
        // without saving.
        mListener.freshDataGroup();
        mListener.getParamHandler().onSaveDraft(4);
    }
}
