package com.renrelix.smsui.messagelist;

/**
 * Posted on the bus once a failed message has been sent again: removes the failed copy, off the
 * main thread.
 */
class BusCallback implements Runnable {
    private final MessageListFragment fragment;
    private final MessageItem draft;

    BusCallback(MessageListFragment fragment, MessageItem draft) {
        this.fragment = fragment;
        this.draft = draft;
    }

    @Override
    public void run() {
        fragment.context.getContentResolver().delete(draft.messageUri, null, null);
    }
}
