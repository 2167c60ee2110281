/*
 * Generic content provider for one SQLite table. The subclass names the table and version and
 * registers creation steps, which run in key order when the database file is first made; later
 * version bumps go to the subclass's onUpgrade. Query, update and delete accept a table URI or a
 * table/id URI and merge the id into the selection and its arguments. Each insert, update or
 * delete that changes rows notifies observers of the URI.
 */
package com.renrelix.fakecall.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

/**
 * A provider over one table in its own database, named by getTableName(). Its URIs are
 * content://authority/table and content://authority/table/id. The table is built by the
 * migrations the subclass registers.
 */
public abstract class BaseContentProvider extends ContentProvider {
    /**
     * Created in onCreate; the database itself is opened lazily on the first read or write.
     */
    private SQLiteOpenHelper helper;

    public abstract String getTableName();

    public abstract int getVersion();

    public abstract void registerMigrations(SparseArray<DbMigration> migrations);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    @Override
    public boolean onCreate() {
        final SparseArray<DbMigration> migrations = new SparseArray<>();
        registerMigrations(migrations);
        // The database file is named after the table, so each subclass gets its own file.
        helper = new SQLiteOpenHelper(getContext(), getTableName() + ".db", null, getVersion()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // SparseArray keeps its keys sorted, so valueAt walks the steps in ascending key
                // order, whatever order they were put in.
                for (int i = 0; i < migrations.size(); i++) {
                    migrations.valueAt(i).apply(db, getTableName());
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Existing databases never rerun the migrations, so an upgrade is entirely up to
                // the subclass.
                BaseContentProvider.this.onUpgrade(db, oldVersion, newVersion);
            }
        };
        return true;
    }

    /**
     * Adds "_id = ?" to the selection when the URI names one row; rowArgs gives its id.
     */
    private String rowSelection(Uri uri, String selection) {
        checkTable(uri);
        if (uri.getPathSegments().size() < 2) {
            return selection;
        }
        String idSelection = "_id = ?";
        return TextUtils.isEmpty(selection) ? idSelection : idSelection + " AND (" + selection + ")";
    }

    /**
     * The selection's arguments, after the id of the row the URI names.
     */
    private String[] rowArgs(Uri uri, String[] selectionArgs) {
        if (uri.getPathSegments().size() < 2) {
            return selectionArgs;
        }
        // Continuing the example, args {"123"} become {"7", "123"}, and null args become just
        // {"7"}. parseId takes the last segment and throws NumberFormatException when it is not a
        // number.
        int count = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[count + 1];
        args[0] = String.valueOf(ContentUris.parseId(uri));
        if (count > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, count);
        }
        return args;
    }

    private void checkTable(Uri uri) {
        // Any URI whose first segment is not this table is rejected, including one with no path.
        if (uri.getPathSegments().isEmpty() || !getTableName().equals(uri.getPathSegments().get(0))) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Java evaluates arguments left to right, so rowSelection's table check throws before
        // rowArgs parses the id.
        Cursor cursor = helper.getReadableDatabase().query(getTableName(), projection,
                rowSelection(uri, selection), rowArgs(uri, selectionArgs), null, null, sortOrder);
        // Lets observers of this URI reload after the notifyChange calls below.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        checkTable(uri);
        long id = helper.getWritableDatabase().insert(getTableName(), null, values);
        // SQLiteDatabase.insert returns -1 on failure; null then tells the caller that nothing was
        // added, and no change is notified.
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete(getTableName(), rowSelection(uri, selection), rowArgs(uri, selectionArgs));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update(getTableName(), values, rowSelection(uri, selection), rowArgs(uri, selectionArgs));
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }
}
