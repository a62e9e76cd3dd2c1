/*
 * Holds the export settings as public fields and sends them across screens as a Parcelable.
 * getVideoOutputSize turns a clip's aspect ratio into an output size bounded by videoMaxWH. A new
 * instance has every flag false, every string null and both trailer times 0.
 */
package com.dalrivio.api.manager;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.BaseVirtual;

/**
 * Export parameters: output size, where the file goes, watermark and trailer.
 */
public class ExportConfiguration implements Parcelable {
    /** When set, exporting waits for the host's guide (see SdkEntryHandler.onExportClick). */
    public boolean useCustomExportGuide;
    public boolean saveToAlbum;
    /** Output folder; null means the SDK's own folder. */
    public String saveDir;
    /** Longest side of an exported video, in pixels. */
    public int videoMaxWH = 1280;
    public String watermarkPath;
    public String artist;
    public String relative_path_audio;
    public String trailerPath;
    public float trailerDuration;
    public float trailerFadeDuration;

    public ExportConfiguration() {
    }

    public String getWatermarkPath() {
        return watermarkPath;
    }

    public void setWatermarkPath(String watermarkPath) {
        this.watermarkPath = watermarkPath;
    }

    public String getArtist() {
        return artist;
    }

    public String getRelative_path_audio() {
        return relative_path_audio;
    }

    /**
     * Fills size with the output size for aspectRatio (width / height): the longer side is
     * videoMaxWH, both sides even.
     */
    public void getVideoOutputSize(float aspectRatio, BaseVirtual.Size size) {
        // A zero or negative ratio is treated as square, so a videoMaxWH of 1280 gives 1280 x
        // 1280.
        if (aspectRatio <= 0) {
            aspectRatio = 1;
        }
        int w;
        int h;
        // The longer side takes videoMaxWH and the other side is scaled and truncated: 16:9
        // (1.778) gives 1280 x 720, and 9:16 (0.5625) gives 720 x 1280.
        if (aspectRatio >= 1) {
            w = videoMaxWH;
            h = (int) (videoMaxWH / aspectRatio);
        } else {
            h = videoMaxWH;
            w = (int) (videoMaxWH * aspectRatio);
        }
        // Rounds each side down to an even number and keeps at least 2. A ratio of 1.5 gives 1280
        // / 1.5 = 853, stored as 852; an extreme ratio whose short side truncates to 0 still gets
        // 2.
        size.width = Math.max(2, w - w % 2);
        size.height = Math.max(2, h - h % 2);
    }

    /**
     * Field order here must match writeToParcel; each boolean travels as one byte, and any nonzero
     * byte means true.
     */
    protected ExportConfiguration(Parcel in) {
        useCustomExportGuide = in.readByte() != 0;
        saveToAlbum = in.readByte() != 0;
        saveDir = in.readString();
        // videoMaxWH is restored from the parcel, which replaces the 1280 default.
        videoMaxWH = in.readInt();
        watermarkPath = in.readString();
        artist = in.readString();
        relative_path_audio = in.readString();
        trailerPath = in.readString();
        trailerDuration = in.readFloat();
        trailerFadeDuration = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (useCustomExportGuide ? 1 : 0));
        dest.writeByte((byte) (saveToAlbum ? 1 : 0));
        dest.writeString(saveDir);
        dest.writeInt(videoMaxWH);
        dest.writeString(watermarkPath);
        dest.writeString(artist);
        dest.writeString(relative_path_audio);
        dest.writeString(trailerPath);
        dest.writeFloat(trailerDuration);
        dest.writeFloat(trailerFadeDuration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ExportConfiguration> CREATOR = new Creator<ExportConfiguration>() {
        @Override
        public ExportConfiguration createFromParcel(Parcel in) {
            return new ExportConfiguration(in);
        }

        @Override
        public ExportConfiguration[] newArray(int size) {
            return new ExportConfiguration[size];
        }
    };
}
