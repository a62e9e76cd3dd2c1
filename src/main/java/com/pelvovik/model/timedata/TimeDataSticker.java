/*
 * Wraps a StickerInfo as a timeline bar: the sticker's start and end seed the range, and apply
 * hands the range back unconverted.
 */
package com.pelvovik.model.timedata;

import com.pelvovik.model.StickerInfo;

/**
 * The timeline bar of a sticker.
 */
public class TimeDataSticker extends TimeDataInfo<StickerInfo> {

    public TimeDataSticker(int type, StickerInfo data, int index, int level) {
        super(type, data, data.getId(), index, level, data.getStart(), data.getEnd());
    }

    @Override
    public void apply(boolean refresh) {
        data.setTimelineRange(timelineStart, timelineEnd);
    }

    @Override
    public TimeDataSticker copy() {
        StickerInfo info = data.copy();
        // A new random id is set before the bar is built, because the constructor reads the bar's
        // id from the data.
        info.setId(com.pelvovik.utils.Utils.getRandomId());
        TimeDataSticker copy = new TimeDataSticker(type, info, index, level);
        copy.setHost(host);
        return copy;
    }
}
