/*
 * On the done key, with a contact chosen in the activity, hands that contact's number to
 * onNumberSelected and returns its answer.
 */
package com.renrelix.smsui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The keyboard's done key: sends to the typed number that matched no contact.
 */
class ContactsEditorActionListener implements TextView.OnEditorActionListener {
    private final SMSContactsSelectActivity activity;

    ContactsEditorActionListener(SMSContactsSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE && activity.selectedContact != null) {
            return activity.onNumberSelected(activity.selectedContact.getNumber());
        }
        // Any other key, or done with nothing chosen, is left unconsumed so the text view's
        // default handling runs.
        return false;
    }
}
