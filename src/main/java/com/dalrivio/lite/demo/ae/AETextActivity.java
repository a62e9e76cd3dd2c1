package com.dalrivio.lite.demo.ae;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.dalrivio.helper.PathUtils;
import com.dalrivio.publik.model.TtfInfo;
import com.dalrivio.publik.model.particle.AETextLayerInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The text of an AE text layer drawn as the picture the layer shows.
 */
public class AETextActivity {

    /**
     * Draws text centred in a transparent picture of the layer's size, in the font's file when
     * it has one, and returns the PNG's path (null when it cannot be written).
     */
    public static String fixAEText(AETextLayerInfo layer, String text, TtfInfo font) {
        int w = Math.max(1, layer.width), h = Math.max(1, layer.height);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        if (font != null && !TextUtils.isEmpty(font.local_path) && new File(font.local_path).isFile()) {
            try {
                paint.setTypeface(Typeface.createFromFile(font.local_path));
            } catch (RuntimeException ignored) {
            }
        }
        String s = text == null ? "" : text;
        paint.setTextSize(h * 0.8f);
        float tw = paint.measureText(s);
        if (tw > w) {
            paint.setTextSize(paint.getTextSize() * w / tw);
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        new Canvas(bmp).drawText(s, w / 2f, h / 2f - (fm.ascent + fm.descent) / 2, paint);
        String path = PathUtils.getFilePath(new File(PathUtils.getFilePath("aetext"), layer.name + "_" + System.currentTimeMillis() + ".png"));
        try (OutputStream os = new FileOutputStream(path)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
            return path;
        } catch (IOException e) {
            return null;
        } finally {
            bmp.recycle();
        }
    }
}
