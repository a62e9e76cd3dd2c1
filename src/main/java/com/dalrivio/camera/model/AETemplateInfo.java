/*
 * Carries one template or sticker entry between screens as a Parcelable. Both the constructor that
 * reads a Parcel and writeToParcel handle the same nine fields and then the preprocess list, in
 * the same fixed order. downLoading is transient and not written, so a copy made from a parcel
 * starts with it false. AESortModel.parseData fills only the list-entry fields; the zip, data,
 * music and duration fields stay unset there.
 */
package com.dalrivio.camera.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A recorder template or sticker package: the list entry (name, icon, url, update time, group)
 * and, once its zip is unpacked, the zip, the data folder, the template music (a file path), its
 * duration and the preprocess steps.
 */
public class AETemplateInfo implements Parcelable {
    public String name;
    public String iconPath;
    public String url;
    public long updatetime;
    public String zipFile;
    public String dataPath;
    public String groupId;
    public String music;
    /**
     * Read as-is from the parcel; 0 when never set.
     */
    public int durationMs;
    /**
     * Created with the object, so every instance, including one built from a parcel, starts with a
     * list rather than null.
     */
    public ArrayList<PreProcessInfo> processInfoList = new ArrayList<>();
    /** Not parcelled. */
    public transient boolean downLoading;

    public AETemplateInfo() {
    }

    /**
     * The read order must match writeToParcel field for field. A field added to one side only
     * shifts every later value.
     */
    protected AETemplateInfo(Parcel in) {
        name = in.readString();
        iconPath = in.readString();
        url = in.readString();
        updatetime = in.readLong();
        zipFile = in.readString();
        dataPath = in.readString();
        groupId = in.readString();
        music = in.readString();
        durationMs = in.readInt();
        // The entries are read into the list already created by the field initialiser.
        in.readTypedList(processInfoList, PreProcessInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(iconPath);
        dest.writeString(url);
        dest.writeLong(updatetime);
        dest.writeString(zipFile);
        dest.writeString(dataPath);
        dest.writeString(groupId);
        dest.writeString(music);
        dest.writeInt(durationMs);
        // Written last, matching the read constructor.
        dest.writeTypedList(processInfoList);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    public static final Creator<AETemplateInfo> CREATOR = new Creator<AETemplateInfo>() {
        @Override
        public AETemplateInfo createFromParcel(Parcel in) {
            return new AETemplateInfo(in);
        }

        @Override
        public AETemplateInfo[] newArray(int size) {
            return new AETemplateInfo[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }

    public void setZipFile(String zipFile) {
        this.zipFile = zipFile;
    }

    public String getDataPath() {
        return dataPath;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * The template's music file, or null.
     */
    public String getMusic() {
        return music;
    }

    public int getDurationMs() {
        return durationMs;
    }

    /**
     * Returns the object's own list, so changes made by the caller change this entry.
     */
    public List<PreProcessInfo> getProcessInfoList() {
        return processInfoList;
    }

    /**
     * After a parcel round-trip this is false, since the flag is not written.
     */
    public boolean isDownLoading() {
        return downLoading;
    }

    public void setDownLoading(boolean downLoading) {
        this.downLoading = downLoading;
    }
}
