package com.rensaza.phone.main;

import com.rensaza.phone.util.AppSettings;
import com.rensaza.phone.util.ContactUpdater;

/**
 * First start: reads the numbers of the device's contacts, and marks them loaded once they could
 * be read, so later starts skip it.
 */
class ContactLoadTask implements Runnable {
    private final MainApplication application;

    ContactLoadTask(MainApplication application) {
        this.application = application;
    }

    @Override
    public void run() {
        // A failed read leaves the flag unset, so the next start reads the contacts again.
        if (ContactUpdater.getInstance().update()) {
            AppSettings.setContactsLoaded(true);
        }
    }
}
