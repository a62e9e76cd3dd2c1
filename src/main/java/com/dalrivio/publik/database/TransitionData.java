/*
 * Singleton store of downloaded transitions in its own SQLite database, keyed by name. replace
 * records a name with its url and local folder, and queryPath looks the folder up by that name.
 */
package com.dalrivio.publik.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Downloaded transitions: name, url and the local unzipped folder.
 */
public class TransitionData extends BaseData {

    private static final String TABLE = "transition";
    private static TransitionData instance;

    public static synchronized TransitionData getInstance() {
        if (instance == null) {
            instance = new TransitionData();
        }
        return instance;
    }

    @Override
    String databaseName() {
        return "vepub_transition.db";
    }

    @Override
    String createTableSql() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE + " (name TEXT PRIMARY KEY, url TEXT, local_path TEXT)";
    }

    public void replace(String name, String url, String localPath) {
        SQLiteDatabase db = db();
        // name is the primary key, so a null name has nothing to key on. Before init the call does
        // nothing.
        if (db == null || name == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("url", url);
        values.put("local_path", localPath);
        // Writing the same name again overwrites the row, so the latest folder recorded wins.
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The local folder of the downloaded transition with this name, or null.
     */
    public String queryPath(String name) {
        SQLiteDatabase db = db();
        if (db == null || name == null) {
            return null;
        }
        // The name is bound as a ? argument. Because the key is unique, at most one row matches,
        // and a false moveToFirst means the name is not stored.
        try (Cursor cursor = db.query(TABLE, new String[]{"local_path"}, "name = ?", new String[]{name},
                null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
