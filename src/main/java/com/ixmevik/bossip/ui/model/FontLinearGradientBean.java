/*
 * Holds a text gradient as plain strings. Nothing here parses the colours or checks the direction,
 * so whoever uses it has to handle null or unknown values.
 */
package com.ixmevik.bossip.ui.model;

/**
 * Text gradient: direction ltr, rtl, btt or ttb and colour strings (#RRGGBB) of its stops.
 */
public class FontLinearGradientBean {
    /**
     * Compared as text. A value other than ltr, rtl, btt or ttb is stored just the same.
     */
    private String direction;
    /**
     * Each stop is a separate field, and any stop the source leaves out stays null.
     */
    private String left;
    private String middle;
    private String right;
    private String top;
    private String bottom;

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getLeft() {
        return left;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public String getMiddle() {
        return middle;
    }

    public void setMiddle(String middle) {
        this.middle = middle;
    }

    public String getRight() {
        return right;
    }

    public void setRight(String right) {
        this.right = right;
    }

    public String getTop() {
        return top;
    }

    public void setTop(String top) {
        this.top = top;
    }

    public String getBottom() {
        return bottom;
    }

    public void setBottom(String bottom) {
        this.bottom = bottom;
    }
}
