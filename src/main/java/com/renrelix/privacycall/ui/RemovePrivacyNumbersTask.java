/*
 * Removes, on a background thread, each checked number in the select activity's list that is
 * currently private. Each one is rebuilt as a PrivacyNumberInfo with a normalized number and
 * handed to the activity's removePrivacyNumber.
 */
package com.renrelix.privacycall.ui;

import android.os.AsyncTask;

import com.renrelix.bean.vo.ContactInfoBean;
import com.renrelix.callmonitor.helper.CallFormatter;
import com.renrelix.privacycall.model.PrivacyNumberInfo;

import java.util.List;

/**
 * Removes the checked private numbers from the private contacts.
 */
class RemovePrivacyNumbersTask extends AsyncTask<Void, Void, Void> {
    private final PrivacyNumberSelectActivity activity;
    private final List<ContactInfoBean> selected;

    RemovePrivacyNumbersTask(PrivacyNumberSelectActivity activity) {
        this.activity = activity;
        // The selection is read when the task is built, so checks changed after that do not change
        // what is removed.
        this.selected = activity.adapter.getSelectedContacts();
    }

    @Override
    protected Void doInBackground(Void... params) {
        for (ContactInfoBean bean : selected) {
            // Checked numbers that are not private are skipped.
            if (!activity.isPrivacyNumber(bean.number)) {
                continue;
            }
            PrivacyNumberInfo info = new PrivacyNumberInfo();
            // The number is normalized here, the form in which private numbers are stored.
            info.number = CallFormatter.normalizeNumber(bean.number);
            info.name = bean.displayName;
            info.contactId = bean.contactId;
            activity.removePrivacyNumber(info);
        }
        return null;
    }
}
