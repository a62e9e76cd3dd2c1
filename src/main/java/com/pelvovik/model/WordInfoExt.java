package com.pelvovik.model;

import android.graphics.Point;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.models.caption.CaptionExtObject;

import java.util.ArrayList;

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
        dest.writeString(this.mCategory);
        dest.writeString(this.mResourceId);
        dest.writeString(this.mLocalPath);
        dest.writeString(this.mUrl);
        dest.writeString(this.mIcon);
        dest.writeParcelable(this.mTemplateShowRectF, flags);
        dest.writeStringList(this.mContentList);
        dest.writeMap(this.mAnimInList);
        dest.writeMap(this.mAnimOutList);
        dest.writeMap(this.mAnimGroupList);
        dest.writeMap(this.mCaptionStyleMap);
        dest.writeByte((byte) (this.onlyone ? 1 : 0));
        dest.writeParcelable(this.mTrackRectF, flags);
        dest.writeByte((byte) (this.mIsTemplate ? 1 : 0));
        dest.writeInt(this.mThemeId);
        dest.writeInt(this.mPreviousTimeFrom);
        //占位，保持序列化格式
        dest.writeLong(0L);
        dest.writeByte((byte) (this.mCoverTemplate ? 1 : 0));
        dest.writeByte((byte) (this.isEnableTracking ? 1 : 0));
        dest.writeInt(this.mTempColor);
        dest.writeByte((byte) (this.mIsExtractWord ? 1 : 0));
        dest.writeString(this.mIdentifierScene);
        dest.writeString(this.speechPath);
        dest.writeByte((byte) (this.mIsCV ? 1 : 0));
        dest.writeString(this.mIdentifier);
        dest.writeInt(this.mGroupId);
        dest.writeByte((byte) (this.mHideDashed ? 1 : 0));
        dest.writeFloat(this.recoverScale);
        dest.writeByte((byte) (this.mFontSize ? 1 : 0));
        dest.writeString(this.mBubblePath);
        dest.writeInt(this.mId);
        dest.writeString(this.mBubbleCategory);
        dest.writeString(this.mBubbleResourceId);
        dest.writeInt(this.mLevel);
        dest.writeParcelable(this.mCaptionExtObject, flags);
        dest.writeInt(this.mWordType);
        dest.writeInt(this.specialEffectId);
        dest.writeInt(this.keyWordAnimId);
        dest.writeInt(this.keyWordSoundId);
        dest.writeString(this.keyWord);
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
            if (verCode >= 20) {
                this.mCategory = parcel.readString();
                this.mResourceId = parcel.readString();
                this.mLocalPath = parcel.readString();
                this.mUrl = parcel.readString();
                this.mIcon = parcel.readString();
                this.mTemplateShowRectF = (RectF) parcel.readParcelable(RectF.class.getClassLoader());
                // readStringList fills the list passed in, so a fresh list is made first.
                this.mContentList = new ArrayList<>();
                parcel.readStringList(mContentList);
                parcel.readMap(mAnimInList, getClass().getClassLoader());
                parcel.readMap(mAnimOutList, getClass().getClassLoader());
                parcel.readMap(mAnimGroupList, getClass().getClassLoader());
                parcel.readMap(mCaptionStyleMap, getClass().getClassLoader());
            }

            if (verCode >= 19) {
                this.onlyone = (parcel.readByte() != 0);
            }
            if (verCode >= 18) {
                this.mTrackRectF = (RectF) parcel.readParcelable(RectF.class.getClassLoader());
            }
            if (verCode >= 17) {
                this.mIsTemplate = (parcel.readByte() != 0);
                this.mThemeId = parcel.readInt();
            }
            if (verCode >= 16) {
                this.mPreviousTimeFrom = parcel.readInt();
            }
            if (verCode >= 15) {
                //占位，值不使用
                parcel.readLong();
            }
            if (verCode >= 14) {
                this.mCoverTemplate = (parcel.readByte() != 0);
            }
            if (verCode >= 12) {
                this.isEnableTracking = (parcel.readByte() != 0);
            }
            if (verCode >= 11) {
                this.mTempColor = parcel.readInt();
            }
            if (verCode >= 10) {
                this.mIsExtractWord = (parcel.readByte() != 0);
            }

            if (verCode >= 7) {
                this.mIdentifierScene = parcel.readString();
                this.speechPath = parcel.readString();
            }
            if (verCode >= 6) {
                this.mIsCV = (parcel.readByte() != 0);
            }
            if (verCode >= 5) {
                this.mIdentifier = parcel.readString();
                this.mGroupId = parcel.readInt();
            }
            if (verCode >= 4) {
                this.mHideDashed = (parcel.readByte() != 0);
            }
            if (verCode >= 3) {
                this.recoverScale = parcel.readFloat();
                this.mFontSize = (parcel.readByte() != 0);
            }

            if (verCode >= 2) {
                this.mBubblePath = parcel.readString();
            }

            // These fields exist in every tagged version and are always read.
            this.mId = parcel.readInt();
            this.mBubbleCategory = parcel.readString();
            this.mBubbleResourceId = parcel.readString();
            this.mLevel = parcel.readInt();

            this.mCaptionExtObject = parcel.readParcelable(CaptionExtObject.class.getClassLoader());
            this.mWordType = parcel.readInt();


            this.specialEffectId = parcel.readInt();
            this.keyWordAnimId = parcel.readInt();
            this.keyWordSoundId = parcel.readInt();
            this.keyWord = parcel.readString();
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
