package com.rensaza.downloadlibrary;

import android.content.DialogInterface;

/**
 * Closes the update screen when its update dialog is cancelled (back key or a touch outside).
 */
public class CancelListener implements DialogInterface.OnCancelListener {
    final UpdateActivity activity;

    public CancelListener(UpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Ends the whole update screen, not just its dialog.
        activity.finish();
    }
}
