package com.dalrivio.publik.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.alvaza.AlvaZaHelper;
import com.alvaza.base.lib.utils.FileUtils;
import com.dalrivio.publik.model.EffectFilterInfo;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The timeline effects registered with the engine in this run: file key to engine id, and engine
 * id to the effect's info (colour and duration from its config.json).
 */
public class EffectManager {

    private static EffectManager instance;
    private final Map<String, Integer> filterIds = new HashMap<>();
    private final Map<Integer, EffectFilterInfo> infos = new HashMap<>();

    public static synchronized EffectManager getInstance() {
        if (instance == null) {
            instance = new EffectManager();
        }
        return instance;
    }

    /**
     * The engine id bound to the file key, or 0.
     */
    public synchronized int getFilterId(String file) {
        Integer id = file == null ? null : filterIds.get(file);
        return id == null ? 0 : id;
    }

    public synchronized EffectFilterInfo getEffectInfo(int filterId) {
        return infos.get(filterId);
    }

    public synchronized void bindFilterId(String file, int filterId) {
        if (file != null && filterId != 0) {
            filterIds.put(file, filterId);
        }
    }

    /**
     * Unzips the downloaded effect (when needed), registers it with the engine and reads its
     * colour and duration. False when the effect cannot be unpacked or registered.
     */
    public boolean loadEffect(Context context, EffectFilterInfo info) {
        String local = info.getLocalPath();
        if (TextUtils.isEmpty(local) || !new File(local).exists()) {
            return false;
        }
        try {
            String dir = local;
            if (new File(local).isFile()) {
                dir = local.endsWith(".zip") ? local.substring(0, local.length() - 4) : local + "_dir";
                FileUtils.unzip(local, dir);
            }
            int id = AlvaZaHelper.registerEffect(dir).getId();
            if (id == 0) {
                return false;
            }
            info.setCoreFilterId(id);
            File config = new File(dir, "config.json");
            if (config.exists()) {
                JSONObject json = new JSONObject(FileUtils.readTxtFile(config));
                String color = json.optString("color");
                if (!TextUtils.isEmpty(color)) {
                    info.setColor(Color.parseColor(color));
                }
                info.setDuration(json.optInt("duration", info.getDuration()));
            }
            synchronized (this) {
                infos.put(id, info);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
