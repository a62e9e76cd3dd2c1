package com.pelvovik.fragment.subtitle.style;

/**
 * The tab of the text style panel whose colour the colour picker sets.
 */
public enum MenuType {
    TEXT,
    STROKE,
    SHADOW,
    LABEL,
    GLOW
}
