package com.pelvovik.model;

import android.graphics.RectF;
import android.os.Parcel;

import com.alvaza.models.DewatermarkObject;
import com.pelvovik.utils.IMediaParamImp;

import com.alvaza.models.Pip;
import com.pelvovik.model.IPip;
import com.pelvovik.utils.Utils;

/**
 * A mosaic, blur or de-watermark region: the engine object doing it, its style and name. Rectangles are 0..1 of the preview, angles degrees, times milliseconds.
 */
public class MOInfo extends LayerInfo {
    private DewatermarkObject object = new DewatermarkObject(DewatermarkObject.Type.mosaic);
    private int type;
    private int styleId = -1;
    private String name;
    private IMediaParamImp mediaParamImp;

    public MOInfo() {
    }

    /** The engine's region object (a mosaic until another is set). */
    public DewatermarkObject getObject() {
        return object;
    }

    public void setObject(DewatermarkObject object) {
        this.object = object;
    }

    /** 0 mosaic, 1 blur, 2 de-watermark. */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStyleId() {
        return styleId;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public IMediaParamImp getMediaParamImp() {
        return mediaParamImp;
    }

    public void setMediaParamImp(IMediaParamImp mediaParamImp) {
        this.mediaParamImp = mediaParamImp;
    }

    /** Whether it is a mask (a blurred or mosaic area) rather than a watermark removal. */
    public boolean isMask() {
        return type != 2;
    }

    /** The region on the timeline (ms); the engine object follows. */
    public void setTimelineRange(int start, int end, boolean apply) {
        setTimelineRange(start, end);
        if (apply && object != null) {
            object.setTimelineRange(Utils.ms2s(start), Utils.ms2s(end));
        }
    }

    @Override
    public MOInfo copy() {
        MOInfo c = new MOInfo();
        copyTo(c);
        c.object = object == null ? null : newObject(object.getType(), new RectF(object.getShowRectF()));
        c.type = type;
        c.styleId = styleId;
        c.name = name;
        c.mediaParamImp = mediaParamImp;
        return c;
    }

    /** The region object comes back from its kind and rectangle, over the item's span. */
    @Override
    protected void readLayer(Parcel in) {
        super.readLayer(in);
        int kind = in.readInt();
        RectF rect = in.readTypedObject(RectF.CREATOR);
        object = kind < 0 ? null : newObject(DewatermarkObject.Type.values()[kind], rect);
        type = in.readInt();
        styleId = in.readInt();
        name = in.readString();
    }

    /** A region object of this kind and rectangle over the item's span. */
    private DewatermarkObject newObject(DewatermarkObject.Type kind, RectF rect) {
        DewatermarkObject o = new DewatermarkObject(kind);
        o.setShowRectF(rect);
        o.setTimelineRange(Utils.ms2s(start), Utils.ms2s(end));
        return o;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(object == null ? -1 : object.getType().ordinal());
        dest.writeTypedObject(object == null ? null : object.getShowRectF(), flags);
        dest.writeInt(type);
        dest.writeInt(styleId);
        dest.writeString(name);
    }

    public static final Creator<MOInfo> CREATOR = new Creator<MOInfo>() {
        @Override
        public MOInfo createFromParcel(Parcel in) {
            MOInfo info = new MOInfo();
            info.readLayer(in);
            return info;
        }

        @Override
        public MOInfo[] newArray(int size) {
            return new MOInfo[size];
        }
    };
}
