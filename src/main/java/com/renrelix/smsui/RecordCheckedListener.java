package com.renrelix.smsui;

import com.renrelix.smsui.conversation.ConversationAdapter;
import com.renrelix.smsui.conversation.ConversationModel;
import com.rensaza.callerid.R;

/**
 * Keeps the batch bar in step with the selection: the delete count, delete and unblock enabled
 * while something is selected, select-all checked when everything is.
 */
class RecordCheckedListener implements ConversationAdapter.OnItemCheckedListener {
    private final SMSBlockRecordActivity activity;

    RecordCheckedListener(SMSBlockRecordActivity activity) {
        this.activity = activity;
    }

    /**
     * Static so the long-press and select-all paths can update the same views after changing the
     * selection.
     */
    static void updateBatchViews(SMSBlockRecordActivity activity) {
        int count = activity.adapter.getSelectedItems().size();
        activity.deleteTv.setText(activity.getString(R.string.global_delete_with_count, count));
        activity.deleteTv.setEnabled(count > 0);
        activity.unblockTv.setEnabled(count > 0);
        // count > 0 keeps select-all unchecked on an empty record, where 0 selected would equal 0
        // conversations.
        activity.selectAllCb.setChecked(count > 0 && count == activity.adapter.getConversationCount());
    }

    @Override
    public void onItemChecked(ConversationModel model, boolean checked) {
        // Recomputed from the whole selection, so which row changed is not needed.
        updateBatchViews(activity);
    }
}
