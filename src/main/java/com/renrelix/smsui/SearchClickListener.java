package com.renrelix.smsui;

import android.view.View;

/**
 * The search button: finds a contact or number to write to.
 */
class SearchClickListener implements View.OnClickListener {
    private final ConversationListFragment fragment;

    SearchClickListener(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Only opens the picker; nothing here changes the list.
        SMSContactsSelectActivity.start(fragment.context);
    }
}
