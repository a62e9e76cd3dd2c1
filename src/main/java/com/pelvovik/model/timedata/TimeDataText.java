/*
 * Wraps a WordBaseExt text as a timeline bar, seeding its range from the text, writing edits back,
 * reporting the text's extract-word flag and copying under a new id.
 */
package com.pelvovik.model.timedata;

import com.pelvovik.utils.Utils;
import com.pelvovik.model.WordBaseExt;

/**
 * The timeline bar of a text (title, caption, text template).
 */
public class TimeDataText extends TimeDataInfo<WordBaseExt> {

    public TimeDataText(int type, WordBaseExt data, int index, int level) {
        super(type, data, data.getId(), index, level, data.getStart(), data.getEnd());
    }

    @Override
    public void apply(boolean refresh) {
        data.setTimeline(timelineStart, timelineEnd);
    }

    @Override
    public boolean getIsExtractWord() {
        // Reads the flag from the wrapped text, so it follows the current data.
        return data.getIsExtractWord();
    }

    @Override
    public TimeDataText copy() {
        WordBaseExt info = data.copy();
        info.setId(Utils.getRandomId());
        TimeDataText copy = new TimeDataText(type, info, index, level);
        copy.setHost(host);
        return copy;
    }
}
