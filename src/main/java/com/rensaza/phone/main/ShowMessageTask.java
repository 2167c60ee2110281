package com.rensaza.phone.main;

import android.widget.Toast;

/**
 * Shows one of the verify screen's messages as a toast.
 */
class ShowMessageTask implements Runnable {
    private final NumberVerifyActivity activity;
    private final int stringId;

    ShowMessageTask(NumberVerifyActivity activity, int stringId) {
        this.activity = activity;
        this.stringId = stringId;
    }

    @Override
    public void run() {
        // The application context keeps the toast showing even if the screen finishes meanwhile.
        Toast.makeText(activity.getApplicationContext(), stringId, Toast.LENGTH_SHORT).show();
    }
}
