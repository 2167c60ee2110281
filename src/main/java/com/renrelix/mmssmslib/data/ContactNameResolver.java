package com.renrelix.mmssmslib.data;

import android.content.Context;
import android.text.TextUtils;

import com.rensaza.phone.model.CallLogManager;

/**
 * The name a number is saved under in the phone's contacts.
 */
public class ContactNameResolver {

    /**
     * The contact's name, or the number itself when no contact has it.
     */
    public static String getContactName(Context context, String number) {
        String name = CallLogManager.getContactName(number);
        // A null or empty name falls back to the number itself.
        return TextUtils.isEmpty(name) ? number : name;
    }
}
