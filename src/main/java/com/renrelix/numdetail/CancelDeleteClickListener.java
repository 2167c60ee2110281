/*
 * Serves as the dialog's cancel answer; onClick changes nothing, so the call's recording and the
 * list stay as they were.
 */
package com.renrelix.numdetail;

import android.content.DialogInterface;

/**
 * Keeps the recording: the dialog just closes.
 */
class CancelDeleteClickListener implements DialogInterface.OnClickListener {
    private final NumSearchCalllogList list;

    CancelDeleteClickListener(NumSearchCalllogList list) {
        this.list = list;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
