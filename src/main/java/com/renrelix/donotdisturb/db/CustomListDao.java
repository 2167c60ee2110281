/*
 * Stores the do-not-disturb custom list in its own SQLite file through a small open helper. Each
 * operation opens a fresh helper and closes it before returning, so no connection is kept between
 * calls. All writes and lookups go through key, so one number written in different formats maps to
 * a single row.
 */
package com.renrelix.donotdisturb.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.renrelix.record.CustomListItem;
import com.rensaza.phone.util.PhoneNumberUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * The do-not-disturb custom list: numbers whose calls ring while do not disturb is on (when the
 * custom list is allowed). One row per number, keyed by the number normalized as the call
 * monitoring normalizes a ringing number.
 */
public class CustomListDao {
    static final String DATABASE_NAME = "do_not_disturb.db";
    static final String TABLE = "custom_list";

    static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context.getApplicationContext(), DATABASE_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // normalized is UNIQUE, so a second insert of the same key is rejected; add relies on
            // this to report duplicates.
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, normalized TEXT UNIQUE, number TEXT, name TEXT, time INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * Falls back to the raw number when normalization gives nothing, so such a number is still
     * stored and matched by its exact text.
     */
    private static String key(String number) {
        String normalized = PhoneNumberUtil2.normalize(number);
        return TextUtils.isEmpty(normalized) ? number : normalized;
    }

    public static List<CustomListItem> queryAll(Context context) {
        List<CustomListItem> items = new ArrayList<CustomListItem>();
        Helper helper = new Helper(context);
        try {
            Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"number", "name", "time"},
                    null, null, null, null, "time DESC, _id DESC");
            try {
                while (cursor.moveToNext()) {
                    items.add(new CustomListItem(cursor.getString(0), cursor.getString(1), cursor.getLong(2)));
                }
            } finally {
                cursor.close();
            }
        } finally {
            helper.close();
        }
        return items;
    }

    /** Adds the number; false when it is empty or already on the list. */
    public static boolean add(Context context, String number, String name) {
        if (TextUtils.isEmpty(number) || TextUtils.isEmpty(key(number))) {
            // An empty number is refused before the database is opened.
            return false;
        }
        Helper helper = new Helper(context);
        try {
            ContentValues values = new ContentValues();
            values.put("normalized", key(number));
            values.put("number", number);
            values.put("name", name);
            values.put("time", System.currentTimeMillis());
            // With CONFLICT_IGNORE a duplicate key makes insertWithOnConflict return -1 instead of
            // throwing, so add returns false and the first row keeps its name and time.
            return helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1;
        } finally {
            helper.close();
        }
    }

    public static void delete(Context context, String number) {
        Helper helper = new Helper(context);
        try {
            // Deletes by key, not by the stored text, so the number may be passed in any format
            // that normalizes to the same key.
            helper.getWritableDatabase().delete(TABLE, "normalized = ?", new String[]{key(number)});
        } finally {
            helper.close();
        }
    }

    public static boolean contains(Context context, String number) {
        if (TextUtils.isEmpty(number)) {
            // An empty number is never on the list, so the database is not opened.
            return false;
        }
        Helper helper = new Helper(context);
        try {
            Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"_id"}, "normalized = ?",
                    new String[]{key(number)}, null, null, null);
            try {
                // moveToFirst is true when a row matched; with the UNIQUE key at most one can.
                return cursor.moveToFirst();
            } finally {
                cursor.close();
            }
        } finally {
            helper.close();
        }
    }
}
