package com.dalrivio.publik.model;

/**
 * A voice effect of the list: its label and the engine's music filter type (ordinal).
 */
public class MusicEffectInfo {

    private final String text;
    private final int typeId;

    public MusicEffectInfo(String text, int typeId) {
        this.text = text;
        this.typeId = typeId;
    }

    public String getText() {
        return text;
    }

    public int getTypeId() {
        return typeId;
    }
}
