package com.renrelix.smsui.messagelist;

/**
 * Taps on message rows for the batch bar: a long press starts batch mode with that message
 * chosen; in batch mode a tap chooses or unchooses a message.
 */
class BatchItemListener implements DataListener<MessageItem> {
    private final BatchProcessFragment fragment;

    BatchItemListener(BatchProcessFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(MessageItem item) {
        // While nothing is chosen, a tap does nothing here.
        if (fragment.cursorAdapter.hasSelection()) {
            fragment.onItemToggled(item);
        }
    }

    @Override
    public void onItemLongClick(MessageItem item) {
        // Only a long press with nothing chosen enters batch mode; in batch mode it toggles like a
        // tap.
        if (!fragment.cursorAdapter.hasSelection()) {
            fragment.enterBatchMode(fragment.getFragmentManager());
        }
        fragment.onItemToggled(item);
    }
}
