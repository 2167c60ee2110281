package com.renrelix.privacycall.core;

import android.text.TextUtils;

import com.renrelix.caller.NumberInfo;
import com.renrelix.caller.NumberQuery;
import com.renrelix.privacycall.db.PrivacyContactDao;
import com.renrelix.privacycall.model.PrivacyNumberInfo;

/**
 * The lookup of a private contact: what the app knows of the number, under the name it was made
 * private with when nothing else names it.
 */
public class PrivacyNumberQuery extends NumberQuery {

    public PrivacyNumberQuery(String number, String formattedNumber) {
        super(number, formattedNumber);
    }

    @Override
    public NumberInfo query() {
        NumberInfo info = super.query();
        // The private name is a fallback; a name the lookup found wins.
        if (TextUtils.isEmpty(info.name)) {
            for (PrivacyNumberInfo privacyNumber : PrivacyContactDao.getAll()) {
                // If a number is stored twice, the last matching name wins.
                if (formattedNumber.equals(privacyNumber.number)) {
                    info.name = privacyNumber.name;
                }
            }
        }
        return info;
    }
}
