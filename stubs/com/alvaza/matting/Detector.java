// Stand-in for the video engine's person-segmentation model: no model is run. The mask is keyed
// from the picture itself: the mean colour of the border pixels is taken as the background, and
// each pixel's alpha grows with its colour distance from it (white pixels, alpha = foreground).
package com.alvaza.matting;

import android.graphics.Bitmap;
import android.graphics.Color;

public class Detector {
    private static final int FULL_ALPHA_DISTANCE = 96;
    private static String modelPath;
    private static String cachePath;

    /** Keeps the model settings (nothing is loaded). */
    public static synchronized void init(String model, String cache, int mode, int threads, boolean gpu) {
        modelPath = model;
        cachePath = cache;
    }

    /** Fills mask (same size as src, or scaled to it) with the foreground alpha of src. */
    public static void matting(Bitmap src, Bitmap mask) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        long r = 0, g = 0, b = 0;
        int n = 0;
        for (int x = 0; x < w; x++) {
            for (int y : new int[]{0, h - 1}) {
                int c = px[y * w + x];
                r += Color.red(c);
                g += Color.green(c);
                b += Color.blue(c);
                n++;
            }
        }
        for (int y = 1; y < h - 1; y++) {
            for (int x : new int[]{0, w - 1}) {
                int c = px[y * w + x];
                r += Color.red(c);
                g += Color.green(c);
                b += Color.blue(c);
                n++;
            }
        }
        int br = (int) (r / Math.max(1, n)), bg = (int) (g / Math.max(1, n)), bb = (int) (b / Math.max(1, n));
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            double d = Math.sqrt(sq(Color.red(c) - br) + sq(Color.green(c) - bg) + sq(Color.blue(c) - bb));
            int a = (int) Math.min(255, d * 255 / FULL_ALPHA_DISTANCE);
            px[i] = Color.argb(a, 255, 255, 255);
        }
        if (mask.getWidth() == w && mask.getHeight() == h) {
            mask.setPixels(px, 0, w, 0, 0, w, h);
        } else {
            Bitmap full = Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
            Bitmap scaled = Bitmap.createScaledBitmap(full, mask.getWidth(), mask.getHeight(), true);
            int[] out = new int[mask.getWidth() * mask.getHeight()];
            scaled.getPixels(out, 0, mask.getWidth(), 0, 0, mask.getWidth(), mask.getHeight());
            mask.setPixels(out, 0, mask.getWidth(), 0, 0, mask.getWidth(), mask.getHeight());
            full.recycle();
            scaled.recycle();
        }
    }

    private static double sq(int v) {
        return (double) v * v;
    }
}
