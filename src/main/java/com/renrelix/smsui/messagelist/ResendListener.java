package com.renrelix.smsui.messagelist;

import android.content.DialogInterface;

/**
 * Sends a failed message again; the failed copy is then removed.
 */
class ResendListener implements DialogInterface.OnClickListener {
    private final MessageListFragment fragment;
    private final MessageItem msgItem;

    ResendListener(MessageListFragment fragment, MessageItem msgItem) {
        this.fragment = fragment;
        this.msgItem = msgItem;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog closes before the resend starts, whichever button index was pressed.
        dialog.dismiss();
        fragment.resendMessage(msgItem);
    }
}
