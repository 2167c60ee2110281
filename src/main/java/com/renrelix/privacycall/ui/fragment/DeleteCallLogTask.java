package com.renrelix.privacycall.ui.fragment;

import android.os.AsyncTask;

import com.renrelix.privacycall.core.PrivacyCallManager;

/**
 * Deletes private calls by their call ids; the list follows through its loader.
 */
class DeleteCallLogTask extends AsyncTask<String, Void, Void> {
    private final PrivacyCallLogFragment fragment;

    DeleteCallLogTask(PrivacyCallLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Void doInBackground(String... callIds) {
        // Each id is deleted separately. An empty argument list deletes nothing.
        for (String callId : callIds) {
            PrivacyCallManager.deleteCall(callId);
        }
        return null;
    }
}
