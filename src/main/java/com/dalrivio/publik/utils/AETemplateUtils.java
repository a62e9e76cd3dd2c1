package com.dalrivio.publik.utils;

import com.alvaza.BaseVirtual;
import com.alvaza.base.lib.utils.FileUtils;
import com.dalrivio.publik.model.particle.AETemplateInfo;
import com.dalrivio.publik.model.particle.BackgroundMedia;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

/**
 * Reads an AE template package: a zip (unzipped next to it) or a folder holding config.json
 * with name, width, height, fps, opening, ending (s), music, background (file names),
 * picNum, textNum, videoNum and swDecode, and the template's composition data.json.
 */
public class AETemplateUtils {

    public static AETemplateInfo parseAE(String path) throws JSONException, IOException {
        File source = new File(path);
        if (!source.exists()) {
            throw new IOException("no template at " + path);
        }
        File dir = source;
        if (source.isFile()) {
            String name = source.getName();
            int dot = name.lastIndexOf('.');
            dir = new File(source.getParentFile(), (dot > 0 ? name.substring(0, dot) : name) + "_ae");
            if (!new File(dir, "config.json").exists()) {
                FileUtils.unzip(source.getAbsolutePath(), dir.getAbsolutePath());
            }
        }
        File config = new File(dir, "config.json");
        if (!config.exists()) {
            throw new IOException("no config.json in " + dir);
        }
        JSONObject json = new JSONObject(FileUtils.readTxtFile(config));
        AETemplateInfo info = new AETemplateInfo();
        info.setName(json.optString("name"));
        // The engine loads the template from its composition file; a package without one (a
        // recording template) is named by its folder.
        File data = new File(dir, "data.json");
        info.setDataPath((data.exists() ? data : dir).getAbsolutePath());
        info.setZipFile(source.isFile() ? source.getAbsolutePath() : null);
        int width = json.optInt("width");
        int height = json.optInt("height");
        if (width > 0 && height > 0) {
            info.setAeAsp(width / (float) height);
            info.setCoverAsp(width / (float) height, width, height);
        }
        info.setFrameRate(json.optInt("fps", 30));
        info.setOpeningEnding((float) json.optDouble("opening", 0), (float) json.optDouble("ending", 0));
        info.setMediaNum(json.optInt("picNum"), json.optInt("textNum"), json.optInt("videoNum"));
        info.setSwDecode(json.optBoolean("swDecode"));
        String music = json.optString("music");
        if (!music.isEmpty() && new File(dir, music).exists()) {
            info.setMusic(BaseVirtual.createMusic(new File(dir, music).getAbsolutePath()));
        }
        JSONArray backgrounds = json.optJSONArray("background");
        for (int i = 0; backgrounds != null && i < backgrounds.length(); i++) {
            File file = new File(dir, backgrounds.getString(i));
            if (file.exists()) {
                info.getBackground().add(new BackgroundMedia(file.getAbsolutePath()));
            }
        }
        return info;
    }
}
