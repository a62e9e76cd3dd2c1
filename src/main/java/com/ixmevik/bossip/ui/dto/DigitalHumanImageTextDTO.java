/*
 * Holds one title or identity bar rendered to an image for a generation request. Every field is
 * @Expose, so each is written and read even by a Gson that skips fields without that annotation.
 */
package com.ixmevik.bossip.ui.dto;

import com.google.gson.annotations.Expose;

/**
 * A title or identity bar rendered to an image: its URL, size and place in output pixels, layer order.
 */
public class DigitalHumanImageTextDTO {
    @Expose
    private String path;
    @Expose
    private int width;
    @Expose
    private int height;
    @Expose
    private int x;
    @Expose
    private int y;
    /**
     * Every int defaults to 0 when unset, so an item never filled in sits at the top-left with
     * zero size and order 0.
     */
    @Expose
    private int order;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
