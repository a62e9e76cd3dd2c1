// Stand-in for the video engine's audio timeline item (times in ms, volume 0..100).
package com.alvaza.internal.editor.modal;

public class AudioObject extends M {
    private final String path;
    private final int duration;
    private int trimStart;
    private int trimEnd;
    private int volume = 100;

    public AudioObject(String path, int duration) {
        this.path = path;
        this.duration = duration;
        this.trimEnd = duration;
    }

    public void setTrimRange(int start, int end) {
        trimStart = start;
        trimEnd = end;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }
}
