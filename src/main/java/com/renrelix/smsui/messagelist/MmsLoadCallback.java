package com.renrelix.smsui.messagelist;

/**
 * Redraws a row once its MMS content has been read.
 */
public class MmsLoadCallback {
    private final MessageListCursorAdapter adapter;
    private final MessageViewHolder holder;

    public MmsLoadCallback(MessageListCursorAdapter adapter, MessageViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    public void onLoaded(MessageItem item) {
        // Acts only if the row still holds this same item object. It then redraws the whole list,
        // not just the row.
        if (holder.item == item) {
            adapter.notifyDataSetChanged();
        }
    }
}
