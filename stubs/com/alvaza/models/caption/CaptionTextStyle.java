// Stands in for the video engine (renderer): the style of a character range [start, end) of a caption.
package com.alvaza.models.caption;

public class CaptionTextStyle extends BaseCaptionTextStyle {
    private int start, end;
    private Object tag;

    public CaptionTextStyle(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public CaptionTextStyle copy() {
        CaptionTextStyle c = new CaptionTextStyle(start, end);
        c.copyStyle(this);
        c.tag = tag;
        return c;
    }

    /** Takes the style values (not the range) of another style or caption. */
    public void setValue(BaseCaptionTextStyle style) {
        if (style != null) copyStyle(style);
    }

    public int getStart() { return start; }
    public void setStart(int start) { this.start = start; }
    public int getEnd() { return end; }
    public void setEnd(int end) { this.end = end; }
    public Object getTag() { return tag; }
    public void setTag(Object tag) { this.tag = tag; }
}
