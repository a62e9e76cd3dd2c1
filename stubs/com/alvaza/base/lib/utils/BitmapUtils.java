// Stand-in for the video engine's bitmap helper: writes a bitmap to a file.
package com.alvaza.base.lib.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
    /** PNG when the path ends in ".png", JPEG otherwise, at the given quality. */
    public static void saveBitmapToFile(Bitmap bitmap, int quality, String path) throws IOException {
        saveBitmapToFile(bitmap, path.toLowerCase().endsWith(".png"), quality, path);
    }

    public static void saveBitmapToFile(Bitmap bitmap, boolean png, int quality, String path) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream os = new FileOutputStream(file)) {
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, os);
        }
    }
}
