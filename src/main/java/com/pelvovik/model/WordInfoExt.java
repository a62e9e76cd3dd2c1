package com.pelvovik.model;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.models.caption.CaptionExtObject;


/**
 * A text of the timeline (text track, title, ID card line): the word model in its plain form.
 * Parcelled with a tag and version like WordCaptionInfoExt.
 */
public class WordInfoExt extends WordBaseExt implements Parcelable, IPip {
    private static final int VER = 22;
    private static final String VER_TAG = "240718WordInfoExt";
    private Point mParentSize;

    public WordInfoExt() {
    }

    public WordInfoExt(WordBaseExt other) {
        super(other);
        if (other instanceof WordInfoExt && ((WordInfoExt) other).mParentSize != null) {
            mParentSize = new Point(((WordInfoExt) other).mParentSize);
        }
    }

    @Override
    public WordInfoExt copy() {
        return new WordInfoExt(this);
    }

    /** Marks the text as coming from a template (its layout is the template's). */
    public void setTemplate(boolean template) {
        mIsTemplate = template;
    }

    /** The size of the preview the text was laid out on (null: unknown). */
    public void setParentSize(Point size) {
        mParentSize = size == null ? null : new Point(size);
        if (size != null) {
            setParentSize(size.x, size.y);
        }
    }

    /** Puts the bubble (frame picture) back after a restore, from its stored folder. */
    public void recoverBubble() {
        if (mBubblePath != null) {
            mCaptionExtObject.refresh(false, true);
        }
    }

    /** Drops the text's keyframe animations. */
    public void clearAllKeyFrame() {
        mCaptionExtObject.setKeyAnimate(null);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(VER_TAG);
        dest.writeInt(VER);
        dest.writeByte((byte) (this.bMeasureImmediately ? 1 : 0));
        writeWordFields(dest, flags);
        dest.writeFloat(this.mPreviewAsp);
        dest.writeInt(this.mStyleId);
        dest.writeParcelable(this.mFlower, flags);
        dest.writeParcelable(this.mFontInfo, flags);
    }

    public WordInfoExt(Parcel parcel) {
        String ver = parcel.readString();
        if (VER_TAG.equals(ver)) {
            int verCode = parcel.readInt();
            if (verCode >= 22) {
                this.bMeasureImmediately = (parcel.readByte() != 0);
            }
            readWordFields(parcel, verCode);
            this.mPreviewAsp = parcel.readFloat();
            this.mStyleId = parcel.readInt();
            this.mFlower = parcel.readParcelable(getClass().getClassLoader());
            this.mFontInfo = parcel.readParcelable(getClass().getClassLoader());
        } else {
            this.mCaptionExtObject = new CaptionExtObject();
        }
    }

    public static final Creator<WordInfoExt> CREATOR = new Creator<WordInfoExt>() {
        @Override
        public WordInfoExt createFromParcel(Parcel parcel) {
            return new WordInfoExt(parcel);
        }

        @Override
        public WordInfoExt[] newArray(int i) {
            return new WordInfoExt[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
