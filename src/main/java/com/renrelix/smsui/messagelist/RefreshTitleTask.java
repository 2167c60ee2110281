package com.renrelix.smsui.messagelist;

/**
 * Shows the header's title again after what is known about the number changed.
 */
class RefreshTitleTask implements Runnable {
    private final MessageListHeader header;

    RefreshTitleTask(MessageListHeader header) {
        this.header = header;
    }

    @Override
    public void run() {
        // Reads the header's state when it runs, not when it was made.
        header.updateTitle();
    }
}
