/*
 * Builds one list, numbers, from the sources the type extra selects, then shows a filtered copy of
 * it through SelectListAdapter. Reloads happen at creation and whenever DataRefreshManager reports
 * a change. Each reload re-applies the current search text. Subclasses shape the behavior by
 * overriding onQueryChanged, isMultiSelect and isPrivacyNumber, and they handle the buttons in
 * onClick.
 */
package com.renrelix.main;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.renrelix.bean.vo.ContactInfoBean;
import com.renrelix.callmonitor.helper.CallFormatter;
import com.renrelix.privacycall.db.PrivacyContactDao;
import com.renrelix.privacycall.model.PrivacyNumberInfo;
import com.renrelix.util.DataRefreshManager;
import com.rensaza.callerid.R;
import com.rensaza.phone.base.BaseCompatActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * A list of numbers to choose from: the private contacts, the phone's contacts and the numbers of
 * the phone's call log, as the "type" extra asks (bits 4, 2 and 1; all when absent), each number
 * once, filtered by the search box. In a single-choice list a tap on a number answers it to the
 * caller (extras number_param and title_param); in a multiple-choice list taps check numbers, as
 * they do on numbers that are already private. The buttons (btn_confirm, ep) go to onClick.
 */
public abstract class PhoneNumberInfoSelectListActivity extends BaseCompatActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, DataRefreshManager.Listener {

    /**
     * Bit flags that are combined in the type extra, for example 2 | 4 = 6 for contacts and
     * private numbers only.
     */
    public static final int TYPE_CALL_LOG = 1;
    public static final int TYPE_CONTACTS = 2;
    public static final int TYPE_PRIVACY = 4;

    /**
     * Holds only the filtered rows; the full set stays in numbers.
     */
    public SelectListAdapter adapter;
    /**
     * Every number loaded from the chosen sources, before the search filter.
     */
    private final List<ContactInfoBean> numbers = new ArrayList<>();
    private int type;
    private EditText searchEdit;
    private View removeButton;

    /**
     * Given the search text; returns true when it filtered the list itself.
     */
    public boolean onQueryChanged(String s) {
        return false;
    }

    public boolean isMultiSelect() {
        return false;
    }

    public boolean isPrivacyNumber(String phoneNumber) {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_number_select_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.select_toolbar);
        toolbar.setTitle(R.string.select_number_title);
        toolbar.setNavigationIcon(R.drawable.back_btn);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The default of 1 | 2 | 4 = 7 reads all three sources.
        type = getIntent().getIntExtra("type", TYPE_CALL_LOG | TYPE_CONTACTS | TYPE_PRIVACY);

        adapter = new SelectListAdapter(this);
        ListView listView = (ListView) findViewById(R.id.select_list);
        listView.setAdapter(adapter);
        listView.setEmptyView(findViewById(R.id.select_empty_tv));
        listView.setOnItemClickListener(this);

        View confirmButton = findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        // The confirm button appears only in multiple-choice lists.
        confirmButton.setVisibility(isMultiSelect() ? View.VISIBLE : View.GONE);
        removeButton = findViewById(R.id.ep);
        removeButton.setOnClickListener(this);

        searchEdit = (EditText) findViewById(R.id.select_search_et);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The built-in filter runs only when the subclass's hook returns false.
                if (!onQueryChanged(s.toString())) {
                    filter(s.toString());
                }
            }
        });
        // Registering here pairs with unregistering in onDestroy, so the manager no longer calls a
        // destroyed screen.
        DataRefreshManager.getInstance().register(this);
        load();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DataRefreshManager.getInstance().unregister(this);
    }

    @Override
    public void onDataChanged() {
        load();
    }

    private void load() {
        // Every reload starts from empty, so a number deleted from a source disappears.
        numbers.clear();
        Set<String> seen = new HashSet<>();
        // The order of sources matters: a number found in more than one keeps the name and contact
        // id of the first, private contacts, then contacts, then call log.
        if ((type & TYPE_PRIVACY) != 0) {
            for (PrivacyNumberInfo info : PrivacyContactDao.getAll()) {
                add(seen, info.number, info.name, info.contactId);
            }
        }
        if ((type & TYPE_CONTACTS) != 0) {
            readNumbers(seen, ContactsContract.CommonDataKinds.Phone.CONTENT_URI, ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE NOCASE");
        }
        if ((type & TYPE_CALL_LOG) != 0) {
            readNumbers(seen, CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, null,
                    CallLog.Calls.DATE + " DESC");
        }
        // Re-applying the current search keeps the shown list consistent with the box after a
        // reload.
        filter(searchEdit.getText().toString());
    }

    private void readNumbers(Set<String> seen, android.net.Uri uri, String numberColumn, String nameColumn,
                             String contactIdColumn, String sortOrder) {
        // The call log has no contact id column, so it is queried with two columns and gets
        // contact id 0.
        String[] projection = contactIdColumn == null ? new String[]{numberColumn, nameColumn}
                : new String[]{numberColumn, nameColumn, contactIdColumn};
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, projection, null, null, sortOrder);
            while (cursor != null && cursor.moveToNext()) {
                // Columns are read by position, matching the projection order number, name, id.
                add(seen, cursor.getString(0), cursor.getString(1), contactIdColumn == null ? 0 : cursor.getLong(2));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void add(Set<String> seen, String number, String name, long contactId) {
        // Numbers are compared in normalized form, so two spellings of one number count once;
        // seen.add returns false for the second.
        if (TextUtils.isEmpty(number) || !seen.add(CallFormatter.normalizeNumber(number))) {
            return;
        }
        ContactInfoBean bean = new ContactInfoBean();
        bean.number = number;
        bean.displayName = name;
        bean.contactId = contactId;
        numbers.add(bean);
    }

    private void filter(String query) {
        // The query is trimmed and lowercased once, and names are lowercased the same way, so the
        // name match ignores case.
        String lower = query.trim().toLowerCase(Locale.getDefault());
        List<ContactInfoBean> shown = new ArrayList<>();
        for (ContactInfoBean bean : numbers) {
            // An empty query shows every number; otherwise a row matches on its number or its
            // name.
            if (lower.isEmpty() || bean.number.contains(lower)
                    || (bean.displayName != null && bean.displayName.toLowerCase(Locale.getDefault()).contains(lower))) {
                shown.add(bean);
            }
        }
        adapter.setItems(shown);
        // The remove button is recomputed because the shown rows have changed.
        updateRemoveButton();
    }

    private void updateRemoveButton() {
        boolean checkedPrivate = false;
        for (ContactInfoBean bean : adapter.getSelectedContacts()) {
            // The button shows when any selected row is a private number.
            checkedPrivate |= isPrivacyNumber(bean.number);
        }
        removeButton.setVisibility(checkedPrivate ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ContactInfoBean bean = adapter.getItem(position);
        // In a multiple-choice list, or on a private number, a tap toggles the check instead of
        // answering.
        if (isMultiSelect() || isPrivacyNumber(bean.number)) {
            bean.checked = !bean.checked;
            adapter.notifyDataSetChanged();
            updateRemoveButton();
            return;
        }
        // A single choice is answered to the caller with the number and name, and the screen
        // closes.
        Intent intent = new Intent();
        intent.putExtra("number_param", bean.number);
        intent.putExtra("title_param", bean.displayName);
        setResult(RESULT_OK, intent);
        finish();
    }
}
