package com.renrelix.privacycall.ui.fragment;

import android.content.DialogInterface;

/**
 * The delete dialog's cancel button: the dialog closes and nothing is deleted.
 */
class OptionsCancelListener implements DialogInterface.OnClickListener {
    private final PrivacyCallLogFragment fragment;

    OptionsCancelListener(PrivacyCallLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only closes the dialog; no recording or call is touched.
        dialog.dismiss();
    }
}
