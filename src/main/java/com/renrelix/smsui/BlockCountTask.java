/*
 * Runs the blocked-conversation count off the main thread, then writes it into the header's count
 * text back on the main thread.
 */
package com.renrelix.smsui;

import android.os.AsyncTask;
import android.widget.TextView;

import com.rensaza.callerid.R;

/**
 * Counts the blocked conversations and shows the count on the blocked-messages header.
 */
class BlockCountTask extends AsyncTask<Void, Void, Integer> {
    private final ConversationListFragment fragment;

    BlockCountTask(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return fragment.queryBlockedConversationCount();
    }

    @Override
    protected void onPostExecute(Integer count) {
        // The header may be null when the result arrives; the count is then dropped.
        if (fragment.blockHeader != null) {
            ((TextView) fragment.blockHeader.findViewById(R.id.block_count_tv)).setText(String.valueOf(count));
        }
    }
}
