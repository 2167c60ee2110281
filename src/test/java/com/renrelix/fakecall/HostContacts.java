/*
 * Stands in for the device's contacts provider in tests. Only query does anything, and it answers
 * only URIs whose path starts with /data/phones. For those it returns one row per entry of the
 * static phones table, filling just the requested columns it knows. Any other path returns an
 * empty cursor, and the write calls change nothing. Tests fill phones before the code under test
 * queries.
 */
package com.renrelix.fakecall;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * The host's contacts for the tests: each listed phone is a contact of its own; only the phone
 * list (data/phones) answers, every other contacts query finds nothing.
 */
public class HostContacts extends ContentProvider {

    /**
     * Each entry is {display name, number}. It is static, so every instance of the provider reads
     * the same table.
     */
    public static String[][] phones = {};

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (projection == null) {
            // With no projection asked for, rows carry only the display name column.
            projection = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        // Any other path still gets a cursor with the requested columns, but with no rows.
        if (!uri.getPath().startsWith("/data/phones")) {
            return cursor;
        }
        for (int i = 0; i < phones.length; i++) {
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                // Requested columns other than name, number and contact id stay null in the row.
                if (ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME.equals(projection[c])) {
                    row[c] = phones[i][0];
                } else if (ContactsContract.CommonDataKinds.Phone.NUMBER.equals(projection[c])) {
                    row[c] = phones[i][1];
                } else if (ContactsContract.CommonDataKinds.Phone.CONTACT_ID.equals(projection[c])) {
                    // Ids start at 1, so the entry at index 0 is contact 1 and no two entries
                    // share a contact.
                    row[c] = i + 1;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
