/*
 * Creates the SQLite file record.db with the single table that RecordContract describes;
 * SQLiteOpenHelper runs onCreate only the first time the file is opened.
 */
package com.rensaza.phone.record.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the recordings database that holds RecordContract's table.
 */
public class RecordDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "record.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file and calls onUpgrade when
     * this one is higher.
     */
    private static final int DATABASE_VERSION = 1;

    public RecordDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // delete_flag defaults to 0, so a row inserted without it is still matched by
        // RecordStore's delete_flag=0 queries; AUTOINCREMENT keeps an _id from being handed out
        // again.
        db.execSQL("CREATE TABLE " + RecordContract.TABLE_NAME + " ("
                + RecordContract._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + RecordContract.NUMBER + " TEXT,"
                + RecordContract.FILE_PATH + " TEXT,"
                + RecordContract.TIME + " INTEGER,"
                + RecordContract.RECORD_TYPE + " INTEGER DEFAULT 0,"
                + RecordContract.REMARK + " TEXT,"
                + RecordContract.DELETE_FLAG + " INTEGER DEFAULT 0);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
