package com.renrelix.sms;

import android.view.View;

/**
 * The negative button: closes the dialog, and onDestroy runs the negative callback.
 */
class LeftButtonListener implements View.OnClickListener {
    private final SmsConfirmDialog dialog;

    LeftButtonListener(SmsConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Callbacks are left set, so the negative one still runs on close.
        dialog.finish();
    }
}
