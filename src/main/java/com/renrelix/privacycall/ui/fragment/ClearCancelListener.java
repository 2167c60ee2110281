/*
 * Handles the clear dialog's cancel button. It only records the cancel event and changes no data.
 */
package com.renrelix.privacycall.ui.fragment;

import android.content.DialogInterface;

import com.renrelix.util.EventTracker;

/**
 * The clear dialog's cancel button: nothing is cleared.
 */
class ClearCancelListener implements DialogInterface.OnClickListener {
    private final PrivacyCallLogFragment fragment;

    ClearCancelListener(PrivacyCallLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EventTracker.track("privacy", "clear_cancel", "calllog");
    }
}
