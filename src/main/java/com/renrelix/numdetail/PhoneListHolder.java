package com.renrelix.numdetail;

import android.view.View;

/**
 * The number page's list of the numbers with their carriers, in the call log list.
 */
class PhoneListHolder extends NumDetailHolder<NumDetailPhoneList> implements CalllogSectionListener {

    PhoneListHolder(View view) {
        // The view must be a NumDetailPhoneList, or the cast throws ClassCastException.
        super((NumDetailPhoneList) view);
    }
}
