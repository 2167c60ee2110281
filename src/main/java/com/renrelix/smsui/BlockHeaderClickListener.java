/*
 * Holds the fragment only to reach its context; each tap starts the block record screen from it.
 */
package com.renrelix.smsui;

import android.view.View;

/**
 * The blocked-messages header opens the block record.
 */
class BlockHeaderClickListener implements View.OnClickListener {
    private final ConversationListFragment fragment;

    BlockHeaderClickListener(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        SMSBlockRecordActivity.start(fragment.context);
    }
}
