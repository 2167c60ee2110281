package com.renrelix.smsui.messagelist;

import android.view.View;

/**
 * Forwards the chosen message: a recipient is picked and the message opens with its text.
 */
class BatchForwardListener implements View.OnClickListener {
    private final BatchProcessFragment fragment;

    BatchForwardListener(BatchProcessFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.cursorAdapter.getSelectedItems().isEmpty()) {
            return;
        }
        // Read before exitBatchMode; only the first chosen message is forwarded.
        String body = fragment.getFirstSelectedContent();
        fragment.exitBatchMode();
        if (fragment.listener != null) {
            fragment.listener.onForward(body);
        }
    }
}
