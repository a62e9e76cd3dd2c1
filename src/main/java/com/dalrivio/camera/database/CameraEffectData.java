/*
 * Keeps a small SQLite table that maps each effect file to the folder it was unpacked into, behind
 * one process-wide instance. init must run once with a Context before replace or queryAll do
 * anything. Until then, writes are dropped and reads return an empty map.
 */
package com.dalrivio.camera.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The camera effects on this device: effect file (url) to the folder it was unpacked to.
 */
public class CameraEffectData {
    private static CameraEffectData instance;
    private static final String TABLE = "camera_effect";
    private SQLiteOpenHelper helper;

    public static synchronized CameraEffectData getInstance() {
        if (instance == null) {
            instance = new CameraEffectData();
        }
        return instance;
    }

    public synchronized void init(Context context) {
        if (helper != null) {
            return;
        }
        // The application context is used, so the helper is not tied to any one screen. The schema
        // is at version 1 and onUpgrade does nothing.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "vecamera_effect.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (file TEXT PRIMARY KEY, dir TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void replace(String file, String dir) {
        if (helper == null || file == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("file", file);
        values.put("dir", dir);
        // file is the primary key, so CONFLICT_REPLACE overwrites the folder of an effect that is
        // already stored instead of failing. A null dir is stored as NULL.
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Every effect file with its folder.
     */
    public Map<String, String> queryAll() {
        Map<String, String> map = new LinkedHashMap<>();
        if (helper == null) {
            return map;
        }
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"file", "dir"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                map.put(cursor.getString(0), cursor.getString(1));
            }
        }
        return map;
    }
}
