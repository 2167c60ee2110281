/*
 * Maps BlockLog entities to the block_log SQLite table through greenDAO's AbstractDao. createTable
 * and dropTable build and remove the table, bindValues writes an entity into an insert or update
 * statement, and the two readEntity forms rebuild one from a cursor row. The columns are the
 * auto-increment _id key, fno for the formatted number and bt for the block time. Properties
 * ordinals, bind indexes and cursor offsets follow that order and must change together. After an
 * insert, updateKeyAfterInsert writes the new row id into the entity.
 */
package com.rensaza.phone.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "block_log".
 */
public class BlockLogDao extends AbstractDao<BlockLog, Long> {

    public static final String TABLENAME = "block_log";

    /**
     * Properties of entity BlockLog.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 marks the primary key. The last argument is the column name used in SQL, which
         * differs from the Java field name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FormatNumber = new Property(1, String.class, "formatNumber", false, "fno");
        public final static Property BlockTime = new Property(2, Long.class, "blockTime", false, "bt");
    }


    public BlockLogDao(DaoConfig config) {
        super(config);
    }

    public BlockLogDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, creating a table that already exists does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"block_log\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"fno\" TEXT," + // 1: formatNumber
                "\"bt\" INTEGER);"); // 2: blockTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"block_log\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, BlockLog entity) {
        // Clears earlier values because greenDAO reuses statements. A null field then stays
        // unbound, and SQLite stores an unbound parameter as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind indexes start at 1, one above the Properties ordinal. A null id is left unbound
            // so that AUTOINCREMENT assigns one.
            stmt.bindLong(1, id);
        }

        String formatNumber = entity.getFormatNumber();
        if (formatNumber != null) {
            stmt.bindString(2, formatNumber);
        }

        Long blockTime = entity.getBlockTime();
        if (blockTime != null) {
            stmt.bindLong(3, blockTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets the key be read when this entity's columns do not start at cursor column 0,
        // as in a joined query.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public BlockLog readEntity(Cursor cursor, int offset) {
        BlockLog entity = new BlockLog( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // formatNumber
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // blockTime
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BlockLog entity, int offset) {
        // Fills an existing object in place, in the same column order as the constructor form
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFormatNumber(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBlockTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(BlockLog entity, long rowId) {
        // Writes the row id back so the entity can later be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(BlockLog entity) {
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
