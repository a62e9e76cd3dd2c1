// Stands in for the video engine (renderer): the transition into a scene (duration in seconds).
package com.alvaza.models;

public class Transition {
    private final TransitionType type;
    private final int filterId;
    private final String path;
    private float duration = 1f;
    private CharSequence title;
    private Object tag;

    public Transition(TransitionType type) {
        this(type, 0, null);
    }

    public Transition(TransitionType type, String path) {
        this(type, 0, path);
    }

    /** A custom transition registered under filterId. */
    public Transition(int filterId) {
        this(TransitionType.TRANSITION_CUSTOM_FILTER_ID, filterId, null);
    }

    Transition(TransitionType type, int filterId, String path) {
        this.type = type;
        this.filterId = filterId;
        this.path = path;
    }

    public Transition copy() {
        Transition t = new Transition(type, filterId, path);
        t.duration = duration;
        t.title = title;
        t.tag = tag;
        return t;
    }

    public TransitionType getType() {
        return type;
    }

    public int getFilterId() {
        return filterId;
    }

    public String getPath() {
        return path;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
