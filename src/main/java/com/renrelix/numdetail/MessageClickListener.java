package com.renrelix.numdetail;

import android.view.View;

import com.renrelix.callmonitor.helper.PhoneActions;
import com.rensaza.phone.util.Analytics;

/**
 * Opens a message to the number of a row of the number list.
 */
class MessageClickListener implements View.OnClickListener {
    private final NumDetailPhoneList list;
    private final String number;

    MessageClickListener(NumDetailPhoneList list, String number) {
        this.list = list;
        this.number = number;
    }

    @Override
    public void onClick(View v) {
        // number is fixed when the row is built; the event name gets the list's privacy suffix.
        PhoneActions.sendMessage(number);
        Analytics.logEvent("Numpage", list.appendPrivacySuffix("messagesent"), "");
    }
}
