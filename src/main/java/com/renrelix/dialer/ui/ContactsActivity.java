/*
 * Lists phone contacts from the contacts provider and narrows them with a search bar. search is
 * the one path that refills the list: it queries the provider, passes the result to the activity
 * itself when it implements SearchResultListener, then replaces the adapter's backing list in
 * place. Subclasses pick the behaviour by overriding isSelectable and onNumberSelected.
 * initSearchBar uses searchEditText, so it must run after onCreate has found the views.
 */
package com.renrelix.dialer.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.renrelix.dialer.model.ContactItem;
import com.renrelix.search.ui.SearchResultListener;
import com.rensaza.callerid.R;
import com.rensaza.phone.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's contacts with a search bar that filters them by name or number. When
 * isSelectable() is false a tap chooses the contact's number (onNumberSelected); otherwise taps
 * check contacts.
 */
public class ContactsActivity extends BaseActivity {
    protected EditText searchEditText;
    protected View headerView;
    protected ListView listView;
    private ArrayAdapter<ContactItem> adapter;
    /**
     * Backing list of the adapter; it is cleared and refilled, never replaced, so the adapter
     * built in onCreate always sees the current rows.
     */
    private final List<ContactItem> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_select_activity);
        searchEditText = (EditText) findViewById(R.id.contacts_search);
        headerView = findViewById(R.id.contacts_header);
        listView = (ListView) findViewById(R.id.contacts_list);
        // Each row shows ContactItem.toString, so a contact reads as name, two spaces and number,
        // and a nameless one as the number alone.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items);
        listView.setAdapter(adapter);
        listView.setChoiceMode(isSelectable() ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!isSelectable()) {
                    // position indexes items directly, which matches the rows because the adapter
                    // is built on this same list.
                    onNumberSelected(items.get(position).getNumber());
                }
            }
        });
    }

    /**
     * Makes the search bar filter the list as the user types, and shows all contacts.
     */
    protected void initSearchBar() {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString());
            }
        });
        // An empty query gives the pattern "%%", which matches every row whose name or number is
        // not null, so the list starts with all contacts.
        search("");
    }

    final void search(String query) {
        List<ContactItem> result = queryContacts(query);
        // The listener sees the new result before the list shows it, and gets the query that
        // produced it.
        if (this instanceof SearchResultListener) {
            ((SearchResultListener) this).onResultList(result, query);
        }
        items.clear();
        items.addAll(result);
        // Needed because items was changed behind the adapter's back; without it the list keeps
        // drawing the old rows.
        adapter.notifyDataSetChanged();
    }

    /**
     * Contacts whose name or number holds the query. Without the contacts permission or provider
     * the list is empty.
     */
    private List<ContactItem> queryContacts(String query) {
        List<ContactItem> result = new ArrayList<>();
        // The same substring pattern is bound to both name and number, so "12" finds a contact
        // with the number "+4412345" whatever the name.
        String like = "%" + query + "%";
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " LIKE ? OR " + ContactsContract.CommonDataKinds.Phone.NUMBER + " LIKE ?",
                    new String[]{like, like}, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
            while (cursor != null && cursor.moveToNext()) {
                ContactItem item = new ContactItem();
                // A null display name becomes "" so toString shows only the number.
                item.setName(cursor.getString(0) == null ? "" : cursor.getString(0));
                item.setNumber(cursor.getString(1));
                result.add(item);
            }
        } catch (RuntimeException e) {
            // Without the contacts permission the provider throws a SecurityException, a
            // RuntimeException; catching it returns the rows read so far, usually none.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * The default is multiple-choice mode; a subclass returns false to make a tap report the
     * number instead.
     */
    protected boolean isSelectable() {
        return true;
    }

    /**
     * Called with the chosen contact's number; true when it was handled.
     */
    public boolean onNumberSelected(String number) {
        return false;
    }
}
