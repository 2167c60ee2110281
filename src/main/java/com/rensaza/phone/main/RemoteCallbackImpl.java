package com.rensaza.phone.main;

import android.os.Binder;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.rensaza.phone.model.CallLogManager;

/**
 * The application's side of RemoteService: when a call ends, the system has written it to the
 * call log, so the recent calls are read again.
 */
class RemoteCallbackImpl implements RemoteCallback {
    private final MainApplication application;
    /**
     * One Binder for the object's life, so asBinder returns the same identity on every call.
     */
    private final Binder binder = new Binder();

    RemoteCallbackImpl(MainApplication application) {
        this.application = application;
    }

    @Override
    public void onCallStateChanged(int state, String number) {
        // Ringing and off-hook are ignored; only the return to idle triggers a refresh.
        if (state == TelephonyManager.CALL_STATE_IDLE) {
            CallLogManager.getInstance().refresh(true);
        }
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }
}
