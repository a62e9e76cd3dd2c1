/*
 * Wraps a ParticleInfo effect as a timeline bar: it is built from the effect's id and range, and
 * apply converts the bar's range with Utils.ms2s into the effect's timeline.
 */
package com.pelvovik.model.timedata;

import com.pelvovik.utils.Utils;
import com.pelvovik.model.ParticleInfo;

/**
 * The timeline bar of a particle effect.
 */
public class TimeDataParticle extends TimeDataInfo<ParticleInfo> {

    public TimeDataParticle(int type, ParticleInfo data, int index, int level) {
        super(type, data, data.getId(), index, level, data.getStart(), data.getEnd());
    }

    @Override
    public void apply(boolean refresh) {
        data.setTimeline(Utils.ms2s(timelineStart), Utils.ms2s(timelineEnd));
    }

    @Override
    public TimeDataParticle copy() {
        ParticleInfo info = data.copy();
        // The copied effect takes a new random id, and the copied bar keeps this bar's host.
        info.setId(Utils.getRandomId());
        TimeDataParticle copy = new TimeDataParticle(type, info, index, level);
        copy.setHost(host);
        return copy;
    }
}
