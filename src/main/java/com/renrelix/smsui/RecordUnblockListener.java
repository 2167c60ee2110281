package com.renrelix.smsui;

import android.view.View;

import com.renrelix.smsui.conversation.ConversationModel;
import com.renrelix.smsui.db.BlockListDao;

/**
 * Takes the senders of the selected conversations off the blacklist, so their messages show in
 * the conversation list again. The blacklist observer reloads the record.
 */
class RecordUnblockListener implements View.OnClickListener {
    private final SMSBlockRecordActivity activity;

    RecordUnblockListener(SMSBlockRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Runs on the main thread, one blacklist call per number.
        for (ConversationModel model : activity.adapter.getSelectedItems().values()) {
            // Every number of the conversation is removed, matching how BlockTask adds them.
            for (String number : model.getRecipients().getNumbers()) {
                BlockListDao.remove(activity.context, number);
            }
        }
        // The record is not reloaded here; that is left to the observer.
        activity.exitBatchMode();
    }
}
