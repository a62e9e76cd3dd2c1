/*
 * Builds MediaStore column values for an exported file and asks the system media scanner to index
 * a file on disk. The type code decides the MIME type and whether the artist or the width and
 * height columns are filled.
 */
package com.dalrivio.publik.utils;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;

import java.io.File;

/**
 * Media store entries for exported files. type: 1 video, 2 image, 3 audio.
 */
public class ExportUtils {

    public static ContentValues createContentValues(int width, int height, int type, String artist,
                                                    String displayName, long duration) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
        values.put(MediaStore.MediaColumns.TITLE, displayName);
        // DATE_ADDED is stored in seconds, so the millisecond clock is divided by 1000; for
        // example, 1,700,000,000,123 ms becomes 1,700,000,000.
        values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        // Type 3 maps to audio/mp4 and type 2 to image/jpeg. Any other value, including 1, falls
        // through to video/mp4.
        values.put(MediaStore.MediaColumns.MIME_TYPE, type == 3 ? "audio/mp4" : type == 2 ? "image/jpeg" : "video/mp4");
        // Audio gets an artist but no dimensions, and every other type gets width and height.
        if (type == 3) {
            values.put(MediaStore.Audio.AudioColumns.ARTIST, artist);
        } else {
            values.put(MediaStore.MediaColumns.WIDTH, width);
            values.put(MediaStore.MediaColumns.HEIGHT, height);
        }
        // The duration column is written only when it is positive, so 0 or a negative value leaves
        // it out.
        if (duration > 0) {
            values.put(MediaStore.MediaColumns.DURATION, duration);
        }
        return values;
    }

    /**
     * Lets the gallery index an exported file.
     */
    public static void insertToGallery(Context context, String path, int width, int height, int type,
                                       String artist, int duration) {
        // With a null path or a missing file, the method returns without scanning.
        if (path == null || !new File(path).exists()) {
            return;
        }
        // The scan runs with no MIME types and no completion callback, so the file may not be
        // indexed yet when this returns.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
