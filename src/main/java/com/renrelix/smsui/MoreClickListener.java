package com.renrelix.smsui;

import android.view.View;

/**
 * The more button: opens the conversation list's menu.
 */
class MoreClickListener implements View.OnClickListener {
    private final ConversationListFragment fragment;

    MoreClickListener(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The menu itself is built and shown by the fragment.
        fragment.showFilterMenu(v);
    }
}
