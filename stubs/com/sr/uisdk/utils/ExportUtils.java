// Stand-in for the screen-recorder SDK's MediaStore helper (com.sr.uisdk.utils.ExportUtils, not served
// by any registry): the MediaStore values of a recording or screenshot.
package com.sr.uisdk.utils;

import android.content.ContentValues;
import android.provider.MediaStore;

public final class ExportUtils {
    private ExportUtils() {
    }

    /** Values for width, height and duration (0 = unknown), the album (owner) name and the file name. */
    public static ContentValues createContentValues(int width, int height, int duration, String album, String name) {
        ContentValues values = new ContentValues();
        boolean video = name != null && name.toLowerCase().endsWith(".mp4");
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.TITLE, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, video ? "video/mp4" : "image/png");
        values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        if (album != null) values.put(MediaStore.Video.Media.ALBUM, album);
        if (width > 0) values.put(MediaStore.MediaColumns.WIDTH, width);
        if (height > 0) values.put(MediaStore.MediaColumns.HEIGHT, height);
        if (duration > 0) values.put(MediaStore.MediaColumns.DURATION, duration);
        return values;
    }
}
