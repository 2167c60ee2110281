package com.rensaza.phone.service;

import android.database.ContentObserver;
import android.os.Handler;

import com.rensaza.phone.listener.FloatViewListener;

/** Passes a change of the observed calls on to the listener as a refresh. */
class NumberObserver extends ContentObserver {

    private final FloatViewListener listener;

    NumberObserver(FloatViewListener listener, Handler handler) {
        super(handler);
        this.listener = listener;
    }

    @Override
    public void onChange(boolean selfChange) {
        // Runs on the handler's thread; the listener decides when the refresh happens.
        listener.scheduleRefresh();
    }
}
