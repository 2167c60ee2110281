package com.renrelix.smsui.messagelist;

import android.view.View;

/**
 * A long press on a message's text goes to the screen (which offers to resend a failed message).
 */
class BodyLongClickListener implements View.OnLongClickListener {
    private final MessageListCursorAdapter adapter;
    private final MessageViewHolder holder;

    BodyLongClickListener(MessageListCursorAdapter adapter, MessageViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    /**
     * The item is read from the holder at press time, so it is the message the row currently
     * shows.
     */
    @Override
    public boolean onLongClick(View v) {
        if (adapter.messageListCallback != null) {
            adapter.messageListCallback.onItemLongClick(holder.item);
            return true;
        }
        // Without a callback the long press is not consumed and goes to other handlers.
        return false;
    }
}
