/*
 * Singleton cache of a font list in its own SQLite database, with fonts keyed by code. saveAll
 * writes the whole list in one transaction and stores each font's list index as sort. getTtfList
 * reads the rows back ordered by that sort, so the saved order returns.
 */
package com.dalrivio.publik.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dalrivio.publik.model.TtfInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The font list last loaded from the server, kept for use without network.
 */
public class TTFData extends BaseData {

    private static final String TABLE = "ttf";
    private static TTFData instance;

    public static synchronized TTFData getInstance() {
        if (instance == null) {
            instance = new TTFData();
        }
        return instance;
    }

    @Override
    String databaseName() {
        return "vepub_ttf.db";
    }

    @Override
    String createTableSql() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE
                + " (code TEXT PRIMARY KEY, name TEXT, url TEXT, icon TEXT, local_path TEXT, sort INTEGER)";
    }

    /**
     * Stores the fonts in list order, replacing those with the same code.
     */
    public void saveAll(List<TtfInfo> list) {
        SQLiteDatabase db = db();
        // Nothing is saved before init or for a null list. An empty list opens and commits an
        // empty transaction.
        if (db == null || list == null) {
            return;
        }
        // All rows commit together. If an insert throws, setTransactionSuccessful is skipped and
        // endTransaction rolls everything back.
        db.beginTransaction();
        try {
            for (int i = 0; i < list.size(); i++) {
                TtfInfo info = list.get(i);
                // Entries with no code are skipped because code is the primary key. Their index is
                // still used up, so sort can have gaps: the list [a, null, b] stores a at 0 and b
                // at 2.
                if (info == null || TextUtils.isEmpty(info.code)) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("code", info.code);
                values.put("name", info.name);
                values.put("url", info.url);
                values.put("icon", info.icon);
                values.put("local_path", info.local_path);
                // Replacing a code also replaces its sort. Rows whose code is not in this list
                // keep their old sort, so old and new fonts can interleave when read back.
                values.put("sort", i);
                db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The stored fonts in their saved order; with onlyDownloaded, only those whose file is on disk.
     */
    public ArrayList<TtfInfo> getTtfList(boolean onlyDownloaded) {
        ArrayList<TtfInfo> list = new ArrayList<>();
        SQLiteDatabase db = db();
        if (db == null) {
            return list;
        }
        try (Cursor cursor = db.query(TABLE, new String[]{"code", "name", "url", "icon", "local_path"},
                null, null, null, null, "sort ASC")) {
            while (cursor.moveToNext()) {
                TtfInfo info = new TtfInfo();
                info.code = cursor.getString(0);
                info.name = cursor.getString(1);
                info.url = cursor.getString(2);
                info.icon = cursor.getString(3);
                info.local_path = cursor.getString(4);
                // With onlyDownloaded false, every row is kept.
                if (!onlyDownloaded || info.isdownloaded()) {
                    list.add(info);
                }
            }
        }
        return list;
    }
}
