package com.pelvovik.database;

import android.content.Context;

import com.pelvovik.model.StyleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The stickers known on this device. Keyed by package url; stale ones (older than the server's) are dropped with their files.
 */
public class StickerData {
    static final StyleTable TABLE = new StyleTable("sticker", false);
    private static final StickerData sInstance = new StickerData();

    private StickerData() {
    }

    public static StickerData getInstance() {
        return sInstance;
    }

    public void initilize(Context context) {
        EditDatabase.init(context);
    }

    /** The stored styles from the server lists (customApi) or built in. */
    public synchronized ArrayList<StyleInfo> getAll(boolean customApi) {
        return TABLE.getAll(customApi);
    }

    public synchronized boolean checkDelete(StyleInfo info, StyleInfo child) {
        return TABLE.checkDelete(info, child);
    }

    public synchronized void replaceAll(List<StyleInfo> list) {
        TABLE.replaceAll(list);
    }
}
