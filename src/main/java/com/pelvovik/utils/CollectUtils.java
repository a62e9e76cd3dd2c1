/*
 * Keeps favourite filters as rows of one table, matched by the filter's url. A lookup reports
 * whether such a row exists, saving writes url and name through replace, and deleting removes rows
 * with that url. The vibration helper does nothing while the database has no context.
 */
package com.pelvovik.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.dalrivio.camera.model.WebFilterInfo;
import com.pelvovik.database.EditDatabase;

/**
 * The user's favourite filters (kept in the editor's database, by package url).
 */
public class CollectUtils {
    private static final String TABLE = "collect_filter";

    private CollectUtils() {
    }

    public static boolean isCollectFilter(WebFilterInfo info) {
        if (info == null || info.getUrl() == null) {
            return false;
        }
        // Closing the cursor in try-with-resources frees it even on early return; a null info or
        // url has already returned false, and any matching row makes moveToFirst true.
        try (Cursor c = EditDatabase.get().query(TABLE, new String[]{"url"}, "url=?", new String[]{info.getUrl()},
                null, null, null)) {
            return c.moveToFirst();
        }
    }

    public static void collectFilter(WebFilterInfo info) {
        ContentValues v = new ContentValues();
        v.put("url", info.getUrl());
        v.put("name", info.getName());
        EditDatabase.get().replace(TABLE, null, v);
    }

    public static void deleteFilter(WebFilterInfo info) {
        EditDatabase.get().delete(TABLE, "url=?", new String[]{info.getUrl()});
    }

    /** A short vibration to confirm the long press. */
    public static void vibration() {
        Context context = EditDatabase.getContext();
        if (context != null) {
            Utils.vibration(context);
        }
    }
}
