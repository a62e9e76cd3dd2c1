// Stands in for the video engine (renderer): one scene of a video, i.e. media played together
// (the first is the main clip), with a background and the transition into it. Times are seconds.
package com.alvaza.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Scene implements Parcelable {
    /** Free identifier the caller may set. */
    public Object identifier;
    private final List<MediaObject> media = new ArrayList<>();
    private MediaObject background;
    private int backgroundColor;
    private Transition transition;
    private float disAspectRatio;
    private Object tag;

    public Scene() {
    }

    /** A scene holding the media at path. */
    public Scene(String mediaPath) {
        addMedia(mediaPath);
    }

    public Scene addMedia(MediaObject mediaObject) {
        media.add(mediaObject);
        return this;
    }

    public MediaObject addMedia(String mediaPath) {
        MediaObject m = new MediaObject(mediaPath);
        media.add(m);
        return m;
    }

    /** The scene's media; callers change this list directly. */
    public List<MediaObject> getAllMedia() {
        return media;
    }

    /** Longest end time among its media: each plays from its timeline start for its play length. */
    public float getDuration() {
        float d = 0;
        for (MediaObject m : media) d = Math.max(d, m.getTimelineTo());
        return d;
    }

    public MediaObject getBackground() {
        return background;
    }

    public void setBackground(MediaObject background) {
        this.background = background;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackground(int color) {
        backgroundColor = color;
        background = null;
    }

    public Transition getTransition() {
        return transition;
    }

    public void setTransition(Transition transition) {
        this.transition = transition;
    }

    public float getDisAspectRatio() {
        return disAspectRatio;
    }

    public void setDisAspectRatio(float ratio) {
        disAspectRatio = ratio;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Scene copy() {
        Scene s = new Scene();
        for (MediaObject m : media) s.media.add(m.copy());
        s.background = background == null ? null : background.copy();
        s.backgroundColor = backgroundColor;
        s.transition = transition == null ? null : transition.copy();
        s.disAspectRatio = disAspectRatio;
        s.tag = tag;
        s.identifier = identifier;
        return s;
    }

    protected Scene(Parcel in) {
        in.readTypedList(media, MediaObject.CREATOR);
        background = in.readTypedObject(MediaObject.CREATOR);
        backgroundColor = in.readInt();
        disAspectRatio = in.readFloat();
        if (in.readInt() == 1) {
            transition = new Transition(TransitionType.values()[in.readInt()], in.readInt(), in.readString());
            transition.setDuration(in.readFloat());
        }
        tag = in.readValue(getClass().getClassLoader());
        identifier = in.readValue(getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(media);
        dest.writeTypedObject(background, flags);
        dest.writeInt(backgroundColor);
        dest.writeFloat(disAspectRatio);
        dest.writeInt(transition == null ? 0 : 1);
        if (transition != null) {
            dest.writeInt(transition.getType().ordinal());
            dest.writeInt(transition.getFilterId());
            dest.writeString(transition.getPath());
            dest.writeFloat(transition.getDuration());
        }
        dest.writeValue(tag instanceof Parcelable || tag instanceof Serializable ? tag : null);
        dest.writeValue(identifier instanceof Parcelable || identifier instanceof Serializable ? identifier : null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Scene> CREATOR = new Creator<Scene>() {
        @Override
        public Scene createFromParcel(Parcel in) {
            return new Scene(in);
        }

        @Override
        public Scene[] newArray(int size) {
            return new Scene[size];
        }
    };
}
