// Stands in for the video engine (renderer): a particle layer. While emitting, each emit position is recorded with
// its time; recordHistory keeps the recording, which is what is played back.
package com.alvaza.models;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

public class Particle extends Pip {
    private ParticleConfig config;
    private boolean emitting, history, pointsHistory;
    private float actualDuration;
    private final List<Long> points = new ArrayList<>();
    private final List<PointF> pointPositions = new ArrayList<>();
    private List<Long> historyData;
    private List<PointF> historyPointsData;

    public Particle() {
    }

    protected Particle(Parcel in) {
        super(in);
        actualDuration = in.readFloat();
        if (in.readInt() == 1) config = new ParticleConfig(in.readFloat(), in.readFloat());
        int n = in.readInt();
        if (n >= 0) {
            historyData = new ArrayList<>();
            historyPointsData = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                historyData.add(in.readLong());
                historyPointsData.add(new PointF(in.readFloat(), in.readFloat()));
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeFloat(actualDuration);
        dest.writeInt(config == null ? 0 : 1);
        if (config != null) {
            dest.writeFloat(config.getLife());
            dest.writeFloat(config.getLifeVar());
        }
        if (historyData == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(historyData.size());
            for (int i = 0; i < historyData.size(); i++) {
                dest.writeLong(historyData.get(i));
                dest.writeFloat(historyPointsData.get(i).x);
                dest.writeFloat(historyPointsData.get(i).y);
            }
        }
    }

    public Particle copy() {
        Parcel p = Parcel.obtain();
        try {
            writeToParcel(p, 0);
            p.setDataPosition(0);
            Particle c = new Particle(p);
            c.emitting = emitting;
            c.history = history;
            c.pointsHistory = pointsHistory;
            return c;
        } finally {
            p.recycle();
        }
    }

    public void enableEmit(boolean emit) {
        if (emit && !emitting) {
            points.clear();
            pointPositions.clear();
        }
        emitting = emit;
    }

    public void enableHistory(boolean enable) {
        history = enable;
    }

    public void enablePointsHistory(boolean enable) {
        pointsHistory = enable;
    }

    public void setEmitPosition(PointF p) {
        if (emitting && p != null) {
            points.add(SystemClock.uptimeMillis());
            pointPositions.add(new PointF(p.x, p.y));
        }
    }

    /** Keeps the positions emitted so far as the recording. */
    public void recordHistory() {
        historyData = new ArrayList<>(points);
        historyPointsData = new ArrayList<>(pointPositions);
    }

    public List<Long> getHistoryData() {
        return historyData;
    }

    public List<PointF> getHistoryPointsData() {
        return historyPointsData;
    }

    /** Length of the recording in milliseconds, plus the particles' life. */
    public int getDuration() {
        List<Long> h = historyData != null ? historyData : points;
        long span = h.size() < 2 ? 0 : h.get(h.size() - 1) - h.get(0);
        return (int) (span + (config == null ? 0 : config.getLife() * 1000));
    }

    public void setActualDuration(float seconds) {
        actualDuration = seconds;
    }

    public float getActualDuration() {
        return actualDuration;
    }

    public ParticleConfig getConfig() {
        return config;
    }

    public void setConfig(ParticleConfig config) {
        this.config = config;
    }

    public void refresh() {
    }

    public static final Creator<Particle> CREATOR = new Creator<Particle>() {
        @Override
        public Particle createFromParcel(Parcel in) {
            return new Particle(in);
        }

        @Override
        public Particle[] newArray(int size) {
            return new Particle[size];
        }
    };
}
