/*
 * Turns a long press into batch mode with that conversation selected; while batch mode is already
 * on, the press is ignored.
 */
package com.renrelix.smsui;

import com.renrelix.smsui.conversation.ConversationAdapter;
import com.renrelix.smsui.conversation.ConversationModel;

/**
 * A long press starts batch mode with the pressed conversation selected.
 */
class RecordItemLongClickListener implements ConversationAdapter.OnItemLongClickListener {
    private final SMSBlockRecordActivity activity;

    RecordItemLongClickListener(SMSBlockRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemLongClick(ConversationModel model) {
        if (!activity.adapter.isBatchMode()) {
            activity.showBatchMode();
            // Keyed by thread id, one entry per conversation.
            activity.adapter.getSelectedItems().put(model.getThreadId(), model);
            // Rows redraw with the new check; the bar then shows a count of one.
            activity.adapter.refresh();
            RecordCheckedListener.updateBatchViews(activity);
        }
    }
}
