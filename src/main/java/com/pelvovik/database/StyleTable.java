/*
 * One schema shared by several style tables, the table name and the isSub flag being fixed per
 * instance by its owner. replace writes a row, replaceAll batches writes in one transaction,
 * getAll lists rows by the custom_api flag, and checkDelete removes a row together with the files
 * under its local path. The class holds no lock of its own; the wrappers shown call it from
 * synchronized methods, and EditDatabase.init must have run before any call.
 */
package com.pelvovik.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.pelvovik.model.StyleInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One table of styles (stickers, caption bubbles, word styles), keyed by package url.
 */
class StyleTable {
    private final String table;
    /**
     * Not stored in the table; getAll hands it to every StyleInfo it builds.
     */
    private final boolean isSub;

    StyleTable(String table, boolean isSub) {
        this.table = table;
        this.isSub = isSub;
    }

    void create(SQLiteDatabase db) {
        // caption is the primary key, so a replace with an existing caption overwrites that row.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (caption TEXT PRIMARY KEY, pid INTEGER, code TEXT, "
                + "icon TEXT, ntime INTEGER, category TEXT, resource_id TEXT, downloaded INTEGER, local_path TEXT, "
                + "custom_api INTEGER)");
    }

    void replace(StyleInfo info) {
        ContentValues v = new ContentValues();
        v.put("caption", info.caption);
        v.put("pid", info.pid);
        v.put("code", info.code);
        v.put("icon", info.icon);
        v.put("ntime", info.nTime);
        v.put("category", info.category);
        v.put("resource_id", info.resourceId);
        v.put("downloaded", info.isdownloaded ? 1 : 0);
        v.put("local_path", info.mlocalpath);
        v.put("custom_api", info.isbUseCustomApi() ? 1 : 0);
        EditDatabase.get().replace(table, null, v);
    }

    void replaceAll(List<StyleInfo> list) {
        SQLiteDatabase db = EditDatabase.get();
        db.beginTransaction();
        try {
            for (StyleInfo info : list) {
                replace(info);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    ArrayList<StyleInfo> getAll(boolean customApi) {
        ArrayList<StyleInfo> list = new ArrayList<>();
        // The flag is bound as the string "1" or "0"; SQLite converts it to a number when
        // comparing with the INTEGER column, so rows that replace wrote with isbUseCustomApi true
        // match customApi true.
        try (Cursor c = EditDatabase.get().query(table, null, "custom_api=?", new String[]{customApi ? "1" : "0"},
                null, null, null)) {
            while (c.moveToNext()) {
                // custom_api is not read back from the row; the flag comes from the query
                // argument, which the WHERE clause already matched.
                StyleInfo info = new StyleInfo(customApi, isSub);
                info.caption = c.getString(c.getColumnIndexOrThrow("caption"));
                info.pid = c.getInt(c.getColumnIndexOrThrow("pid"));
                info.code = c.getString(c.getColumnIndexOrThrow("code"));
                info.icon = c.getString(c.getColumnIndexOrThrow("icon"));
                info.nTime = c.getLong(c.getColumnIndexOrThrow("ntime"));
                info.category = c.getString(c.getColumnIndexOrThrow("category"));
                info.resourceId = c.getString(c.getColumnIndexOrThrow("resource_id"));
                info.isdownloaded = c.getInt(c.getColumnIndexOrThrow("downloaded")) == 1;
                info.mlocalpath = c.getString(c.getColumnIndexOrThrow("local_path"));
                // index is the caption's String hash, e.g. caption "a" gives 97; a null caption
                // gives 0.
                info.index = info.caption == null ? 0 : info.caption.hashCode();
                list.add(info);
            }
        }
        return list;
    }

    /**
     * Whether the stored style child is outdated by info (the server's copy is newer): then its
     * files and row are deleted and true is returned.
     */
    boolean checkDelete(StyleInfo info, StyleInfo child) {
        // Only a differing nTime triggers deletion, whichever side is larger; a null child returns
        // false, and info must be non-null whenever child is not.
        if (child == null || info.nTime == child.nTime) {
            return false;
        }
        if (!TextUtils.isEmpty(child.mlocalpath)) {
            deleteAll(new File(child.mlocalpath));
        }
        EditDatabase.get().delete(table, "caption=?", new String[]{child.caption});
        return true;
    }

    private static void deleteAll(File f) {
        // listFiles returns null for a plain file, which ends the recursion; children go first
        // because File.delete does not remove a non-empty directory.
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteAll(c);
            }
        }
        f.delete();
    }
}
