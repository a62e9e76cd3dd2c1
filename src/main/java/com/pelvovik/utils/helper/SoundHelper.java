package com.pelvovik.utils.helper;

import com.pelvovik.model.SoundInfo;

import java.util.List;

/**
 * Looking up audio items.
 */
public class SoundHelper {

    private SoundHelper() {
    }

    /** The item of list with the id (a voice-over takes the id of the text it speaks), or null. */
    public static SoundInfo query(List<SoundInfo> list, int id) {
        if (list != null) {
            for (SoundInfo info : list) {
                if (info.getId() == id) {
                    return info;
                }
            }
        }
        return null;
    }
}
