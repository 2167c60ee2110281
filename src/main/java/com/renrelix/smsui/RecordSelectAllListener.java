/*
 * The box's checked state after the tap picks the branch, and either way the batch bar is
 * recounted so delete, unblock and the box agree.
 */
package com.renrelix.smsui;

import android.view.View;

/**
 * Select-all: selects every blocked conversation when checked, none when unchecked.
 */
class RecordSelectAllListener implements View.OnClickListener {
    private final SMSBlockRecordActivity activity;

    RecordSelectAllListener(SMSBlockRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.selectAllCb.isChecked()) {
            activity.adapter.selectAll();
        } else {
            activity.adapter.getSelectedItems().clear();
            // Clearing the map does not redraw, so rows are refreshed to drop their checks.
            activity.adapter.refresh();
        }
        RecordCheckedListener.updateBatchViews(activity);
    }
}
