package com.pelvovik.model.caption;

import com.pelvovik.model.FontInfo;
import com.pelvovik.model.flower.Flower;

/**
 * What the editor keeps on one styled range (label) of a caption line, in its tag: flower, font
 * and preset style (-1 none).
 */
public class LabelStyleTag {
    public Flower flower;
    public FontInfo mFontInfo;
    public int mPresetStyleId = -1;
}
