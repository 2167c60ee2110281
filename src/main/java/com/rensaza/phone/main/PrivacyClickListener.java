package com.rensaza.phone.main;

import android.view.View;

/** The about screen's underlined privacy line opens the privacy policy. */
class PrivacyClickListener implements View.OnClickListener {

    private final AboutActivity activity;

    PrivacyClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only the screen class is given, and no extras are passed.
        activity.openActivity(ProgramActivity.class);
    }
}
