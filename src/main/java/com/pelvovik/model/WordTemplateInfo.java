/*
 * Holds a text template placed on the timeline: where its package comes from, its id and level, an
 * optional scene binding, and a CaptionExtObject that carries its timeline span, frame rectangle
 * and rotation. Callers pass and receive times in milliseconds; the values are converted with
 * Utils.ms2s and Utils.s2ms before they reach the caption or after they leave it. copy is built on
 * the Parcel form, so writeToParcel and the Parcel constructor must write and read the same fields
 * in the same order, or copies and restored drafts will get shifted values.
 */
package com.pelvovik.model;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alvaza.models.Pip;
import com.alvaza.models.Scene;
import com.alvaza.models.caption.CaptionExtObject;
import com.pelvovik.utils.Utils;

import java.io.File;

/**
 * A text template on the timeline (a designed multi-line text from the server, e.g. an ID card
 * lower-third): its package (url, icon, server ids, unpacked folder) and the caption showing it.
 * Times are milliseconds on the timeline.
 */
public class WordTemplateInfo implements IPip, Parcelable {
    private String url;
    private String icon;
    private String category;
    private String resourceId;
    private String localPath;
    private String name;
    private int id;
    private int level;
    private String identifierScene;
    /**
     * Created up front, and the Parcel constructor replaces a null one, so the getters that go
     * through the caption can use it without a null check.
     */
    private CaptionExtObject caption = new CaptionExtObject();

    public WordTemplateInfo(String url, String icon) {
        this.url = url;
        this.icon = icon;
    }

    @Override
    public WordTemplateInfo copy() {
        // Makes a deep copy by a round trip through a Parcel: write, rewind, then read with the
        // Parcel constructor. The finally block recycles the parcel even if reading throws.
        Parcel p = Parcel.obtain();
        try {
            writeToParcel(p, 0);
            // Writing leaves the position at the end of the data, so reading without this rewind
            // would start past it.
            p.setDataPosition(0);
            WordTemplateInfo copy = new WordTemplateInfo(p);
            // Hands the original caption's virtual video, when there is one, to the copy's
            // caption, with null as the second argument.
            if (caption.getVirtualVideo() != null) {
                copy.caption.setVirtualVideo(caption.getVirtualVideo(), null);
            }
            return copy;
        } finally {
            p.recycle();
        }
    }

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public int getStart() {
        // The caption keeps its own timeline values, which are converted here to the milliseconds
        // that IPip callers expect.
        return Utils.s2ms(caption.getStartTimeline());
    }

    @Override
    public int getEnd() {
        return Utils.s2ms(caption.getEndTimeline());
    }

    /**
     * start and end are milliseconds and are converted with Utils.ms2s before they reach the
     * caption; nothing checks that start is at most end.
     */
    public void setTimeline(int start, int end) {
        caption.setTimeline(Utils.ms2s(start), Utils.ms2s(end));
    }

    /**
     * There is never a Pip behind a text template, so IPip callers must allow for null here.
     */
    @Override
    public Pip getPip() {
        return null;
    }

    public CaptionExtObject getCaption() {
        return caption;
    }

    public RectF getShowRectF() {
        return caption.getShowRectF();
    }

    public float getAngle() {
        return caption.getRotateCaption();
    }

    public void setApplyScene(Scene scene, boolean bind) {
        // The scene identifier is stored only when bind is true and both scene and
        // scene.identifier are non-null; any other call clears it, so setApplyScene(scene, false)
        // unbinds the template.
        identifierScene = bind && scene != null && scene.identifier != null ? scene.identifier.toString() : null;
    }

    public boolean isBindScene() {
        // An empty identifier string counts as unbound, the same as null.
        return !TextUtils.isEmpty(identifierScene);
    }

    public String getIdentifierScene() {
        return identifierScene;
    }

    public void setTextTemplateSource(String category, String resourceId) {
        this.category = category;
        this.resourceId = resourceId;
    }

    public void setTextTemplateLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTemplateUrl() {
        return url;
    }

    public String getTemplateIcon() {
        return icon;
    }

    public String getTemplateCategory() {
        return category;
    }

    public String getTemplateResourceId() {
        return resourceId;
    }

    public String getTemplateLocalPath() {
        return localPath;
    }

    /** Whether the template's package is unpacked locally. */
    public boolean isDown() {
        // Checks that the path is set and that it exists now, so this can turn false after the
        // folder is deleted even though localPath is still set.
        return !TextUtils.isEmpty(localPath) && new File(localPath).exists();
    }

    protected WordTemplateInfo(Parcel in) {
        url = in.readString();
        icon = in.readString();
        category = in.readString();
        resourceId = in.readString();
        localPath = in.readString();
        name = in.readString();
        id = in.readInt();
        level = in.readInt();
        identifierScene = in.readString();
        // If the parcel held no caption, a fresh one is put in its place to keep caption non-null.
        caption = in.readParcelable(CaptionExtObject.class.getClassLoader());
        if (caption == null) {
            caption = new CaptionExtObject();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(icon);
        dest.writeString(category);
        dest.writeString(resourceId);
        dest.writeString(localPath);
        dest.writeString(name);
        dest.writeInt(id);
        dest.writeInt(level);
        dest.writeString(identifierScene);
        dest.writeParcelable(caption, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WordTemplateInfo> CREATOR = new Creator<WordTemplateInfo>() {
        @Override
        public WordTemplateInfo createFromParcel(Parcel in) {
            return new WordTemplateInfo(in);
        }

        @Override
        public WordTemplateInfo[] newArray(int size) {
            return new WordTemplateInfo[size];
        }
    };
}
