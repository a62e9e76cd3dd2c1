// Stand-in for the video engine's temp-file helper: paths under the running app's cache folder
// ("<cache>/alvaza"), or null when there is no app (and no writable folder).
package storage;

import android.content.Context;

import java.io.File;

public class TempFileUtils {
    private static File dir() {
        File base = null;
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app != null) {
                base = app.getCacheDir();
            }
        } catch (Exception ignored) {
        }
        if (base == null) {
            return null;
        }
        File dir = new File(base, "alvaza");
        return dir.isDirectory() || dir.mkdirs() ? dir : null;
    }

    /** The cache path for name (the file may not exist yet). */
    public static String getCacheFilePath(String name) {
        File dir = dir();
        return dir == null ? null : new File(dir, name).getAbsolutePath();
    }

    /** A new, unused path "<prefix>_<time>_<n>.<ext>" (the file is not created). */
    public static synchronized String createTempFilePath(String prefix, String ext) {
        File dir = dir();
        if (dir == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        for (int n = 0; ; n++) {
            File f = new File(dir, prefix + "_" + now + "_" + n + "." + ext);
            if (!f.exists()) {
                return f.getAbsolutePath();
            }
        }
    }
}
