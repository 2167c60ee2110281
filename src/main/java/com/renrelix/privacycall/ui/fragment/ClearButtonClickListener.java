package com.renrelix.privacycall.ui.fragment;

import android.view.View;

/**
 * The title bar's clear button asks whether to clear the number's private calls.
 */
class ClearButtonClickListener implements View.OnClickListener {
    private final PrivacyCallLogFragment fragment;

    ClearButtonClickListener(PrivacyCallLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Only opens the dialog; clearing waits for the confirm button.
        fragment.showClearDialog();
    }
}
