package com.rensaza.phone.main;

import android.os.AsyncTask;

import com.rensaza.phone.model.CallLogManager;
import com.rensaza.phone.model.bean.CallRecord;

import java.util.List;

/**
 * Reads the number's recordings off the main thread, then fills the list and hides the spinner.
 */
class RecordLoadTask extends AsyncTask<Void, Void, List<CallRecord>> {
    private final CallHistoryActivity activity;

    RecordLoadTask(CallHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List<CallRecord> doInBackground(Void... params) {
        // Runs on the worker thread, so phoneNumber must be set before the task starts.
        return CallLogManager.getInstance().getCallRecords(activity.phoneNumber);
    }

    @Override
    protected void onPostExecute(List<CallRecord> records) {
        // The list is replaced whole, so DeleteClickListener's position indexes the same list the
        // adapter shows.
        activity.records = records;
        activity.adapter.setData(records);
        activity.hideLoading();
    }
}
