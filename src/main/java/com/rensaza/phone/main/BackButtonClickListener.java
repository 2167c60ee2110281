package com.rensaza.phone.main;

import android.view.View;

/** The agreement screen's title doubles as its back button: a tap closes the screen. */
class BackButtonClickListener implements View.OnClickListener {

    private final AgreementActivity activity;

    BackButtonClickListener(AgreementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Goes through closeActivity, so every way out of the screen shares one path.
        activity.closeActivity();
    }
}
