/*
 * Export settings that travel between components as a Parcelable. The Parcel constructor reads the
 * fields in exactly the order writeToParcel writes them, with the three flags packed into one
 * boolean array, and CREATOR rebuilds an instance from a Parcel through that constructor.
 */
package com.pelvovik.manager;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Export parameters of the editor: watermark, export guide, output size, bit rate and frame rate,
 * and the trailer appended to an export. A draft keeps its own copy.
 */
public class ExportConfiguration implements Parcelable {
    public String trailerPath;
    /** Seconds. */
    public float trailerDuration;
    /** Seconds. */
    public float trailerFadeDuration;
    public boolean watermark = true;
    /** When set, exporting waits for the host's guide (SdkEntryHandler.onExportClick). */
    public boolean useCustomExportGuide;
    public boolean exportDialog = true;
    /** Shorter side of an exported video, in pixels. */
    public int videoMinSide = 720;
    /**
     * 4 * 1000 * 1000 gives 4,000,000 bits per second, i.e. 4 Mbps.
     */
    public int videoBitRateBps = 4 * 1000 * 1000;
    public int videoFrameRate = 30;

    public ExportConfiguration() {
    }

    public boolean isWatermark() {
        return watermark;
    }

    public boolean isUseCustomExportGuide() {
        return useCustomExportGuide;
    }

    public boolean isExportDialog() {
        return exportDialog;
    }

    public int getVideoMinSide() {
        return videoMinSide;
    }

    public int getVideoBitRateBps() {
        return videoBitRateBps;
    }

    public int getVideoFrameRate() {
        return videoFrameRate;
    }

    /**
     * Stores fps as given, with no range check, so zero or a negative value is kept as is.
     */
    public void setExportVideoFrameRate(int fps) {
        this.videoFrameRate = fps;
    }

    protected ExportConfiguration(Parcel in) {
        // Reads must follow writeToParcel field for field: a field added, removed or moved on one
        // side only shifts every later value.
        trailerPath = in.readString();
        trailerDuration = in.readFloat();
        trailerFadeDuration = in.readFloat();
        // The length 3 must match the array written in writeToParcel, since readBooleanArray
        // rejects an array of a different length.
        boolean[] b = new boolean[3];
        in.readBooleanArray(b);
        watermark = b[0];
        useCustomExportGuide = b[1];
        exportDialog = b[2];
        videoMinSide = in.readInt();
        videoBitRateBps = in.readInt();
        videoFrameRate = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(trailerPath);
        dest.writeFloat(trailerDuration);
        dest.writeFloat(trailerFadeDuration);
        dest.writeBooleanArray(new boolean[]{watermark, useCustomExportGuide, exportDialog});
        dest.writeInt(videoMinSide);
        dest.writeInt(videoBitRateBps);
        dest.writeInt(videoFrameRate);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    public static final Creator<ExportConfiguration> CREATOR = new Creator<ExportConfiguration>() {
        @Override
        public ExportConfiguration createFromParcel(Parcel in) {
            return new ExportConfiguration(in);
        }

        @Override
        public ExportConfiguration[] newArray(int size) {
            // Returns an array of nulls of the requested size, for Parcel to fill.
            return new ExportConfiguration[size];
        }
    };
}
