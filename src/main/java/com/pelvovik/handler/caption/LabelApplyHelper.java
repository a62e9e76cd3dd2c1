package com.pelvovik.handler.caption;

import com.pelvovik.model.WordBaseExt;
import com.pelvovik.model.caption.CaptionItemStyle;

import java.util.Map;

/**
 * Copies the styles of a caption's lines (labels) onto another caption.
 */
public class LabelApplyHelper {

    /** dst's line styles become copies of src's, line by line. */
    public static void copyLabelList(WordBaseExt src, WordBaseExt dst) {
        dst.getCaptionStyleMap().clear();
        for (Map.Entry<Integer, CaptionItemStyle> e : src.getCaptionStyleMap().entrySet()) {
            dst.getCaptionStyleMap().put(e.getKey(), e.getValue() == null ? null : e.getValue().copy());
        }
    }
}
