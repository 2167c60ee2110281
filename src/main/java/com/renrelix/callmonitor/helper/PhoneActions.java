package com.renrelix.callmonitor.helper;

import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.rensaza.phone.main.MainApplication;
import com.rensaza.phone.util.CallActions;

/**
 * Hands a number to the phone's own apps, through the program's CallActions: dial it, text it,
 * add it to the contacts, or edit the contact with a given id.
 */
public class PhoneActions {

    public static void call(String number) {
        CallActions.call(number);
    }

    public static void sendMessage(String number) {
        CallActions.sendMessage(number);
    }

    public static void addContact(String number) {
        CallActions.addContact(number);
    }

    /**
     * Takes the contact's _ID as a string. An empty id, or an id with no matching contact, does
     * nothing.
     */
    public static void editContact(String contactId) {
        if (TextUtils.isEmpty(contactId)) {
            return;
        }
        Cursor cursor = null;
        try {
            // The editor is opened by the contact's lookup key, so it is read from the contacts
            // table first.
            cursor = MainApplication.getInstance().getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                    new String[]{ContactsContract.Contacts.LOOKUP_KEY}, ContactsContract.Contacts._ID + "=?",
                    new String[]{contactId}, null);
            if (cursor != null && cursor.moveToFirst()) {
                CallActions.editContact(cursor.getString(0));
            }
        } finally {
            // Closed even if opening the editor throws.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
