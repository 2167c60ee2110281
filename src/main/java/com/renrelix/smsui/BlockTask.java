package com.renrelix.smsui;

import android.content.Context;
import android.os.AsyncTask;

import com.renrelix.smsui.conversation.ConversationModel;
import com.renrelix.smsui.db.BlockListDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts the senders of the selected conversations on the SMS blacklist, then leaves batch mode.
 * Their conversations move to the block record when the blacklist loader reloads the list.
 */
class BlockTask extends AsyncTask<Void, Void, Void> {
    private final ConversationListFragment fragment;
    private final Context context;
    private final List<ConversationModel> selected;

    BlockTask(ConversationListFragment fragment) {
        this.fragment = fragment;
        this.context = fragment.context;
        // Copied when the task is made, on the main thread, so later changes to the selection do
        // not reach the background loop.
        this.selected = new ArrayList<>(fragment.adapter.getSelectedItems().values());
    }

    @Override
    protected Void doInBackground(Void... params) {
        for (ConversationModel model : selected) {
            // Every number of a group conversation is blocked, not just the first.
            for (String number : model.getRecipients().getNumbers()) {
                BlockListDao.add(context, number);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // The fragment may be gone when blocking finishes; then batch mode is not left.
        if (fragment.isAdded() && fragment.getView() != null) {
            fragment.exitBatchMode();
        }
    }
}
