/*
 * Describes one rectangle of a video mix in two independent forms: raw x, y, width and height
 * ints, and ConstraintLayout.LayoutParams that place a view relative to others. The constructors
 * fill only the ints. setLayoutConstraint and setLayoutMargin change only the params and return
 * this so calls chain, e.g. new VideoMixRectBean(0, 0, 320,
 * 180).setLayoutConstraint(ConstraintType.TOP_TO_TOP, id).setLayoutMargin(ConstraintType.TOP, 16).
 */
package com.ixmevik.bossip.ui.model;

import androidx.constraintlayout.widget.ConstraintLayout;

public class VideoMixRectBean {

    /**
     * The first eight values name anchor pairs for setLayoutConstraint; LET, RIGHT, TOP and BOTTOM
     * name margin sides for setLayoutMargin. Passing a value to the other method lands in its
     * default branch and changes nothing.
     */
    public enum ConstraintType {
        START_TO_START, START_TO_END,
        END_TO_END, END_TO_START,
        TOP_TO_TOP, TOP_TO_BOTTOM,
        BOTTOM_TO_BOTTOM, BOTTOM_TO_TOP,
        LET, RIGHT, TOP, BOTTOM
    }

    private int x;
    private int y;
    private int width;
    private int height;

    /**
     * A size of 0 is MATCH_CONSTRAINT in ConstraintLayout, so the view's size comes from its
     * constraints, not from the width and height fields.
     */
    private ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(0, 0);

    public VideoMixRectBean() {
    }

    public VideoMixRectBean(int x, int y, int width, int height) {
        this();
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public ConstraintLayout.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    /**
     * id is the target view id; ConstraintLayout.LayoutParams.PARENT_ID, which is 0, anchors to
     * the parent. Each call sets one anchor and leaves earlier anchors in place.
     */
    public VideoMixRectBean setLayoutConstraint(ConstraintType type, int id) {
        switch (type) {
            case START_TO_START:
                this.layoutParams.startToStart = id;
                break;
            case START_TO_END:
                this.layoutParams.startToEnd = id;
                break;
            case END_TO_END:
                this.layoutParams.endToEnd = id;
                break;
            case END_TO_START:
                this.layoutParams.endToStart = id;
                break;
            case TOP_TO_TOP:
                this.layoutParams.topToTop = id;
                break;
            case TOP_TO_BOTTOM:
                this.layoutParams.topToBottom = id;
                break;
            case BOTTOM_TO_BOTTOM:
                this.layoutParams.bottomToBottom = id;
                break;
            case BOTTOM_TO_TOP:
                this.layoutParams.bottomToTop = id;
                break;
            default: {
            }

        }
        return this;
    }

    /**
     * The value is in pixels. ConstraintLayout applies a margin only on a side that also has a
     * constraint.
     */
    public VideoMixRectBean setLayoutMargin(ConstraintType type, int value) {
        switch (type) {
            case LET:
                this.layoutParams.leftMargin = value;
                break;
            case RIGHT:
                this.layoutParams.rightMargin = value;
                break;
            case TOP:
                this.layoutParams.topMargin = value;
                break;
            case BOTTOM:
                this.layoutParams.bottomMargin = value;
                break;
            default:
        }
        return this;
    }

    public int getWidth() {
        return width;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }
}
