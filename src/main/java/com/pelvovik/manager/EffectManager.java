package com.pelvovik.manager;

import android.content.Context;
import android.text.TextUtils;

import com.alvaza.AlvaZaHelper;
import com.alvaza.base.downfile.utils.DownLoadUtils;
import com.alvaza.base.downfile.utils.IDownListener;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.models.UniformParam;
import com.alvaza.models.customfilter.IEffect;
import com.pelvovik.model.EffectFilterInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The special effects registered with the engine in this run: the engine id (core filter id) of
 * each effect file or folder, the effect items by id, and the shader parameters an effect
 * package declares in its config.json ("params": [{"name", "repeat"}]).
 */
public class EffectManager {
    private static final EffectManager sInstance = new EffectManager();
    private final Map<String, Integer> mRegistered = new HashMap<>();
    private final Map<Integer, EffectFilterInfo> mFilterInfos = new HashMap<>();

    private EffectManager() {
    }

    public static EffectManager getInstance() {
        return sInstance;
    }

    /**
     * Makes a listed effect ready: downloads its package (a zip) and unpacks it into a folder when
     * it has none on disk, registers the folder with the engine, then runs onReady, or onFailed
     * when the download, the unpacking or the registration fails.
     */
    public void load(Context context, EffectFilterInfo info, Runnable onReady, Runnable onFailed) {
        if (info.getCoreFilterId() != 0) {
            onReady.run();
            return;
        }
        String local = info.getLocalPath();
        if (!TextUtils.isEmpty(local) && new File(local).exists()) {
            register(info, onReady, onFailed);
            return;
        }
        if (TextUtils.isEmpty(local)) {
            local = new File(context.getCacheDir(), "effect_" + Math.abs(info.getUrl().hashCode())).getAbsolutePath();
            info.setLocalPath(local);
        }
        String folder = local;
        new DownLoadUtils(context, info.getUrl().hashCode(), info.getUrl(), local + ".zip").DownFile(new IDownListener() {
            @Override
            public void onProgress(long id, int progress) {
            }

            @Override
            public void Finished(long id, String localPath) {
                try {
                    info.setLocalPath(FileUtils.unzip(localPath, folder));
                } catch (IOException e) {
                    onFailed.run();
                    return;
                }
                register(info, onReady, onFailed);
            }

            @Override
            public void onFailed(long id, int reason) {
                onFailed.run();
            }

            @Override
            public void Canceled(long id) {
            }
        });
    }

    private void register(EffectFilterInfo info, Runnable onReady, Runnable onFailed) {
        init(info);
        addFilterInfo(info);
        if (info.getCoreFilterId() == 0) {
            onFailed.run();
        } else {
            onReady.run();
        }
    }

    public synchronized void init(EffectFilterInfo info) {
        String path = info.getLocalPath();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File config = findConfig(path);
        IEffect effect = AlvaZaHelper.registerEffect(config != null ? config.getParent() : path);
        if (effect != null) {
            info.setCoreFilterId(effect.getId());
        }
    }

    /** Remembers that the effect file (or folder) key has the engine id. */
    public synchronized void add(String key, int id) {
        if (key != null && id != 0) {
            mRegistered.put(key, id);
        }
    }

    /** The engine id registered for key, 0 when none. */
    public synchronized int getRegistered(String key) {
        Integer id = key == null ? null : mRegistered.get(key);
        return id == null ? 0 : id;
    }

    public synchronized void addFilterInfo(EffectFilterInfo info) {
        if (info != null && info.getCoreFilterId() != 0) {
            mFilterInfos.put(info.getCoreFilterId(), info);
        }
    }

    public synchronized EffectFilterInfo getRegisterFilterInfo(int id) {
        return mFilterInfos.get(id);
    }

    /** Every shader parameter the package at path declares. */
    public List<UniformParam> getParamList(String path) {
        return readParams(path, false);
    }

    /** The parameters that repeat over the effect's length. */
    public List<UniformParam> getRepeatParamList(String path) {
        return readParams(path, true);
    }

    private static List<UniformParam> readParams(String path, boolean repeatOnly) {
        List<UniformParam> list = new ArrayList<>();
        File config = findConfig(path);
        if (config == null) {
            return list;
        }
        try {
            JSONObject o = new JSONObject(new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8));
            JSONArray params = o.optJSONArray("params");
            if (params != null) {
                for (int i = 0; i < params.length(); i++) {
                    JSONObject p = params.optJSONObject(i);
                    if (p == null || (repeatOnly && !p.optBoolean("repeat"))) {
                        continue;
                    }
                    String name = p.optString("name");
                    if (!TextUtils.isEmpty(name)) {
                        list.add(new UniformParam(name));
                    }
                }
            }
        } catch (Exception e) {
            // an unreadable config declares no parameters
        }
        return list;
    }

    /** config.json in the folder path (or one folder below it), or null. */
    private static File findConfig(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File dir = new File(path);
        File config = new File(dir, "config.json");
        if (config.isFile()) {
            return config;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                File c = new File(child, "config.json");
                if (child.isDirectory() && c.isFile()) {
                    return c;
                }
            }
        }
        return null;
    }
}
