package com.rensaza.phone.service;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * The system's call log changed: the app's copy is read again.
 */
class CallLogObserver extends ContentObserver {
    private final CallLogService service;

    CallLogObserver(CallLogService service, Handler handler) {
        super(handler);
        this.service = service;
    }

    @Override
    public void onChange(boolean selfChange) {
        // Runs on the handler's thread once per change, with no debounce as in ContactsObserver.
        service.syncCallLog();
    }
}
