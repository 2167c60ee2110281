/*
 * Logs the login choice, then starts the verify activity by class name with request code 123, so
 * the result returns to this activity's onActivityResult under that code.
 */
package com.renrelix.numdetail;

import android.content.DialogInterface;
import android.content.Intent;

import com.rensaza.phone.util.Analytics;

/**
 * Opens the program's log in (verifying the user's number) for result 123.
 */
class LoginConfirmListener implements DialogInterface.OnClickListener {
    private static final String LOGIN_ACTIVITY = "com.rensaza.phone.main.NumberVerifyActivity";

    private final NumSearchDetailActivity activity;

    LoginConfirmListener(NumSearchDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Analytics.logEvent("numpage_unlock", "ask_unlogin", "login");
        Intent intent = new Intent();
        intent.setClassName(activity, LOGIN_ACTIVITY);
        // A failed start, such as no activity with that class name, is caught and printed instead
        // of crashing the click.
        try {
            activity.startActivityForResult(intent, 123);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
