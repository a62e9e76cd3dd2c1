/*
 * Wraps a CollageInfo picture-in-picture as a timeline bar that starts at its start and end,
 * passes edited ranges through Utils.ms2s back to it, and copies it.
 */
package com.pelvovik.model.timedata;

import com.pelvovik.utils.Utils;
import com.pelvovik.model.CollageInfo;

/**
 * The timeline bar of a picture in picture.
 */
public class TimeDataPIP extends TimeDataInfo<CollageInfo> {

    public TimeDataPIP(int type, CollageInfo data, int index, int level) {
        super(type, data, data.getId(), index, level, data.getStart(), data.getEnd());
    }

    @Override
    public void apply(boolean refresh) {
        // Both ends go through Utils.ms2s before reaching the collage, unlike the sound and
        // sticker bars, which pass them unchanged.
        data.updateLineTime(Utils.ms2s(timelineStart), Utils.ms2s(timelineEnd));
    }

    @Override
    public TimeDataPIP copy() {
        CollageInfo info = data.copy();
        info.setId(Utils.getRandomId());
        TimeDataPIP copy = new TimeDataPIP(type, info, index, level);
        copy.setHost(host);
        return copy;
    }
}
