/*
 * Positive button of the delete-conversation dialog: deletes every SMS with the header's thread
 * id, records the action, and asks the header's callback to close the screen.
 */
package com.renrelix.smsui.messagelist;

import android.content.DialogInterface;
import android.provider.Telephony;

import com.renrelix.mmssmslib.data.SmsStore;
import com.rensaza.phone.util.Analytics;

/**
 * Deletes every message of the conversation and closes its screen.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
    private final MessageListHeader header;

    DeleteConfirmListener(MessageListHeader header) {
        this.header = header;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The delete matches on thread id, so header.conversation must already be bound; the
        // dialog itself is left for the closing screen to dispose of.
        header.context.getContentResolver().delete(SmsStore.SMS_URI, Telephony.Sms.THREAD_ID + " = ?",
                new String[]{String.valueOf(header.conversation.getThreadId())});
        Analytics.track("smspage", "more", "delete");
        if (header.callBack != null) {
            header.callBack.closeActivity();
        }
    }
}
