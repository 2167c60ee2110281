/*
 * Negative button of the resend dialog: only dismisses it.
 */
package com.renrelix.smsui.messagelist;

import android.content.DialogInterface;

/**
 * Closes the resend dialog without resending.
 */
class CancelListener implements DialogInterface.OnClickListener {
    private final MessageListFragment fragment;

    CancelListener(MessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
