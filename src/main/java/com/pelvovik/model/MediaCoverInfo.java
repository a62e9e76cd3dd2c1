package com.pelvovik.model;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.models.MediaObject;

/**
 * The cover of a draft: a picture (or a frame of a video) chosen in the cover editor, returned
 * under "extra_cover". An export puts it in front of the video for two frames.
 */
public class MediaCoverInfo implements Parcelable {
    private String path;
    private boolean coverVideo;
    private boolean change;
    /** Seconds into the video the cover was taken at, when coverVideo. */
    private float time;

    public MediaCoverInfo() {
    }

    public MediaCoverInfo(String path, boolean coverVideo, float time) {
        this.path = path;
        this.coverVideo = coverVideo;
        this.time = time;
        this.change = true;
    }

    public String getPath() {
        return path;
    }

    public float getTime() {
        return time;
    }

    public boolean isCoverVideo() {
        return coverVideo;
    }

    /** Whether the user set a cover of his own. */
    public boolean isChange() {
        return change;
    }

    public void setChange(boolean change) {
        this.change = change;
    }

    /**
     * The cover as a media object filling a frame of aspect asp (width / height): the picture is
     * cropped around its centre to that aspect.
     */
    public MediaObject getMediaCover(float asp) {
        MediaObject media = new MediaObject(path);
        int w = media.getWidth();
        int h = media.getHeight();
        if (asp > 0 && w > 0 && h > 0) {
            float src = w * 1f / h;
            RectF clip;
            if (src > asp) {
                float cw = h * asp;
                clip = new RectF((w - cw) / 2f, 0, (w + cw) / 2f, h);
            } else {
                float ch = w / asp;
                clip = new RectF(0, (h - ch) / 2f, w, (h + ch) / 2f);
            }
            media.setClipRectF(clip);
        }
        media.setShowRectF(new RectF(0, 0, 1, 1));
        return media;
    }

    protected MediaCoverInfo(Parcel in) {
        path = in.readString();
        coverVideo = in.readByte() != 0;
        change = in.readByte() != 0;
        time = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeByte((byte) (coverVideo ? 1 : 0));
        dest.writeByte((byte) (change ? 1 : 0));
        dest.writeFloat(time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaCoverInfo> CREATOR = new Creator<MediaCoverInfo>() {
        @Override
        public MediaCoverInfo createFromParcel(Parcel in) {
            return new MediaCoverInfo(in);
        }

        @Override
        public MediaCoverInfo[] newArray(int size) {
            return new MediaCoverInfo[size];
        }
    };
}
