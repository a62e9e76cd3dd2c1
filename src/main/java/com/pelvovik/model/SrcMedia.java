package com.pelvovik.model;

import com.alvaza.models.SpeedCurvePoint;

import java.util.ArrayList;
import java.util.List;

/**
 * The source of a clip replaced by a rendered one (e.g. frame interpolation): path, speed, speed
 * curve and trim (seconds), plus the clip's trim bookkeeping, so the original can be rebuilt.
 */
public class SrcMedia {
    private final String src;
    private final float speed;
    private final boolean speedHoldPitch;
    private final List<SpeedCurvePoint> curvePoints;
    private final float trimStart;
    private final float trimEnd;
    float nStart, nEnd, rStart, rEnd, tStart, tEnd;

    public SrcMedia(String src, float speed, boolean speedHoldPitch, List<SpeedCurvePoint> curvePoints, float trimStart, float trimEnd) {
        this.src = src;
        this.speed = speed;
        this.speedHoldPitch = speedHoldPitch;
        this.curvePoints = curvePoints == null ? null : new ArrayList<>(curvePoints);
        this.trimStart = trimStart;
        this.trimEnd = trimEnd;
    }

    /** Keeps the trim bookkeeping of the clip's VideoOb. */
    public void setTrimInfo(VideoOb videoOb) {
        nStart = videoOb.nStart;
        nEnd = videoOb.nEnd;
        rStart = videoOb.rStart;
        rEnd = videoOb.rEnd;
        tStart = videoOb.TStart;
        tEnd = videoOb.TEnd;
    }

    public String getSrc() {
        return src;
    }

    public float getSpeed() {
        return speed;
    }

    public boolean isSpeedHoldPitch() {
        return speedHoldPitch;
    }

    public List<SpeedCurvePoint> getCurvePoints() {
        return curvePoints;
    }

    public float getTrimStart() {
        return trimStart;
    }

    public float getTrimEnd() {
        return trimEnd;
    }
}
