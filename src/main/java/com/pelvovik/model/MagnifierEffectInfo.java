/*
 * Holds one magnifier's own parameters and takes its filter id, timeline range, uniform
 * parameters, keyframes and tag from inherited methods. getDstShowRectF turns the centre and size
 * into the frame's rectangle for a given preview aspect. copy rebuilds every field in a new item.
 * writeToParcel and CREATOR must keep one field order, because the reader takes the values back in
 * exactly the sequence they were written.
 */
package com.pelvovik.model;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import com.alvaza.models.EffectKeyFrame;
import com.pelvovik.utils.MagnifierEffectInfoHelper;

/**
 * A magnifier on the timeline: the engine's effect that shows an enlarged part of the picture
 * (around the source centre) in a frame (around the destination centre). Positions 0..1 of the
 * preview; getter times milliseconds.
 */
public class MagnifierEffectInfo extends ItemEffectInfo implements Parcelable {
    /**
     * This point is final and getCenter returns it as is, so a caller that changes the returned
     * point moves this magnifier; copy and the parcel reader update it in place with set().
     */
    private final PointF center = new PointF(0.5f, 0.5f);
    /**
     * Used for the frame only while enableOffset is true; otherwise the frame sits on center.
     */
    private final PointF dstCenter = new PointF(0.5f, 0.5f);
    /** Width of the frame, part of the preview's width. */
    private float size = 0.3f;
    private float angle;
    private boolean enableOffset;
    private int outlineColor;

    public MagnifierEffectInfo(int filterId) {
        super(filterId);
    }

    public PointF getCenter() {
        return center;
    }

    public PointF getDstCenter() {
        return dstCenter;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public int getOutlineColor() {
        return outlineColor;
    }

    public void setOutlineColor(int outlineColor) {
        this.outlineColor = outlineColor;
    }

    /** Whether the frame stands away from the magnified spot. */
    public boolean isEnableOffset() {
        return enableOffset;
    }

    public void setEnableOffset(boolean enableOffset) {
        this.enableOffset = enableOffset;
    }

    /** Replaces the keyframes (null: none). */
    public void setKeyFrames(List<EffectKeyFrame> keyFrames) {
        getKeyFrames().clear();
        if (keyFrames != null) {
            getKeyFrames().addAll(keyFrames);
        }
    }

    /** The frame on a preview of aspect asp (width / height), and its angle. */
    public MagnifierEffectInfoHelper.MagnifierRect getDstShowRectF(float asp) {
        // The offset flag picks the frame's centre: dstCenter when set, otherwise the magnified
        // spot's own centre.
        PointF c = enableOffset ? dstCenter : center;
        float w = size;
        // Example: size 0.3, asp 16/9 and the centre at (0.5, 0.5) give w 0.3 and h about 0.533,
        // so the rectangle is (0.35, 0.233, 0.65, 0.767). On a 1920×1080 preview that is 576 by
        // 576 pixels, a square frame. An aspect of zero or less is taken as 1.
        float h = size * (asp > 0 ? asp : 1f);
        return new MagnifierEffectInfoHelper.MagnifierRect(new RectF(c.x - w / 2, c.y - h / 2, c.x + w / 2, c.y + h / 2), angle);
    }

    @Override
    public MagnifierEffectInfo copy() {
        MagnifierEffectInfo info = new MagnifierEffectInfo(getFilterId());
        info.id = id;
        info.level = level;
        info.center.set(center);
        info.dstCenter.set(dstCenter);
        info.size = size;
        info.angle = angle;
        info.enableOffset = enableOffset;
        info.outlineColor = outlineColor;
        // The range, uniform parameters, keyframes and tag go through the inherited setters, while
        // id and level are written straight to the fields.
        info.setTimelineRange(getStartTime(), getEndTime());
        info.setUniformParamList(getUniformParamList());
        info.setKeyFrames(getKeyFrames());
        info.setTag(getTag());
        return info;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getFilterId());
        dest.writeFloat(getStartTime());
        dest.writeFloat(getEndTime());
        ExtEffectInfo.writeParams(dest, getUniformParamList());
        dest.writeInt(id);
        dest.writeInt(level);
        dest.writeTypedObject(center, flags);
        dest.writeTypedObject(dstCenter, flags);
        dest.writeFloat(size);
        dest.writeFloat(angle);
        dest.writeByte((byte) (enableOffset ? 1 : 0));
        dest.writeInt(outlineColor);
        // Only the count and each keyframe's time go into the parcel, in list order.
        dest.writeInt(getKeyFrames().size());
        for (EffectKeyFrame frame : getKeyFrames()) {
            dest.writeFloat(frame.getAtTime());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MagnifierEffectInfo> CREATOR = new Creator<MagnifierEffectInfo>() {
        @Override
        public MagnifierEffectInfo createFromParcel(Parcel in) {
            MagnifierEffectInfo info = new MagnifierEffectInfo(in.readInt());
            // Start is read before end because the parcel holds them in that order.
            float start = in.readFloat();
            info.setTimelineRange(start, in.readFloat());
            info.setUniformParamList(ExtEffectInfo.readParams(in));
            info.id = in.readInt();
            info.level = in.readInt();
            info.center.set(in.readTypedObject(PointF.CREATOR));
            info.dstCenter.set(in.readTypedObject(PointF.CREATOR));
            info.size = in.readFloat();
            info.angle = in.readFloat();
            info.enableOffset = in.readByte() != 0;
            info.outlineColor = in.readInt();
            // Counts down from the stored keyframe count and makes one keyframe for each stored
            // time; a count of zero adds none.
            for (int i = in.readInt(); i > 0; i--) {
                EffectKeyFrame frame = new EffectKeyFrame();
                frame.setAtTime(in.readFloat());
                info.getKeyFrames().add(frame);
            }
            return info;
        }

        @Override
        public MagnifierEffectInfo[] newArray(int size) {
            return new MagnifierEffectInfo[size];
        }
    };
}
