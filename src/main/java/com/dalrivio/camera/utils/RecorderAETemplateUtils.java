package com.dalrivio.camera.utils;

import android.text.TextUtils;

import com.dalrivio.camera.model.AETemplateInfo;

import java.io.File;

/**
 * Loads a recorder template: its files must be unpacked.
 */
public class RecorderAETemplateUtils {

    /**
     * Reports template as loaded, or refuses it with its data folder when that is missing. Null
     * (no template) reports nothing.
     */
    public static void loadTemplate(AETemplateInfo template, LoadListener listener) {
        if (template == null) {
            return;
        }
        String dataPath = template.getDataPath();
        if (TextUtils.isEmpty(dataPath) || !new File(dataPath).isDirectory()) {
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
