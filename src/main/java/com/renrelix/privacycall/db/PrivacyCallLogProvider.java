package com.renrelix.privacycall.db;

import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.renrelix.fakecall.db.BaseContentProvider;
import com.renrelix.fakecall.db.DbMigration;

/**
 * Holds the private call log (PrivacyCallLogContract) in its own database. The program's private
 * record table has no duration or call id, so the calls are kept here.
 */
public class PrivacyCallLogProvider extends BaseContentProvider {

    @Override
    public String getTableName() {
        return PrivacyCallLogContract.TABLE_NAME;
    }

    @Override
    public int getVersion() {
        // Version 1 is the only migration key registered below.
        return 1;
    }

    @Override
    public void registerMigrations(SparseArray<DbMigration> migrations) {
        migrations.put(1, new DbMigration() {
            @Override
            public void apply(SQLiteDatabase db, String tableName) {
                // _id is this table's own row key, separate from CALL_ID, the id of the call in
                // the phone's call log.
                db.execSQL("CREATE TABLE " + tableName + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + PrivacyCallLogContract.CALL_ID + " INTEGER, " + PrivacyCallLogContract.NUMBER + " TEXT, "
                        + PrivacyCallLogContract.NAME + " TEXT, " + PrivacyCallLogContract.DATE + " INTEGER, "
                        + PrivacyCallLogContract.DURATION + " INTEGER, " + PrivacyCallLogContract.TYPE + " INTEGER)");
            }
        });
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
