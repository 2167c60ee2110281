/*
 * Maps LogMessage entities to the LOG_MESSAGE SQLite table through greenDAO's AbstractDao. The
 * static methods build and drop the table, bindValues writes an entity into a statement, and the
 * two readEntity forms rebuild one from a cursor. The five columns are the auto-increment _id key,
 * MESSAGE, NUMBER, TIME and COMMITTED. Properties ordinals, bind indexes minus one and cursor
 * offsets all follow that order, so they must change together. SQLite has no boolean type, so
 * committed is stored as an integer and read back as nonzero.
 */
package com.rensaza.phone.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "LOG_MESSAGE".
 */
public class LogMessageDao extends AbstractDao<LogMessage, Long> {

    public static final String TABLENAME = "LOG_MESSAGE";

    /**
     * Properties of entity LogMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Message = new Property(1, String.class, "message", false, "MESSAGE");
        public final static Property Number = new Property(2, String.class, "number", false, "NUMBER");
        public final static Property Time = new Property(3, Long.class, "time", false, "TIME");
        /**
         * Boolean on the entity but INTEGER in the table. A null value stays null rather than
         * becoming false.
         */
        public final static Property Committed = new Property(4, Boolean.class, "committed", false, "COMMITTED");
    }


    public LogMessageDao(DaoConfig config) {
        super(config);
    }

    public LogMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, an existing table is left as it is instead of causing an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LOG_MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MESSAGE\" TEXT," + // 1: message
                "\"NUMBER\" TEXT," + // 2: number
                "\"TIME\" INTEGER," + // 3: time
                "\"COMMITTED\" INTEGER);"); // 4: committed
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists set, dropping a table that is already gone does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOG_MESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, LogMessage entity) {
        // Clears earlier values because greenDAO reuses statements. Any null field below stays
        // unbound and is stored as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind index 1 is column 0. A null id is left unbound so that AUTOINCREMENT picks the
            // row id.
            stmt.bindLong(1, id);
        }

        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(2, message);
        }

        String number = entity.getNumber();
        if (number != null) {
            stmt.bindString(3, number);
        }

        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(4, time);
        }

        Boolean committed = entity.getCommitted();
        if (committed != null) {
            // true binds 1 and false binds 0. A null committed is left unbound and stored as NULL.
            stmt.bindLong(5, committed ? 1L: 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets the key be read when these columns start later in the cursor, as in a joined
        // query.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public LogMessage readEntity(Cursor cursor, int offset) {
        // Column 4 reads back as true for any nonzero value: 1 gives true, 0 gives false, and NULL
        // gives null.
        LogMessage entity = new LogMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // message
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // number
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // time
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0 // committed
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LogMessage entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMessage(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNumber(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        // Fills an existing object in place with the same null and boolean rules as the
        // constructor form.
        entity.setCommitted(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LogMessage entity, long rowId) {
        // Writes the row id back so the entity can later be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(LogMessage entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Tells greenDAO that entities of this type can be changed in place, as the setter-based
        // readEntity does.
        return true;
    }

}
