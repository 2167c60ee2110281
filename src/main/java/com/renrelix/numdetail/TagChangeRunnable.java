/*
 * Runs when a contact's info changed. If the event matches any of the page's numbers, by raw
 * number or by normalized form, it asks the presenter to query the call history again for all of
 * the page's numbers.
 */
package com.renrelix.numdetail;

import android.text.TextUtils;

import com.renrelix.bean.event.ContactInfoEvent;
import com.renrelix.callmonitor.helper.CallFormatter;

/**
 * Reloads the number page when one of its numbers got a new title or tag.
 */
class TagChangeRunnable implements Runnable {
    private final NumberDetailActivity activity;
    private final ContactInfoEvent event;

    TagChangeRunnable(NumberDetailActivity activity, ContactInfoEvent event) {
        this.activity = activity;
        this.event = event;
    }

    @Override
    public void run() {
        if (activity.isFinishing() || event == null) {
            return;
        }
        for (String number : activity.phoneNumbers) {
            // Empty entries are skipped, so they can never match an event with an empty number.
            if (TextUtils.isEmpty(number)) {
                continue;
            }
            if (TextUtils.equals(number, event.phoneNumber)
                    || TextUtils.equals(CallFormatter.normalizeNumber(number), event.formatNumber)) {
                // Returns at the first match, so one event triggers at most one reload.
                activity.presenter.queryCallHistory(activity.phoneNumbers);
                return;
            }
        }
    }
}
