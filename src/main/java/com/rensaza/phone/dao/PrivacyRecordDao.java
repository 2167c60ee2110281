/*
 * Maps PrivacyRecord objects to the PRIVACY_RECORD table through greenDAO's AbstractDao hooks.
 * Unlike the number-keyed tables, the key here is an autoincrement _id: a record saved with a null
 * id gets one from SQLite, and updateKeyAfterInsert writes it back onto the object. Every column
 * is nullable, so each bind and each read checks for null and maps SQL NULL to a Java null rather
 * than to 0. Properties ordinals, the CREATE TABLE column order, bind indices (ordinal + 1) and
 * cursor offsets must all agree.
 */
package com.rensaza.phone.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "PRIVACY_RECORD".
 */
public class PrivacyRecordDao extends AbstractDao<PrivacyRecord, Long> {

    public static final String TABLENAME = "PRIVACY_RECORD";

    /**
     * Properties of entity PrivacyRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key; its value is bound at index 1 and read at cursor offset 0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PhoneNumber = new Property(1, String.class, "phoneNumber", false, "PHONE_NUMBER");
        public final static Property Type = new Property(2, Integer.class, "type", false, "TYPE");
        public final static Property Time = new Property(3, Long.class, "time", false, "TIME");
    }


    public PrivacyRecordDao(DaoConfig config) {
        super(config);
    }

    public PrivacyRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite never reuse the id of a deleted row, so an id names one
        // record for the life of the table.
        db.execSQL("CREATE TABLE " + constraint + "\"PRIVACY_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PHONE_NUMBER\" TEXT," + // 1: phoneNumber
                "\"TYPE\" INTEGER," + // 2: type
                "\"TIME\" INTEGER);"); // 3: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PRIVACY_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PrivacyRecord entity) {
        // Unbound parameters are NULL after this, so any field skipped below is written as NULL,
        // not as the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves _id unbound, letting SQLite assign the next id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(2, phoneNumber);
        }

        Integer type = entity.getType();
        if (type != null) {
            // type is widened from Integer to long because SQLiteStatement binds integers only as
            // long.
            stmt.bindLong(3, type);
        }

        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(4, time);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Read as a boxed Long so a NULL key column yields null instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public PrivacyRecord readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull first because the primitive getters cannot return
        // null, so an unset type or time would otherwise read back as 0.
        PrivacyRecord entity = new PrivacyRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // phoneNumber
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // time
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PrivacyRecord entity, int offset) {
        // Refills an existing object in place, with the same null handling as the constructor
        // form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPhoneNumber(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PrivacyRecord entity, long rowId) {
        // Copies the rowid SQLite chose into the entity; for example, the first insert into a
        // never-used table gives rowId 1, the record's id becomes 1, and a later update or delete
        // of this object finds that row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(PrivacyRecord entity) {
        // Null both for a null entity and for a record that was never inserted.
        if(entity != null) {
            return entity.getId();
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
