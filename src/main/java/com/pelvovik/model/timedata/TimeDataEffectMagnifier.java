/*
 * Ties a MagnifierEffectInfo to its timeline bar. apply converts the bar's millisecond range with
 * Utils.ms2s before passing it to setTimelineRange, and copy clones the magnifier under a new
 * random id, keeping type, index, level and host.
 */
package com.pelvovik.model.timedata;

import com.pelvovik.model.MagnifierEffectInfo;
import com.pelvovik.utils.Utils;

/**
 * The timeline bar of a magnifier.
 */
public class TimeDataEffectMagnifier extends TimeDataInfo<MagnifierEffectInfo> {

    public TimeDataEffectMagnifier(int type, MagnifierEffectInfo data, int index, int level) {
        super(type, data, data.getId(), index, level, data.getStart(), data.getEnd());
    }

    @Override
    public void apply(boolean refresh) {
        data.setTimelineRange(Utils.ms2s(timelineStart), Utils.ms2s(timelineEnd));
    }

    @Override
    public TimeDataEffectMagnifier copy() {
        MagnifierEffectInfo info = data.copy();
        info.setId(Utils.getRandomId());
        TimeDataEffectMagnifier copy = new TimeDataEffectMagnifier(type, info, index, level);
        copy.setHost(host);
        return copy;
    }
}
