package com.renrelix.util;

import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.rensaza.phone.main.MainApplication;

/**
 * Looks a number up in the phone's contacts.
 */
public class ContactUtil {

    public static boolean isContact(String number) {
        return getContactId(number) != null;
    }

    /**
     * The id of the contact that holds the number, or null.
     */
    public static String getContactId(String number) {
        return lookup(number, ContactsContract.PhoneLookup._ID);
    }

    /**
     * The name the number is saved under, or null.
     */
    public static String getContactName(String number) {
        return lookup(number, ContactsContract.PhoneLookup.DISPLAY_NAME);
    }

    private static String lookup(String number, String column) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        Cursor cursor = null;
        try {
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            cursor = MainApplication.getInstance().getContentResolver().query(uri, new String[]{column}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
