/*
 * Singleton holder of its own SQLite database whose filter table maps a material url (the primary
 * key) to its local path and update time. It adds no queries beyond the base's init, close and db.
 */
package com.dalrivio.publik.database;

/**
 * Downloaded filter materials: server url and the local file.
 */
public class FilterData extends BaseData {

    private static FilterData instance;

    public static synchronized FilterData getInstance() {
        if (instance == null) {
            instance = new FilterData();
        }
        return instance;
    }

    @Override
    String databaseName() {
        return "vepub_filter.db";
    }

    @Override
    String createTableSql() {
        return "CREATE TABLE IF NOT EXISTS filter (url TEXT PRIMARY KEY, local_path TEXT, updatetime TEXT)";
    }
}
