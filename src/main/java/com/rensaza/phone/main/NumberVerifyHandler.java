package com.rensaza.phone.main;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.rensaza.phone.util.SmsCodeReceiver;

/**
 * The verify screen's main-thread handler: runs its posted tasks and passes a code that
 * SmsCodeReceiver read from an SMS to the code input step.
 */
class NumberVerifyHandler extends Handler {
    private final NumberVerifyActivity activity;

    NumberVerifyHandler(NumberVerifyActivity activity) {
        // Bound to the main looper, so the fragment is updated on the UI thread whichever thread
        // created the handler.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // A code that arrives before the fragment is added, or after it is removed, is dropped.
        if (msg.what == SmsCodeReceiver.MSG_SMS_CODE && activity.verifyCodeInputFragment != null
                && activity.verifyCodeInputFragment.isAdded()) {
            activity.verifyCodeInputFragment.update(activity.stateObservable, msg.obj);
        }
    }
}
