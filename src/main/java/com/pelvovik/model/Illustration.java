/*
 * Holds one picture suggestion: a caption stretch with its start, end and text, and a list of
 * candidate Image entries. The outer class is a plain holder filled through setters and has no
 * parcel support. Each Image is Parcelable on its own, so a single candidate can be parcelled
 * without the whole suggestion.
 */
package com.pelvovik.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A picture suggestion for a stretch of captions (AI illustration): the caption text, its time
 * (ms) and the candidate pictures.
 */
public class Illustration {
    private int start;
    private int end;
    private String content;
    private List<Image> images;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the stored list itself, so callers can change it in place.
     */
    public List<Image> getImages() {
        return images;
    }

    /**
     * Stores the given list itself rather than a copy, so later changes by the caller show here.
     * images is null until this is called.
     */
    public void setImages(List<Image> images) {
        this.images = images;
    }

    /** One candidate picture (or video) of the material server. Duration ms. */
    public static class Image implements Parcelable {
        private String mid;
        private int duration;
        private String url;
        private String type;
        private String definition;
        private String originalResUrl;

        /**
         * No-argument constructor for filling through setters; every string starts null and
         * duration 0.
         */
        public Image() {
        }

        public String getMid() {
            return mid;
        }

        public void setMid(String mid) {
            this.mid = mid;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getDefinition() {
            return definition;
        }

        public void setDefinition(String definition) {
            this.definition = definition;
        }

        public String getOriginalResUrl() {
            return originalResUrl;
        }

        public void setOriginalResUrl(String originalResUrl) {
            this.originalResUrl = originalResUrl;
        }

        /**
         * Reads mid, duration, url, type, definition and original url, the order writeToParcel
         * writes. The int duration sits second, so a shifted order would misread it and every
         * string after it.
         */
        protected Image(Parcel in) {
            mid = in.readString();
            duration = in.readInt();
            url = in.readString();
            type = in.readString();
            definition = in.readString();
            originalResUrl = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mid);
            dest.writeInt(duration);
            dest.writeString(url);
            dest.writeString(type);
            dest.writeString(definition);
            dest.writeString(originalResUrl);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Nested CREATOR for Image; it builds each candidate through the protected parcel
         * constructor.
         */
        public static final Creator<Image> CREATOR = new Creator<Image>() {
            @Override
            public Image createFromParcel(Parcel in) {
                return new Image(in);
            }

            @Override
            public Image[] newArray(int size) {
                return new Image[size];
            }
        };
    }
}
