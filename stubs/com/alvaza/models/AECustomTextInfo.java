// Stands in for the video engine (renderer): a replacement text for one text slot of a template, with the time
// (seconds) the slot should end at.
package com.alvaza.models;

public class AECustomTextInfo {
    private final String text;
    private final float endTime;

    public AECustomTextInfo(String text, float endTime) {
        this.text = text;
        this.endTime = endTime;
    }

    public String getText() {
        return text;
    }

    public float getEndTime() {
        return endTime;
    }
}
