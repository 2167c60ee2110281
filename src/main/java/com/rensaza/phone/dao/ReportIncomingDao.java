/*
 * Maps ReportIncoming objects to the REPORT_INCOMING table through greenDAO's AbstractDao hooks,
 * with an autoincrement key: a null id is left for SQLite to fill, and updateKeyAfterInsert copies
 * the new rowid back onto the entity. The formatNumber field lives in a column named fno, not
 * FORMAT_NUMBER, so raw SQL and query builders must use that name. All three columns are nullable,
 * so every bind skips null values and every read checks isNull before converting.
 */
package com.rensaza.phone.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "REPORT_INCOMING".
 */
public class ReportIncomingDao extends AbstractDao<ReportIncoming, Long> {

    public static final String TABLENAME = "REPORT_INCOMING";

    /**
     * Properties of entity ReportIncoming.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The column name fno differs from the field name; queries built from this property use
         * fno, and the CREATE TABLE text must declare the same name.
         */
        public final static Property FormatNumber = new Property(1, String.class, "formatNumber", false, "fno");
        public final static Property Time = new Property(2, Long.class, "time", false, "TIME");
    }


    public ReportIncomingDao(DaoConfig config) {
        super(config);
    }

    public ReportIncomingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here fixes the cursor offsets read below: _id at 0, fno at 1, TIME at
        // 2.
        db.execSQL("CREATE TABLE " + constraint + "\"REPORT_INCOMING\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"fno\" TEXT," + // 1: formatNumber
                "\"TIME\" INTEGER);"); // 2: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REPORT_INCOMING\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ReportIncoming entity) {
        // Clearing the bindings first means a null formatNumber or time is stored as NULL, not
        // left over from the previous use of the statement.
        stmt.clearBindings();

        Long id = entity.getId();
        // With a null id nothing is bound at index 1, so SQLite picks the next id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String formatNumber = entity.getFormatNumber();
        if (formatNumber != null) {
            stmt.bindString(2, formatNumber);
        }

        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(3, time);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column reads as null instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public ReportIncoming readEntity(Cursor cursor, int offset) {
        // NULL columns stay null here; without the isNull checks a missing time would read back as
        // 0.
        ReportIncoming entity = new ReportIncoming( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // formatNumber
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // time
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ReportIncoming entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFormatNumber(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ReportIncoming entity, long rowId) {
        // Writes the assigned rowid into the entity so a later update or delete on the same object
        // targets this row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(ReportIncoming entity) {
        // Null for a null entity and for one not yet inserted.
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
