/*
 * Writes bitmaps as lossless PNG images: saveBitmapAndGetPath stores one in a given folder and
 * returns its absolute path, and saveViewAsImage renders a laid-out view into a bitmap and stores
 * it in the shared images collection through MediaStore. A failed write is reported through the
 * return value (null or false), not as a thrown IOException.
 */
package com.ixmevik.bossip.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves bitmaps and views as PNG images.
 */
public class BitmapUtils {

    /** Writes bitmap as dir/name.png and returns its path, null when the write fails. */
    public static String saveBitmapAndGetPath(Bitmap bitmap, String dir, String name) {
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        File file = new File(folder, name + ".png");
        // FileOutputStream truncates a file of the same name, so saving twice under one name
        // replaces the first image.
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Draws the view and saves it to the gallery (Pictures) as name.png; false when it fails. */
    public static boolean saveViewAsImage(View view, String name) {
        // A view that has not been laid out has zero width or height, and Bitmap.createBitmap
        // rejects a zero size, so that case returns here.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        ContentResolver resolver = view.getContext().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // RELATIVE_PATH exists only from Android 10 on; older systems put the entry in
        // MediaStore's default image location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return false;
        }
        try (OutputStream out = resolver.openOutputStream(uri)) {
            // openOutputStream may return null, and try-with-resources skips closing a null
            // resource. The result is true only when a stream opened and compress reported
            // success.
            return out != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
