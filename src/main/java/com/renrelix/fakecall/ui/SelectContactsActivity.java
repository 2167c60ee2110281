/*
 * Reuses a contact-list picker to choose one caller for a fake call. start launches it for a
 * result with "type" set to 258. On confirm, the first selected contact's number and display name
 * go back in the "number_param" and "title_param" extras, and parseResult reads those extras back
 * into a two-slot array.
 */
package com.renrelix.fakecall.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.renrelix.bean.vo.ContactInfoBean;
import com.renrelix.log.AppLogger;
import com.renrelix.main.PhoneNumberInfoSelectListActivity;
import com.rensaza.callerid.R;

import java.util.List;

public class SelectContactsActivity extends PhoneNumberInfoSelectListActivity {

    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, SelectContactsActivity.class);
        intent.putExtra("type", 258);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * result[0] is number
     * result[1] is title
     */
    public static String[] parseResult(int resultCode, Intent data) {
        // Always returns two slots; both stay null unless the result is RESULT_OK with non-null
        // data, and either may be null if its extra is absent.
        String[] result = new String[2];
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String number = data.getStringExtra("number_param");
                String title = data.getStringExtra("title_param");
                result[0] = number;
                result[1] = title;
            }
        }
        AppLogger.log("SelectContacts", "parseSelectContacts title " + result[1] +
                " number " + result[0] +
                " resultCode " + resultCode);
        return result;
    }

    @Override
    public boolean onQueryChanged(String s) {
        return false;
    }

    @Override
    public boolean isMultiSelect() {
        // Several contacts can be ticked, but confirm returns only the first in the adapter's list
        // order.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm: {
                List<ContactInfoBean> contactInfoBeans = adapter.getSelectedContacts();
                // With nothing selected, confirm does nothing and the screen stays open.
                if (contactInfoBeans != null && contactInfoBeans.size() > 0) {
                    ContactInfoBean bean = contactInfoBeans.get(0);
                    Intent intent = new Intent();
                    intent.putExtra("number_param", bean.number);
                    intent.putExtra("title_param", bean.displayName);
                    setResult(RESULT_OK, intent);
                    AppLogger.log("SelectContactsActivity", " phoneNum " + bean.number + " displayName " + bean.displayName);
                    finish();
                }
                break;
            }
        }


    }

}
