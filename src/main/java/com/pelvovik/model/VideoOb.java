package com.pelvovik.model;

import com.alvaza.models.MediaObject;
import com.pelvovik.utils.IMediaParamImp;

/**
 * The editor's data about one clip, kept in its MediaObject's tag: the trim bookkeeping (seconds:
 * T* the source range, r* the trim within it, n* the trim at the clip's speed), the reversed
 * counterpart, animations, filter, beauty and other per-clip settings.
 */
public class VideoOb {
    public float nStart;
    public float nEnd;
    public float rStart;
    public float rEnd;
    public float TStart;
    public float TEnd;
    /** Whether the clip is a text picture (extPic holds its text). */
    public boolean isExtPic;

    private ExtPicInfo extPic;
    private int type;
    private VideoObjectPack videoObjectPack;
    private AnimInfo inAnimInfo;
    private AnimInfo outAnimInfo;
    private AnimInfo groupAnimInfo;
    private IMediaParamImp mediaParamImp;
    private int mixFactor = 100;
    private int equalizerId;
    private float alpha = 1f;
    private boolean visible = true;
    private boolean audioSeparate;
    private boolean importMorph;
    private int cropMode;
    private CurveInfo curveInfo;
    private Object beautyFaceInfo;
    private float bigEyes;
    private float faceLift;
    private int segment;
    private SrcMedia srcMedia;

    public VideoOb(float nStart, float nEnd, float rStart, float rEnd, float tStart, float tEnd,
                   int isExtPic, ExtPicInfo extPic, int type) {
        this.nStart = nStart;
        this.nEnd = nEnd;
        this.rStart = rStart;
        this.rEnd = rEnd;
        this.TStart = tStart;
        this.TEnd = tEnd;
        this.isExtPic = isExtPic == 1;
        this.extPic = extPic;
        this.type = type;
    }

    /** The data of media as it is cut now (all three ranges its trim). */
    public VideoOb(MediaObject media) {
        this(media.getTrimStart(), media.getTrimEnd(), media.getTrimStart(), media.getTrimEnd(),
                media.getTrimStart(), media.getTrimEnd(), 0, null, 1);
    }

    /** The data of a new, untrimmed clip of the media at path. */
    public static VideoOb createVideoOb(String path) {
        float duration = 0;
        try {
            duration = new MediaObject(path).getIntrinsicDuration();
        } catch (RuntimeException ignored) {
            // no usable media: an empty range
        }
        return new VideoOb(0, duration, 0, duration, 0, duration, 0, null, 1);
    }

    /** Trim bookkeeping of a clip now cut as media is (source range its whole length). */
    public void resetTrim(MediaObject media) {
        TStart = 0;
        TEnd = media.getIntrinsicDuration();
        rStart = media.getTrimStart();
        rEnd = media.getTrimEnd();
        float speed = media.getSpeed() > 0 ? media.getSpeed() : 1f;
        nStart = rStart / speed;
        nEnd = rEnd / speed;
    }

    /** Puts back the trim bookkeeping kept in src. */
    public void resetTrim(SrcMedia src) {
        nStart = src.nStart;
        nEnd = src.nEnd;
        rStart = src.rStart;
        rEnd = src.rEnd;
        TStart = src.tStart;
        TEnd = src.tEnd;
    }

    public ExtPicInfo getExtpic() {
        return extPic;
    }

    public VideoObjectPack getVideoObjectPack() {
        return videoObjectPack;
    }

    public void setVideoObjectPack(VideoObjectPack pack) {
        videoObjectPack = pack;
    }

    public AnimInfo getInAnimInfo() {
        return inAnimInfo;
    }

    public void setInAnimInfo(AnimInfo info) {
        inAnimInfo = info;
    }

    public AnimInfo getOutAnimInfo() {
        return outAnimInfo;
    }

    public void setOutAnimInfo(AnimInfo info) {
        outAnimInfo = info;
    }

    public AnimInfo getGroupAnimInfo() {
        return groupAnimInfo;
    }

    public void setGroupAnimInfo(AnimInfo info) {
        groupAnimInfo = info;
    }

    public IMediaParamImp getMediaParamImp() {
        return mediaParamImp;
    }

    public void setMediaParamImp(IMediaParamImp imp) {
        mediaParamImp = imp;
    }

    public int getMixFactor() {
        return mixFactor;
    }

    public void setMixFactor(int mixFactor) {
        this.mixFactor = mixFactor;
    }

    /** Equalizer preset id of the media's sound, 0 = none. */
    public int getEqualizerId() {
        return equalizerId;
    }

    public void setEqualizerId(int equalizerId) {
        this.equalizerId = equalizerId;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isAudioSeparate() {
        return audioSeparate;
    }

    public void setAudioSeparate(boolean audioSeparate) {
        this.audioSeparate = audioSeparate;
    }

    /** Whether the clip is a morph imported from a file. */
    public boolean isImportMorph() {
        return importMorph;
    }

    public void setImportMorph(boolean importMorph) {
        this.importMorph = importMorph;
    }

    public int getCropMode() {
        return cropMode;
    }

    public void setCropMode(int cropMode) {
        this.cropMode = cropMode;
    }

    public CurveInfo getCurveInfo() {
        return curveInfo;
    }

    public void setCurveInfo(CurveInfo curveInfo) {
        this.curveInfo = curveInfo;
    }

    public Object getBeautyFaceInfo() {
        return beautyFaceInfo;
    }

    public void setBeautyFaceInfo(Object info) {
        beautyFaceInfo = info;
    }

    public float getBigEyes() {
        return bigEyes;
    }

    public float getFaceLift() {
        return faceLift;
    }

    public void setFaceAdjust(float bigEyes, float faceLift) {
        this.bigEyes = bigEyes;
        this.faceLift = faceLift;
    }

    public int getSegment() {
        return segment;
    }

    public void setSegment(int segment) {
        this.segment = segment;
    }

    public SrcMedia getSrcMedia() {
        return srcMedia;
    }

    public void setSrcMedia(SrcMedia srcMedia) {
        this.srcMedia = srcMedia;
    }
}
