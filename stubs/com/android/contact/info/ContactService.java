package com.android.contact.info;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for com.android.contact.info.ContactService, a contact-info service of another app that
 * is not served anywhere. The start page starts it (below API 23) for users who joined the user
 * experience program; this stand-in only runs, and does nothing.
 */
public class ContactService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
