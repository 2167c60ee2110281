/*
 * On the negative answer to the login prompt it only logs an analytics event under the ask_unlogin
 * action and starts nothing else.
 */
package com.renrelix.numdetail;

import android.content.DialogInterface;

import com.rensaza.phone.util.Analytics;

/**
 * The user would rather not log in to ask.
 */
class LoginCancelListener implements DialogInterface.OnClickListener {
    private final NumSearchDetailActivity activity;

    LoginCancelListener(NumSearchDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Analytics.logEvent("numpage_unlock", "ask_unlogin", "cancel");
    }
}
