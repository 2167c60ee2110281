package com.rensaza.phone.service;

import android.os.RemoteException;
import android.telephony.PhoneStateListener;

import com.rensaza.phone.main.RemoteCallback;

/**
 * Passes each call state change on to every process registered with RemoteService.
 */
class PhoneStateListenerImpl extends PhoneStateListener {
    private final RemoteService service;

    PhoneStateListenerImpl(RemoteService service) {
        this.service = service;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        super.onCallStateChanged(state, phoneNumber);
        // beginBroadcast cannot be nested on one RemoteCallbackList, so broadcasts on callbacks
        // are serialized here.
        synchronized (service.callbacks) {
            int count = service.callbacks.beginBroadcast();
            try {
                for (int i = 0; i < count; i++) {
                    try {
                        service.callbacks.getBroadcastItem(i).onCallStateChanged(state, phoneNumber);
                    } catch (RuntimeException e) {
                        // One failing client does not keep the others from being told.
                    }
                }
            } finally {
                // In finally: a broadcast left open makes the next beginBroadcast throw.
                service.callbacks.finishBroadcast();
            }
        }
    }
}
