/*
 * Handles the delete dialog's positive button for the row index captured when the dialog was
 * built: removes that record from CallHistoryActivity's list, deletes it through RecordManager and
 * refreshes the adapter.
 */
package com.rensaza.phone.main;

import android.content.DialogInterface;

import com.rensaza.phone.record.RecordManager;

/**
 * The delete dialog's confirm: deletes the recording and takes its row off the list.
 */
class DeleteClickListener implements DialogInterface.OnClickListener {
    private final CallHistoryActivity activity;
    private final int position;

    DeleteClickListener(CallHistoryActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The check covers a list not loaded or shrunk since the dialog opened; the dialog closes
        // either way.
        if (activity.records != null && position < activity.records.size()) {
            RecordManager.getInstance().delete(activity.records.remove(position));
            activity.adapter.setData(activity.records);
        }
        dialog.dismiss();
    }
}
