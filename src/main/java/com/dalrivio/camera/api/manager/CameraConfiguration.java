/*
 * Holds the recorder's settings and carries them across processes or into a Bundle through
 * Parcelable. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them. Any field that is added, removed or moved must change in both places together, or every
 * later field is read from the wrong bytes. The nested Builder wraps one fresh instance that has
 * the default values shown.
 */
package com.dalrivio.camera.api.manager;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Recorder settings. Times are in seconds (0 = no limit), recordVideoKeyFrameTime is the key
 * frame interval in seconds. cameraUIType: 0-2 video, 3 with the 15 s MV mode, 4 and 5 template.
 */
public class CameraConfiguration implements Parcelable {
    public boolean bRearCamera = true;
    public boolean audioMute = false;
    public int cameraMVMaxTime = 15;
    public int cameraMVMinTime = 0;
    public int cameraUIType = 0;
    public boolean enableMultiMerge = true;
    public boolean enableMultiRecordSaveToAlbum = false;
    public boolean isSaveToAlbum = false;
    public int recordVideoKeyFrameTime = 1;
    public int videoMaxTime = 0;
    public int videoMinTime = 0;
    public int recordVideoFrameRate = 30;

    public CameraConfiguration() {
    }

    /**
     * Each boolean travels as one byte, 1 for true and 0 for false, and any non-zero byte reads
     * back as true.
     */
    protected CameraConfiguration(Parcel in) {
        bRearCamera = in.readByte() != 0;
        audioMute = in.readByte() != 0;
        cameraMVMaxTime = in.readInt();
        cameraMVMinTime = in.readInt();
        cameraUIType = in.readInt();
        enableMultiMerge = in.readByte() != 0;
        enableMultiRecordSaveToAlbum = in.readByte() != 0;
        isSaveToAlbum = in.readByte() != 0;
        recordVideoKeyFrameTime = in.readInt();
        videoMaxTime = in.readInt();
        videoMinTime = in.readInt();
        recordVideoFrameRate = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (bRearCamera ? 1 : 0));
        dest.writeByte((byte) (audioMute ? 1 : 0));
        dest.writeInt(cameraMVMaxTime);
        dest.writeInt(cameraMVMinTime);
        dest.writeInt(cameraUIType);
        dest.writeByte((byte) (enableMultiMerge ? 1 : 0));
        dest.writeByte((byte) (enableMultiRecordSaveToAlbum ? 1 : 0));
        dest.writeByte((byte) (isSaveToAlbum ? 1 : 0));
        dest.writeInt(recordVideoKeyFrameTime);
        dest.writeInt(videoMaxTime);
        dest.writeInt(videoMinTime);
        dest.writeInt(recordVideoFrameRate);
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so the contents flag is 0.
        return 0;
    }

    public int getRecordVideoFrameRate() {
        return recordVideoFrameRate;
    }

    /**
     * CREATOR is the static field Android looks up by name to rebuild instances from a Parcel, so
     * it must stay public static final and keep this name.
     */
    public static final Creator<CameraConfiguration> CREATOR = new Creator<CameraConfiguration>() {
        @Override
        public CameraConfiguration createFromParcel(Parcel in) {
            return new CameraConfiguration(in);
        }

        @Override
        public CameraConfiguration[] newArray(int size) {
            return new CameraConfiguration[size];
        }
    };

    public static class Builder {
        /**
         * build returns this same object on each call, not a new one.
         */
        private final CameraConfiguration configuration = new CameraConfiguration();

        public CameraConfiguration build() {
            return configuration;
        }
    }
}
