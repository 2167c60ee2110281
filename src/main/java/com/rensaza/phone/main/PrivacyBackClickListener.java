package com.rensaza.phone.main;

import android.view.View;

/** The private contacts screen's back arrow closes the screen. */
class PrivacyBackClickListener implements View.OnClickListener {

    private final PrivacyManagerActivity activity;

    PrivacyBackClickListener(PrivacyManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Closes through the activity's closeActivity, not a bare finish.
        activity.closeActivity();
    }
}
