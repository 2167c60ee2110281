package com.renrelix.fakecall.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * One step that builds a provider's table when its database is created. Steps run in the order of
 * the keys they are registered under.
 */
public interface DbMigration {
    void apply(SQLiteDatabase db, String tableName);
}
