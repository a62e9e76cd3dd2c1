package com.dalrivio.publik.utils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands large data between screens without putting it in an intent; entries are held weakly.
 */
public class WeakDataHolder {

    private static WeakDataHolder instance;
    private final Map<String, WeakReference<Object>> map = new HashMap<>();

    public static synchronized WeakDataHolder getInstance() {
        if (instance == null) {
            instance = new WeakDataHolder();
        }
        return instance;
    }

    public synchronized void saveData(String key, Object data) {
        map.put(key, new WeakReference<>(data));
    }

    /**
     * The data saved under key, or null when none was or it is gone.
     */
    public synchronized Object getData(String key) {
        WeakReference<Object> ref = map.get(key);
        return ref == null ? null : ref.get();
    }
}
