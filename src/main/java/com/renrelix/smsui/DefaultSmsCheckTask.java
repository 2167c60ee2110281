package com.renrelix.smsui;

import android.os.AsyncTask;

import com.renrelix.mmssmslib.util.DefaultSmsChecker;

/**
 * On each return to the list: while this is the default SMS app, the blocked-messages header
 * follows the blocked count (shown while there are some, not in batch mode); otherwise the
 * enable prompt stands in its place and the header is left alone.
 */
class DefaultSmsCheckTask extends AsyncTask<Void, Void, Integer> {
    private final ConversationListFragment fragment;

    DefaultSmsCheckTask(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        if (!DefaultSmsChecker.isDefaultSmsApp(fragment.context)) {
            // -1 sets "not default" apart from a real count, which is never negative.
            return -1;
        }
        return fragment.queryBlockedConversationCount();
    }

    @Override
    protected void onPostExecute(Integer count) {
        // A negative count leaves the header alone, as do a detached fragment and batch mode.
        if (count < 0 || !fragment.isAdded() || fragment.getView() == null || fragment.adapter.isBatchMode()) {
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
