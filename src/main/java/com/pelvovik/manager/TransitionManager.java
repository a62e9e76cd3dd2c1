package com.pelvovik.manager;

import android.text.TextUtils;

import com.alvaza.AlvaZaHelper;
import com.alvaza.models.customfilter.IEffect;
import com.pelvovik.database.TransitionData;
import com.pelvovik.model.TransitionInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The transitions registered with the engine in this run: engine id by package url.
 */
public class TransitionManager {
    private static final TransitionManager sInstance = new TransitionManager();
    private final Map<String, Integer> mIds = new HashMap<>();

    private TransitionManager() {
    }

    public static TransitionManager getInstance() {
        return sInstance;
    }

    /**
     * The engine id of the transition at url: its unpacked folder (as the transition store has
     * it) is registered on first use. 0 when it is not installed.
     */
    public synchronized int getFilterId(String url) {
        if (TextUtils.isEmpty(url)) {
            return 0;
        }
        Integer id = mIds.get(url);
        if (id != null) {
            return id;
        }
        for (TransitionInfo info : TransitionData.getInstance().queryAll()) {
            if (url.equals(info.getUrl()) && !TextUtils.isEmpty(info.getLocalPath())) {
                IEffect effect = AlvaZaHelper.registerEffect(info.getLocalPath());
                if (effect != null) {
                    mIds.put(url, effect.getId());
                    return effect.getId();
                }
            }
        }
        return 0;
    }
}
