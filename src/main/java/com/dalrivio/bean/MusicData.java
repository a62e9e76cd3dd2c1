package com.dalrivio.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alvaza.BaseVirtual;
import com.alvaza.Music;

import java.io.File;

/**
 * A piece of music or a sound effect in the pickers: a server item (url, name, cover, duration)
 * or a local file (path). Durations are in milliseconds. getMusic gives the engine's Music for
 * the local file, which carries the chosen trim range.
 */
public class MusicData implements Parcelable {
    public String id;
    public String name;
    public String url;
    public String cover;
    /** The file as given (a path or a content uri). */
    public String path;
    /** Where a server item is (to be) downloaded. */
    public String localPath;
    public long duration;
    public boolean liked;
    public Music music;
    /** Trim range in seconds, kept for parcelling; -1 = not set. */
    private float trimStart = -1;
    private float trimEnd = -1;

    public MusicData(String url, String name) {
        this.url = url;
        this.name = name;
        this.id = url;
    }

    public MusicData(String path) {
        this.path = path;
        this.localPath = path;
        this.id = path;
        if (path != null) {
            this.name = new File(path).getName();
        }
    }

    public MusicData(Music music) {
        this.music = music;
        if (music != null) {
            this.path = music.getMusicPath();
            this.id = path;
            if (path != null) {
                this.name = new File(path).getName();
            }
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    /** The playable file: the given path, else the download target. */
    public String getPath() {
        return !TextUtils.isEmpty(path) ? path : localPath;
    }

    public void setPath(String path) {
        this.path = path;
        this.music = null;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    /** Whether the playable file is on this device. */
    public boolean isDownloaded() {
        String file = getPath();
        return !TextUtils.isEmpty(file) && (file.startsWith("content:") || new File(file).isFile());
    }

    public boolean hasLocalFile() {
        return isDownloaded();
    }

    /** Whether it can be picked: its file is here. */
    public boolean isAvailable() {
        return isDownloaded();
    }

    /**
     * The engine's Music for the playable file, made once and kept, so a trim range set on it
     * stays with this item.
     */
    public Music getMusic() {
        if (music == null && !TextUtils.isEmpty(getPath())) {
            music = BaseVirtual.createMusic(getPath());
            if (music != null && trimEnd > 0) {
                music.setTimeRange(trimStart, trimEnd);
            }
        }
        return music;
    }

    @Override
    public String toString() {
        return "MusicData{name='" + name + "', url='" + url + "', path='" + getPath() + "', duration=" + duration + "}";
    }

    protected MusicData(Parcel in) {
        id = in.readString();
        name = in.readString();
        url = in.readString();
        cover = in.readString();
        path = in.readString();
        localPath = in.readString();
        duration = in.readLong();
        liked = in.readByte() != 0;
        trimStart = in.readFloat();
        trimEnd = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(cover);
        dest.writeString(path);
        dest.writeString(localPath);
        dest.writeLong(duration);
        dest.writeByte((byte) (liked ? 1 : 0));
        if (music != null) {
            dest.writeFloat(music.getTrimStart());
            dest.writeFloat(music.getTrimEnd());
        } else {
            dest.writeFloat(trimStart);
            dest.writeFloat(trimEnd);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MusicData> CREATOR = new Creator<MusicData>() {
        @Override
        public MusicData createFromParcel(Parcel in) {
            return new MusicData(in);
        }

        @Override
        public MusicData[] newArray(int size) {
            return new MusicData[size];
        }
    };
}
