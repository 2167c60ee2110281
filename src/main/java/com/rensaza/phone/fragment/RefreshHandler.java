package com.rensaza.phone.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * IdentifiedFragment's delayed work: message 4 checks again for identified numbers (counting the
 * checks, so they stop after a few), message 5 shows the list after a change.
 */
class RefreshHandler extends Handler {
    private final IdentifiedFragment fragment;

    RefreshHandler(IdentifiedFragment fragment) {
        // Main looper, so the fragment's views are touched on the main thread.
        super(Looper.getMainLooper());
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // No view after the fragment's views are gone, so messages still queued do nothing.
        if (fragment.getView() == null) {
            return;
        }
        if (msg.what == 4) {
            // Counted before the check, so the check sees this attempt.
            fragment.retryCount++;
            fragment.checkIdentifiedData();
        } else if (msg.what == 5) {
            fragment.updateList();
        }
    }
}
