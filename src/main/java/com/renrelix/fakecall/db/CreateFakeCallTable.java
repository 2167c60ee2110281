/*
 * Creates the table with an autoincrement _id and the task's columns. isFinished defaults to 0 and
 * callerType to 1, so rows inserted without them get those values.
 */
package com.renrelix.fakecall.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * Builds the fake call table with the columns FakeCallBean reads and writes.
 */
class CreateFakeCallTable implements DbMigration {

    @Override
    public void apply(SQLiteDatabase db, String tableName) {
        db.execSQL("CREATE TABLE " + tableName + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "creatTime INTEGER, request_code INTEGER, trigger_at_millis INTEGER, headerUrl TEXT, "
                + "title TEXT, number TEXT, isFinished INTEGER DEFAULT 0, displaytime TEXT, realTime INTEGER, "
                + "callerType INTEGER DEFAULT 1, updatetimeType INTEGER)");
    }
}
