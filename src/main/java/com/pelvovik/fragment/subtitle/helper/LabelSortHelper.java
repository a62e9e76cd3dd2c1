package com.pelvovik.fragment.subtitle.helper;

import com.alvaza.models.caption.CaptionTextStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a caption's label styles (styles of character ranges) free of overlaps.
 */
public class LabelSortHelper {

    /** The label covering exactly start..end, or null. */
    public static CaptionTextStyle isExists(List<CaptionTextStyle> list, int start, int end) {
        if (list == null) {
            return null;
        }
        for (CaptionTextStyle style : list) {
            if (style != null && style.getStart() == start && style.getEnd() == end) {
                return style;
            }
        }
        return null;
    }

    /**
     * A later label wins over the earlier ones where they overlap: an earlier label is cut back,
     * or split in two around it, and labels left empty are dropped. The labels keep their order,
     * so the last one given is still the last one returned.
     */
    public List<CaptionTextStyle> fixLabelStyleList(List<CaptionTextStyle> list) {
        List<CaptionTextStyle> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (CaptionTextStyle style : list) {
            if (style == null || style.getStart() >= style.getEnd()) {
                continue;
            }
            List<CaptionTextStyle> kept = new ArrayList<>();
            for (CaptionTextStyle old : result) {
                if (old.getEnd() <= style.getStart() || old.getStart() >= style.getEnd()) {
                    kept.add(old);
                    continue;
                }
                if (old.getStart() < style.getStart()) {
                    CaptionTextStyle left = old.getEnd() > style.getEnd() ? old.copy() : old;
                    left.setEnd(style.getStart());
                    kept.add(left);
                }
                if (old.getEnd() > style.getEnd()) {
                    old.setStart(style.getEnd());
                    kept.add(old);
                }
            }
            kept.add(style);
            result = kept;
        }
        return result;
    }
}
