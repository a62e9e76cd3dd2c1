package com.dalrivio.publik.model;

import android.media.MediaMetadataRetriever;

/**
 * Tag kept on a clip: its trim in the source (nStart/nEnd), the range chosen in the trim view
 * (rStart/rEnd), the range on the timeline (TStart/TEnd), all in seconds; whether it is a text
 * picture (isExtPic 1) and that picture's info; the crop mode and the speed curve.
 */
public class VideoOb {

    public float nStart;
    public float nEnd;
    public float rStart;
    public float rEnd;
    public float TStart;
    public float TEnd;
    public int isExtPic;
    public ExtPicInfo extPicInfo;
    private int cropMode;
    private CurveInfo curveInfo;

    public VideoOb(float nStart, float nEnd, float rStart, float rEnd, float tStart, float tEnd,
                   int isExtPic, ExtPicInfo extPicInfo, int cropMode) {
        this.nStart = nStart;
        this.nEnd = nEnd;
        this.rStart = rStart;
        this.rEnd = rEnd;
        this.TStart = tStart;
        this.TEnd = tEnd;
        this.isExtPic = isExtPic;
        this.extPicInfo = extPicInfo;
        this.cropMode = cropMode;
    }

    /**
     * A tag spanning the whole file (its duration read from the file; 0 when unreadable).
     */
    public static VideoOb createVideoOb(String path) {
        float duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (ms != null) {
                duration = Long.parseLong(ms) / 1000f;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return new VideoOb(0, duration, 0, duration, 0, duration, 0, null, 0);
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
}
