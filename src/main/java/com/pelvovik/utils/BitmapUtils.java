/*
 * Writes a bitmap to a file, creating missing parent folders first and choosing the format from
 * the path's ending. It reports failure as false rather than throwing.
 */
package com.pelvovik.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saving pictures.
 */
public class BitmapUtils {

    private BitmapUtils() {
    }

    /** Saves bitmap at path (PNG for ".png", else JPEG); false on failure. */
    public static boolean saveBitmapToFile(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        // The check ignores case, so "SHOT.PNG" is written as PNG, while any other ending, ".webp"
        // included, gets JPEG at quality 90.
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, 90, out);
        } catch (IOException e) {
            return false;
        }
    }
}
