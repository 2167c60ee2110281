package com.renrelix.sms;

import android.view.View;

import com.renrelix.mmssmslib.util.DefaultSmsChecker;

/**
 * Shows the system's request to make this app the default SMS app; the answer comes back to
 * onActivityResult.
 */
class OkClickListener implements View.OnClickListener {
    private final SMSPermissionOuterActivity activity;

    OkClickListener(SMSPermissionOuterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Request code 1 is what onActivityResult must match to read the user's answer.
        DefaultSmsChecker.requestDefaultSmsApp(activity, 1);
    }
}
