package com.dalrivio.publik.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One small SQLite database per kind of downloaded material. init opens it (once), close
 * releases it; the table is created on first open.
 */
abstract class BaseData {

    private SQLiteOpenHelper helper;

    abstract String databaseName();

    abstract String createTableSql();

    public synchronized void init(Context context) {
        if (helper != null) {
            return;
        }
        helper = new SQLiteOpenHelper(context.getApplicationContext(), databaseName(), null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL(createTableSql());
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public synchronized void close() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    /**
     * The open database, or null before init.
     */
    synchronized SQLiteDatabase db() {
        return helper == null ? null : helper.getWritableDatabase();
    }
}
