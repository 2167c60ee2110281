/*
 * Exercises the content provider end to end under Robolectric: rows go in through a
 * ContentResolver and are read back both through the resolver and directly through the greenDAO
 * session from DaoSessionHolder, so each check shows that both paths use one table. setUp clears
 * the provider's static session and registers the provider before any resolver call, and every
 * test depends on that order. Other tests cover settings changed by key, rejection of an unknown
 * path, and a version-1 database upgraded on open by DaoMaster.DevOpenHelper.
 */
package com.rensaza.phone.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.rensaza.phone.database.DaoSessionHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FantasticFourContentProviderTest {

    private Context context;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        // The provider keeps its session in a static field; each test has a new application.
        FantasticFourContentProvider.daoSession = null;
        context = RuntimeEnvironment.getApplication();
        // The resolver's calls to AUTHORITY reach this provider only after this registration, so
        // it must come before any insert or query below.
        Robolectric.setupContentProvider(FantasticFourContentProvider.class,
                FantasticFourContentProvider.AUTHORITY);
        resolver = context.getContentResolver();
    }

    @Test
    public void contactRowsGoThroughProviderIntoGreenDaoTable() {
        ContentValues values = new ContentValues();
        values.put(FantasticFourDao.Properties.PhoneNumber.columnName, "555-0100");
        values.put(FantasticFourDao.Properties.FormatNumber.columnName, "+15550100");
        values.put(FantasticFourDao.Properties.Black.columnName, 0);
        // insert answers with the new row's URI, and parseId takes its last path segment as the
        // id; for example, ".../42" gives 42.
        Uri inserted = resolver.insert(FantasticFourContentProvider.FANTASTICFOUR_CONTENT_URI, values);
        long id = ContentUris.parseId(inserted);

        Uri itemUri = ContentUris.withAppendedId(FantasticFourContentProvider.FANTASTICFOUR_CONTENT_URI, id);
        // The returned URI must be the collection URI with the id appended, which is the
        // single-row form that update and delete use below.
        assertEquals(itemUri, inserted);
        ContentValues black = new ContentValues();
        black.put(FantasticFourDao.Properties.Black.columnName, 1);
        // An update on the item URI with no selection must touch exactly that one row.
        assertEquals(1, resolver.update(itemUri, black, null, null));

        // The row is read back through the DAO rather than the resolver, so the test fails if the
        // provider writes anywhere other than the table the DAO reads.
        DaoSession session = DaoSessionHolder.getInstance(context).getSession();
        FantasticFourDao dao = session.getFantasticFourDao();
        FantasticFour four = dao.load(id);
        assertEquals("555-0100", four.getPhoneNumber());
        assertEquals(Integer.valueOf(1), four.getBlack());

        // The selection binds the formatted number as an argument, and the returned row must carry
        // an "_id" column equal to the inserted id.
        Cursor cursor = resolver.query(FantasticFourContentProvider.FANTASTICFOUR_CONTENT_URI, null,
                FantasticFourDao.Properties.FormatNumber.columnName + "=?", new String[]{"+15550100"}, null);
        assertTrue(cursor.moveToFirst());
        assertEquals(id, cursor.getLong(cursor.getColumnIndex("_id")));
        cursor.close();

        assertEquals(1, resolver.delete(itemUri, null, null));
        // Clearing the session drops greenDAO's cached entities; without this, load(id) could
        // return the cached object even though the resolver has deleted the row.
        session.clear();
        assertNull(dao.load(id));
    }

    @Test
    public void settingsAreWrittenAndChangedByKey() {
        ContentValues values = new ContentValues();
        values.put(SettingDao.Properties.Key.columnName, "block_mode");
        values.put(SettingDao.Properties.Value.columnName, "1");
        resolver.insert(FantasticFourContentProvider.SETTING_CONTENT_URI, values);

        ContentValues changed = new ContentValues();
        changed.put(SettingDao.Properties.Value.columnName, "2");
        // This update uses the collection URI with a key selection, not an item URI, and the DAO
        // then loads the row by the key string itself.
        resolver.update(FantasticFourContentProvider.SETTING_CONTENT_URI, changed,
                SettingDao.Properties.Key.columnName + "=?", new String[]{"block_mode"});

        SettingDao dao = DaoSessionHolder.getInstance(context).getSession().getSettingDao();
        assertEquals("2", dao.load("block_mode").getValue());
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownPathIsRejected() {
        // Any path other than the two known ones must throw IllegalArgumentException rather than
        // return an empty cursor.
        resolver.query(Uri.parse("content://" + FantasticFourContentProvider.AUTHORITY + "/other"),
                null, null, null, null);
    }

    @Test
    public void upgradeFromVersionOneAddsColumnsAndTables() {
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("old_four"), null);
        // This is the old schema built by hand: nine columns, fewer than the eleven values the
        // FantasticFour constructor takes below.
        old.execSQL("CREATE TABLE FANTASTIC_FOUR (_id INTEGER PRIMARY KEY AUTOINCREMENT, pno TEXT,"
                + " type INTEGER, tag TEXT, identity TEXT, monster INTEGER, manual TEXT,"
                + " fno TEXT NOT NULL, cyc INTEGER)");
        // Version 1 makes DevOpenHelper find an older database, so opening it runs the upgrade.
        old.setVersion(1);
        old.close();

        SQLiteDatabase db = new DaoMaster.DevOpenHelper(context, "old_four", null).getWritableDatabase();
        DaoSession session = new DaoMaster(db).newSession();
        FantasticFour four = new FantasticFour(null, "555-0101", 1, "spam", null, 1, null,
                "+15550101", 1, 1, 42L);
        long id = session.getFantasticFourDao().insert(four);
        // Clearing forces load to read the row from disk, proving the mark time 42 was stored in
        // the upgraded table.
        session.clear();
        assertEquals(Long.valueOf(42L), session.getFantasticFourDao().load(id).getMarkTime());
        // This insert can succeed only if the opened database has a LogMessage table.
        session.getLogMessageDao().insert(new LogMessage(null, "blocked", "+15550101", 42L, false));
        assertEquals(1, session.getLogMessageDao().count());
        db.close();
    }
}
