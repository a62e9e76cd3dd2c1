// Stands in for the video engine (renderer): engine start-up, version and MV template registry.
package com.alvaza;

import android.content.Context;
import android.util.Log;

import com.alvaza.models.MVInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AlvaZa {
    private static final int VERSION_CODE = 1;
    /** Build time of this stand-in, in seconds since 1970. */
    private static final long BUILD_TIME = 1765843200L;
    private static volatile boolean initialized;
    private static final Map<String, MVInfo> MVS = new HashMap<>();
    private static int nextMvId = 1;

    /** Starts the engine; the Application calls it once. */
    public static synchronized void init(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** The stand-in is plain Java, so every CPU architecture is supported. */
    public static boolean isSupportCPUArch() {
        return true;
    }

    /**
     * App-key licence check. It stays in force: the stand-in has no licence service to ask, so it
     * always refuses (false), and logs that it did.
     */
    public static boolean checkAppKey(Context context) {
        Log.w("AlvaZa", "app key refused: no licence service");
        return false;
    }

    public static int getVersionCode() {
        return VERSION_CODE;
    }

    public static long getBuildTime() {
        return BUILD_TIME;
    }

    /**
     * Registers an MV template zip (the same path gives the same MV). Its description is the first
     * .json entry: "aspectRatio" (or "width"/"height"), "headDuration" and "lastDuration" in
     * seconds. Null when the zip holds no description.
     */
    public static synchronized MVInfo registerMV(String zipPath) throws IOException, JSONException {
        MVInfo known = MVS.get(zipPath);
        if (known != null) return known;
        try (ZipFile zip = new ZipFile(new File(zipPath))) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry e = entries.nextElement();
                if (e.isDirectory() || !e.getName().toLowerCase().endsWith(".json")) continue;
                JSONObject json;
                try (InputStream in = zip.getInputStream(e)) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                    json = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
                }
                float w = (float) json.optDouble("width", 0), h = (float) json.optDouble("height", 0);
                float asp = (float) json.optDouble("aspectRatio", h > 0 ? w / h : 0);
                MVInfo info = new Mv(nextMvId++, json.optString("name", new File(zipPath).getName()),
                        json.optString("icon", null), asp,
                        (float) json.optDouble("headDuration", 0), (float) json.optDouble("lastDuration", 0));
                MVS.put(zipPath, info);
                return info;
            }
        }
        return null;
    }

    private static class Mv implements MVInfo {
        private final int id;
        private final String name, icon;
        private final float aspectRatio, headDuration, lastDuration;

        Mv(int id, String name, String icon, float aspectRatio, float headDuration, float lastDuration) {
            this.id = id;
            this.name = name;
            this.icon = icon;
            this.aspectRatio = aspectRatio;
            this.headDuration = headDuration;
            this.lastDuration = lastDuration;
        }

        public int getId() { return id; }
        public String getName() { return name; }
        public String getIcon() { return icon; }
        public float getAspectRatio() { return aspectRatio; }
        public float getHeadDuration() { return headDuration; }
        public float getLastDuration() { return lastDuration; }
    }
}
