package com.renrelix.smsui.messagelist;

/**
 * Posted on the bus once a failed message has been sent again: removes the failed copy, off the
 * main thread.
 */
class BusCallback implements Runnable {
    private final MessageListFragment fragment;
    private final MessageItem failedMessage;

    BusCallback(MessageListFragment fragment, MessageItem failedMessage) {
        this.fragment = fragment;
        this.failedMessage = failedMessage;
    }

    @Override
    public void run() {
        // Deletes by the failed message's own URI, so only that copy goes.
        fragment.context.getContentResolver().delete(failedMessage.messageUri, null, null);
    }
}
