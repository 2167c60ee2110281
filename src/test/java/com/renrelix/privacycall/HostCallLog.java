/*
 * Serves an in-memory SQLite table of calls as a ContentProvider so Robolectric tests can give the
 * app a host call log. Tests register it under CallLog.AUTHORITY and then fill it with add, which
 * reaches insert through the application's content resolver. Each operation ignores the URI and
 * runs against the one calls table.
 */
package com.renrelix.privacycall;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;

import org.robolectric.RuntimeEnvironment;

/**
 * The host's call log for the tests: a plain table of calls that can be read, added to and
 * deleted from.
 */
public class HostCallLog extends ContentProvider {

    /**
     * Made in onCreate as an in-memory database, so each provider instance starts with an empty
     * table.
     */
    private SQLiteDatabase db;

    /** Adds a call to the host's call log (once this provider is set up for CallLog.AUTHORITY). */
    public static void add(String number, String name, int type, long date, long duration) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.CACHED_NAME, name);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.DATE, date);
        values.put(CallLog.Calls.DURATION, duration);
        // Goes through the resolver, so setupContentProvider must have registered this class for
        // CallLog.AUTHORITY first.
        RuntimeEnvironment.getApplication().getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // The column names match the CallLog.Calls constants that add writes, and new defaults to
        // 1 when a row leaves it out.
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, name TEXT, date INTEGER, "
                + "duration INTEGER, type INTEGER, new INTEGER DEFAULT 1)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("calls", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The returned URI ends in the new row id; SQLite's insert gives -1 when the row can't be
        // added.
        return ContentUris.withAppendedId(CallLog.Calls.CONTENT_URI, db.insert("calls", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("calls", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("calls", values, selection, selectionArgs);
    }
}
