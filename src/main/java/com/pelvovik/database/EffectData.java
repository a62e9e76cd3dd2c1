/*
 * Persists special-effect descriptions in the "effect" table of the shared editor database, one
 * row per url, and rebuilds EffectFilterInfo objects from those rows. Every call reaches the
 * database through EditDatabase.get(), which throws until EditDatabase.init has run, so initilize
 * (or another DAO's) must come first. Writes go through replace, which replaceAll wraps in one
 * transaction, and reads go through read, so the column names in createTable, replace and read
 * must stay in step.
 */
package com.pelvovik.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvovik.model.EffectFilterInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The special effects known on this device, by package url (with their local folder once
 * downloaded).
 */
public class EffectData {
    static final String TABLE = "effect";
    /**
     * Built eagerly; since every synchronized method locks this one object, effect reads and
     * writes from different threads run one at a time.
     */
    private static final EffectData sInstance = new EffectData();

    private EffectData() {
    }

    public static EffectData getInstance() {
        return sInstance;
    }

    public void initilize(Context context) {
        EditDatabase.init(context);
    }

    static void createTable(SQLiteDatabase db) {
        // url is the primary key, so at most one row exists per url and replace overwrites that
        // row rather than adding a second.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (url TEXT PRIMARY KEY, name TEXT, cover TEXT, "
                + "updatetime INTEGER, sort_name TEXT, local_path TEXT, category TEXT, resource_id TEXT, "
                + "id INTEGER, duration REAL)");
    }

    public synchronized void replace(EffectFilterInfo info) {
        ContentValues v = new ContentValues();
        v.put("url", info.getUrl());
        v.put("name", info.getName());
        v.put("cover", info.getCover());
        v.put("updatetime", info.getUpdatetime());
        v.put("sort_name", info.getSortName());
        v.put("local_path", info.getLocalPath());
        v.put("category", info.category);
        v.put("resource_id", info.getResourceId());
        v.put("id", info.getId());
        v.put("duration", info.getDuration());
        EditDatabase.get().replace(TABLE, null, v);
    }

    public synchronized void replaceAll(List<EffectFilterInfo> list) {
        SQLiteDatabase db = EditDatabase.get();
        // The nested replace calls use the same database object and so join this transaction; if
        // any one throws, setTransactionSuccessful is skipped and endTransaction rolls back the
        // whole batch.
        db.beginTransaction();
        try {
            for (EffectFilterInfo info : list) {
                replace(info);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized EffectFilterInfo queryOne(String url) {
        try (Cursor c = EditDatabase.get().query(TABLE, null, "url=?", new String[]{url}, null, null, null)) {
            // The url key allows at most one match; an unknown url leaves the cursor empty and
            // yields null.
            return c.moveToFirst() ? read(c) : null;
        }
    }

    public synchronized List<EffectFilterInfo> queryAll() {
        List<EffectFilterInfo> list = new ArrayList<>();
        try (Cursor c = EditDatabase.get().query(TABLE, null, null, null, null, null, null)) {
            while (c.moveToNext()) {
                list.add(read(c));
            }
        }
        return list;
    }

    /**
     * Used by queryOne and queryAll; getColumnIndexOrThrow throws IllegalArgumentException for a
     * column the table lacks, which ties this method to the schema in createTable.
     */
    private static EffectFilterInfo read(Cursor c) {
        EffectFilterInfo info = new EffectFilterInfo(c.getString(c.getColumnIndexOrThrow("name")),
                c.getString(c.getColumnIndexOrThrow("url")), c.getString(c.getColumnIndexOrThrow("cover")),
                c.getLong(c.getColumnIndexOrThrow("updatetime")), c.getString(c.getColumnIndexOrThrow("sort_name")));
        info.setLocalPath(c.getString(c.getColumnIndexOrThrow("local_path")));
        info.setNetworkId(c.getString(c.getColumnIndexOrThrow("category")), c.getString(c.getColumnIndexOrThrow("resource_id")));
        info.setId(c.getInt(c.getColumnIndexOrThrow("id")));
        info.setDuration(c.getFloat(c.getColumnIndexOrThrow("duration")));
        return info;
    }
}
