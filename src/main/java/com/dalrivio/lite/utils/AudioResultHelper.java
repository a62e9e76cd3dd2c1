/*
 * Builds an AudioMusicInfo from the picked MusicData, with start, end and duration in ms. When the
 * data carries a Music object, its trim range, scaled by 1000, replaces the default range of 0 to
 * duration.
 */
package com.dalrivio.lite.utils;

import com.alvaza.Music;
import com.dalrivio.bean.MusicData;
import com.dalrivio.music.api.MusicContract;
import com.dalrivio.publik.model.AudioMusicInfo;

/**
 * Turns the music picker's result into the editors' AudioMusicInfo (times in ms, the trim range
 * chosen in the picker).
 */
public class AudioResultHelper {

    public static AudioMusicInfo toAudioMusicInfo(MusicContract.IResult result) {
        return toAudioMusicInfo(result.getData());
    }

    public static AudioMusicInfo toAudioMusicInfo(MusicData data) {
        Music music = data.getMusic();
        int duration = (int) data.getDuration();
        int start = 0;
        // Without a Music object the range is the whole file, 0 to duration.
        int end = duration;
        if (music != null) {
            if (duration <= 0) {
                // This falls back to the Music's intrinsic length, for example 12.5 becomes 12500.
                duration = Math.round(music.getIntrinsicDuration() * 1000);
            }
            start = Math.round(music.getTrimStart() * 1000);
            end = Math.round(music.getTrimEnd() * 1000);
            // An empty or inverted trim, for example 0 to 0, keeps start but runs the range to the
            // full duration.
            if (end <= start) {
                end = duration;
            }
        }
        return new AudioMusicInfo(data.getPath(), data.getName(), start, end, duration);
    }
}
