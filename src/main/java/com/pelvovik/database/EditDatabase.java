package com.pelvovik.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The editor's SQLite database, shared by the DAOs of this package. Opened once with
 * {@link #init(Context)} (each DAO's initilize does it).
 */
public class EditDatabase extends SQLiteOpenHelper {
    private static final String NAME = "pelvovik_edit.db";
    private static final int VERSION = 1;
    private static volatile EditDatabase sInstance;
    private static Context sContext;

    private EditDatabase(Context context) {
        super(context, NAME, null, VERSION);
    }

    public static synchronized void init(Context context) {
        if (sInstance == null) {
            sContext = context.getApplicationContext();
            sInstance = new EditDatabase(sContext);
        }
    }

    /** The application context the database was opened with (null before init). */
    public static Context getContext() {
        return sContext;
    }

    public static SQLiteDatabase get() {
        EditDatabase db = sInstance;
        if (db == null) {
            throw new IllegalStateException("EditDatabase not initialised");
        }
        return db.getWritableDatabase();
    }

    /** Closes the database; the next init opens it again. */
    public static synchronized void close(boolean reset) {
        if (sInstance != null) {
            sInstance.close();
            if (reset) {
                sInstance = null;
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        DraftData.createTable(db);
        EffectData.createTable(db);
        FilterData.createTable(db);
        TransitionData.createTable(db);
        StickerData.TABLE.create(db);
        SubData.TABLE.create(db);
        WordData.TABLE.create(db);
        db.execSQL("CREATE TABLE IF NOT EXISTS collect_filter (url TEXT PRIMARY KEY, name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
