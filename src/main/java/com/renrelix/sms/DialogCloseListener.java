package com.renrelix.sms;

import android.view.View;

/**
 * Closes the default-SMS request without asking; onDestroy then runs the cancel callback.
 */
class DialogCloseListener implements View.OnClickListener {
    private final SMSPermissionOuterActivity activity;

    DialogCloseListener(SMSPermissionOuterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only finishes the activity; calling a callback here as well would add to the one
        // onDestroy runs.
        activity.finish();
    }
}
