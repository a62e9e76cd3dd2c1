package com.pelvovik.fragment.subtitle;

/**
 * The tabs of the text / caption panels. Their ordinals circulate as int constants
 * (TextBaseFragment.STYLE, CaptionFragment.EFFECT, SubtitleNewFragment.POSITION ...), and
 * {@link #valueOf(int)} turns such a value back into the tab.
 */
public enum MenuType {
    STYLE,
    FLOWER,
    TEXT_TEMPLATE,
    FONT,
    BUBBLE,
    ANIM,
    POSITION,
    MASK,
    Effect,
    LAYOUT;

    /** The tab with this ordinal; STYLE for a value out of range. */
    public static MenuType valueOf(int ordinal) {
        MenuType[] values = values();
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : STYLE;
    }
}
