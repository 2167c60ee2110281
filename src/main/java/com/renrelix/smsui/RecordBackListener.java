package com.renrelix.smsui;

import android.view.View;

/**
 * The toolbar's back arrow: leaves batch mode first, else closes the screen.
 */
class RecordBackListener implements View.OnClickListener {
    private final SMSBlockRecordActivity activity;

    RecordBackListener(SMSBlockRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Goes through onBackPressed so the arrow and the system back key behave alike.
        activity.onBackPressed();
    }
}
