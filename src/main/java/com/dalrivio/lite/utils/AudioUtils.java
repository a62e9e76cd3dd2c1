/*
 * Copies each item of the music module's audio list into a new WebMusicInfo holding its name,
 * local path and duration, in the same order.
 */
package com.dalrivio.lite.utils;

import android.content.Context;

import com.dalrivio.bean.MusicData;
import com.dalrivio.publik.model.WebMusicInfo;

import java.util.ArrayList;

/**
 * The device's audio files (media store) as the lite music list's items.
 */
public class AudioUtils {

    public static ArrayList<WebMusicInfo> loadAudioList(Context context) {
        ArrayList<WebMusicInfo> list = new ArrayList<>();
        for (Object item : com.dalrivio.music.utils.AudioUtils.getAudioList(context)) {
            // Each item is cast to MusicData; an item of any other type throws ClassCastException.
            MusicData data = (MusicData) item;
            WebMusicInfo info = new WebMusicInfo();
            info.setMusicName(data.getName());
            info.setLocalPath(data.getPath());
            info.setDuration(data.getDuration());
            list.add(info);
        }
        return list;
    }
}
