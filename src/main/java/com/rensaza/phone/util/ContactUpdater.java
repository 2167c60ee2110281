package com.rensaza.phone.util;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.text.TextUtils;

import com.rensaza.phone.main.MainApplication;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The numbers of the device's contacts, read once at the first start (ContactLoadTask) and again
 * by LocalService, so the identified list can leave contacts out without asking the contacts
 * provider for each number. It also ends a call the app blocks.
 */
public class ContactUpdater {
    private static final ContactUpdater instance = new ContactUpdater();

    /**
     * A concurrent set, so isContact can be asked from other threads while update fills it.
     */
    private final Set<String> contactNumbers = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    public static ContactUpdater getInstance() {
        return instance;
    }

    /**
     * Forgets the numbers read before, ahead of a new read.
     */
    public void prepare() {
        contactNumbers.clear();
    }

    /**
     * Reads the contacts' numbers; returns false when the contacts could not be read.
     */
    public boolean update() {
        Context context = MainApplication.getInstance();
        if (context == null) {
            return false;
        }
        Cursor cursor = null;
        // A failed query returns before the clear, so the numbers of the last read stay in place.
        try {
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        } catch (RuntimeException e) {
            // No permission to read the contacts.
            cursor = null;
        }
        if (cursor == null) {
            return false;
        }
        try {
            contactNumbers.clear();
            while (cursor.moveToNext()) {
                String number = cursor.getString(0);
                if (!TextUtils.isEmpty(number)) {
                    // Stored normalized, so isContact only matches numbers passed through
                    // PhoneNumberUtil2.normalize; the same number written two ways is kept once.
                    contactNumbers.add(PhoneNumberUtil2.normalize(number));
                }
            }
        } finally {
            cursor.close();
        }
        return true;
    }

    /**
     * Whether a normalized number is one of the contacts read last.
     */
    public boolean isContact(String number) {
        return number != null && contactNumbers.contains(number);
    }

    /**
     * Ends the ringing call the app decided to block (Android 9 and later let an app with the
     * ANSWER_PHONE_CALLS permission do so).
     */
    public boolean onCallBlocked() {
        Context context = MainApplication.getInstance();
        // TelecomManager.endCall exists only from Android 9, so earlier versions return false
        // without calling it.
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        try {
            return telecomManager != null && telecomManager.endCall();
        } catch (SecurityException e) {
            return false;
        }
    }
}
