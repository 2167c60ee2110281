package com.rensaza.phone.service;

import com.rensaza.phone.model.CallLogManager;
import com.rensaza.phone.util.Analytics;

/**
 * After an answered call from a number that is not a contact: refreshes the call log in the
 * background, then has the service show the post-call card (addTag), which offers to tag the
 * number, or the add-to-contacts window (Add2ContactsActivity).
 */
class AddNumberTask implements Runnable {

    private final CallMonitorService service;
    private final String number;
    private final boolean addTag;

    AddNumberTask(CallMonitorService service, String number, boolean addTag) {
        this.service = service;
        this.number = number;
        this.addTag = addTag;
    }

    @Override
    public void run() {
        // The call log is read again on this background thread before the screen is asked for.
        CallLogManager.getInstance().refresh(true);
        Analytics.logEvent("card", "offer", addTag ? "addtag" : "addcontacts");
        // what 1 opens the post-call card and 3 the add-to-contacts window; obj carries the
        // number.
        service.uiHandler.obtainMessage(addTag ? 1 : 3, number).sendToTarget();
    }
}
