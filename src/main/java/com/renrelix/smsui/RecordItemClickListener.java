/*
 * A tap opens the message list for the tapped conversation by its thread id, started from the
 * block record activity.
 */
package com.renrelix.smsui;

import com.renrelix.smsui.conversation.ConversationAdapter;
import com.renrelix.smsui.conversation.ConversationModel;

/**
 * Opens the blocked conversation's messages.
 */
class RecordItemClickListener implements ConversationAdapter.OnItemClickListener {
    private final SMSBlockRecordActivity activity;

    RecordItemClickListener(SMSBlockRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(ConversationModel model) {
        MessageListActivity.startByThreadId(activity, model.getThreadId());
    }
}
