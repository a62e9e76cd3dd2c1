package com.dalrivio.publik.fragment.subtitle.bean;

/**
 * A subtitle animation registered with the engine: its file and the id it got.
 */
public class RegisteredInfo {
    private final String path;
    private final int animId;
    private final boolean kok;

    public RegisteredInfo(String path, int animId, boolean kok) {
        this.path = path;
        this.animId = animId;
        this.kok = kok;
    }

    public String getPath() {
        return path;
    }

    public int getAnimId() {
        return animId;
    }

    /** Whether it is a karaoke (word by word colour) animation. */
    public boolean isKok() {
        return kok;
    }
}
