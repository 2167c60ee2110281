/*
 * The block record's cancel button; exitBatchMode on the activity does the leaving, and this only
 * forwards the tap.
 */
package com.renrelix.smsui;

import android.view.View;

/**
 * Leaves batch mode without changing anything.
 */
class RecordCancelListener implements View.OnClickListener {
    private final SMSBlockRecordActivity activity;

    RecordCancelListener(SMSBlockRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.exitBatchMode();
    }
}
