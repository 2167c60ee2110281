/*
 * Watches for contact changes and, on each change, reads the name for the activity's number again,
 * updating the stored name and its label when a different name is found.
 */
package com.renrelix.main;

import android.database.ContentObserver;
import android.os.Handler;
import android.text.TextUtils;

import com.renrelix.util.ContactUtil;

/**
 * Shows the contact's new name when the contacts change.
 */
class ContactsObserver extends ContentObserver {
    private final NumberDetailActivity activity;

    ContactsObserver(NumberDetailActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        // Nothing is looked up while the page is closing or when there is no number to match.
        if (activity.isFinishing() || TextUtils.isEmpty(activity.phoneNumber)) {
            return;
        }
        String name = ContactUtil.getContactName(activity.phoneNumber);
        // An empty lookup keeps the old name on screen, and an unchanged name skips the redundant
        // setText.
        if (!TextUtils.isEmpty(name) && !TextUtils.equals(name, activity.phoneName)) {
            activity.phoneName = name;
            activity.nameText.setText(name);
        }
    }
}
