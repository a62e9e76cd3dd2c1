/*
 * Wraps a SoundInfo audio item as a timeline bar built from the item's id, start and end, writing
 * edited ranges back unchanged and copying under a new id.
 */
package com.pelvovik.model.timedata;

import com.pelvovik.utils.Utils;
import com.pelvovik.model.SoundInfo;

/**
 * The timeline bar of an audio item (music, sound effect, recording, dub).
 */
public class TimeDataSound extends TimeDataInfo<SoundInfo> {

    public TimeDataSound(int type, SoundInfo data, int index, int level) {
        super(type, data, data.getId(), index, level, data.getStart(), data.getEnd());
    }

    @Override
    public void apply(boolean refresh) {
        data.setLineTime(timelineStart, timelineEnd);
    }

    @Override
    public TimeDataSound copy() {
        SoundInfo info = data.copy();
        info.setId(Utils.getRandomId());
        // The new bar keeps type, index, level and host, so only its data and id differ.
        TimeDataSound copy = new TimeDataSound(type, info, index, level);
        copy.setHost(host);
        return copy;
    }
}
