/*
 * Turns a long press into batch mode with that one conversation selected; presses while batch mode
 * is already on are ignored.
 */
package com.renrelix.smsui;

import com.renrelix.smsui.conversation.ConversationAdapter;
import com.renrelix.smsui.conversation.ConversationModel;

/**
 * A long press starts batch mode with the pressed conversation selected.
 */
class ConversationLongClickListener implements ConversationAdapter.OnItemLongClickListener {
    private final ConversationListFragment fragment;

    ConversationLongClickListener(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemLongClick(ConversationModel model) {
        if (!fragment.adapter.isBatchMode()) {
            fragment.enterBatchMode();
            // Keyed by thread id, one entry per conversation.
            fragment.adapter.getSelectedItems().put(model.getThreadId(), model);
            // Rows redraw with the new check; the bars then show a count of one.
            fragment.adapter.refresh();
            ConversationCheckListener.updateBatchViews(fragment);
        }
    }
}
