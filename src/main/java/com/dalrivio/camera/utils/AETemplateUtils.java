package com.dalrivio.camera.utils;

import android.text.TextUtils;

import com.alvaza.base.http.MD5;
import com.alvaza.base.lib.utils.FileUtils;
import com.dalrivio.camera.model.AETemplateInfo;
import com.dalrivio.camera.model.PreProcessInfo;
import com.dalrivio.helper.PathUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

/**
 * Reads a recorder template package: a zip with config.json
 * {name, duration (s), music (file in the package), preprocess:[{type}]} beside its files.
 */
public class AETemplateUtils {

    /**
     * Unpacks the zip (once per zip path) and reads its config. Null when the package holds no
     * config.json.
     */
    public static AETemplateInfo parseAE(String zipPath) throws JSONException, IOException {
        String dir = PathUtils.getUnzipPath(MD5.getMD5(zipPath));
        String config = PathUtils.findFilePath(dir, "config.json");
        if (config == null) {
            FileUtils.unzip(zipPath, dir);
            config = PathUtils.findFilePath(dir, "config.json");
            if (config == null) {
                return null;
            }
        }
        AETemplateInfo info = new AETemplateInfo();
        info.setDataPath(new File(config).getParent());
        info.setName(readConfig(info).optString("name"));
        return info;
    }

    /**
     * Sets the duration, music and preprocess steps of the template from the config.json in its
     * data folder (a template handed in by the app carries only its folder); the config.
     */
    public static JSONObject readConfig(AETemplateInfo info) throws JSONException, IOException {
        String dataPath = info.getDataPath();
        String json = PathUtils.readJsonContent(dataPath, "config.json");
        if (json == null) {
            throw new IOException("no config.json in " + dataPath);
        }
        JSONObject object = new JSONObject(json);
        info.durationMs = (int) Math.round(object.optDouble("duration", 0) * 1000);
        String music = object.optString("music");
        if (!TextUtils.isEmpty(music) && new File(dataPath, music).exists()) {
            info.music = new File(dataPath, music).getAbsolutePath();
        }
        info.processInfoList.clear();
        JSONArray steps = object.optJSONArray("preprocess");
        for (int i = 0; steps != null && i < steps.length(); i++) {
            info.processInfoList.add(new PreProcessInfo(steps.getJSONObject(i).optString("type")));
        }
        return object;
    }
}
