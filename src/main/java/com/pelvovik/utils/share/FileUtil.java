package com.pelvovik.utils.share;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Uris of files to share.
 */
public class FileUtil {

    private FileUtil() {
    }

    /**
     * A content uri of file from the app's file provider (authority "<package>.fileprovider"), or
     * the file uri when the app declares none for it.
     */
    public static Uri getFileUri(Context context, String contentType, File file) {
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (IllegalArgumentException e) {
            return Uri.fromFile(file);
        }
    }
}
