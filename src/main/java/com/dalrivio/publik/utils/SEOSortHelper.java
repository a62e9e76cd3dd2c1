package com.dalrivio.publik.utils;

import com.alvaza.VirtualVideo;
import com.alvaza.models.MediaObject;

import java.util.List;

/**
 * Adds the edit's extra media (pictures in picture) to the video being built, then any further
 * media lists given.
 */
public class SEOSortHelper {

    public static void addToVideo(VirtualVideo video, List items, List more, List extra) {
        add(video, items);
        add(video, more);
        add(video, extra);
    }

    private static void add(VirtualVideo video, List list) {
        if (video == null || list == null) {
            return;
        }
        for (Object item : list) {
            if (item instanceof MediaObject) {
                video.addPIPMediaObject((MediaObject) item);
            }
        }
    }
}
