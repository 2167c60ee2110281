package com.renrelix.smsui;

import android.view.View;

/**
 * Leaves batch mode without acting on the selection.
 */
class CancelClickListener implements View.OnClickListener {
    private final ConversationListFragment fragment;

    CancelClickListener(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Nothing is deleted or blocked here.
        fragment.exitBatchMode();
    }
}
