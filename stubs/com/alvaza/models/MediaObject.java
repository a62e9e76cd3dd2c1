// Stands in for the video engine (renderer): one media clip (video or image) with its trim,
// timeline place, speed, placement and effects. Size, duration, rotation and tracks are read from
// the file itself; times are seconds. Nothing is rendered: values are stored and returned.
package com.alvaza.models;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.listener.ExtraDrawFrameListener;
import com.alvaza.models.internal.MediaProbe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MediaObject implements Parcelable {
    /** Play length of an image until setIntrinsicDuration is called. */
    public static final float DEFAULT_IMAGE_DURATION = 3f;
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private int id = NEXT_ID.getAndIncrement();
    private String mediaPath;
    private MediaType mediaType = MediaType.MEDIA_VIDEO_TYPE;
    private boolean motionImage, hasAudio;
    private int width, height, angle, showAngle, mixFactor = 100, musicNsLevel;
    private float intrinsicDuration, trimStart, trimEnd = -1, timelineFrom, timelineTo = -1;
    private float speed = 1f, alpha = 1f, pitch = 0.5f, audioFadeIn, audioFadeOut, degree, correction, currentPosition;
    private boolean speedHoldPitch, audioMute, blendEnabled, repeat, clearImageDefaultAnimation, extraDrawIncludeFilter;
    private boolean showByRectF = true;
    private int chromaKey;
    private FlipType flipType = FlipType.FLIP_TYPE_NONE;
    private AspectRatioFitMode aspectRatioFitMode = AspectRatioFitMode.KEEP_ASPECTRATIO;
    private MusicFilterType musicFilterType = MusicFilterType.MUSIC_FILTER_NORMAL;
    private final RectF showRectF = new RectF(), clipRectF = new RectF(), rotateRectF = new RectF();
    private final Rect clipRect = new Rect();
    private PointF lt, rt, lb, rb;
    private List<SpeedCurvePoint> speedCurvePoints = new ArrayList<>();
    private Object tag;
    // Not carried through a Parcel (engine objects), but kept by copy():
    private ArrayList<EffectInfo> effectInfos = new ArrayList<>();
    private List<AnimationGroup> animGroupList = new ArrayList<>();
    private final float[][] animations = new float[4][];
    private List<VisualFilterConfig> filterList = new ArrayList<>();
    private VisualFilterConfig.BlurConfig blurConfig;
    private VisualFilterConfig.AntiShake shakeConfig;
    private BeautyValue beautyValue;
    private BlendParameters blendParameters;
    private MaskObject maskObject;
    private MattingStrokeObject mattingStrokeObject;
    private ExtraDrawFrameListener extraDrawListener;

    public MediaObject(String mediaPath) {
        this(null, mediaPath);
    }

    /** Reads the media's size, duration and tracks; throws InvalidArgumentException if it is no usable media. */
    public MediaObject(Context context, String mediaPath) {
        this.mediaPath = mediaPath;
        MediaProbe p = mediaPath != null && mediaPath.startsWith("content:") && context != null
                ? probeUri(context, Uri.parse(mediaPath)) : MediaProbe.probe(mediaPath);
        if (!p.valid) throw new InvalidArgumentException("Unsupported media: " + mediaPath);
        if (p.image) {
            mediaType = MediaType.MEDIA_IMAGE_TYPE;
            intrinsicDuration = DEFAULT_IMAGE_DURATION;
            motionImage = mediaPath.toLowerCase().endsWith(".gif");
        } else {
            intrinsicDuration = p.duration;
        }
        width = p.width;
        height = p.height;
        angle = p.rotation;
        hasAudio = p.hasAudio;
    }

    public MediaObject(MediaObject other) {
        Parcel p = Parcel.obtain();
        try {
            other.writeToParcel(p, 0);
            p.setDataPosition(0);
            readFrom(p);
        } finally {
            p.recycle();
        }
        id = other.id;
        tag = other.tag;
        effectInfos = new ArrayList<>(other.effectInfos);
        animGroupList = new ArrayList<>(other.animGroupList);
        System.arraycopy(other.animations, 0, animations, 0, animations.length);
        filterList = new ArrayList<>(other.filterList);
        blurConfig = other.blurConfig;
        shakeConfig = other.shakeConfig;
        beautyValue = other.beautyValue;
        blendParameters = other.blendParameters;
        maskObject = other.maskObject;
        mattingStrokeObject = other.mattingStrokeObject;
        extraDrawListener = other.extraDrawListener;
    }

    private static MediaProbe probeUri(Context context, Uri uri) {
        MediaProbe p = new MediaProbe();
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(context, uri);
            String d = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String w = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String h = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String r = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            p.hasAudio = "yes".equals(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO));
            p.duration = d == null ? 0 : Long.parseLong(d) / 1000f;
            p.width = w == null ? 0 : Integer.parseInt(w);
            p.height = h == null ? 0 : Integer.parseInt(h);
            p.rotation = r == null ? 0 : Integer.parseInt(r);
            p.valid = p.duration > 0;
        } catch (RuntimeException | LinkageError ignored) {
        } finally {
            try {
                mmr.release();
            } catch (Exception ignored) {
            }
        }
        return p;
    }

    public MediaObject copy() {
        return new MediaObject(this);
    }

    public int getId() {
        return id;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public boolean isMotionImage() {
        return motionImage;
    }

    public boolean isHasAudio() {
        return hasAudio;
    }

    // ---- size and rotation
    /** Width as shown, after the media's rotation. */
    public int getWidth() {
        return checkIsLandRotate() ? height : width;
    }

    public int getHeight() {
        return checkIsLandRotate() ? width : height;
    }

    public int getWidthInternal() {
        return width;
    }

    public int getHeightInternal() {
        return height;
    }

    /** True when the media is turned by 90 or 270 degrees. */
    public boolean checkIsLandRotate() {
        return ((angle % 360) + 360) % 180 == 90;
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public int getShowAngle() {
        return showAngle;
    }

    public void setShowAngle(int showAngle) {
        this.showAngle = showAngle;
    }

    public FlipType getFlipType() {
        return flipType;
    }

    public void setFlipType(FlipType flipType) {
        this.flipType = flipType == null ? FlipType.FLIP_TYPE_NONE : flipType;
    }

    public float getDegree() {
        return degree;
    }

    public void setDegree(float degree) {
        this.degree = degree;
    }

    public float getCorrection() {
        return correction;
    }

    public void setCorrection(float correction) {
        this.correction = correction;
    }

    // ---- time
    /** Length of the source: the file's duration, or the set display time of an image. */
    public float getIntrinsicDuration() {
        return intrinsicDuration;
    }

    public void setIntrinsicDuration(float duration) {
        intrinsicDuration = duration;
    }

    public float getTrimStart() {
        return trimStart;
    }

    public float getTrimEnd() {
        return trimEnd < 0 ? intrinsicDuration : trimEnd;
    }

    /** Plays the source from start to end (seconds). */
    public void setTimeRange(float start, float end) {
        trimStart = Math.max(0, start);
        trimEnd = end;
    }

    public float getDurationNoneSpeed() {
        return Math.max(0, getTrimEnd() - trimStart);
    }

    /** Play length: the trimmed length divided by the speed (or the speed curve's mean speed). */
    public float getDuration() {
        return getDurationNoneSpeed() / effectiveSpeed();
    }

    private float effectiveSpeed() {
        if (speedCurvePoints.size() < 2) return speed > 0 ? speed : 1f;
        // Play time of the curve: integral of 1/speed over the clip, by trapezoids on 1/speed.
        float t = 0;
        for (int i = 1; i < speedCurvePoints.size(); i++) {
            SpeedCurvePoint a = speedCurvePoints.get(i - 1), b = speedCurvePoints.get(i);
            float sa = Math.max(0.01f, a.speed), sb = Math.max(0.01f, b.speed);
            t += (b.timeFactor - a.timeFactor) * (1 / sa + 1 / sb) / 2;
        }
        return t > 0 ? 1 / t : 1f;
    }

    public float getTimelineFrom() {
        return timelineFrom;
    }

    public float getTimelineTo() {
        return timelineTo < 0 ? timelineFrom + getDuration() : timelineTo;
    }

    public void setTimelineRange(float from, float to) {
        timelineFrom = from;
        timelineTo = to;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        speedCurvePoints = new ArrayList<>();
    }

    public void setSpeed(float speed, boolean holdPitch) {
        setSpeed(speed);
        speedHoldPitch = holdPitch;
    }

    public void setSpeed(List<SpeedCurvePoint> points) {
        speedCurvePoints = points == null ? new ArrayList<>() : new ArrayList<>(points);
    }

    public List<SpeedCurvePoint> getSpeedCurvePoints() {
        return speedCurvePoints;
    }

    public boolean getSpeedHoldPitch() {
        return speedHoldPitch;
    }

    public void enableRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public boolean isRepeat() {
        return repeat;
    }

    /** Source time (seconds) of the frame the player shows now. */
    public float getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(float position) {
        currentPosition = position;
    }

    // ---- placement
    public RectF getShowRectF() {
        return showRectF;
    }

    public RectF getCoreShowRectF() {
        return new RectF(showRectF);
    }

    public void setShowRectF(RectF rect) {
        if (rect == null) showRectF.setEmpty();
        else showRectF.set(rect);
        showByRectF = true;
    }

    public void setShowPointFs(PointF lt, PointF rt, PointF lb, PointF rb) {
        this.lt = lt;
        this.rt = rt;
        this.lb = lb;
        this.rb = rb;
        showByRectF = lt == null;
    }

    public boolean isShowByRectF() {
        return showByRectF;
    }

    public PointF getLt() {
        return lt;
    }

    public PointF getRt() {
        return rt;
    }

    public PointF getLb() {
        return lb;
    }

    public PointF getRb() {
        return rb;
    }

    public RectF getClipRectF() {
        return clipRectF;
    }

    public void setClipRectF(RectF rect) {
        if (rect == null) clipRectF.setEmpty();
        else clipRectF.set(rect);
    }

    public Rect getClipRect() {
        return clipRect;
    }

    public void setClipRect(Rect rect) {
        if (rect == null) clipRect.setEmpty();
        else clipRect.set(rect);
    }

    public RectF getRotateRectF() {
        return rotateRectF;
    }

    public void setRotateRectF(RectF rect) {
        if (rect == null) rotateRectF.setEmpty();
        else rotateRectF.set(rect);
    }

    public void setAspectRatioFitMode(AspectRatioFitMode mode) {
        aspectRatioFitMode = mode;
    }

    public AspectRatioFitMode getAspectRatioFitMode() {
        return aspectRatioFitMode;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    /** Alpha as 0..255. */
    public void setAlpha(int alpha) {
        this.alpha = alpha / 255f;
    }

    // ---- sound
    public int getMixFactor() {
        return mixFactor;
    }

    public void setMixFactor(int mixFactor) {
        this.mixFactor = mixFactor;
    }

    public void setAudioMute(boolean mute) {
        audioMute = mute;
    }

    public boolean isAudioMute() {
        return audioMute;
    }

    public float getAudioFadeIn() {
        return audioFadeIn;
    }

    public void setAudioFadeIn(float seconds) {
        audioFadeIn = seconds;
    }

    public float getAudioFadeOut() {
        return audioFadeOut;
    }

    public void setAudioFadeOut(float seconds) {
        audioFadeOut = seconds;
    }

    public int getMusicNsLevel() {
        return musicNsLevel;
    }

    public void setMusicNsLevel(int level) {
        musicNsLevel = level;
    }

    public MusicFilterType getMusicFilterType() {
        return musicFilterType;
    }

    public float getPitch() {
        return pitch;
    }

    public void setMusicFilterType(MusicFilterType type) {
        musicFilterType = type;
    }

    public void setMusicFilterType(MusicFilterType type, float pitch) {
        musicFilterType = type;
        this.pitch = pitch;
    }

    // ---- effects
    public ArrayList<EffectInfo> getEffectInfos() {
        return effectInfos;
    }

    public void setEffectInfos(ArrayList<EffectInfo> infos) {
        effectInfos = infos == null ? new ArrayList<>() : new ArrayList<>(infos);
    }

    public List<AnimationGroup> getAnimGroupList() {
        return animGroupList;
    }

    public void setAnimationList_2(List<AnimationObject> list) {
        animGroupList = new ArrayList<>();
        if (list != null && !list.isEmpty()) animGroupList.add(new AnimationGroup(list));
    }

    /** Animation of a kind (1 in, 2 out, 3 group): id 0 removes it; it lasts duration seconds from the start (in) . */
    public void setAnimation_2(int kind, int animId, float duration) {
        float start = kind == 2 ? getDuration() - duration : 0;
        setAnimation_3(kind, animId, start, start + duration);
    }

    /** Animation of a kind (1 in, 2 out, 3 group) running from start to end (seconds of the clip). */
    public void setAnimation_3(int kind, int animId, float start, float end) {
        animations[kind & 3] = animId == 0 ? null : new float[]{animId, start, end};
    }

    /** {id, start, end} of the animation of that kind, or null. */
    public float[] getAnimation(int kind) {
        return animations[kind & 3];
    }

    public void setClearImageDefaultAnimation(boolean clear) {
        clearImageDefaultAnimation = clear;
    }

    public void changeFilter(int filterId, float value) {
        VisualFilterConfig config = new VisualFilterConfig(filterId);
        config.setDefaultValue(value);
        filterList = new ArrayList<>();
        filterList.add(config);
    }

    public void changeFilterList(List<VisualFilterConfig> list) {
        filterList = list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public List<VisualFilterConfig> getFilterList() {
        return filterList;
    }

    public VisualFilterConfig.BlurConfig getBlurConfig() {
        return blurConfig;
    }

    public void setBlurConfig(VisualFilterConfig.BlurConfig config) {
        blurConfig = config;
    }

    public VisualFilterConfig.AntiShake getShakeConfig() {
        return shakeConfig;
    }

    public void setShakeConfig(VisualFilterConfig.AntiShake config) {
        shakeConfig = config;
    }

    public BeautyValue getBeautyValue() {
        return beautyValue;
    }

    public void setBeautyValue(BeautyValue value) {
        beautyValue = value;
    }

    public BlendParameters getBlendParameters() {
        return blendParameters;
    }

    public void setBlendParameters(BlendParameters parameters) {
        blendParameters = parameters;
    }

    public boolean isBlendEnabled() {
        return blendEnabled;
    }

    public void setBlendEnabled(boolean enabled) {
        blendEnabled = enabled;
    }

    /** Key colour of the chroma key (0 = off). */
    public int getChromaKey() {
        return chromaKey;
    }

    public void setChromaKey(int color) {
        chromaKey = color;
    }

    public MaskObject getMaskObject() {
        return maskObject;
    }

    public void setMaskObject(MaskObject mask) {
        maskObject = mask;
    }

    public void setMaskObject(MaskObject mask, boolean refresh) {
        maskObject = mask;
    }

    public MattingStrokeObject getMattingStrokeObject() {
        return mattingStrokeObject;
    }

    public void setMattingStrokeObject(MattingStrokeObject stroke) {
        mattingStrokeObject = stroke;
    }

    public ExtraDrawFrameListener getExtraDrawFrameListener() {
        return extraDrawListener;
    }

    public void setExtraDrawListener(ExtraDrawFrameListener listener) {
        extraDrawListener = listener;
    }

    public void setExtraDrawIncludeFilter(boolean include) {
        extraDrawIncludeFilter = include;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /** Applies the changed values; the stand-in keeps no render state, so nothing is pending. */
    public void refresh() {
    }

    public void refresh(MediaRefreshType type, boolean now) {
    }

    // ---- Parcel
    protected MediaObject(Parcel in) {
        readFrom(in);
    }

    private void readFrom(Parcel in) {
        id = in.readInt();
        mediaPath = in.readString();
        mediaType = MediaType.values()[in.readInt()];
        flipType = FlipType.values()[in.readInt()];
        aspectRatioFitMode = AspectRatioFitMode.values()[in.readInt()];
        musicFilterType = MusicFilterType.values()[in.readInt()];
        int[] ints = in.createIntArray();
        width = ints[0];
        height = ints[1];
        angle = ints[2];
        showAngle = ints[3];
        mixFactor = ints[4];
        musicNsLevel = ints[5];
        chromaKey = ints[6];
        float[] f = in.createFloatArray();
        intrinsicDuration = f[0];
        trimStart = f[1];
        trimEnd = f[2];
        timelineFrom = f[3];
        timelineTo = f[4];
        speed = f[5];
        alpha = f[6];
        pitch = f[7];
        audioFadeIn = f[8];
        audioFadeOut = f[9];
        degree = f[10];
        correction = f[11];
        boolean[] b = in.createBooleanArray();
        motionImage = b[0];
        hasAudio = b[1];
        speedHoldPitch = b[2];
        audioMute = b[3];
        blendEnabled = b[4];
        repeat = b[5];
        clearImageDefaultAnimation = b[6];
        extraDrawIncludeFilter = b[7];
        showByRectF = b[8];
        showRectF.set(in.readTypedObject(RectF.CREATOR));
        clipRectF.set(in.readTypedObject(RectF.CREATOR));
        rotateRectF.set(in.readTypedObject(RectF.CREATOR));
        clipRect.set(in.readTypedObject(Rect.CREATOR));
        lt = in.readTypedObject(PointF.CREATOR);
        rt = in.readTypedObject(PointF.CREATOR);
        lb = in.readTypedObject(PointF.CREATOR);
        rb = in.readTypedObject(PointF.CREATOR);
        float[] curve = in.createFloatArray();
        speedCurvePoints = new ArrayList<>();
        for (int i = 0; i + 1 < curve.length; i += 2) speedCurvePoints.add(new SpeedCurvePoint(curve[i], curve[i + 1]));
        tag = in.readValue(getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(mediaPath);
        dest.writeInt(mediaType.ordinal());
        dest.writeInt(flipType.ordinal());
        dest.writeInt(aspectRatioFitMode == null ? 0 : aspectRatioFitMode.ordinal());
        dest.writeInt(musicFilterType == null ? 0 : musicFilterType.ordinal());
        dest.writeIntArray(new int[]{width, height, angle, showAngle, mixFactor, musicNsLevel, chromaKey});
        dest.writeFloatArray(new float[]{intrinsicDuration, trimStart, trimEnd, timelineFrom, timelineTo, speed,
                alpha, pitch, audioFadeIn, audioFadeOut, degree, correction});
        dest.writeBooleanArray(new boolean[]{motionImage, hasAudio, speedHoldPitch, audioMute, blendEnabled, repeat,
                clearImageDefaultAnimation, extraDrawIncludeFilter, showByRectF});
        dest.writeTypedObject(showRectF, flags);
        dest.writeTypedObject(clipRectF, flags);
        dest.writeTypedObject(rotateRectF, flags);
        dest.writeTypedObject(clipRect, flags);
        dest.writeTypedObject(lt, flags);
        dest.writeTypedObject(rt, flags);
        dest.writeTypedObject(lb, flags);
        dest.writeTypedObject(rb, flags);
        float[] curve = new float[speedCurvePoints.size() * 2];
        for (int i = 0; i < speedCurvePoints.size(); i++) {
            curve[2 * i] = speedCurvePoints.get(i).timeFactor;
            curve[2 * i + 1] = speedCurvePoints.get(i).speed;
        }
        dest.writeFloatArray(curve);
        // A tag travels when Android can write it (Parcelable, Serializable, String, boxed values).
        dest.writeValue(tag instanceof Parcelable || tag instanceof Serializable ? tag : null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaObject> CREATOR = new Creator<MediaObject>() {
        @Override
        public MediaObject createFromParcel(Parcel in) {
            return new MediaObject(in);
        }

        @Override
        public MediaObject[] newArray(int size) {
            return new MediaObject[size];
        }
    };
}
