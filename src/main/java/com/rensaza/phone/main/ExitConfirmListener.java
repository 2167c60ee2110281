package com.rensaza.phone.main;

import android.content.DialogInterface;

/**
 * The exit dialog's OK: closes the dialog and the home screen.
 */
class ExitConfirmListener implements DialogInterface.OnClickListener {
    private final MainActivity activity;

    ExitConfirmListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissed first, so the dialog's window is not left behind when the activity finishes.
        dialog.dismiss();
        activity.finish();
    }
}
