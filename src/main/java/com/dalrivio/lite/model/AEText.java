package com.dalrivio.lite.model;

/**
 * A text typed for an AE text layer, with the size (px) it takes.
 */
public class AEText {
    private final String text;
    private final int width;
    private final int height;

    public AEText(String text, int width, int height) {
        this.text = text;
        this.width = width;
        this.height = height;
    }

    public String getText() {
        return text;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
