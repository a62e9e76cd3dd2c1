/*
 * Keeps transition descriptions in the "transition" table of the shared editor database, one row
 * per url, written by replace and read back in full by queryAll. EditDatabase.init must have run
 * first, since EditDatabase.get() throws otherwise, and both methods lock the singleton.
 */
package com.pelvovik.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvovik.model.TransitionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The transitions known on this device, by package url (with their local folder once
 * downloaded).
 */
public class TransitionData {
    static final String TABLE = "transition";
    private static final TransitionData sInstance = new TransitionData();

    private TransitionData() {
    }

    public static TransitionData getInstance() {
        return sInstance;
    }

    public void initilize(Context context) {
        EditDatabase.init(context);
    }

    static void createTable(SQLiteDatabase db) {
        // url is the primary key, so replace overwrites the row for an existing url.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (url TEXT PRIMARY KEY, name TEXT, cover TEXT, "
                + "local_path TEXT, updatetime INTEGER, category TEXT, resource_id TEXT)");
    }

    /**
     * Each call writes outside any transaction, so every row commits on its own.
     */
    public synchronized void replace(TransitionInfo info) {
        ContentValues v = new ContentValues();
        v.put("url", info.getUrl());
        v.put("name", info.getName());
        v.put("cover", info.getCover());
        v.put("local_path", info.getLocalPath());
        v.put("updatetime", info.getUpdatetime());
        v.put("category", info.getCategory());
        v.put("resource_id", info.getResourceId());
        EditDatabase.get().replace(TABLE, null, v);
    }

    public synchronized List<TransitionInfo> queryAll() {
        List<TransitionInfo> list = new ArrayList<>();
        // No orderBy is given, so rows come back in whatever order SQLite returns; an empty table
        // yields an empty list, never null.
        try (Cursor c = EditDatabase.get().query(TABLE, null, null, null, null, null, null)) {
            while (c.moveToNext()) {
                TransitionInfo info = new TransitionInfo(c.getString(c.getColumnIndexOrThrow("url")),
                        c.getString(c.getColumnIndexOrThrow("cover")), c.getString(c.getColumnIndexOrThrow("name")),
                        c.getString(c.getColumnIndexOrThrow("local_path")), c.getLong(c.getColumnIndexOrThrow("updatetime")));
                // category and resource_id are not constructor arguments, so they are attached
                // after construction through setNetworkId.
                info.setNetworkId(c.getString(c.getColumnIndexOrThrow("category")), c.getString(c.getColumnIndexOrThrow("resource_id")));
                list.add(info);
            }
        }
        return list;
    }
}
