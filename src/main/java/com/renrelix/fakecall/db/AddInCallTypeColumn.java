package com.renrelix.fakecall.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * Adds the style of the incoming call screen (incall_type, 1 the default screen).
 */
class AddInCallTypeColumn implements DbMigration {

    @Override
    public void apply(SQLiteDatabase db, String tableName) {
        // Rows that already exist get 1 through the column default.
        db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN incall_type INTEGER DEFAULT 1");
    }
}
