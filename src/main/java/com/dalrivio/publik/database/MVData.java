/*
 * Singleton store of downloaded MV themes in its own SQLite database. replace writes one MVWebInfo
 * as a row keyed by url, so saving the same url again overwrites the row.
 */
package com.dalrivio.publik.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.dalrivio.publik.model.MVWebInfo;

/**
 * Downloaded MV themes: url, local zip, engine id, aspect and head/tail durations.
 */
public class MVData extends BaseData {

    private static final String TABLE = "mv";
    private static MVData instance;

    public static synchronized MVData getInstance() {
        if (instance == null) {
            instance = new MVData();
        }
        return instance;
    }

    @Override
    String databaseName() {
        return "vepub_mv.db";
    }

    @Override
    String createTableSql() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE + " (url TEXT PRIMARY KEY, name TEXT, cover TEXT,"
                + " local_path TEXT, mv_id INTEGER, asp REAL, head INTEGER, last INTEGER)";
    }

    /**
     * Stores the theme, replacing the one with the same url.
     */
    public void replace(MVWebInfo info) {
        SQLiteDatabase db = db();
        // Nothing is written before init, for a null info, or without a url, because url is the
        // primary key that the replace works on.
        if (db == null || info == null || info.getUrl() == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("url", info.getUrl());
        values.put("name", info.getName());
        values.put("cover", info.getCover());
        values.put("local_path", info.getLocalPath());
        // The engine id goes into mv_id, which leaves url as the key.
        values.put("mv_id", info.getId());
        values.put("asp", info.getAsp());
        values.put("head", info.getHeadDuration());
        values.put("last", info.getLastDuration());
        // CONFLICT_REPLACE deletes any row with the same url and inserts this one, so every column
        // is rewritten, including those left null in info.
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
