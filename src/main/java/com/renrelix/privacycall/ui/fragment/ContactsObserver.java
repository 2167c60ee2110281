package com.renrelix.privacycall.ui.fragment;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * The phone's contacts changed: the details page looks its number up again.
 */
class ContactsObserver extends ContentObserver {
    private final PrivacyCallDetailsFragment fragment;

    ContactsObserver(PrivacyCallDetailsFragment fragment, Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    @Override
    public void onChange(boolean selfChange) {
        // A change can arrive after the fragment has left its activity; then nothing is refreshed.
        if (fragment.isAdded()) {
            fragment.refreshUI();
        }
    }
}
