/*
 * Gives lazily opened, read-only access to the shipped lookup database through one process-wide
 * instance. getDatabase opens the file on first use and reopens it if it was closed. While the
 * file is not in place it returns null, so find returns null and getCount returns 0 instead of
 * failing. find runs one parameterized query per number and turns the first matching row into a
 * DefaultBase, and findBaseInfo and query simply delegate to it.
 */
package com.rensaza.phone.data;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.rensaza.phone.dao.def.DefaultBase;
import com.rensaza.phone.main.MainApplication;

import java.io.File;

/**
 * Looks numbers up in the caller-info database shipped with the app: default_v3 in the app's
 * databases folder, copied there from assets/default.db by MainApplication. Table default_base
 * holds one row per normalized number.
 */
public class BaseInfoManager {

    private static final String DATABASE_NAME = "default_v3";

    private static BaseInfoManager instance;

    private SQLiteDatabase database;

    public static synchronized BaseInfoManager getInstance() {
        if (instance == null) {
            instance = new BaseInfoManager();
        }
        return instance;
    }

    /**
     * Synchronized so two threads can't both see a null handle and open the file twice; the
     * existence check returns null before openDatabase is tried on a missing file.
     */
    private synchronized SQLiteDatabase getDatabase() {
        if (database == null || !database.isOpen()) {
            File file = MainApplication.getInstance().getDatabasePath(DATABASE_NAME);
            if (!file.exists()) {
                return null;
            }
            // NO_LOCALIZED_COLLATORS opens the file without the localized collator, so no locale
            // setup has to write to this read-only file.
            database = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY
                    | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        }
        return database;
    }

    public DefaultBase find(String number) {
        SQLiteDatabase db = getDatabase();
        if (db == null || number == null) {
            return null;
        }
        // The number is bound as a parameter and must equal the stored text exactly, so callers
        // have to pass it in the same normalized form.
        Cursor cursor = db.rawQuery("SELECT number, type, tag, title, detail FROM default_base WHERE number = ?",
                new String[] { number });
        try {
            if (cursor.moveToFirst()) {
                // detail is stored as an integer, and any nonzero value means full details: 1
                // gives isDetail true, 0 gives false.
                return new DefaultBase(cursor.getString(0), cursor.getInt(1), cursor.getString(2),
                        cursor.getString(3), cursor.getInt(4) != 0);
            }
            return null;
        } finally {
            // Closed in finally so the cursor is released on both the found and the not-found
            // paths.
            cursor.close();
        }
    }

    public DefaultBase findBaseInfo(String number) {
        return find(number);
    }

    public DefaultBase query(String number) {
        return find(number);
    }

    /**
     * The row count of default_base, or 0 while the database file is missing.
     */
    public long getCount() {
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return 0;
        }
        return DatabaseUtils.queryNumEntries(db, "default_base");
    }
}
