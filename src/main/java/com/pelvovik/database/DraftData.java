/*
 * Keeps editor drafts in a SQLite table through one shared instance whose public methods are all
 * synchronized. initilize hands the context to EditDatabase, and every read or write goes through
 * EditDatabase.get(), so it has to be called first. Each row keeps the whole draft as marshalled
 * bytes plus copies of its name, cover, save time and draft type. Reads take only the id and the
 * bytes, and read() puts the row id back on the unmarshalled draft.
 */
package com.pelvovik.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvovik.model.ShortVideoInfoImp;

import java.util.ArrayList;
import java.util.List;

/**
 * The draft store: one row a draft, the whole draft kept as bytes (ShortVideoInfoImp.marshall),
 * with the columns the lists sort and show by.
 */
public class DraftData {
    static final String TABLE = "draft";
    private static final String ID = "_id";
    private static final String NAME = "name";
    private static final String COVER = "cover";
    private static final String UPDATE_TIME = "update_time";
    private static final String EXT_TYPE = "ext_type";
    private static final String DATA = "data";
    private static final DraftData sInstance = new DraftData();

    private DraftData() {
    }

    public static DraftData getInstance() {
        return sInstance;
    }

    public void initilize(Context context) {
        EditDatabase.init(context);
    }

    static void createTable(SQLiteDatabase db) {
        // IF NOT EXISTS lets this run on every open; with AUTOINCREMENT, SQLite never hands a
        // deleted draft's id to a new one.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + NAME + " TEXT, " + COVER + " TEXT, " + UPDATE_TIME + " INTEGER, " + EXT_TYPE + " INTEGER, "
                + DATA + " BLOB)");
    }

    private static ContentValues values(ShortVideoInfoImp info) {
        ContentValues v = new ContentValues();
        v.put(NAME, info.getName());
        v.put(COVER, info.getCover());
        v.put(UPDATE_TIME, info.getUpdateTime());
        v.put(EXT_TYPE, info.getExtDraftType());
        // The other columns only copy fields for sorting and showing; the draft itself is restored
        // from these bytes alone.
        v.put(DATA, info.marshall());
        return v;
    }

    /** Stores a new draft and gives it its id; returns the id, or -1. */
    public synchronized int insert(ShortVideoInfoImp info) {
        SQLiteDatabase db = EditDatabase.get();
        // SQLiteDatabase.insert gives -1 on failure; the row id is then cast to int for the draft.
        long row = db.insert(TABLE, null, values(info));
        if (row < 0) {
            return -1;
        }
        // The id is also set on the caller's object. The bytes stored by the first insert still
        // lack it because the row did not exist yet, so they are written again.
        info.setId((int) row);
        // The stored bytes carry the id too.
        ContentValues v = new ContentValues();
        v.put(DATA, info.marshall());
        db.update(TABLE, v, ID + "=?", new String[]{String.valueOf(row)});
        return (int) row;
    }

    /** Overwrites the stored draft of info's id; returns the number of rows written. */
    public synchronized int update(ShortVideoInfoImp info) {
        // Gives 0 when no row has this id: nothing is inserted in that case.
        return EditDatabase.get().update(TABLE, values(info), ID + "=?", new String[]{String.valueOf(info.getId())});
    }

    public synchronized ShortVideoInfoImp queryOne(int id) {
        try (Cursor c = EditDatabase.get().query(TABLE, new String[]{ID, DATA}, ID + "=?",
                new String[]{String.valueOf(id)}, null, null, null)) {
            if (c.moveToFirst()) {
                return read(c);
            }
        }
        return null;
    }

    /** Every draft, the last saved first. */
    public synchronized List<ShortVideoInfoImp> getAll() {
        List<ShortVideoInfoImp> list = new ArrayList<>();
        // Drafts saved in the same millisecond are ordered by id, so the later insert still comes
        // first.
        try (Cursor c = EditDatabase.get().query(TABLE, new String[]{ID, DATA}, null, null, null, null,
                UPDATE_TIME + " DESC, " + ID + " DESC")) {
            while (c.moveToNext()) {
                ShortVideoInfoImp info = read(c);
                // Rows whose bytes unmarshall to null are left out of the list instead of ending
                // it.
                if (info != null) {
                    list.add(info);
                }
            }
        }
        return list;
    }

    public synchronized int delete(int id) {
        return EditDatabase.get().delete(TABLE, ID + "=?", new String[]{String.valueOf(id)});
    }

    private static ShortVideoInfoImp read(Cursor c) {
        ShortVideoInfoImp info = ShortVideoInfoImp.unmarshall(c.getBlob(1));
        if (info != null) {
            // Column 0 is ID and column 1 is DATA, as in the projections of queryOne and getAll;
            // the row id wins over any id in the bytes.
            info.setId(c.getInt(0));
        }
        return info;
    }
}
