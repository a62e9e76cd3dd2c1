/*
 * A singleton over one SQLite table of favourites, keyed by url alone. init creates the helper
 * once. insert adds or replaces a row stamped with the current time, and delete removes a row by
 * url. queryAll returns one type's rows, newest first, as liked MusicData with a local path
 * derived from the url. Before init, every write does nothing and queryAll returns an empty list.
 */
package com.dalrivio.music.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalrivio.bean.MusicData;
import com.dalrivio.helper.PathUtils;

import java.util.ArrayList;

/**
 * The favourite music and sound effects (type 1 music, 2 effects), one row per url.
 */
public class MusicLikeData {
    private static MusicLikeData instance;
    private static final String TABLE = "music_like";

    private SQLiteOpenHelper helper;

    public static synchronized MusicLikeData getInstance() {
        if (instance == null) {
            instance = new MusicLikeData();
        }
        return instance;
    }

    /** Opens the list's database; before this the list is empty and keeps nothing. */
    public synchronized void init(Context context) {
        // Later calls do nothing; only the first context's application context is kept.
        if (helper != null) {
            return;
        }
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "vemusic_like.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The url alone is the key, so liking a url under another type replaces its row
                // and moves it to that type's list.
                db.execSQL("CREATE TABLE " + TABLE + " (url TEXT PRIMARY KEY, name TEXT, cover TEXT, duration INTEGER, type INTEGER, time INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void insert(MusicData data, int type) {
        if (helper == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("url", data.getUrl());
        values.put("name", data.getName());
        values.put("cover", data.getCover());
        values.put("duration", data.getDuration());
        values.put("type", type);
        values.put("time", System.currentTimeMillis());
        // Replacing also refreshes the time, so a re-liked item moves to the top of queryAll.
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void delete(String url) {
        if (helper == null) {
            return;
        }
        // Deleting a url that is not stored changes nothing.
        helper.getWritableDatabase().delete(TABLE, "url = ?", new String[]{url});
    }

    /** The favourites of type, newest first, each marked liked. */
    public ArrayList<MusicData> queryAll(int type) {
        ArrayList<MusicData> list = new ArrayList<>();
        if (helper == null) {
            return list;
        }
        // Columns are read by position in the projection order: url, name, cover, duration.
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"url", "name", "cover", "duration"},
                "type = ?", new String[]{String.valueOf(type)}, null, null, "time DESC")) {
            while (cursor.moveToNext()) {
                MusicData data = new MusicData(cursor.getString(0), cursor.getString(1));
                data.setCover(cursor.getString(2));
                data.setDuration(cursor.getLong(3));
                // Every stored row is a favourite, so each result is marked liked.
                data.setLiked(true);
                // The local path is derived from the url by PathUtils; whether that file exists is
                // not checked here.
                data.setLocalPath(PathUtils.getMusicPath(data.getUrl()));
                list.add(data);
            }
        }
        return list;
    }
}
