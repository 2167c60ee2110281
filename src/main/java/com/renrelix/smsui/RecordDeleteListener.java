package com.renrelix.smsui;

import android.provider.Telephony;
import android.view.View;

import com.renrelix.mmssmslib.data.SmsStore;
import com.renrelix.mmssmslib.util.DefaultSmsChecker;
import com.renrelix.smsui.conversation.ConversationModel;

/**
 * Deletes the messages of the selected blocked conversations. Only the default SMS app may, so
 * otherwise the user is asked to make it so and nothing is deleted.
 */
class RecordDeleteListener implements View.OnClickListener {
    private final SMSBlockRecordActivity activity;

    RecordDeleteListener(SMSBlockRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Returns with batch mode still on, so the same selection can be deleted once the app is
        // default.
        if (!DefaultSmsChecker.checkDefaultSmsApp(activity.context)) {
            return;
        }
        for (ConversationModel model : activity.adapter.getSelectedItems().values()) {
            // Deleting by thread id removes every message of the conversation; the id is bound as
            // an argument.
            activity.context.getContentResolver().delete(SmsStore.SMS_URI, Telephony.Sms.THREAD_ID + " = ?",
                    new String[]{String.valueOf(model.getThreadId())});
        }
        activity.exitBatchMode();
        // Reloaded here after leaving batch mode, so deleted conversations leave the record.
        activity.loadRecords();
    }
}
