// Stands in for the video engine (renderer): a text caption on the video: text blocks (CaptionItem), current
// block index, timeline span (seconds), placement, mask and keyframe animation.
package com.alvaza.models.caption;

import android.content.BroadcastReceiver;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.models.AnimationObject;

import java.util.ArrayList;
import java.util.List;

public class CaptionExtObject implements Parcelable {
    private final ArrayList<CaptionItem> captions = new ArrayList<>();
    private int index;
    private float startTimeline, endTimeline, rotateCaption, scale = 1f, maskAlpha;
    private int maskColor;
    private boolean autoSize = true, enableCenterPosition;
    private final RectF showRectF = new RectF();
    private RectF originalRectF;
    private PointF center;
    private List<AnimationObject> keyFrameAnimateList = new ArrayList<>();
    private VirtualVideo virtualVideo;
    private VirtualVideoView virtualVideoView;
    private int refreshCount, parentWidth, parentHeight;
    private String ninePatch;
    private BroadcastReceiver receiver;
    private RectF ninePatchStretch;

    public CaptionExtObject() {
    }

    /** All text blocks; callers may change this list directly. */
    public ArrayList<CaptionItem> getCaptionAll() {
        return captions;
    }

    public void addLabel(CaptionItem item) {
        captions.add(item);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /** The current text block, or null when there is none. */
    public CaptionItem getCaptionItem() {
        return index >= 0 && index < captions.size() ? captions.get(index) : null;
    }

    /** Text of the current block ("" when there is none). */
    public String getText() {
        CaptionItem item = getCaptionItem();
        return item == null ? "" : item.getTextContent();
    }

    public void reset() {
        captions.clear();
        index = 0;
    }

    public float getStartTimeline() {
        return startTimeline;
    }

    public float getEndTimeline() {
        return endTimeline;
    }

    public void setTimeline(float start, float end) {
        startTimeline = start;
        endTimeline = end;
    }

    public float getRotateCaption() {
        return rotateCaption;
    }

    public void setRotateCaption(float angle) {
        rotateCaption = angle;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public RectF getShowRectF() {
        return showRectF;
    }

    /** Places the caption: the show rect becomes rect (the original rect is kept for reference). */
    public void setOriginalRectF(RectF original, RectF rect) {
        originalRectF = original == null ? null : new RectF(original);
        if (rect != null) showRectF.set(rect);
    }

    public RectF getOriginalRectF() {
        return originalRectF;
    }

    public void setCenter(PointF center) {
        this.center = center;
    }

    public PointF getCenter() {
        return center;
    }

    /** Size (pixels) of the view the caption is placed in; keepScale keeps the caption's scale. */
    public void setParentSize(int width, int height, boolean keepScale) {
        parentWidth = width;
        parentHeight = height;
    }

    public int getParentWidth() {
        return parentWidth;
    }

    public int getParentHeight() {
        return parentHeight;
    }

    /** Path of the nine-patch frame image ("" when none). */
    public String getNinePatch() {
        return ninePatch == null ? "" : ninePatch;
    }

    /** Sets (or with a null path clears) the nine-patch frame: image, stretch area and its size. */
    public void setNinePatch(String path, RectF stretch, int width, int height) {
        ninePatch = path;
        ninePatchStretch = stretch == null ? null : new RectF(stretch);
    }

    public boolean isEnableCenterPosition() {
        return enableCenterPosition;
    }

    public void setEnableCenterPosition(boolean enable) {
        enableCenterPosition = enable;
    }

    public boolean isAutoSize() {
        return autoSize;
    }

    public void setAutoSize(boolean autoSize) {
        this.autoSize = autoSize;
    }

    public int getMaskColor() {
        return maskColor;
    }

    public void setMaskColor(int color) {
        maskColor = color;
    }

    public float getMaskAlpha() {
        return maskAlpha;
    }

    public void setMaskAlpha(float alpha) {
        maskAlpha = alpha;
    }

    public List<AnimationObject> getKeyFrameAnimateList() {
        return keyFrameAnimateList;
    }

    public void setKeyAnimate(List<AnimationObject> list) {
        keyFrameAnimateList = list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** Shows the caption in this video and preview. */
    public void setVirtualVideo(VirtualVideo video, VirtualVideoView view) {
        virtualVideo = video;
        virtualVideoView = view;
    }

    public VirtualVideo getVirtualVideo() {
        return virtualVideo;
    }

    /** Takes the caption off the video it was shown in. */
    public void removeListLiteObject() {
        virtualVideo = null;
        virtualVideoView = null;
    }

    /**
     * Makes this the caption being edited; receiver is told of its layout changes. The stand-in
     * lays nothing out, so it only keeps the receiver.
     */
    public void cutoverCaption(BroadcastReceiver receiver) {
        this.receiver = receiver;
    }

    public BroadcastReceiver getReceiver() {
        return receiver;
    }

    /** Applies changed text (and size) to the shown caption. */
    public void refresh(boolean text, boolean size) {
        refreshCount++;
    }

    protected CaptionExtObject(Parcel in) {
        index = in.readInt();
        float[] f = in.createFloatArray();
        startTimeline = f[0];
        endTimeline = f[1];
        rotateCaption = f[2];
        scale = f[3];
        maskAlpha = f[4];
        maskColor = in.readInt();
        autoSize = in.readInt() == 1;
        enableCenterPosition = in.readInt() == 1;
        showRectF.set(in.readTypedObject(RectF.CREATOR));
        int n = in.readInt();
        for (int i = 0; i < n; i++) {
            CaptionItem item = new CaptionItem(in.readString());
            item.setFontSize(in.readFloat());
            item.setTextColor(in.readInt());
            item.setFontFile(in.readString());
            item.getShowRect().set(in.readTypedObject(RectF.CREATOR));
            captions.add(item);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeFloatArray(new float[]{startTimeline, endTimeline, rotateCaption, scale, maskAlpha});
        dest.writeInt(maskColor);
        dest.writeInt(autoSize ? 1 : 0);
        dest.writeInt(enableCenterPosition ? 1 : 0);
        dest.writeTypedObject(showRectF, flags);
        dest.writeInt(captions.size());
        for (CaptionItem item : captions) {
            dest.writeString(item.getTextContent());
            dest.writeFloat(item.getFontSize());
            dest.writeInt(item.getTextColor());
            dest.writeString(item.getFontFile());
            dest.writeTypedObject(item.getShowRect(), flags);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CaptionExtObject> CREATOR = new Creator<CaptionExtObject>() {
        @Override
        public CaptionExtObject createFromParcel(Parcel in) {
            return new CaptionExtObject(in);
        }

        @Override
        public CaptionExtObject[] newArray(int size) {
            return new CaptionExtObject[size];
        }
    };
}
