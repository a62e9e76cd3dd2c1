package com.dalrivio.publik.fragment;

import com.alvaza.Music;
import com.dalrivio.publik.model.ITimeLine;
import com.dalrivio.publik.utils.Utils;

/**
 * A dubbing of one subtitle: the synthesised voice (its Music), the caption it belongs to (id and
 * text), the voice used, where it plays on the timeline (ms) and its volume (0-100).
 */
public class AudioInfo implements ITimeLine {
    private final int id;
    private final String text;
    private final String fontName;
    private final int speakerId;
    private final Music mMusic;
    private int startRecordTime;
    private int endRecordTime;
    private int factor = 100;

    public AudioInfo(int id, String text, String fontName, int speakerId, Music music, int startRecordTime) {
        this.id = id;
        this.text = text;
        this.fontName = fontName;
        this.speakerId = speakerId;
        this.mMusic = music;
        this.startRecordTime = startRecordTime;
        this.endRecordTime = startRecordTime + Utils.s2ms(music.getIntrinsicDuration());
        syncMusicLine();
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public int getStart() {
        return startRecordTime;
    }

    @Override
    public int getEnd() {
        return endRecordTime;
    }

    public String getText() {
        return text;
    }

    /** The name of the voice that spoke it. */
    public String getFontName() {
        return fontName;
    }

    public int getSepakerId() {
        return speakerId;
    }

    public Music getmMusic() {
        return mMusic;
    }

    /** The music to add to the video, placed and with the volume set. */
    public Music getAudio() {
        mMusic.setMixFactor(factor);
        return mMusic;
    }

    public int getStartRecordTime() {
        return startRecordTime;
    }

    public void setStartRecordTime(int startRecordTime) {
        this.startRecordTime = startRecordTime;
    }

    public int getEndRecordTime() {
        return endRecordTime;
    }

    public void setEndRecordTime(int endRecordTime) {
        this.endRecordTime = endRecordTime;
    }

    public int getFactor() {
        return factor;
    }

    public void setFactor(int factor) {
        this.factor = factor;
        mMusic.setMixFactor(factor);
    }

    /** Puts the music on the timeline at the record times. */
    public void syncMusicLine() {
        mMusic.setTimelineRange(Utils.ms2s(startRecordTime), Utils.ms2s(endRecordTime));
    }
}
