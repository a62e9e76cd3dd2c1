/*
 * Ties a FilterInfo to its timeline bar for a span. apply passes the bar's range to setLineTime as
 * it is, and copy clones the filter under a new random id, so the copy and the original never
 * share an id.
 */
package com.pelvovik.model.timedata;

import com.pelvovik.utils.Utils;
import com.pelvovik.model.FilterInfo;

/**
 * The timeline bar of a filter over a span.
 */
public class TimeDataFilter extends TimeDataInfo<FilterInfo> {

    public TimeDataFilter(int type, FilterInfo data, int index, int level) {
        super(type, data, data.getId(), index, level, data.getStart(), data.getEnd());
    }

    @Override
    public void apply(boolean refresh) {
        data.setLineTime(timelineStart, timelineEnd);
    }

    @Override
    public TimeDataFilter copy() {
        FilterInfo info = data.copy();
        info.setId(Utils.getRandomId());
        TimeDataFilter copy = new TimeDataFilter(type, info, index, level);
        copy.setHost(host);
        return copy;
    }
}
