package com.renrelix.smsui.db;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.renrelix.fakecall.db.DbMigration;

/**
 * The SMS blacklist table held by SMSBlockContentProvider: one row per blocked number, in its
 * normalized form, with the time it was added.
 */
public class BlacklistProjection implements DbMigration {
    public static final String AUTHORITY = "com.rensaza.callerid.smsblock";
    public static final String TABLE = "sms_block";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);

    public static final String ID = "_id";
    public static final String NUMBER = "number";
    public static final String DATE = "date";

    @Override
    public void apply(SQLiteDatabase db, String tableName) {
        // NUMBER is UNIQUE, so a normalized number is listed once at most; IF NOT EXISTS lets
        // apply run again on an existing table.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + NUMBER + " TEXT UNIQUE, " + DATE + " INTEGER)");
    }
}
