package com.renrelix.smsui;

import android.os.AsyncTask;

/**
 * Counts the blocked conversations: the blocked-messages header shows while there are some (not
 * in batch mode) and goes away when there are none.
 */
class SmsHeaderStateTask extends AsyncTask<Void, Void, Integer> {
    private final ConversationListFragment fragment;

    SmsHeaderStateTask(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // No default-app check here, unlike DefaultSmsCheckTask; the header follows the count
        // alone.
        return fragment.queryBlockedConversationCount();
    }

    @Override
    protected void onPostExecute(Integer count) {
        // A detached fragment or batch mode leaves the header as it is.
        if (!fragment.isAdded() || fragment.getView() == null || fragment.adapter.isBatchMode()) {
            return;
        }
        // Zero removes the header, so it shows only while there is something to open.
        if (count > 0) {
            fragment.showBlockHeader();
        } else {
            fragment.removeBlockHeader();
        }
    }
}
