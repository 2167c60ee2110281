/*
 * Negative button of the delete-conversation dialog: only dismisses it, and nothing is deleted.
 */
package com.renrelix.smsui.messagelist;

import android.content.DialogInterface;

/**
 * Closes the delete-conversation dialog without deleting.
 */
class DeleteCancelListener implements DialogInterface.OnClickListener {
    private final MessageListHeader header;

    DeleteCancelListener(MessageListHeader header) {
        this.header = header;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
