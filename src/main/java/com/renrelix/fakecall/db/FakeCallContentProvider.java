/*
 * Configures the shared provider base for the fake_call table at version 1. It registers the
 * CreateFakeCallTable and AddInCallTypeColumn migrations under keys 11 and 22, and onUpgrade does
 * nothing itself.
 */
package com.renrelix.fakecall.db;

import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

public class FakeCallContentProvider extends BaseContentProvider {

    @Override
    public String getTableName() {
        return "fake_call";
    }
    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public void registerMigrations(SparseArray<DbMigration> migrations) {
        migrations.put(11, new CreateFakeCallTable());
        migrations.put(22, new AddInCallTypeColumn());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
