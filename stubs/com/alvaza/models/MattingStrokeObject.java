// Stands in for the video engine (renderer): the outline stroke drawn around a matted subject.
package com.alvaza.models;

public class MattingStrokeObject {
    private final int effectId;
    private int color;
    private float line, alpha = 1f, offSetX, offSetY;
    private String localPath;

    public MattingStrokeObject(int effectId) {
        this.effectId = effectId;
    }

    public int getEffectId() {
        return effectId;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getLine() {
        return line;
    }

    public void setLine(float line) {
        this.line = line;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getOffSetX() {
        return offSetX;
    }

    public void setOffSetX(float x) {
        offSetX = x;
    }

    public float getOffSetY() {
        return offSetY;
    }

    public void setOffSetY(float y) {
        offSetY = y;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
