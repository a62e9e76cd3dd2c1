// Stands in for the video engine (renderer): a named, typed parameter of a scripted caption effect, with keyframes.
package com.alvaza.models;

import java.util.ArrayList;
import java.util.List;

public class ScriptParam {
    private final String name;
    private final String type;
    private final List<Frame> frames = new ArrayList<>();

    public ScriptParam(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public void addFrame(Frame frame) {
        frames.add(frame);
    }

    public List<Frame> getFrames() {
        return frames;
    }

    public static class Frame {
        public final float atTime;
        public final float value;

        public Frame(float atTime, float value) {
            this.atTime = atTime;
            this.value = value;
        }
    }
}
