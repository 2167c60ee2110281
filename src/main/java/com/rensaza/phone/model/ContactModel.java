/*
 * Reads the name and number of each phone entry from the contacts provider, sorted by display
 * name, and hands the list to a callback on the background executor. loadContacts submits the
 * work, and readContacts builds a fresh list for each call. A refused query, a null cursor and
 * rows without a number all shrink the result instead of failing the load.
 */
package com.rensaza.phone.model;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.rensaza.phone.executor.BackgroundExecutor;
import com.rensaza.phone.main.MainApplication;
import com.rensaza.phone.model.bean.ContactInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the phone numbers of the device's contacts, by name, off the main thread.
 */
public class ContactModel {
    private static final ContactModel instance = new ContactModel();

    private static final String[] PROJECTION = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER};

    /**
     * Told on the loading thread with the contacts; the list is empty when none can be read.
     */
    public interface LoadCallback {
        void loadContactsReply(List<ContactInfo> contacts);
    }

    public static ContactModel getInstance() {
        return instance;
    }

    public void loadContacts(final LoadCallback callback) {
        // The callback runs on the executor's thread, so callers must move any view work to the
        // main thread themselves.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                callback.loadContactsReply(readContacts());
            }
        });
    }

    private List<ContactInfo> readContacts() {
        List<ContactInfo> contacts = new ArrayList<>();
        Context context = MainApplication.getInstance();
        Cursor cursor;
        try {
            // The provider gives one row per phone number, so a contact with two numbers becomes
            // two entries with the same name.
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    PROJECTION, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        } catch (RuntimeException e) {
            // No permission to read the contacts: nothing to list.
            return contacts;
        }
        // A null cursor, like a refused query, returns the empty list rather than null.
        if (cursor == null) {
            return contacts;
        }
        try {
            while (cursor.moveToNext()) {
                String number = cursor.getString(1);
                // Rows without a number are skipped; a missing name is kept as null.
                if (!TextUtils.isEmpty(number)) {
                    ContactInfo contact = new ContactInfo();
                    contact.name = cursor.getString(0);
                    contact.number = number;
                    contacts.add(contact);
                }
            }
        } finally {
            // Closed in finally, so the cursor is released even when reading a row throws.
            cursor.close();
        }
        return contacts;
    }
}
