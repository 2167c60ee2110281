/*
 * Forwards a tap on a row of CallHistoryActivity's recording list to onPlayRecord with the row's
 * position; the row view and id are not used.
 */
package com.rensaza.phone.main;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tapped recording row plays the recording.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
    private final CallHistoryActivity activity;

    ItemClickListener(CallHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.onPlayRecord(position);
    }
}
