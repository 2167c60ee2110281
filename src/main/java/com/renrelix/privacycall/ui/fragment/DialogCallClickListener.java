/*
 * Dials the details page's number from the more-options dialog.
 */
package com.renrelix.privacycall.ui.fragment;

import android.view.View;

import com.renrelix.callmonitor.helper.PhoneActions;

/**
 * The more-options dialog's call entry dials the number.
 */
class DialogCallClickListener implements View.OnClickListener {
    private final PrivacyCallDetailsFragment fragment;

    DialogCallClickListener(PrivacyCallDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The dialog is closed first, so it does not stay open behind the call.
        fragment.optionsDialog.dismiss();
        PhoneActions.call(fragment.phoneNumber);
    }
}
