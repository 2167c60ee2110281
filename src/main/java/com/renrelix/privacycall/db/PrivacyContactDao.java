/*
 * Keeps the private contacts in the private number table, reached through the app's content
 * resolver. Each call first normalizes the number it gets. add checks exists before inserting, so
 * a number is stored at most once through this class. getAll reads every stored row in name order
 * and attaches the matching phone-contact id to each. exists, add and remove match on the phone
 * number column alone.
 */
package com.renrelix.privacycall.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.renrelix.callmonitor.helper.CallFormatter;
import com.renrelix.privacycall.model.PrivacyNumberInfo;
import com.renrelix.util.ContactUtil;
import com.rensaza.phone.dao.FantasticFourContentProvider;
import com.rensaza.phone.dao.PrivacyNumberDao;
import com.rensaza.phone.main.MainApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The private contacts, in the program's private number table (PRIVACY_NUMBER, read and written
 * through FantasticFourContentProvider). Numbers are kept and compared normalized.
 */
public class PrivacyContactDao {

    /**
     * Column names come from PrivacyNumberDao's properties, so queries here use the same columns
     * as that table's own definition.
     */
    static final String PHONE_NUMBER = PrivacyNumberDao.Properties.PhoneNumber.columnName;
    static final String NAME = PrivacyNumberDao.Properties.Name.columnName;

    public static boolean exists(String number) {
        // An empty normalized number returns false without a query, so blank input never counts as
        // private.
        String normalized = CallFormatter.normalizeNumber(number);
        if (TextUtils.isEmpty(normalized)) {
            return false;
        }
        Cursor cursor = resolver().query(FantasticFourContentProvider.PRIVACY_CONTENT_URI, new String[]{PHONE_NUMBER},
                PHONE_NUMBER + "=?", new String[]{normalized}, null);
        // A null cursor from the resolver is treated as no match.
        if (cursor == null) {
            return false;
        }
        // The count is read inside try so the cursor is closed even if getCount throws.
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    public static boolean isNotPrivate(String number) {
        return !exists(number);
    }

    /**
     * Makes the number a private contact under the name; returns false when it already was one.
     */
    public static boolean add(String number, String name) {
        String normalized = CallFormatter.normalizeNumber(number);
        // exists normalizes again, so an already normalized value must normalize to itself for
        // this check to match the stored row.
        if (TextUtils.isEmpty(normalized) || exists(normalized)) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(PHONE_NUMBER, normalized);
        values.put(NAME, name);
        // The insert counts as a success only when the resolver returns a row uri; a null uri
        // gives false.
        return resolver().insert(FantasticFourContentProvider.PRIVACY_CONTENT_URI, values) != null;
    }

    public static void remove(PrivacyNumberInfo info) {
        // info.number is normalized again before the delete, so both raw and normalized input
        // match the stored form.
        resolver().delete(FantasticFourContentProvider.PRIVACY_CONTENT_URI, PHONE_NUMBER + "=?",
                new String[]{CallFormatter.normalizeNumber(info.number)});
    }

    public static List<PrivacyNumberInfo> getAll() {
        List<PrivacyNumberInfo> list = new ArrayList<>();
        Cursor cursor = resolver().query(FantasticFourContentProvider.PRIVACY_CONTENT_URI, new String[]{PHONE_NUMBER, NAME},
                null, null, NAME + " COLLATE NOCASE");
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                PrivacyNumberInfo info = new PrivacyNumberInfo();
                info.number = cursor.getString(0);
                info.name = cursor.getString(1);
                String contactId = ContactUtil.getContactId(info.number);
                // A null id from ContactUtil becomes 0; otherwise the returned string is parsed as
                // a long.
                info.contactId = contactId == null ? 0 : Long.parseLong(contactId);
                list.add(info);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private static ContentResolver resolver() {
        // Uses the application's resolver, so these static methods need no Activity.
        return MainApplication.getInstance().getContentResolver();
    }
}
