package com.pelvovik.model;

import android.graphics.RectF;

import com.alvaza.models.AnimationObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An imported morph (frame-by-frame motion of a picture): the frame rate it was made at and the
 * picture's place (0..1 of the preview) on each frame.
 */
public class MorphInfo {
    private final int fps;
    private final List<RectF> frames;

    public MorphInfo(int fps, List<RectF> frames) {
        this.fps = fps;
        this.frames = frames == null ? new ArrayList<>() : new ArrayList<>(frames);
    }

    public int getFps() {
        return fps;
    }

    public List<RectF> getFrames() {
        return frames;
    }

    /**
     * The frames as keyframes of a media lasting duration seconds: at the morph's own rate, or
     * (fit) spread evenly over the whole duration.
     */
    public List<AnimationObject> getKeyframeList(float duration, boolean fit) {
        List<AnimationObject> list = new ArrayList<>();
        int n = frames.size();
        for (int i = 0; i < n; i++) {
            float at = fit ? (n == 1 ? 0 : duration * i / (n - 1)) : (fps > 0 ? i * 1f / fps : 0);
            if (at > duration) {
                break;
            }
            AnimationObject object = new AnimationObject(at);
            object.setRectPosition(new RectF(frames.get(i)));
            list.add(object);
        }
        return list;
    }
}
