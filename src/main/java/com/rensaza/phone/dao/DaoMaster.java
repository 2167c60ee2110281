/*
 * greenDAO schema root for version 6: the constructor registers the seven DAO classes, and
 * newSession passes their configs to each DaoSession. createAllTables and dropAllTables act on the
 * whole table set at once, while DevOpenHelper's onUpgrade brings older databases to version 6 by
 * adding columns and creating missing tables in place, so existing rows are kept.
 */
package com.rensaza.phone.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 6): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper and the base master; raising it makes Android call onUpgrade on
     * existing databases, so every new version needs a matching branch there.
     */
    public static final int SCHEMA_VERSION = 6;

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        FantasticFourDao.createTable(db, ifNotExists);

        BlockLogDao.createTable(db, ifNotExists);

        ReportIncomingDao.createTable(db, ifNotExists);

        SettingDao.createTable(db, ifNotExists);

        PrivacyRecordDao.createTable(db, ifNotExists);
        PrivacyNumberDao.createTable(db, ifNotExists);
        LogMessageDao.createTable(db, ifNotExists);
    }

    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        SettingDao.dropTable(db, ifExists);
        FantasticFourDao.dropTable(db, ifExists);
        BlockLogDao.dropTable(db, ifExists);
        ReportIncomingDao.dropTable(db, ifExists);
        PrivacyRecordDao.dropTable(db, ifExists);
        PrivacyNumberDao.dropTable(db, ifExists);
        LogMessageDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // SQLiteOpenHelper calls onCreate for a new database and onUpgrade when the stored
            // version is lower than this one; onUpgrade stays abstract at this level.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, true);
        }
    }

    /**
     * Upgrades older schema versions by adding the missing columns and tables.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // The branches do not fall through, so each one lists every step still missing from
            // that version. For example, oldVersion 3 adds the mark-time column and creates the
            // ReportIncoming, Setting, PrivacyRecord, PrivacyNumber and LogMessage tables, but
            // skips BlockLog, which it expects to exist already. Any other oldVersion changes
            // nothing.
            if (oldVersion == 1) {
                FantasticFourDao.addCheckedFieldForVersion1(db);
                FantasticFourDao.addMarkTimeForVersion5(db);
                // Passing true keeps these creations from failing when a table is already there.
                BlockLogDao.createTable(db, true);
                ReportIncomingDao.createTable(db, true);
                SettingDao.createTable(db, true);
                PrivacyRecordDao.createTable(db, true);
                PrivacyNumberDao.createTable(db, true);
                LogMessageDao.createTable(db, true);
            } else if (oldVersion == 2) {
                BlockLogDao.createTable(db, true);
                ReportIncomingDao.createTable(db, true);
                FantasticFourDao.addMarkTimeForVersion5(db);
                SettingDao.createTable(db, true);
                PrivacyRecordDao.createTable(db, true);
                PrivacyNumberDao.createTable(db, true);
                LogMessageDao.createTable(db, true);
            } else if (oldVersion == 3) {
                ReportIncomingDao.createTable(db, true);
                FantasticFourDao.addMarkTimeForVersion5(db);
                SettingDao.createTable(db, true);
                PrivacyRecordDao.createTable(db, true);
                PrivacyNumberDao.createTable(db, true);
                LogMessageDao.createTable(db, true);
            } else if (oldVersion == 4) {
                FantasticFourDao.addMarkTimeForVersion5(db);
                SettingDao.createTable(db, true);
                PrivacyRecordDao.createTable(db, true);
                PrivacyNumberDao.createTable(db, true);
                LogMessageDao.createTable(db, true);
            } else if (oldVersion == 5) {
                LogMessageDao.createTable(db, true);
            }
        }
    }

    /**
     * Each registered DAO class gets a DaoConfig in the base daoConfigMap; a DAO left out here
     * would make DaoSession's lookup return null.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(FantasticFourDao.class);
        registerDaoClass(BlockLogDao.class);
        registerDaoClass(ReportIncomingDao.class);
        registerDaoClass(SettingDao.class);
        registerDaoClass(PrivacyRecordDao.class);
        registerDaoClass(PrivacyNumberDao.class);
        registerDaoClass(LogMessageDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope caches loaded entities per session, so the same row loads as the same
        // object until clear is called.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
