/*
 * Singleton holder of its own SQLite database whose sticker table maps a material url (the primary
 * key) to its local path and update time. Only the base's init, close and db act on it.
 */
package com.dalrivio.publik.database;

/**
 * Downloaded sticker materials: server url and the local file.
 */
public class StickerData extends BaseData {

    private static StickerData instance;

    public static synchronized StickerData getInstance() {
        if (instance == null) {
            instance = new StickerData();
        }
        return instance;
    }

    @Override
    String databaseName() {
        return "vepub_sticker.db";
    }

    @Override
    String createTableSql() {
        return "CREATE TABLE IF NOT EXISTS sticker (url TEXT PRIMARY KEY, local_path TEXT, updatetime TEXT)";
    }
}
