/*
 * Ties an ExtEffectInfo to its timeline bar. apply hands the bar's range to setLineTime
 * unconverted, and copy clones the effect under a new random id, keeping type, index, level and
 * host.
 */
package com.pelvovik.model.timedata;

import com.pelvovik.utils.Utils;
import com.pelvovik.model.ExtEffectInfo;

/**
 * The timeline bar of a special effect.
 */
public class TimeDataEffect extends TimeDataInfo<ExtEffectInfo> {

    public TimeDataEffect(int type, ExtEffectInfo data, int index, int level) {
        super(type, data, data.getId(), index, level, data.getStart(), data.getEnd());
    }

    @Override
    public void apply(boolean refresh) {
        data.setLineTime(timelineStart, timelineEnd);
    }

    @Override
    public TimeDataEffect copy() {
        ExtEffectInfo info = data.copy();
        info.setId(Utils.getRandomId());
        TimeDataEffect copy = new TimeDataEffect(type, info, index, level);
        copy.setHost(host);
        return copy;
    }
}
