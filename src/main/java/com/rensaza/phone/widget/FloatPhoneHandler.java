package com.rensaza.phone.widget;

import android.os.Handler;
import android.os.Looper;

/** The caller overlay's handler on the main thread. */
class FloatPhoneHandler extends Handler {

    FloatPhoneHandler(FloatPhoneView view) {
        // Bound to the main looper, whatever thread creates it.
        super(Looper.getMainLooper());
    }
}
