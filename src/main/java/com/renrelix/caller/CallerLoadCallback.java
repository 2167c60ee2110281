package com.renrelix.caller;

import android.view.View;
import android.widget.TextView;

import com.renrelix.privacycall.model.CallItem;

/**
 * Told on the main thread when a listed call's details are loaded, with the row's views that
 * still show that call.
 */
public interface CallerLoadCallback {
    /**
     * When this runs, recordView is still tagged with item.
     */
    void onCallLoaded(CallItem item, TextView infoText, TextView tagText, View recordView);
}
