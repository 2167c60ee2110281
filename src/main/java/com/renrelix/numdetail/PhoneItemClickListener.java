/*
 * Dials the row's number, then logs a Numpage analytics event whose action name carries the list's
 * privacy suffix.
 */
package com.renrelix.numdetail;

import android.view.View;

import com.renrelix.callmonitor.helper.PhoneActions;
import com.rensaza.phone.util.Analytics;

/**
 * Calls the number of a row of the number list.
 */
class PhoneItemClickListener implements View.OnClickListener {
    private final NumDetailPhoneList list;
    private final String number;

    PhoneItemClickListener(NumDetailPhoneList list, String number) {
        this.list = list;
        this.number = number;
    }

    @Override
    public void onClick(View v) {
        PhoneActions.call(number);
        Analytics.logEvent("Numpage", list.appendPrivacySuffix("callnumber"), "");
    }
}
