/*
 * Each tap on the header's back arrow asks the given fragment to close the conversation through
 * closeActivity.
 */
package com.renrelix.smsui.messagelist;

import android.view.View;

/**
 * The header's back arrow: closes the conversation.
 */
class NavigationClickListener implements View.OnClickListener {
    private final MessageListFragment fragment;

    NavigationClickListener(MessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.closeActivity();
    }
}
