package com.dalrivio.publik.utils;

import com.alvaza.VirtualVideo;
import com.dalrivio.publik.model.CollageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture-in-picture items of the video being edited, and putting them into a video.
 */
public class CollageManager {

    private static final List<CollageInfo> collages = new ArrayList<>();

    /**
     * Keeps the item (replacing the one with the same id).
     */
    public static synchronized void saveInfo(CollageInfo info) {
        removeInfo(info);
        collages.add(info);
    }

    public static synchronized void removeInfo(CollageInfo info) {
        for (int i = collages.size() - 1; i >= 0; i--) {
            if (collages.get(i).getId() == info.getId()) {
                collages.remove(i);
            }
        }
    }

    public static synchronized void clear() {
        collages.clear();
    }

    /**
     * Adds each item's media to the video as a picture in picture.
     */
    public static void addCollages(VirtualVideo video, List<CollageInfo> list) {
        if (video == null || list == null) {
            return;
        }
        for (CollageInfo info : list) {
            video.addPIPMediaObject(info.getMediaObject());
        }
    }

    /**
     * Applies the item's changed media (e.g. speed) to the video.
     */
    public static void updateCollage(VirtualVideo video, CollageInfo info) {
        if (video != null && info != null) {
            video.updatePIPMediaObject(info.getMediaObject());
        }
        if (info != null) {
            saveInfo(info);
        }
    }
}
