package com.renrelix.smsui.messagelist;

import com.renrelix.smsui.SMSContactsSelectActivity;

import java.util.Collection;

/**
 * The message screen's side of the batch bar: deleting the chosen messages, and forwarding one by
 * picking a recipient with its text prefilled.
 */
class BatchProcessListener implements BatchListener {
    private final MessageListFragment fragment;

    BatchProcessListener(MessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDelete(Collection<MessageItem> items) {
        // Deleted one at a time, in the collection's order.
        for (MessageItem item : items) {
            fragment.deleteMessage(item);
        }
    }

    @Override
    public void onForward(String body) {
        // Opens the recipient picker with the text prefilled.
        SMSContactsSelectActivity.startWithBody(fragment.context, body);
    }
}
