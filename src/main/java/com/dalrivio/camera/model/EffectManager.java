package com.dalrivio.camera.model;

import android.text.TextUtils;

import com.alvaza.AlvaZaHelper;
import com.alvaza.base.http.MD5;
import com.alvaza.models.customfilter.IEffect;
import com.dalrivio.camera.database.CameraEffectData;
import com.dalrivio.helper.PathUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The engine ids of the camera effects: each unpacked effect folder is registered with the
 * engine once and its id kept under the effect file (url).
 */
public class EffectManager {
    private static EffectManager instance;
    private final Map<String, Integer> ids = new HashMap<>();

    public static synchronized EffectManager getInstance() {
        if (instance == null) {
            instance = new EffectManager();
        }
        return instance;
    }

    /**
     * Registers the effects already on this device.
     */
    public synchronized void init() {
        for (Map.Entry<String, String> entry : CameraEffectData.getInstance().queryAll().entrySet()) {
            register(entry.getKey(), entry.getValue());
        }
    }

    /**
     * The folder an effect file is unpacked to.
     */
    public static String getEffectDir(String file) {
        return PathUtils.getUnzipPath(MD5.getMD5(file));
    }

    /**
     * Registers the folder of an effect file and returns its id, 0 when the engine refuses it.
     */
    public synchronized int register(String file, String dir) {
        if (TextUtils.isEmpty(file) || TextUtils.isEmpty(dir) || !new File(dir).exists()) {
            return 0;
        }
        String config = PathUtils.findFilePath(dir, "config.json");
        try {
            IEffect effect = AlvaZaHelper.registerEffect(config != null ? new File(config).getParent() : dir);
            if (effect == null) {
                return 0;
            }
            ids.put(file, effect.getId());
            CameraEffectData.getInstance().replace(file, dir);
            return effect.getId();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * The id of an effect file, registering its unpacked folder on first use; 0 when it is not
     * on this device.
     */
    public synchronized int getEffectId(String file) {
        Integer id = ids.get(file);
        if (id != null) {
            return id;
        }
        if (TextUtils.isEmpty(file)) {
            return 0;
        }
        return register(file, getEffectDir(file));
    }
}
