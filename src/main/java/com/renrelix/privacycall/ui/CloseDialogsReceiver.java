package com.renrelix.privacycall.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The user left with the home or recents key: the private page closes, so coming back asks for
 * the gesture again.
 */
class CloseDialogsReceiver extends BroadcastReceiver {
    private final PrivacyCallPageActivity activity;

    CloseDialogsReceiver(PrivacyCallPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The system sends ACTION_CLOSE_SYSTEM_DIALOGS for the home and recents keys. Other
        // actions are ignored.
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            activity.finish();
        }
    }
}
