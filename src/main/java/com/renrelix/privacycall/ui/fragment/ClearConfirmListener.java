/*
 * Handles the clear dialog's confirm button by clearing the page's private calls for its number on
 * a background thread.
 */
package com.renrelix.privacycall.ui.fragment;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.renrelix.privacycall.core.PrivacyCallManager;

/**
 * The clear dialog's clear button: all private calls of the page's number are deleted.
 */
class ClearConfirmListener implements DialogInterface.OnClickListener {
    private final PrivacyCallLogFragment fragment;

    ClearConfirmListener(PrivacyCallLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The number is read on the main thread at click time, so the runnable clears the number
        // the page showed then.
        final String number = fragment.phoneNumber;
        // The shared thread pool keeps the database work off the UI thread. Nothing here reloads
        // the list afterwards.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                PrivacyCallManager.clearCalls(number);
            }
        });
    }
}
