package com.pelvovik.contracts;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * What the lite editor works on and gives back: the media to edit (one path, several paths or a
 * lite draft id, -1 for none), and after the export either the exported file (to share) or the
 * file saved to the album.
 */
public class ShortVideoInfo implements Parcelable {
    private final String editPath;
    private final String exportPath;
    private final int draftId;
    private final String albumPath;
    private final ArrayList<String> pathList = new ArrayList<>();

    public ShortVideoInfo(String editPath, String exportPath, int draftId, String albumPath) {
        this.editPath = editPath;
        this.exportPath = exportPath;
        this.draftId = draftId;
        this.albumPath = albumPath;
    }

    protected ShortVideoInfo(Parcel in) {
        editPath = in.readString();
        exportPath = in.readString();
        draftId = in.readInt();
        albumPath = in.readString();
        in.readStringList(pathList);
    }

    public String getEditPath() {
        return editPath;
    }

    public String getExportPath() {
        return exportPath;
    }

    public int getDraftId() {
        return draftId;
    }

    public String getAlbumPath() {
        return albumPath;
    }

    /** Several media to edit together; empty when editPath or a draft is given. */
    public ArrayList<String> getPathList() {
        return pathList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(editPath);
        dest.writeString(exportPath);
        dest.writeInt(draftId);
        dest.writeString(albumPath);
        dest.writeStringList(pathList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShortVideoInfo> CREATOR = new Creator<ShortVideoInfo>() {
        @Override
        public ShortVideoInfo createFromParcel(Parcel in) {
            return new ShortVideoInfo(in);
        }

        @Override
        public ShortVideoInfo[] newArray(int size) {
            return new ShortVideoInfo[size];
        }
    };
}
