/*
 * Cancel button of the batch bar: leaves batch mode and touches no message.
 */
package com.renrelix.smsui.messagelist;

import android.view.View;

/**
 * Leaves batch mode without changing anything.
 */
class BatchCancelListener implements View.OnClickListener {
    private final BatchProcessFragment fragment;

    BatchCancelListener(BatchProcessFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.exitBatchMode();
    }
}
