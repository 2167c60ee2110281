package com.rensaza.phone.main;

import android.view.View;

/** The report list's back arrow leaves the list the way the back key does. */
class ReportBackClickListener implements View.OnClickListener {

    private final ReportInfoManagerActivity activity;

    ReportBackClickListener(ReportInfoManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Goes through onBackPressed, so the list's back-key handling also runs.
        activity.onBackPressed();
    }
}
