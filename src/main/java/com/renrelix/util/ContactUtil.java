package com.renrelix.util;

import android.provider.ContactsContract;

import com.rensaza.phone.model.CallLogManager;

/**
 * Looks a number up in the phone's contacts, through CallLogManager's lookup.
 */
public class ContactUtil {

    /**
     * True when any saved contact holds the number.
     */
    public static boolean isContact(String number) {
        return CallLogManager.isContact(number);
    }

    /**
     * The id of the contact that holds the number, or null.
     */
    public static String getContactId(String number) {
        // PhoneLookup's _ID column, as text. getContactNumbers matches it against the contact id
        // of phone rows.
        return CallLogManager.queryContact(number, ContactsContract.PhoneLookup._ID);
    }

    /**
     * The name the number is saved under, or null.
     */
    public static String getContactName(String number) {
        return CallLogManager.getContactName(number);
    }
}
