/*
 * Once the user is logged in, the dialog's button calls onAskClick again unless the activity is
 * finishing, so the ask proceeds without another tap.
 */
package com.renrelix.numdetail;

import android.content.DialogInterface;

/**
 * Now logged in, the user sends the ask.
 */
class LoginSuccessListener implements DialogInterface.OnClickListener {
    private final NumSearchDetailActivity activity;

    LoginSuccessListener(NumSearchDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!activity.isFinishing()) {
            activity.onAskClick();
        }
    }
}
