/*
 * Each action builds an Intent and hands it to start, which launches it from the application
 * context; when no installed app handles the Intent, the failure is only logged, so callers get
 * neither an error nor a result.
 */
package com.rensaza.phone.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

import com.rensaza.phone.main.MainApplication;

/**
 * Hands a number to the phone's own apps: call it, text it, add it to contacts or edit a contact.
 */
public class CallActions {

    private static void start(Intent intent) {
        Context context = MainApplication.getInstance().getApplicationContext();
        // An activity started from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK,
        // and startActivity throws without it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.d("CallActions", "no app for " + intent);
        }
    }

    public static void call(String number) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to press
        // call.
        start(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null)));
    }

    public static void sendSms(String number) {
        start(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", number, null)));
    }

    public static void sendMessage(String number) {
        sendSms(number);
    }

    public static void addContact(String number) {
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
        start(intent);
    }

    public static void editContact(String lookupKey) {
        // Appending the lookup key to the lookup URI makes the editor open that one contact's
        // record.
        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey);
        start(new Intent(Intent.ACTION_EDIT, uri));
    }
}
