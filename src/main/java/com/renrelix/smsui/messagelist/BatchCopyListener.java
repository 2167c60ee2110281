/*
 * Copy button of the batch bar: puts the first selected message's text on the clipboard, shows a
 * toast, and leaves batch mode.
 */
package com.renrelix.smsui.messagelist;

import android.content.ClipData;
import android.view.View;
import android.widget.Toast;

import com.rensaza.callerid.R;

/**
 * Copies the chosen message's text to the clipboard and leaves batch mode.
 */
class BatchCopyListener implements View.OnClickListener {
    private final BatchProcessFragment fragment;

    BatchCopyListener(BatchProcessFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // With nothing selected the tap is ignored and batch mode stays on.
        if (fragment.cursorAdapter.getSelectedItems().isEmpty()) {
            return;
        }
        // Only getFirstSelectedContent is copied, even if more than one message is selected.
        fragment.clipboardManager.setPrimaryClip(ClipData.newPlainText("sms", fragment.getFirstSelectedContent()));
        Toast.makeText(fragment.context, R.string.sms_copied, Toast.LENGTH_SHORT).show();
        fragment.exitBatchMode();
    }
}
