/*
 * Keeps one video's editing parameters in plain fields behind the IParamData getters and setters,
 * and stores values without checking them. The fields start at fixed defaults, and the graffiti
 * setter copies the given items into a list this object owns.
 */
package com.dalrivio.publik.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The editing parameters as the editors hold them.
 */
public class IParamDataImp implements IParamData {

    /**
     * The original-sound volume starts at 100.
     */
    private int factor = 100;
    private int mvId;
    private float mvProportion;
    private boolean removeMVMusic;
    /**
     * The music mode stays -1 with an empty name until setMusic is called.
     */
    private int musicMode = -1;
    private String musicName = "";
    /**
     * Nothing in this class changes musicFactor, so getMusicFactor returns 100.
     */
    private int musicFactor = 100;
    private float musicPitch = 0.5f;
    private int soundEffectId;
    /**
     * The list is final and never handed out. setGraffitiList fills it from the caller's list
     * rather than keeping that list.
     */
    private final List graffitiList = new ArrayList();
    private int duration;

    @Override
    public int getFactor() {
        return factor;
    }

    @Override
    public void setFactor(int factor) {
        this.factor = factor;
    }

    @Override
    public int getMVId() {
        return mvId;
    }

    @Override
    public float getMVProportion() {
        return mvProportion;
    }

    @Override
    public void setMV(int id, float proportion) {
        // The theme id and its proportion are always set together.
        mvId = id;
        mvProportion = proportion;
    }

    @Override
    public void setRemoveMVMusic(boolean remove) {
        removeMVMusic = remove;
    }

    @Override
    public void setMusic(int mode, String name) {
        musicMode = mode;
        musicName = name;
    }

    @Override
    public String getMusicName() {
        return musicName;
    }

    @Override
    public int getMusicMode() {
        return musicMode;
    }

    @Override
    public int getMusicFactor() {
        return musicFactor;
    }

    @Override
    public float getMusicPitch() {
        return musicPitch;
    }

    @Override
    public void setMusicPitch(float pitch) {
        musicPitch = pitch;
    }

    @Override
    public int getSoundEffectId() {
        return soundEffectId;
    }

    @Override
    public void setSoundEffectId(int id) {
        soundEffectId = id;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setGraffitiList(List list) {
        // Clearing first makes each call replace the items rather than append to them. A null
        // argument therefore leaves the list empty.
        graffitiList.clear();
        if (list != null) {
            graffitiList.addAll(list);
        }
    }

    /**
     * The length of the edited video (ms).
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }
}
