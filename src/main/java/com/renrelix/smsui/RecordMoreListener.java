package com.renrelix.smsui;

import android.view.View;

/**
 * The toolbar's more button: opens the block record's menu.
 */
class RecordMoreListener implements View.OnClickListener {
    private final SMSBlockRecordActivity activity;

    RecordMoreListener(SMSBlockRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The menu itself is built and shown by the activity.
        activity.showBlockMenu(v);
    }
}
