package com.renrelix.sms;

import android.view.View;

/**
 * The positive button: runs the positive callback, clears both so the negative one does not run
 * on close, and closes the dialog.
 */
class RightButtonListener implements View.OnClickListener {
    private final SmsConfirmDialog dialog;

    RightButtonListener(SmsConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Read before clearing, since clearCallbacks empties the shared static slot this comes
        // from.
        Runnable positive = SmsConfirmDialog.positiveCallback;
        // Cleared before running, so the onDestroy that follows finish finds no negative callback.
        dialog.clearCallbacks();
        if (positive != null) {
            positive.run();
        }
        dialog.finish();
    }
}
