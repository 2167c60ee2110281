/*
 * The block button hands the whole selection to the fragment's blockSelected; the listener keeps
 * no state beyond the fragment.
 */
package com.renrelix.smsui;

import android.view.View;

/**
 * Blocks the senders of the selected conversations.
 */
class MakeSpamClickListener implements View.OnClickListener {
    private final ConversationListFragment fragment;

    MakeSpamClickListener(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.blockSelected();
    }
}
