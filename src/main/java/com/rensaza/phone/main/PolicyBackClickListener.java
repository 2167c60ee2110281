package com.rensaza.phone.main;

import android.view.View;

/** The privacy policy screen's title doubles as its back button: a tap closes the screen. */
class PolicyBackClickListener implements View.OnClickListener {

    private final ProgramActivity activity;

    PolicyBackClickListener(ProgramActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A tap anywhere on the title closes the screen through closeActivity.
        activity.closeActivity();
    }
}
