/*
 * A singleton over one SQLite table of imported audio, keyed by path and type. init creates the
 * helper once. After that, insert adds or replaces a row stamped with the current time, and
 * queryAll returns one type's rows, newest first. Before init, insert keeps nothing and queryAll
 * returns an empty list. The database itself opens on the first read or write.
 */
package com.dalrivio.music.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalrivio.bean.MusicData;

import java.util.ArrayList;
import java.util.List;

/**
 * The imported audio of the import tabs (type 1 link, 2 video, 3 file), one row per path and type.
 */
public class ImportData {
    private static ImportData instance;
    private static final String TABLE = "music_import";

    private SQLiteOpenHelper helper;

    /**
     * Synchronized so concurrent first calls share one instance.
     */
    public static synchronized ImportData getInstance() {
        if (instance == null) {
            instance = new ImportData();
        }
        return instance;
    }

    /** Opens the list's database; before this the list is empty and keeps nothing. */
    public synchronized void init(Context context) {
        // Later calls do nothing, so the context of the first call is the one kept.
        if (helper != null) {
            return;
        }
        // The application context is kept rather than the caller's context, so a passed activity
        // is not held.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "vemusic_import.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The composite key lets the same path appear once for each type.
                db.execSQL("CREATE TABLE " + TABLE + " (path TEXT, name TEXT, duration INTEGER, type INTEGER, time INTEGER, PRIMARY KEY (path, type))");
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
        values.put("path", data.getPath());
        values.put("name", data.getName());
        values.put("duration", data.getDuration());
        values.put("type", type);
        values.put("time", System.currentTimeMillis());
        // A re-import of the same path and type replaces the row and refreshes its time, moving it
        // to the top of queryAll.
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The imports of type, newest first. */
    public List<MusicData> queryAll(int type) {
        List<MusicData> list = new ArrayList<>();
        if (helper == null) {
            return list;
        }
        // Try-with-resources closes the cursor. Columns are read by position in the projection
        // order: path, name, duration.
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"path", "name", "duration"},
                "type = ?", new String[]{String.valueOf(type)}, null, null, "time DESC")) {
            while (cursor.moveToNext()) {
                // Only path, name and duration are restored; the rest of MusicData keeps the
                // constructor's defaults.
                MusicData data = new MusicData(cursor.getString(0));
                data.setName(cursor.getString(1));
                data.setDuration(cursor.getLong(2));
                list.add(data);
            }
        }
        return list;
    }
}
