/*
 * Content provider for the SMS blacklist table. It reports schema version 1, uses
 * BlacklistProjection.TABLE as its table and registers a BlacklistProjection migration under key
 * 222. onUpgrade does nothing.
 */
package com.renrelix.smsui.db;

import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.renrelix.fakecall.db.BaseContentProvider;
import com.renrelix.fakecall.db.DbMigration;

public class SMSBlockContentProvider extends BaseContentProvider {
    private static int blockTableId = 222;
    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    @Override
    public String getTableName() {
        return BlacklistProjection.TABLE;
    }

    @Override
    public void registerMigrations(SparseArray<DbMigration> sparseArray) {
        sparseArray.put(blockTableId, new BlacklistProjection());
    }
}
