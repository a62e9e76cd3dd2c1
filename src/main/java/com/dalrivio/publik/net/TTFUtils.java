package com.dalrivio.publik.net;

import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces loaded from font files, kept until recycle().
 */
public class TTFUtils {

    private static final Map<String, Typeface> typefaces = new HashMap<>();

    public static synchronized void recycle() {
        typefaces.clear();
    }
}
