/*
 * Handles the delete dialog's negative button by only dismissing the dialog, so the recording and
 * CallHistoryActivity's list stay as they were.
 */
package com.rensaza.phone.main;

import android.content.DialogInterface;

/**
 * The delete dialog's cancel: keeps the recording.
 */
class CancelClickListener implements DialogInterface.OnClickListener {
    private final CallHistoryActivity activity;

    CancelClickListener(CallHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
