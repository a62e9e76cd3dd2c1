/*
 * Singleton store of downloaded effects in its own SQLite database, in the effect table keyed by
 * url. queryAll reads each row back into an EffectFilterInfo.
 */
package com.dalrivio.publik.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalrivio.publik.model.EffectFilterInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloaded timeline effects: name, url, cover, update time, sort and local path.
 */
public class EffectData extends BaseData {

    private static final String TABLE = "effect";
    /**
     * Created lazily under the class lock by getInstance. init must be called on it before any
     * query returns rows.
     */
    private static EffectData instance;

    public static synchronized EffectData getInstance() {
        if (instance == null) {
            instance = new EffectData();
        }
        return instance;
    }

    @Override
    String databaseName() {
        return "vepub_effect.db";
    }

    @Override
    String createTableSql() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE + " (url TEXT PRIMARY KEY, name TEXT, cover TEXT,"
                + " updatetime INTEGER, type TEXT, local_path TEXT)";
    }

    /**
     * Every stored effect, or an empty list before init.
     */
    public List<EffectFilterInfo> queryAll() {
        List<EffectFilterInfo> list = new ArrayList<>();
        SQLiteDatabase db = db();
        if (db == null) {
            return list;
        }
        // This column order fixes the cursor indexes used below: 0 name, 1 url, 2 cover, 3
        // updatetime, 4 type, 5 local_path. There is no ORDER BY, so rows come back in SQLite's
        // own order. try-with-resources closes the cursor even if a read throws.
        try (Cursor cursor = db.query(TABLE, new String[]{"name", "url", "cover", "updatetime", "type", "local_path"},
                null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                EffectFilterInfo info = new EffectFilterInfo(cursor.getString(0), cursor.getString(1),
                        cursor.getString(2), cursor.getLong(3), cursor.getString(4));
                // local_path is not a constructor argument, so it is set separately.
                info.setLocalPath(cursor.getString(5));
                list.add(info);
            }
        }
        return list;
    }
}
