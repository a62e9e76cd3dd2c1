package com.dalrivio.publik.utils;

import com.alvaza.Music;
import com.alvaza.VirtualVideo;

import java.util.List;

/**
 * Puts the sound of an edit into the video being built: the background music at its volume,
 * the other sounds (dubbing), and the original sound at the edit's volume.
 */
public class ExportHandler {

    public static void applyMusic(VirtualVideo video, Music music, List<Music> others, int musicMode,
                                  IParamData paramData, int musicFactor) {
        if (music != null) {
            music.setMixFactor(musicFactor);
            video.addMusic(music);
        }
        if (others != null) {
            for (Music other : others) {
                video.addMusic(other);
            }
        }
        if (paramData != null) {
            video.setOriginalMixFactor(paramData.getFactor());
        }
    }
}
