package com.renrelix.smsui.messagelist;

/**
 * The message screen's answers to what happens in its list.
 */
public interface MessageListCallback {
    /**
     * A long press on a row.
     */
    void onItemLongClick(MessageItem msgItem);

    /**
     * A row tapped while rows are being selected.
     */
    void onItemChecked(MessageItem msgItem);

    void onDataChanged();
}
