// Stands in for the video engine (renderer): a named shader parameter of an effect, with keyframes.
package com.alvaza.models;

import java.util.ArrayList;
import java.util.List;

public class UniformParam {
    private final String paramName;
    private final List<Frame> frameArray = new ArrayList<>();

    public UniformParam(String paramName) {
        this.paramName = paramName;
    }

    public String getParamName() {
        return paramName;
    }

    public List<Frame> getFrameArray() {
        return frameArray;
    }

    public static class Frame {
        public float atTime;
        public float value;

        public Frame(float atTime, float value) {
            this.atTime = atTime;
            this.value = value;
        }
    }
}
