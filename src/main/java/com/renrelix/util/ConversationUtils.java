package com.renrelix.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.renrelix.callmonitor.helper.CallFormatter;
import com.rensaza.phone.main.MainApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Questions about a number that the phone's contacts answer: whether it is saved, under which
 * name, with which other numbers; and its normalized form and country.
 */
public class ConversationUtils {

    /** The contacts, whose changes a conversation header watches. */
    public static final Uri CONTENT_URI = ContactsContract.Contacts.CONTENT_URI;

    public static boolean isSavedContact(String number) {
        return ContactUtil.isContact(number);
    }

    /**
     * Same answer as isSavedContact.
     */
    public static boolean isContact(String number) {
        return isSavedContact(number);
    }

    /**
     * The display name of the contact with this id, or null.
     */
    public static String getContactName(String contactId) {
        // An empty or null id returns null without querying.
        if (TextUtils.isEmpty(contactId)) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = resolver().query(ContactsContract.Contacts.CONTENT_URI,
                    new String[]{ContactsContract.Contacts.DISPLAY_NAME},
                    ContactsContract.Contacts._ID + "=?", new String[]{contactId}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // Any failure of the query is logged and gives null, the same as no contact.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * The number in its normalized form, or "" when it holds no dialable digits (a hidden or
     * service caller).
     */
    public static String formatNumber(String number) {
        String normalized = CallFormatter.normalizeNumber(number);
        // normalizeNumber may give null. The empty string spares callers a null check.
        return normalized == null ? "" : normalized;
    }

    /**
     * Every number of the contact that holds this number, or null when no contact holds it.
     */
    public static List<String> getContactNumbers(String number) {
        String contactId = ContactUtil.getContactId(number);
        // Null means no contact. A contact whose numbers all normalize to nothing gives an empty
        // list instead.
        if (contactId == null) {
            return null;
        }
        List<String> numbers = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = resolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{contactId}, null);
            while (cursor != null && cursor.moveToNext()) {
                String item = formatNumber(cursor.getString(0));
                // Rows that normalize to the same form are kept once, in the order read. Rows with
                // no usable form are dropped.
                if (!TextUtils.isEmpty(item) && !numbers.contains(item)) {
                    numbers.add(item);
                }
            }
        } catch (Exception e) {
            // A failure partway returns the numbers read so far.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return numbers;
    }

    public static String getLocation(String number) {
        // Whatever CallFormatter gives for the number.
        return CallFormatter.getLocation(number);
    }

    private static ContentResolver resolver() {
        return MainApplication.getInstance().getContentResolver();
    }
}
