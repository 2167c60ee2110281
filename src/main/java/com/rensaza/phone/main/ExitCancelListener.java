package com.rensaza.phone.main;

import android.content.DialogInterface;

/**
 * The exit dialog's cancel: the user stays on the home screen.
 */
class ExitCancelListener implements DialogInterface.OnClickListener {
    private final MainActivity activity;

    ExitCancelListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the dialog closes; MainActivity stays open with its state.
        dialog.dismiss();
    }
}
