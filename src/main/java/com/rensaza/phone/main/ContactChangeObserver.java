package com.rensaza.phone.main;

import android.database.ContentObserver;
import android.os.Handler;
import android.text.TextUtils;

import com.rensaza.phone.model.CallLogManager;

/**
 * When the device's contacts change (the number was saved or its contact edited elsewhere),
 * ContactDetailActivity shows the number's contact name.
 */
class ContactChangeObserver extends ContentObserver {
    private final ContactDetailActivity activity;

    ContactChangeObserver(ContactDetailActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        // The observer can fire after the screen closes or before its views exist, and without a
        // number there is nothing to look up.
        if (activity.isFinishing() || TextUtils.isEmpty(activity.phoneNumber) || activity.nameText == null) {
            return;
        }
        String name = CallLogManager.getContactName(activity.phoneNumber);
        // An empty lookup keeps the name already shown instead of blanking it.
        if (!TextUtils.isEmpty(name)) {
            activity.phoneName = name;
        }
        activity.updateViews();
    }
}
