/*
 * Because it is built with a handler, onChange runs on that handler's thread. It reloads the phone
 * info through the presenter for the searched number and its E.164 form, doing nothing while the
 * activity is finishing or before a number is known.
 */
package com.renrelix.numdetail;

import android.database.ContentObserver;
import android.os.Handler;
import android.text.TextUtils;

/**
 * Loads what is known of the searched number again when the contacts change.
 */
class ContactsObserver extends ContentObserver {
    private final NumSearchDetailActivity activity;

    ContactsObserver(NumSearchDetailActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (!activity.isFinishing() && activity.searchInfo != null && !TextUtils.isEmpty(activity.searchInfo.number)) {
            activity.presenter.loadPhoneInfo(activity.searchInfo.number, activity.searchInfo.e164Number);
        }
    }
}
