/*
 * Resolves a contact id to its display name through the contacts provider and keeps each name it
 * finds in a sparse array, so later calls for the same id skip the query. The shared instance runs
 * getName and remove one at a time by locking itself, and remove drops one id so its next getName
 * reads the provider again.
 */
package com.renrelix.util;

import android.content.ContentUris;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.LongSparseArray;

import com.rensaza.phone.main.MainApplication;

/**
 * The names of the phone's contacts by contact id, read once and kept until removed.
 */
public class ContactCacheManager {

    private static ContactCacheManager instance;

    private final LongSparseArray<String> names = new LongSparseArray<>();

    public static synchronized ContactCacheManager getInstance() {
        if (instance == null) {
            instance = new ContactCacheManager();
        }
        return instance;
    }

    /**
     * The contact's name, or null when there is no such contact.
     */
    public synchronized String getName(long contactId) {
        // Zero and negative ids never reach the provider.
        if (contactId <= 0) {
            return null;
        }
        String name = names.get(contactId);
        // A cached name is returned without touching the provider; names that were not found are
        // not kept, so a missing contact is queried again on each call.
        if (name != null) {
            return name;
        }
        Cursor cursor = MainApplication.getInstance().getContentResolver().query(
                ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId),
                new String[]{ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // The query targets one contact row, so only the first row is read; a null name is
            // returned but not stored.
            if (cursor.moveToFirst()) {
                name = cursor.getString(0);
                if (name != null) {
                    names.put(contactId, name);
                }
            }
            return name;
        } finally {
            cursor.close();
        }
    }

    public synchronized void remove(long contactId) {
        names.remove(contactId);
    }
}
