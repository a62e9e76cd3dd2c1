/*
 * Maps a path-or-uri string or a Uri to a file path in two ways. getAbsolutePath asks the media
 * store for the file behind a content uri, while getFilePathFromContentUri copies the uri's bytes
 * into a file of its own and returns the copy. getPath and resolvePath forward to these two.
 */
package com.dalrivio.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns content and file uris into file paths.
 */
public class UriUtils {
    public static String getAbsolutePath(Context context, String uriOrPath) {
        // Null or empty input comes back unchanged.
        if (TextUtils.isEmpty(uriOrPath)) {
            return uriOrPath;
        }
        // Only these two prefixes are parsed; a plain path such as "/sdcard/a.mp3" is returned as
        // it is.
        if (uriOrPath.startsWith("content://") || uriOrPath.startsWith("file://")) {
            return getAbsolutePath(context, Uri.parse(uriOrPath));
        }
        return uriOrPath;
    }

    /**
     * A file uri gives its path; a content uri the file the media store names for it (null when
     * it names none).
     */
    public static String getAbsolutePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A uri without a scheme, such as one parsed from "/storage/x.mp4", is taken as a bare
        // path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // Asks only for the DATA column; try-with-resources closes the cursor, and any query
            // error falls through to null.
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (index >= 0) {
                        return cursor.getString(index);
                    }
                }
            } catch (Exception ignored) {
            }
        }
        // Other schemes, an empty cursor and a missing column all end here.
        return null;
    }

    /** As getAbsolutePath. */
    public static String getPath(Context context, Uri uri) {
        return getAbsolutePath(context, uri);
    }

    /** As getFilePathFromContentUri. */
    public static String resolvePath(Context context, Uri uri, String dirName) {
        return getFilePathFromContentUri(context, uri, dirName);
    }

    /**
     * Copies the content behind uri into the files folder (subfolder dirName) and returns the
     * copy's path, or null when it cannot be read.
     */
    public static String getFilePathFromContentUri(Context context, Uri uri, String dirName) {
        if (uri == null) {
            return null;
        }
        String name = null;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (Exception ignored) {
        }
        // The name falls back from the display name to the uri's last path segment, and then to
        // the current time in milliseconds.
        if (TextUtils.isEmpty(name)) {
            name = uri.getLastPathSegment();
        }
        if (TextUtils.isEmpty(name)) {
            name = String.valueOf(System.currentTimeMillis());
        }
        // getName keeps only the last part of the name, so a display name "a/b.mp3" becomes
        // "b.mp3".
        File file = new File(PathUtils.getFilePath(new File(PathUtils.getFilePath(dirName), new File(name).getName())));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read reports no more bytes; an existing file of the same
            // name is overwritten.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            // A failed copy deletes the partial file before returning null.
            file.delete();
            return null;
        }
    }
}
