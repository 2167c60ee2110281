package com.renrelix.smsui.messagelist;

import android.view.View;

/**
 * A tap on a message's text. The adapter makes one per row (adapter, message) that hands the
 * message to the screen's listener (fragment), which in batch mode selects or unselects it.
 */
public class ItemClickListener implements View.OnClickListener {
    private MessageListFragment fragment;
    private MessageListCursorAdapter adapter;
    private MessageItem message;

    public ItemClickListener(MessageListFragment fragment) {
        this.fragment = fragment;
    }

    public ItemClickListener(MessageListCursorAdapter adapter, MessageItem message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        // A listener made with the fragment constructor has no adapter, so its onClick does
        // nothing.
        if (adapter != null && adapter.itemClickListener != null) {
            adapter.itemClickListener.onMessageClick(message);
        }
    }

    void onMessageClick(MessageItem msgItem) {
        // Outside batch mode, with nothing selected yet, a tap does nothing here.
        if (fragment != null && fragment.adapter.hasSelection()) {
            fragment.onItemChecked(msgItem);
        }
    }
}
