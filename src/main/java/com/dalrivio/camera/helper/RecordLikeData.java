/*
 * Persists liked recorder templates and stickers in one SQLite table, with a likeType column
 * telling them apart. A single process-wide instance is opened by init. Before that, inserts and
 * deletes do nothing and queries return null or an empty list. Each insert stamps the current
 * time, and read orders by that stamp so the newest like is listed first.
 */
package com.dalrivio.camera.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalrivio.camera.model.bean.LikeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The liked recorder templates (type 1) and stickers (type 2), one row per url.
 */
public class RecordLikeData {
    private static RecordLikeData instance;
    private static final String TABLE = "record_like";
    private SQLiteOpenHelper helper;

    public static synchronized RecordLikeData getInstance() {
        if (instance == null) {
            instance = new RecordLikeData();
        }
        return instance;
    }

    /**
     * Opens the database once; before this nothing is kept.
     */
    public synchronized void init(Context context) {
        if (helper != null) {
            return;
        }
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "vecamera_like.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // url is the primary key across both types, so one url can be liked only as a
                // template or as a sticker, not both.
                db.execSQL("CREATE TABLE " + TABLE + " (url TEXT PRIMARY KEY, name TEXT, icon TEXT, updatetime INTEGER, type INTEGER, time INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void insert(LikeInfo info) {
        if (helper == null || info == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("url", info.getUrl());
        values.put("name", info.getName());
        values.put("icon", info.getIconPath());
        values.put("updatetime", info.getUpdatetime());
        values.put("type", info.likeType);
        values.put("time", System.currentTimeMillis());
        // CONFLICT_REPLACE makes a repeated like overwrite the old row, which refreshes time and
        // may change its type.
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void delete(String url) {
        if (helper == null || url == null) {
            return;
        }
        helper.getWritableDatabase().delete(TABLE, "url = ?", new String[]{url});
    }

    /**
     * The like of url, or null.
     */
    public LikeInfo query(String url) {
        if (helper == null || url == null) {
            return null;
        }
        // url is unique, so at most one row comes back.
        List<LikeInfo> list = read("url = ?", new String[]{url});
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The likes of type, newest first.
     */
    public List<LikeInfo> queryAll(int type) {
        if (helper == null) {
            return new ArrayList<>();
        }
        // Selection arguments are strings, so type is passed as its decimal text. The INTEGER
        // affinity of the column still makes SQLite compare it as a number.
        return read("type = ?", new String[]{String.valueOf(type)});
    }

    private List<LikeInfo> read(String selection, String[] args) {
        List<LikeInfo> list = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"url", "name", "icon", "updatetime", "type"},
                selection, args, null, null, "time DESC")) {
            while (cursor.moveToNext()) {
                // Columns are read by their place in the projection: url, name, icon, updatetime,
                // type.
                list.add(new LikeInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getLong(3), cursor.getInt(4)));
            }
        }
        return list;
    }
}
