/*
 * Drives one record row through RecordContentProvider by way of a ContentResolver: insert, update
 * of its remark, query by number, then delete, checking each result. The steps depend on their
 * order: the update and the delete select the row by the id parsed from the insert's URI, and the
 * last query expects no rows at all, so the table must hold only this row during the test.
 */
package com.rensaza.phone.record.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecordContentProviderTest {

    @Test
    public void recordRowsGoThroughProvider() {
        // Registers the provider under RecordContract.AUTHORITY; without it the resolver calls
        // below would find no provider for CONTENT_URI.
        Robolectric.setupContentProvider(RecordContentProvider.class, RecordContract.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

        ContentValues values = new ContentValues();
        values.put(RecordContract.NUMBER, "+15550100");
        values.put(RecordContract.FILE_PATH, "/sdcard/callerid/11500000000000.amr");
        values.put(RecordContract.TIME, 1500000000000L);
        Uri inserted = resolver.insert(RecordContract.CONTENT_URI, values);
        // parseId reads the last path segment of the returned URI, so the insert must return a URI
        // that ends in the new row's id.
        long id = ContentUris.parseId(inserted);

        ContentValues remark = new ContentValues();
        remark.put(RecordContract.REMARK, "landlord");
        // update returns how many rows changed; exactly 1 shows the id selection matched the
        // inserted row and nothing else.
        assertEquals(1, resolver.update(RecordContract.CONTENT_URI, remark,
                RecordContract._ID + "=?", new String[]{String.valueOf(id)}));

        Cursor cursor = resolver.query(RecordContract.CONTENT_URI, null,
                RecordContract.NUMBER + "=?", new String[]{"+15550100"}, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("/sdcard/callerid/11500000000000.amr",
                cursor.getString(cursor.getColumnIndex(RecordContract.FILE_PATH)));
        assertEquals("landlord", cursor.getString(cursor.getColumnIndex(RecordContract.REMARK)));
        // DELETE_FLAG was never put, so the 0 read here is the value a new row gets without it.
        assertEquals(0, cursor.getInt(cursor.getColumnIndex(RecordContract.DELETE_FLAG)));
        cursor.close();

        assertEquals(1, resolver.delete(RecordContract.CONTENT_URI,
                RecordContract._ID + "=?", new String[]{String.valueOf(id)}));
        cursor = resolver.query(RecordContract.CONTENT_URI, null, null, null, null);
        // moveToFirst is false on an empty cursor, so after the delete the unfiltered query sees
        // no row.
        assertFalse(cursor.moveToFirst());
        cursor.close();
    }
}
