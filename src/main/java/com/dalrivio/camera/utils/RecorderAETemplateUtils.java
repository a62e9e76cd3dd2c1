package com.dalrivio.camera.utils;

import android.text.TextUtils;

import com.dalrivio.camera.model.AETemplateInfo;

import org.json.JSONException;

import java.io.File;
import java.io.IOException;

/**
 * Loads a recorder template: its files must be unpacked; its settings come from its config.json.
 */
public class RecorderAETemplateUtils {

    /**
     * Reads the template's settings (duration, music, preprocess) from its data folder and reports
     * it as loaded, or refuses it with its data folder when that or its config is missing or
     * unreadable. Null (no template) reports nothing.
     */
    public static void loadTemplate(AETemplateInfo template, LoadListener listener) {
        if (template == null) {
            return;
        }
        String dataPath = template.getDataPath();
        boolean read = false;
        if (!TextUtils.isEmpty(dataPath) && new File(dataPath).isDirectory()) {
            try {
                AETemplateUtils.readConfig(template);
                read = true;
            } catch (JSONException | IOException e) {
                e.printStackTrace();
            }
        }
        if (!read) {
            if (listener != null) {
                listener.onFailed(dataPath);
            }
            return;
        }
        if (listener != null) {
            listener.onSuccess(template);
        }
    }

    public interface LoadListener {
        void onSuccess(AETemplateInfo template);

        void onFailed(String msg);
    }
}
