/*
 * Holds the editor's server addresses, minimum-version numbers and feature switches as public
 * fields, so callers can set them directly and read them either way. The class travels between
 * Android components as a Parcelable. writeToParcel writes every field in a fixed order, and the
 * Parcel constructor reads them back in that same order, packing the seven switches into one
 * boolean array. Any new field must be written and read at the same position in both, or every
 * later value lands in the wrong field.
 */
package com.pelvovik.manager;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * UI switches and server addresses of the editor. A draft keeps its own copy, so a reopened draft
 * edits with the settings it was made with.
 */
public class UIConfiguration implements Parcelable {
    /** Type (category) list of the material panels. */
    public String mResTypeUrl;
    public String soundUrl;
    public String soundTypeUrl;
    public String filterUrl;
    public String subUrl;
    public String backgroundUrl;
    public String transitionUrl;
    public String ixmeVikUrl;
    public String mUploadTokenUrl;
    public String mUploadFileUrl;
    public String backupUrl;
    /** 0 original, 1 square, 2 16:9. */
    public int videoProportion;
    public int mMinVerEffect;
    public int mMinVerFilter;
    public int mMinVerSub;
    public int mMinVerTransition;
    public String effectUrl;
    public String articleUrl;
    public String asrModel;
    public int editMode;
    public boolean pad;
    public boolean deluxe;
    public boolean member;
    public boolean aloneApp;
    public boolean autoDraft;
    public boolean books;
    public boolean menuTopMode;
    /** Shortest media the album accepts, in seconds; 0 for any. */
    public int mediaLimitMin;

    /**
     * Leaves every address null, every number 0 and every switch false until the caller fills the
     * fields.
     */
    public UIConfiguration() {
    }

    public String getEffectUrl() {
        return effectUrl;
    }

    public String getIxmeVikUrl() {
        return ixmeVikUrl;
    }

    public String getArticleUrl() {
        return articleUrl;
    }

    public String getAsrModel() {
        return asrModel;
    }

    public int getEditMode() {
        return editMode;
    }

    public boolean isPad() {
        return pad;
    }

    public boolean isDeluxe() {
        return deluxe;
    }

    public boolean isMember() {
        return member;
    }

    public boolean isAloneApp() {
        return aloneApp;
    }

    public boolean isAutoDraft() {
        return autoDraft;
    }

    public boolean isBooks() {
        return books;
    }

    public boolean isMenuTopMode() {
        return menuTopMode;
    }

    public void setMediaLimitMin(int mediaLimitMin) {
        this.mediaLimitMin = mediaLimitMin;
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; a Parcel carries no field names,
     * so two swapped readString calls would quietly exchange two addresses.
     */
    protected UIConfiguration(Parcel in) {
        mResTypeUrl = in.readString();
        soundUrl = in.readString();
        soundTypeUrl = in.readString();
        filterUrl = in.readString();
        subUrl = in.readString();
        backgroundUrl = in.readString();
        transitionUrl = in.readString();
        ixmeVikUrl = in.readString();
        mUploadTokenUrl = in.readString();
        mUploadFileUrl = in.readString();
        backupUrl = in.readString();
        videoProportion = in.readInt();
        mMinVerEffect = in.readInt();
        mMinVerFilter = in.readInt();
        mMinVerSub = in.readInt();
        mMinVerTransition = in.readInt();
        effectUrl = in.readString();
        articleUrl = in.readString();
        asrModel = in.readString();
        editMode = in.readInt();
        // The array must be sized to the seven values writeToParcel packs; indexes 0 to 6 follow
        // that packing order, pad first and menuTopMode last.
        boolean[] b = new boolean[7];
        in.readBooleanArray(b);
        pad = b[0];
        deluxe = b[1];
        member = b[2];
        aloneApp = b[3];
        autoDraft = b[4];
        books = b[5];
        menuTopMode = b[6];
        // Read last because it is written after the boolean array.
        mediaLimitMin = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mResTypeUrl);
        dest.writeString(soundUrl);
        dest.writeString(soundTypeUrl);
        dest.writeString(filterUrl);
        dest.writeString(subUrl);
        dest.writeString(backgroundUrl);
        dest.writeString(transitionUrl);
        dest.writeString(ixmeVikUrl);
        dest.writeString(mUploadTokenUrl);
        dest.writeString(mUploadFileUrl);
        dest.writeString(backupUrl);
        dest.writeInt(videoProportion);
        dest.writeInt(mMinVerEffect);
        dest.writeInt(mMinVerFilter);
        dest.writeInt(mMinVerSub);
        dest.writeInt(mMinVerTransition);
        dest.writeString(effectUrl);
        dest.writeString(articleUrl);
        dest.writeString(asrModel);
        dest.writeInt(editMode);
        // The seven switches go as one array; its element order fixes which index the Parcel
        // constructor maps to each field.
        dest.writeBooleanArray(new boolean[]{pad, deluxe, member, aloneApp, autoDraft, books, menuTopMode});
        dest.writeInt(mediaLimitMin);
    }

    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor.
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild the object from a Parcel; newArray
     * only allocates an empty array.
     */
    public static final Creator<UIConfiguration> CREATOR = new Creator<UIConfiguration>() {
        @Override
        public UIConfiguration createFromParcel(Parcel in) {
            return new UIConfiguration(in);
        }

        @Override
        public UIConfiguration[] newArray(int size) {
            return new UIConfiguration[size];
        }
    };
}
