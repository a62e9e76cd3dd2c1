package com.pelvovik.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.pelvovik.manager.ExportConfiguration;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a frame of the preview as a picture in the phone's album, at most at the export size (its
 * shorter side no longer than the export's). The bitmap is not kept, so the caller may recycle it
 * afterwards.
 */
public class Bitmap2DCIMHelper {

    /** The file written (before it was copied to the album), or null. */
    public String saveBitmap2DCIM(Context context, Bitmap bitmap, ExportConfiguration config) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        Bitmap out = bitmap;
        int minSide = config == null ? 0 : config.getVideoMinSide();
        int shorter = Math.min(bitmap.getWidth(), bitmap.getHeight());
        if (minSide > 0 && shorter > minSide) {
            float scale = minSide * 1f / shorter;
            out = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        String path = PathUtils.getTempFileNameForSdcard("frame", "jpg");
        try (FileOutputStream stream = new FileOutputStream(path)) {
            out.compress(Bitmap.CompressFormat.JPEG, 95, stream);
        } catch (IOException e) {
            return null;
        } finally {
            if (out != bitmap) {
                out.recycle();
            }
        }
        com.dalrivio.publik.utils.Utils.saveToAlbum(context, path);
        return path;
    }
}
