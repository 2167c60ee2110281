/*
 * Maps Setting key/value pairs to the SETTING table through greenDAO's AbstractDao hooks. The key
 * text is the primary key, so storing a Setting whose key already exists through insertOrReplace
 * overwrites its value instead of adding a row, and no row id is ever taken from SQLite. Values
 * are kept as text, and a NULL VALUE column is read back as a null value.
 */
package com.rensaza.phone.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "SETTING".
 */
public class SettingDao extends AbstractDao<Setting, String> {

    public static final String TABLENAME = "SETTING";

    /**
     * Properties of entity Setting.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Properties order (key 0, value 1) sets bind indices 1 and 2 and cursor offsets 0 and 1.
         */
        public final static Property Key = new Property(0, String.class, "key", true, "KEY");
        public final static Property Value = new Property(1, String.class, "value", false, "VALUE");
    }


    public SettingDao(DaoConfig config) {
        super(config);
    }

    public SettingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SETTING\" (" + //
                "\"KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: key
                "\"VALUE\" TEXT);"); // 1: value
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SETTING\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Setting entity) {
        stmt.clearBindings();
        // No null check here: key is a NOT NULL primary key, so a Setting must have a key before
        // it is stored.
        stmt.bindString(1, entity.getKey());

        String value = entity.getValue();
        // A null value leaves parameter 2 unbound after the clear above, so VALUE is stored as
        // NULL.
        if (value != null) {
            stmt.bindString(2, value);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // KEY is NOT NULL, so the string is read without an isNull check.
        return cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Setting readEntity(Cursor cursor, int offset) {
        Setting entity = new Setting( //
            cursor.getString(offset + 0), // key
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // value
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Setting entity, int offset) {
        entity.setKey(cursor.getString(offset + 0));
        entity.setValue(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Setting entity, long rowId) {
        // rowId is ignored; a Setting is identified by its key text.
        return entity.getKey();
    }

    /** @inheritdoc */
    @Override
    public String getKey(Setting entity) {
        if(entity != null) {
            return entity.getKey();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
