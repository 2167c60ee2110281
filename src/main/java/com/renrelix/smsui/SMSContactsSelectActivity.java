/*
 * Contact picker for starting an SMS. It reuses the ContactsActivity search UI and, once a number
 * is chosen, closes itself and opens MessageListActivity for that address together with the
 * optional "body" extra set by startWithBody. When a search finds no contacts and the query is
 * made only of digits, a ContactItem holding the typed number is appended to the results so the
 * raw number can still be picked.
 */
package com.renrelix.smsui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.renrelix.dialer.model.ContactItem;
import com.renrelix.dialer.ui.ContactsActivity;
import com.renrelix.log.AppLogger;
import com.renrelix.search.ui.SearchResultListener;
import com.renrelix.util.AdTaskExecutor;
import com.rensaza.phone.util.Analytics;
import com.renrelix.util.ConversationUtils;
import com.rensaza.callerid.R;

import java.util.List;

public class SMSContactsSelectActivity extends ContactsActivity implements SearchResultListener {
    private Context context;
    /**
     * Null when started through start(), which adds no "body" extra.
     */
    private String body;
    /**
     * Holds the synthetic item built from a digits-only query with no matches, and is reset to
     * null once real results arrive.
     */
    ContactItem selectedContact;

    public static void start(Context context) {
        Intent intent = new Intent(context, SMSContactsSelectActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startWithBody(Context context, String body) {
        Intent intent = new Intent(context, SMSContactsSelectActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("body", body);
        context.startActivity(intent);
    }

    /**
     * True only for a non-empty string made entirely of digits: "123" gives true, "12-3" stops at
     * '-' and gives false, and null or "" give false. Character.isDigit also accepts non-ASCII
     * Unicode digits.
     */
    final boolean isAllDigits(String str) {
        boolean result = false;
        if (!TextUtils.isEmpty(str)) {
            for (int i = 0; i < str.length(); i++) {
                System.out.println(str.charAt(i));
                if (!Character.isDigit(str.charAt(i))) {
                    return result;
                }
            }
            result = true;
        }
        return result;
    }


    @Override
    public void onResultList(List<ContactItem> list, String matchStr) {
        AppLogger.log("SMSContactsSelectActivity", "onHandleResultList size " + list.size() + " matchStr " + matchStr);
        // The result list is changed in place, so the caller must pass a mutable list.
        if (list.size() == 0) {
            if (isAllDigits(matchStr)) {
                selectedContact = new ContactItem();
                selectedContact.setNumber(matchStr);
                list.add(selectedContact);
            }
        } else {
            selectedContact = null;
        }
    }

    @Override
    protected boolean isSelectable() {
        return false;
    }

    @Override
    public boolean onNumberSelected(String number) {
        // The analytics label tells a saved contact ("contact") apart from a raw number ("num").
        finish();
        MessageListActivity.startByAddress(context, number, body);
        if (ConversationUtils.isContact(number)) {
            Analytics.logEvent("Mainpage", "sms_float", "contact");
        } else {
            Analytics.logEvent("Mainpage", "sms_float", "num");
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back only finishes this screen and skips the base class handling.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        initSearchBar();
        // The header starts hidden and is passed to AdTaskExecutor together with
        // ContactsHeaderCallback.
        headerView.setVisibility(View.GONE);
        AdTaskExecutor.getInstance().execute(headerView, new ContactsHeaderCallback(this));
        body = this.getIntent().getStringExtra("body");
        // The keyboard action becomes Done, and ContactsEditorActionListener handles it.
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);

        searchEditText.setOnEditorActionListener(new ContactsEditorActionListener(this));
        searchEditText.setHint(R.string.send_to);

        Analytics.logEvent("Mainpage", "sms_float", "view");
    }
}
