package com.rensaza.phone.service;

import android.database.ContentObserver;
import android.os.Handler;

import com.rensaza.phone.executor.BackgroundExecutor;
import com.rensaza.phone.util.ContactUpdater;

/**
 * The device's contacts changed: the contact numbers and the call log names are read again, a
 * second after the last change of a burst.
 */
class ContactsObserver extends ContentObserver {
    private final CallLogService service;

    ContactsObserver(CallLogService service, Handler handler) {
        super(handler);
        this.service = service;
    }

    @Override
    public void onChange(boolean selfChange) {
        // Debounce: changes at 0, 300 and 800 ms reload once, at 1800 ms. removeCallbacks matches
        // this same Runnable field, so it must not be recreated per call.
        service.handler.removeCallbacks(reload);
        service.handler.postDelayed(reload, 1000);
    }

    private final Runnable reload = new Runnable() {
        @Override
        public void run() {
            // Contacts are read on the background executor; syncCallLog is called on the handler's
            // thread.
            BackgroundExecutor.getInstance().execute(readContacts);
            service.syncCallLog();
        }
    };

    private final Runnable readContacts = new Runnable() {
        @Override
        public void run() {
            ContactUpdater.getInstance().update();
        }
    };
}
