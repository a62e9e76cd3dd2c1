// Stand-in for the video engine's URI helper: a file path for a file:// or content:// URI string
// (MediaStore's data column), or the input itself when it is already a path.
package com.alvaza.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class UriUtils {
    public static String getAbsolutePath(Context context, String uriOrPath) {
        if (uriOrPath == null) {
            return null;
        }
        Uri uri = Uri.parse(uriOrPath);
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equals(uri.getScheme())) {
            try (Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (c != null && c.moveToFirst() && !c.isNull(0)) {
                    return c.getString(0);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return uriOrPath;
    }
}
