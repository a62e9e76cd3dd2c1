/*
 * Describes one animation package and its timing, and carries it between components as a
 * Parcelable. Names, paths and server ids come from the constructor and setters, while getCode and
 * getAnimId derive identities from the file or the local folder. Script parameters live in one
 * list keyed by name, which addParam updates in place. An optional painted animation nests a
 * second AnimInfo that copy and the parcel code handle recursively.
 */
package com.pelvovik.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.AlvaZaHelper;
import com.alvaza.models.ScriptParam;
import com.alvaza.models.customfilter.IAnimation;

import java.util.ArrayList;
import java.util.List;

/**
 * An animation package (in, out or group/loop animation of a caption, sticker or media): its
 * server identity, local folder, type and timing. Times are seconds.
 */
public class AnimInfo implements Parcelable {
    private String name;
    private String cover;
    /** 1 in, 2 out, 3 group (loop); 0 not set. */
    private int animType;
    private String file;
    private String localFilePath;
    private boolean downloaded;
    private String category;
    private String resourceId;
    /**
     * Defaults to 1 second until a caller sets another length.
     */
    private float animDuration = 1f;
    private float beginTime;
    private AnimInfo customPaint;
    private final ArrayList<ScriptParam> params = new ArrayList<>();

    public AnimInfo(String name, String cover, int animType, String file) {
        this.name = name;
        this.cover = cover;
        this.animType = animType;
        this.file = file;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getFile() {
        return file;
    }

    public int getAnimType() {
        return animType;
    }

    public void setAnimType(int animType) {
        this.animType = animType;
    }

    public String getLocalPath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public void setNetworkId(String category, String resourceId) {
        this.category = category;
        this.resourceId = resourceId;
    }

    public String getCategory() {
        return category;
    }

    public String getResourceId() {
        return resourceId;
    }

    /** The engine's id of this animation (its local package registered once); 0 when not local. */
    public int getAnimId() {
        // Each call goes to AlvaZaHelper.registerAnim with the local folder, so the engine is not
        // asked anything until localFilePath is set.
        IAnimation anim = localFilePath == null ? null : AlvaZaHelper.registerAnim(localFilePath);
        return anim == null ? 0 : anim.getId();
    }

    /** Identifies the animation: the same package (file, else local folder) gives the same code. */
    public int getCode() {
        // An empty file string counts as missing: for file "" and localFilePath "/a/b" the code is
        // "/a/b".hashCode(), and with both null it is 0.
        String key = file != null && !file.isEmpty() ? file : localFilePath;
        return key == null ? 0 : key.hashCode();
    }

    public float getAnimDuration() {
        return animDuration;
    }

    public void setAnimDuration(float animDuration) {
        this.animDuration = animDuration;
    }

    public float getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(float beginTime) {
        this.beginTime = beginTime;
    }

    /** A painted animation standing in for this one, or null. */
    public AnimInfo getCustomPaint() {
        return customPaint;
    }

    public void setCustomPaint(AnimInfo customPaint) {
        this.customPaint = customPaint;
    }

    /** Sets (or replaces) a script parameter of the animation. */
    public void addParam(String key, ScriptParam param) {
        // Matching compares the key argument with each stored param's name, not the new param's
        // own name; a match is replaced at the same index, so list order is kept.
        for (int i = 0; i < params.size(); i++) {
            if (key.equals(params.get(i).getName())) {
                params.set(i, param);
                return;
            }
        }
        params.add(param);
    }

    public List<ScriptParam> getParams() {
        return params;
    }

    public AnimInfo copy() {
        AnimInfo info = new AnimInfo(name, cover, animType, file);
        info.localFilePath = localFilePath;
        info.downloaded = downloaded;
        info.category = category;
        info.resourceId = resourceId;
        info.animDuration = animDuration;
        info.beginTime = beginTime;
        // The painted animation is copied recursively, so editing the copy's custom paint leaves
        // this one alone.
        info.customPaint = customPaint == null ? null : customPaint.copy();
        // The list is new but holds the same ScriptParam objects, so a frame added to one param
        // shows in both copies.
        info.params.addAll(params);
        return info;
    }

    protected AnimInfo(Parcel in) {
        name = in.readString();
        cover = in.readString();
        animType = in.readInt();
        file = in.readString();
        localFilePath = in.readString();
        downloaded = in.readByte() != 0;
        category = in.readString();
        resourceId = in.readString();
        animDuration = in.readFloat();
        beginTime = in.readFloat();
        // writeParcelable accepts a null customPaint, which comes back as null here.
        customPaint = in.readParcelable(AnimInfo.class.getClassLoader());
        // Counts down from the written count, so a count of 0 reads no params; each param's name
        // and type, then its frame count and frames, follow the layout writeToParcel uses.
        for (int i = in.readInt(); i > 0; i--) {
            ScriptParam param = new ScriptParam(in.readString(), in.readString());
            for (int j = in.readInt(); j > 0; j--) {
                // Java evaluates arguments left to right, so the first float read is atTime and
                // the second is value, matching the write order.
                param.addFrame(new ScriptParam.Frame(in.readFloat(), in.readFloat()));
            }
            params.add(param);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(cover);
        dest.writeInt(animType);
        dest.writeString(file);
        dest.writeString(localFilePath);
        dest.writeByte((byte) (downloaded ? 1 : 0));
        dest.writeString(category);
        dest.writeString(resourceId);
        dest.writeFloat(animDuration);
        dest.writeFloat(beginTime);
        dest.writeParcelable(customPaint, flags);
        // Params are written by hand as count, name, type, frame count and (atTime, value) pairs,
        // because the Parcel constructor reads that exact sequence back.
        dest.writeInt(params.size());
        for (ScriptParam param : params) {
            dest.writeString(param.getName());
            dest.writeString(param.getType());
            dest.writeInt(param.getFrames().size());
            for (ScriptParam.Frame frame : param.getFrames()) {
                dest.writeFloat(frame.atTime);
                dest.writeFloat(frame.value);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AnimInfo> CREATOR = new Creator<AnimInfo>() {
        @Override
        public AnimInfo createFromParcel(Parcel in) {
            return new AnimInfo(in);
        }

        @Override
        public AnimInfo[] newArray(int size) {
            return new AnimInfo[size];
        }
    };
}
