/*
 * Maps FantasticFour entities to the FANTASTIC_FOUR table through greenDAO's AbstractDao, with the
 * Long _id column as key. Properties fixes each field's ordinal and column name; many column names
 * differ from the field names, such as title stored as "identity". The same ordinals are the
 * column order in createTable, the cursor offsets read back, and, plus one, the statement bind
 * positions. Static helpers create, drop and extend the table, and the overrides convert between
 * entities, statements and cursors.
 */
package com.rensaza.phone.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "FANTASTIC_FOUR".
 */
public class FantasticFourDao extends AbstractDao<FantasticFour, Long> {

    public static final String TABLENAME = "FANTASTIC_FOUR";

    /**
     * Properties of entity FantasticFour.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * An ordinal must equal the column's position in createTable and its offset in readEntity.
         * Changing one without the others shifts every later field; for example, markTime is
         * ordinal 10, offset 10 and bind index 11.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PhoneNumber = new Property(1, String.class, "phoneNumber", false, "pno");
        public final static Property Type = new Property(2, Integer.class, "type", false, "type");
        public final static Property Tag = new Property(3, String.class, "tag", false, "tag");
        public final static Property Title = new Property(4, String.class, "title", false, "identity");
        public final static Property Black = new Property(5, Integer.class, "black", false, "monster");
        public final static Property UserIdentity = new Property(6, String.class, "userIdentity", false, "manual");
        public final static Property FormatNumber = new Property(7, String.class, "formatNumber", false, "fno");
        public final static Property CountryCode = new Property(8, Integer.class, "countryCode", false, "cyc");
        public final static Property IsChecked = new Property(9, Integer.class, "isChecked", false, "checked");
        public final static Property MarkTime = new Property(10, Long.class, "markTime", false, "mt");
    }


    public FantasticFourDao(DaoConfig config) {
        super(config);
    }
    
    public FantasticFourDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true this yields CREATE TABLE IF NOT EXISTS, so calling it on a
        // database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FANTASTIC_FOUR\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"pno\" TEXT," + // 1: phoneNumber
                "\"type\" INTEGER," + // 2: type
                "\"tag\" TEXT," + // 3: tag
                "\"identity\" TEXT," + // 4: title
                "\"monster\" INTEGER," + // 5: black
                "\"manual\" TEXT," + // 6: userIdentity
                "\"fno\" TEXT NOT NULL ," + // 7: formatNumber
                "\"cyc\" INTEGER," + // 8: countryCode
                "\"checked\" INTEGER," + // 9: isChecked
                "\"mt\" INTEGER);"); // 10: markTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FANTASTIC_FOUR\"";
        db.execSQL(sql);
    }
    
    /* add a new column : checked to the table */
    public static void addCheckedFieldForVersion1(SQLiteDatabase db) {
        // Adds a column that createTable already defines, so it applies only to a table built from
        // an older schema without "checked"; SQLite rejects adding a column that already exists.
        String sql = "ALTER TABLE FANTASTIC_FOUR ADD \"checked\" INTEGER;";
        db.execSQL(sql);
    }

    public static void addMarkTimeForVersion5(SQLiteDatabase db) {
        // Same precondition as above for the "mt" column: the table must not yet have it.
        String sql = "ALTER TABLE FANTASTIC_FOUR ADD \"mt\" INTEGER;";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, FantasticFour entity) {
        // Unbound parameters are NULL in SQLite. Clearing first keeps a value bound for a previous
        // entity from leaking into a null field of this one.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(2, phoneNumber);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(3, type);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(4, tag);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
 
        Integer black = entity.getBlack();
        if (black != null) {
            stmt.bindLong(6, black);
        }
 
        String userIdentity = entity.getUserIdentity();
        if (userIdentity != null) {
            stmt.bindString(7, userIdentity);
        }
        // Bound without a null check because the column is NOT NULL; SQLiteProgram.bindString
        // throws IllegalArgumentException when given null.
        stmt.bindString(8, entity.getFormatNumber());
 
        Integer countryCode = entity.getCountryCode();
        if (countryCode != null) {
            stmt.bindLong(9, countryCode);
        }
 
        Integer isChecked = entity.getIsChecked();
        if (isChecked != null) {
            stmt.bindLong(10, isChecked);
        }
 
        Long markTime = entity.getMarkTime();
        if (markTime != null) {
            stmt.bindLong(11, markTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is at the row's offset, so a null _id, such as a row not yet inserted, reads as
        // a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    /** @inheritdoc */
    @Override
    public FantasticFour readEntity(Cursor cursor, int offset) {
        // This constructor path turns NULL type, black, isChecked and markTime columns into -1.
        // The in-place readEntity below keeps them null, so code that tests for null sees
        // different results from the two paths.
        FantasticFour entity = new FantasticFour( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // phoneNumber
            cursor.isNull(offset + 2) ? -1 : cursor.getInt(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // tag
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
            cursor.isNull(offset + 5) ? -1 : cursor.getInt(offset + 5), // black
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // userIdentity
            cursor.getString(offset + 7), // formatNumber
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // countryCode
            cursor.isNull(offset + 9) ? -1 : cursor.getInt(offset + 9), // isChecked
            cursor.isNull(offset + 10) ? -1 : cursor.getLong(offset + 10) // markTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FantasticFour entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPhoneNumber(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setTag(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBlack(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setUserIdentity(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFormatNumber(cursor.getString(offset + 7));
        entity.setCountryCode(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setIsChecked(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setMarkTime(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(FantasticFour entity, long rowId) {
        // For an INTEGER PRIMARY KEY column, SQLite's rowid is the _id value, so storing rowId
        // gives the entity its new primary key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FantasticFour entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run UPDATE statements and refresh loaded entities
        // through the in-place readEntity.
        return true;
    }
    
}
