/*
 * Maps PrivacyNumber objects to the PRIVACY_NUMBER table through greenDAO's AbstractDao hooks:
 * bindValues fills the insert and update statements, the readEntity forms and readKey turn a
 * cursor row into an object or its key, and getKey and updateKeyAfterInsert give the identity used
 * after a write. The key is the phone number itself, so rows are found and replaced by number
 * rather than by a generated id. Column order in Properties, the CREATE TABLE text, the bind
 * indices (ordinal + 1) and every cursor offset must stay in step.
 */
package com.rensaza.phone.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "PRIVACY_NUMBER".
 */
public class PrivacyNumberDao extends AbstractDao<PrivacyNumber, String> {

    public static final String TABLENAME = "PRIVACY_NUMBER";

    /**
     * Properties of entity PrivacyNumber.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks the primary key; ordinal 0 means the value is bound at index 1 and
         * read at cursor offset 0.
         */
        public final static Property PhoneNumber = new Property(0, String.class, "phoneNumber", true, "PHONE_NUMBER");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
    }


    public PrivacyNumberDao(DaoConfig config) {
        super(config);
    }

    public PrivacyNumberDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists does nothing instead of
        // raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PRIVACY_NUMBER\" (" + //
                "\"PHONE_NUMBER\" TEXT PRIMARY KEY NOT NULL ," + // 0: phoneNumber
                "\"NAME\" TEXT);"); // 1: name
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PRIVACY_NUMBER\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PrivacyNumber entity) {
        // Clearing first leaves every parameter NULL, so a null name is stored as NULL rather than
        // as the name of the entity bound before on the same statement.
        stmt.clearBindings();
        // Precondition: phoneNumber must be set, since it is bound without a null check into the
        // NOT NULL key column.
        stmt.bindString(1, entity.getPhoneNumber());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key column is declared NOT NULL, so it is read without an isNull check.
        return cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public PrivacyNumber readEntity(Cursor cursor, int offset) {
        // A NULL NAME column becomes a null name; the key is read directly because it can't be
        // NULL.
        PrivacyNumber entity = new PrivacyNumber( //
            cursor.getString(offset + 0), // phoneNumber
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // name
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PrivacyNumber entity, int offset) {
        entity.setPhoneNumber(cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(PrivacyNumber entity, long rowId) {
        // rowId is ignored: the key is the phone number already on the entity, so nothing is
        // written back.
        return entity.getPhoneNumber();
    }

    /** @inheritdoc */
    @Override
    public String getKey(PrivacyNumber entity) {
        if(entity != null) {
            return entity.getPhoneNumber();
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
