package com.renrelix.smsui;

import com.renrelix.smsui.conversation.ConversationAdapter;
import com.renrelix.smsui.conversation.ConversationModel;
import com.rensaza.callerid.R;

/**
 * Keeps the batch bars in step with the selection: the delete count, delete and block enabled
 * while something is selected, select-all checked when everything is.
 */
class ConversationCheckListener implements ConversationAdapter.OnItemCheckedListener {
    private final ConversationListFragment fragment;

    ConversationCheckListener(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Static so the long-press and select-all paths can update the same views after changing the
     * selection.
     */
    static void updateBatchViews(ConversationListFragment fragment) {
        int count = fragment.adapter.getSelectedItems().size();
        fragment.deleteView.setText(fragment.getString(R.string.global_delete_with_count, count));
        fragment.deleteView.setEnabled(count > 0);
        fragment.makeSpamView.setEnabled(count > 0);
        // count > 0 keeps select-all unchecked on an empty list, where 0 selected would equal 0
        // conversations.
        fragment.selectAllBox.setChecked(count > 0 && count == fragment.adapter.getConversationCount());
    }

    @Override
    public void onItemChecked(ConversationModel model, boolean checked) {
        // Recomputed from the whole selection, so which row changed, and how, is not needed.
        updateBatchViews(fragment);
    }
}
