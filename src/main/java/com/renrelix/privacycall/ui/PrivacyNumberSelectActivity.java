/*
 * Lists phone numbers for selection and answers whether a number is private by looking it up in
 * the privacy contact store. When the delete button is pressed, the selected numbers are removed
 * in a background task. Removing one number clears it from the privacy contacts, the contact cache
 * and the contact database, then triggers a data refresh and informs the privacy call manager, in
 * that order.
 */
package com.renrelix.privacycall.ui;

import android.os.Bundle;
import android.view.View;

import com.renrelix.db.ContactDatabase;
import com.renrelix.main.PhoneNumberInfoSelectListActivity;
import com.renrelix.privacycall.core.PrivacyCallManager;
import com.renrelix.privacycall.db.PrivacyContactDao;
import com.renrelix.privacycall.model.PrivacyNumberInfo;
import com.renrelix.util.ContactCacheManager;
import com.renrelix.util.DataRefreshManager;
import com.rensaza.callerid.R;

public class PrivacyNumberSelectActivity extends PhoneNumberInfoSelectListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Only the delete button is handled; clicks on any other view are ignored.
        switch (v.getId()) {
            case R.id.ep: {
                deleteSelectedNumbers();
            }
            break;
            default:
                break;
        }
    }

    @Override
    public boolean isPrivacyNumber(String phoneNumber) {
        return PrivacyContactDao.exists(phoneNumber);
    }

    void removePrivacyNumber(PrivacyNumberInfo privacyNumberInfo) {
        // All steps share one try block, so an exception in an earlier step skips the later ones
        // and is only printed.
        try {
            PrivacyContactDao.remove(privacyNumberInfo);
            ContactCacheManager.getInstance().remove(privacyNumberInfo.contactId);
            ContactDatabase.getInstance().deleteNumber(privacyNumberInfo.number);
            DataRefreshManager.getInstance().notifyChanged();

            PrivacyCallManager.onNumberRemoved(privacyNumberInfo.number);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteSelectedNumbers() {
        new RemovePrivacyNumbersTask(this).execute();
    }
}
