/*
 * Stores the user's liked camera effects in SQLite through one shared instance and rebuilds
 * EffectFilterInfo objects from the rows. init opens the database once; before that, every other
 * method returns quietly with nothing, null or an empty list. insert stamps each row with the
 * current time. Both queries go through read, which sorts by that stamp so the latest like comes
 * first.
 */
package com.dalrivio.camera.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalrivio.camera.model.EffectFilterInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The liked camera effects, one row per effect file (the key).
 */
public class RecordEffectLikeData {
    private static RecordEffectLikeData instance;
    private static final String TABLE = "effect_like";
    private SQLiteOpenHelper helper;

    public static synchronized RecordEffectLikeData getInstance() {
        if (instance == null) {
            instance = new RecordEffectLikeData();
        }
        return instance;
    }

    public synchronized void init(Context context) {
        if (helper != null) {
            return;
        }
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "vecamera_effect_like.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // time is the moment of the like and is used for sorting; it is separate from the
                // effect's own updatetime.
                db.execSQL("CREATE TABLE " + TABLE + " (file TEXT PRIMARY KEY, name TEXT, cover TEXT, updatetime INTEGER, duration REAL, repeat INTEGER, time INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void insert(EffectFilterInfo info) {
        if (helper == null || info == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("file", info.getFile());
        values.put("name", info.getName());
        values.put("cover", info.getCover());
        values.put("updatetime", info.getUpdatetime());
        values.put("duration", info.getDuration());
        // SQLite has no boolean type, so repeat is kept as 1 or 0 and read back as non-zero.
        values.put("repeat", info.isRepeat() ? 1 : 0);
        values.put("time", System.currentTimeMillis());
        // Liking a file again replaces its row, which also refreshes time and moves the file to
        // the front of queryAll.
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void delete(String file) {
        if (helper == null || file == null) {
            return;
        }
        helper.getWritableDatabase().delete(TABLE, "file = ?", new String[]{file});
    }

    public EffectFilterInfo query(String file) {
        if (helper == null || file == null) {
            return null;
        }
        // file is the primary key, so read yields at most one row here.
        List<EffectFilterInfo> list = read("file = ?", new String[]{file});
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Every liked effect, newest first.
     */
    public List<EffectFilterInfo> queryAll() {
        if (helper == null) {
            return new ArrayList<>();
        }
        return read(null, null);
    }

    private List<EffectFilterInfo> read(String selection, String[] args) {
        List<EffectFilterInfo> list = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"file", "name", "cover", "updatetime", "duration", "repeat"},
                selection, args, null, null, "time DESC")) {
            while (cursor.moveToNext()) {
                // Column indexes follow the projection above. The constructor gets name (1), file
                // (0), cover (2) and updatetime (3) in that order, while duration and repeat are
                // set on the fields afterwards.
                EffectFilterInfo info = new EffectFilterInfo(cursor.getString(1), cursor.getString(0), cursor.getString(2), cursor.getLong(3));
                info.duration = cursor.getFloat(4);
                info.repeat = cursor.getInt(5) != 0;
                list.add(info);
            }
        }
        return list;
    }
}
