/*
 * Ties a DoodleInfo to its timeline bar. The bar starts with the doodle's id and range, apply
 * writes the bar's range back through setTimelineRange, and copy duplicates the doodle under a
 * fresh random id with the same host.
 */
package com.pelvovik.model.timedata;

import com.pelvovik.utils.Utils;
import com.pelvovik.model.doodle.DoodleInfo;

/**
 * The timeline bar of a doodle.
 */
public class TimeDataDoodle extends TimeDataInfo<DoodleInfo> {

    public TimeDataDoodle(int type, DoodleInfo data, int index, int level) {
        super(type, data, data.getId(), index, level, data.getStart(), data.getEnd());
    }

    @Override
    public void apply(boolean refresh) {
        data.setTimelineRange(timelineStart, timelineEnd);
    }

    @Override
    public TimeDataDoodle copy() {
        DoodleInfo info = data.copy();
        info.setId(Utils.getRandomId());
        TimeDataDoodle copy = new TimeDataDoodle(type, info, index, level);
        copy.setHost(host);
        return copy;
    }
}
