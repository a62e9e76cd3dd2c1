package com.dalrivio.publik.utils;

import java.util.List;

/**
 * The editing parameters of one video: original-sound volume, MV theme, background music, voice
 * effect and pitch, drawings.
 */
public interface IParamData {

    int getFactor();

    void setFactor(int factor);

    int getMVId();

    float getMVProportion();

    void setMV(int id, float proportion);

    void setRemoveMVMusic(boolean remove);

    void setMusic(int mode, String name);

    String getMusicName();

    int getMusicMode();

    int getMusicFactor();

    float getMusicPitch();

    void setMusicPitch(float pitch);

    int getSoundEffectId();

    void setSoundEffectId(int id);

    void setGraffitiList(List list);
}
