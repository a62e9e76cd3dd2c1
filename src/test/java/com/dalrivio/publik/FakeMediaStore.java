/*
 * In-memory ContentProvider that stands in for MediaStore. Inserts keep a copy of each row
 * together with the table URI it went to. A query returns the rows for the queried table, filtered
 * by bucket when a selection is given, with the columns the projection asks for.
 */
package com.dalrivio.publik;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/** MediaStore for the tests: holds the rows a test inserts, per table, and filters by bucket. */
public class FakeMediaStore extends ContentProvider {
    /**
     * Parallel lists: tables.get(i) is the URI that rows.get(i) was inserted into.
     */
    private final List<Uri> tables = new ArrayList<>();
    private final List<ContentValues> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The values are copied so that adding _ID does not touch the caller's object.
        ContentValues row = new ContentValues(values);
        // Ids are 1-based insertion positions, and the returned URI ends with the same id; the
        // third insert gets id 3.
        row.put(MediaStore.MediaColumns._ID, rows.size() + 1);
        tables.add(uri);
        rows.add(row);
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (int i = 0; i < rows.size(); i++) {
            ContentValues row = rows.get(i);
            // Any non-null selection is treated as a bucket filter on args[0]. Its text is never
            // read.
            boolean inBucket = selection == null || args[0].equals(row.getAsString(MediaStore.MediaColumns.BUCKET_ID));
            if (tables.get(i).equals(uri) && inBucket) {
                Object[] values = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    // A column that the row lacks comes back as null in the cursor.
                    values[c] = row.get(projection[c]);
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
