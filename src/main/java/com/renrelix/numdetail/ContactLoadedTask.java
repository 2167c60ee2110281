/*
 * Runs as a posted task. If the activity is still alive and contact info arrived, it looks up the
 * contact id for the event's phone number and hands that one id to both the app bar and the action
 * bar.
 */
package com.renrelix.numdetail;

import com.renrelix.bean.event.ContactInfoEvent;
import com.renrelix.util.ContactUtil;

/**
 * Shows that the searched number is saved in the contacts.
 */
class ContactLoadedTask implements Runnable {
    private final NumSearchDetailActivity activity;
    private final ContactInfoEvent contactInfo;

    ContactLoadedTask(NumSearchDetailActivity activity, ContactInfoEvent contactInfo) {
        this.activity = activity;
        this.contactInfo = contactInfo;
    }

    @Override
    public void run() {
        if (activity.isFinishing() || contactInfo == null) {
            return;
        }
        String contactId = ContactUtil.getContactId(contactInfo.phoneNumber);
        activity.appBar.setContactId(contactId);
        activity.actionBar.setContactId(contactId);
    }
}
