package com.renrelix.smsui;

import android.provider.Telephony;
import android.view.View;

import com.renrelix.mmssmslib.data.SmsStore;
import com.renrelix.mmssmslib.util.DefaultSmsChecker;
import com.renrelix.smsui.conversation.ConversationModel;

/**
 * Deletes the messages of the selected conversations. Only the default SMS app may, so otherwise
 * the user is asked to make it so and nothing is deleted. The list reloads from the store.
 */
class DeleteClickListener implements View.OnClickListener {
    private final ConversationListFragment fragment;

    DeleteClickListener(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Returns with batch mode still on, so the same selection can be deleted once the app is
        // default.
        if (!DefaultSmsChecker.checkDefaultSmsApp(fragment.context)) {
            return;
        }
        for (ConversationModel model : fragment.adapter.getSelectedItems().values()) {
            // Deleting by thread id removes every message of the conversation; the id is bound as
            // an argument, not pasted into the clause.
            fragment.context.getContentResolver().delete(SmsStore.SMS_URI, Telephony.Sms.THREAD_ID + " = ?",
                    new String[]{String.valueOf(model.getThreadId())});
        }
        // No reload here; the store change reaches the list through its observer.
        fragment.exitBatchMode();
    }
}
