// Stands in for the video engine (renderer): a picture-in-picture layer placed on the timeline (seconds).
package com.alvaza.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Pip implements Parcelable {
    protected float timelineStart, timelineEnd;

    public Pip() {
    }

    protected Pip(Parcel in) {
        timelineStart = in.readFloat();
        timelineEnd = in.readFloat();
    }

    public void setTimeline(float start, float end) {
        timelineStart = start;
        timelineEnd = end;
    }

    public float getTimelineStart() {
        return timelineStart;
    }

    public float getTimelineEnd() {
        return timelineEnd;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(timelineStart);
        dest.writeFloat(timelineEnd);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Pip> CREATOR = new Creator<Pip>() {
        @Override
        public Pip createFromParcel(Parcel in) {
            return new Pip(in);
        }

        @Override
        public Pip[] newArray(int size) {
            return new Pip[size];
        }
    };
}
