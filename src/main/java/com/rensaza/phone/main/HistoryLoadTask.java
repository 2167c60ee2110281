package com.rensaza.phone.main;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.rensaza.phone.data.BlockListManager;
import com.rensaza.phone.model.CallLogModel;
import com.rensaza.phone.model.bean.CallHistoryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Gathers the numbers of the call history that are not in the block list yet, for
 * ContactListActivity to offer, and hands them to it on the main thread.
 */
class HistoryLoadTask extends AsyncTask<String, Void, List<CallHistoryItem>> {
    private final ContactListActivity activity;

    HistoryLoadTask(ContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List<CallHistoryItem> doInBackground(String... params) {
        List<CallHistoryItem> items = new ArrayList<>();
        for (CallHistoryItem item : CallLogModel.getInstance().getCallLogs()) {
            // Entries without a normalized number are skipped, and blocked numbers are not offered
            // again; repeated calls from one number all stay in the list.
            if (!TextUtils.isEmpty(item.normalizedNumber)
                    && !BlockListManager.getInstance().isBlacklisted(item.normalizedNumber)) {
                items.add(item);
            }
        }
        return items;
    }

    @Override
    protected void onPostExecute(List<CallHistoryItem> items) {
        // The screen may have closed while the log was read; the result is then dropped.
        if (activity.isFinishing()) {
            return;
        }
        activity.historyList = items;
        activity.hideProgress();
        activity.showHistoryList();
    }
}
