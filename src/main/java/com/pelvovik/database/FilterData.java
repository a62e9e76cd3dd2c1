/*
 * Stores filter descriptions in the "filter" table of the shared editor database, keyed by url,
 * and reads one back by url or deletes it. As in the other DAOs here, each call goes through
 * EditDatabase.get(), which throws until EditDatabase.init has run, and every public method locks
 * the singleton.
 */
package com.pelvovik.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalrivio.camera.model.IApiInfo;
import com.dalrivio.camera.model.WebFilterInfo;

import java.util.List;

/**
 * The filters known on this device, by package url (with their local file once downloaded).
 */
public class FilterData {
    static final String TABLE = "filter";
    private static final FilterData sInstance = new FilterData();

    private FilterData() {
    }

    public static FilterData getInstance() {
        return sInstance;
    }

    public void initilize(Context context) {
        EditDatabase.init(context);
    }

    static void createTable(SQLiteDatabase db) {
        // url is the primary key, so replace overwrites the existing row for a url instead of
        // adding another.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (url TEXT PRIMARY KEY, name TEXT, cover TEXT, "
                + "local_path TEXT, updatetime INTEGER, category TEXT, resource_id TEXT)");
    }

    public synchronized void replace(WebFilterInfo info) {
        ContentValues v = new ContentValues();
        v.put("url", info.getUrl());
        v.put("name", info.getName());
        v.put("cover", info.getCover());
        v.put("local_path", info.getLocalPath());
        v.put("updatetime", info.getUpdatetime());
        v.put("category", info.category);
        v.put("resource_id", info.getResourceId());
        EditDatabase.get().replace(TABLE, null, v);
    }

    public synchronized void replaceAll(List<WebFilterInfo> list) {
        SQLiteDatabase db = EditDatabase.get();
        // All rows commit together; if any replace throws, endTransaction rolls back every row
        // written in this call, and an empty list commits nothing.
        db.beginTransaction();
        try {
            for (WebFilterInfo info : list) {
                replace(info);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The stored filter of package url, or null. */
    public synchronized IApiInfo quweryOne(String url) {
        // The url primary key limits the result to one row; an unknown url leaves the cursor empty
        // and yields null.
        try (Cursor c = EditDatabase.get().query(TABLE, null, "url=?", new String[]{url}, null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            // The table stores no value for the first constructor argument, so 0 is passed; the
            // cursor is closed by the try block once the object is built.
            WebFilterInfo info = new WebFilterInfo(0, c.getString(c.getColumnIndexOrThrow("url")),
                    c.getString(c.getColumnIndexOrThrow("cover")), c.getString(c.getColumnIndexOrThrow("name")),
                    c.getString(c.getColumnIndexOrThrow("local_path")), c.getLong(c.getColumnIndexOrThrow("updatetime")));
            info.setNetworkId(c.getString(c.getColumnIndexOrThrow("category")), c.getString(c.getColumnIndexOrThrow("resource_id")));
            return info;
        }
    }

    public synchronized int delete(String url) {
        // Returns the number of rows removed, which the url primary key limits to 0 or 1.
        return EditDatabase.get().delete(TABLE, "url=?", new String[]{url});
    }
}
