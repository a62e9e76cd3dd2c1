/*
 * Singleton holder of its own SQLite database whose sub table maps a material url (the primary
 * key) to its local path and update time. Only the base's init, close and db act on it.
 */
package com.dalrivio.publik.database;

/**
 * Downloaded sub materials: server url and the local file.
 */
public class SubData extends BaseData {

    private static SubData instance;

    public static synchronized SubData getInstance() {
        if (instance == null) {
            instance = new SubData();
        }
        return instance;
    }

    @Override
    String databaseName() {
        return "vepub_sub.db";
    }

    @Override
    String createTableSql() {
        return "CREATE TABLE IF NOT EXISTS sub (url TEXT PRIMARY KEY, local_path TEXT, updatetime TEXT)";
    }
}
