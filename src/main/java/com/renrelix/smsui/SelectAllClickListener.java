/*
 * The box's checked state after the tap picks the branch, and either way the batch bars are
 * recounted so delete, block and the box agree.
 */
package com.renrelix.smsui;

import android.view.View;

/**
 * Select-all: selects every conversation when checked, none when unchecked.
 */
class SelectAllClickListener implements View.OnClickListener {
    private final ConversationListFragment fragment;

    SelectAllClickListener(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.selectAllBox.isChecked()) {
            fragment.adapter.selectAll();
        } else {
            fragment.adapter.getSelectedItems().clear();
            // Clearing the map does not redraw, so rows are refreshed to drop their checks.
            fragment.adapter.refresh();
        }
        ConversationCheckListener.updateBatchViews(fragment);
    }
}
