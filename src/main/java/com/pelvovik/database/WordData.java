package com.pelvovik.database;

import android.content.Context;

import com.pelvovik.model.StyleInfo;

/**
 * The word (text template) styles unpacked on this device, keyed by package url.
 */
public class WordData {
    static final StyleTable TABLE = new StyleTable("word", true);
    private static final WordData sInstance = new WordData();

    private WordData() {
    }

    public static WordData getInstance() {
        return sInstance;
    }

    public void initilize(Context context) {
        EditDatabase.init(context);
    }

    public synchronized void replace(StyleInfo info) {
        TABLE.replace(info);
    }
}
