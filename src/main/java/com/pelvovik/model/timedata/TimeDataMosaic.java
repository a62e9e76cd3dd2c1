/*
 * Wraps an MOInfo region as a timeline bar: the constructor seeds the bar from the region's id,
 * start and end, apply writes the bar's edited range back, and copy duplicates the region.
 */
package com.pelvovik.model.timedata;

import com.pelvovik.utils.Utils;
import com.pelvovik.model.MOInfo;

/**
 * The timeline bar of a mosaic, blur or de-watermark region.
 */
public class TimeDataMosaic extends TimeDataInfo<MOInfo> {

    public TimeDataMosaic(int type, MOInfo data, int index, int level) {
        super(type, data, data.getId(), index, level, data.getStart(), data.getEnd());
    }

    @Override
    public void apply(boolean refresh) {
        data.setTimelineRange(timelineStart, timelineEnd, true);
    }

    @Override
    public TimeDataMosaic copy() {
        MOInfo info = data.copy();
        // A fresh id keeps the duplicate from sharing the original region's id.
        info.setId(Utils.getRandomId());
        TimeDataMosaic copy = new TimeDataMosaic(type, info, index, level);
        copy.setHost(host);
        return copy;
    }
}
