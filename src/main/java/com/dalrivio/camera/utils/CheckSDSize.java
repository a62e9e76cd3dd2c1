package com.dalrivio.camera.utils;

import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;

/**
 * Free space checks before recording.
 */
public class CheckSDSize {
    /** A recording needs at least this much free space (100 MB). */
    public static final long MIN_FREE_BYTES = 100L * 1024 * 1024;

    /**
     * True when the volume of dir (or its nearest existing parent) has at least MIN_FREE_BYTES
     * free.
     */
    public static boolean hasEnoughSpace(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return false;
        }
        File file = new File(dir);
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        if (file == null) {
            return false;
        }
        try {
            StatFs stat = new StatFs(file.getAbsolutePath());
            return stat.getAvailableBytes() >= MIN_FREE_BYTES;
        } catch (IllegalArgumentException e) {
            return file.getUsableSpace() >= MIN_FREE_BYTES;
        }
    }
}
