package com.pelvovik.utils.manager;

import android.text.TextUtils;

import com.pelvovik.model.AnimInfo;
import com.alvaza.AlvaZaHelper;
import com.alvaza.models.customfilter.IAnimation;

import java.io.File;
import java.util.HashMap;

/**
 * The caption animations registered with the engine, by package folder: each is registered
 * once, later calls reuse its id.
 */
public class CaptionAnimManager {
    private static CaptionAnimManager sInstance;
    private final HashMap<String, Integer> mRegistered = new HashMap<>();

    public static synchronized CaptionAnimManager getInstance() {
        if (sInstance == null) {
            sInstance = new CaptionAnimManager();
        }
        return sInstance;
    }

    /** Registers the animation's local package; false when it has none or the engine refuses it. */
    public synchronized boolean registered(AnimInfo info) {
        if (info == null || TextUtils.isEmpty(info.getLocalPath())) {
            return false;
        }
        String key = new File(info.getLocalPath()).getAbsolutePath();
        if (mRegistered.containsKey(key)) {
            return true;
        }
        IAnimation anim = AlvaZaHelper.registerAnim(key);
        if (anim == null) {
            return false;
        }
        mRegistered.put(key, anim.getId());
        return true;
    }
}
