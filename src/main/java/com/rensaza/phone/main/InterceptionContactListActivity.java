/*
 * Lets the user pick device contacts and add them to the block list. ContactModel loads contacts
 * asynchronously into a ContactAdapter. Selection changes return through onSelectionChanged to
 * drive the confirm button, and the search view filters the adapter by query. Confirm saves the
 * selection through BlockListManager and closes the screen. onStart resets the button and reloads
 * contacts, and onStop releases the adapter, so each return to the screen starts with a new load.
 */
package com.rensaza.phone.main;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.rensaza.callerid.R;
import com.rensaza.phone.adapter.ContactAdapter;
import com.rensaza.phone.adapter.OnSelectionChangeListener;
import com.rensaza.phone.base.BaseCompatActivity;
import com.rensaza.phone.data.BlockListManager;
import com.rensaza.phone.model.ContactModel;
import com.rensaza.phone.model.bean.ContactInfo;
import com.rensaza.phone.util.Analytics;
import com.rensaza.phone.util.StatusBarUtil;
import com.rensaza.phone.widget.MaterialProgressBar;
import com.rensaza.phone.widget.RecyclerViewWithEmptyView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.solovyev.android.views.llm.LinearLayoutManager;

public class InterceptionContactListActivity extends BaseCompatActivity implements
        SearchView.OnQueryTextListener, View.OnClickListener, OnSelectionChangeListener {

    private Toolbar toolbar;
    private RecyclerViewWithEmptyView recyclerView;
    Button confirmButton;
    private MaterialProgressBar progressBar;
    ContactAdapter contactAdapter;
    SearchView searchView;
    /**
     * Overlay that is shown while the search query is empty and hidden once it has text.
     */
    View searchMask;


    private void initViews() {
        recyclerView = (RecyclerViewWithEmptyView) findViewById(R.id.contact_recycler_view);
        confirmButton = (Button) findViewById(R.id.interception_contact_confirm);
        progressBar = (MaterialProgressBar) findViewById(R.id.mProgressBar);
        toolbar = (Toolbar) findViewById(R.id.interception_toolbar);
        searchMask = findViewById(R.id.interception_contact_search_mask);
        // Returning true consumes every touch, so views beneath the visible mask receive none.
        searchMask.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        toolbar.setTitle(R.string.contacts);
        toolbar.setNavigationIcon(R.drawable.back_btn);
       setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        confirmButton.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setEmptyView(findViewById(R.id.empty_view));
        contactAdapter = new ContactAdapter(this);
        recyclerView.setAdapter(contactAdapter);
        contactAdapter.setListener(this);
    }

    /**
     * Called from onStart; it only delegates to loadContactList.
     */
    private void reloadContacts() {
        loadContactList();
    }

    /**
     * Progress is shown before the request. The reply is posted to the UI thread before it touches
     * the adapter and progress bar, whatever thread delivers it.
     */
    private void loadContactList() {
        showProgress();
        ContactModel contactModel = ContactModel.getInstance();
        contactModel.loadContacts(new ContactModel.LoadCallback() {
            @Override
            public void loadContactsReply(final List<ContactInfo> contacts) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        contactAdapter.setContacts(contacts);
                        hideProgress();
                    }
                });
            }
        });
    }

    /**
     * The analytics event is sent first, whether or not anything is saved. The selection is copied
     * into a new list sized to it before going to addContacts. The screen closes only when both
     * the manager and the adapter exist.
     */
    private void saveSelectedContacts() {
        Analytics.sendEvent("blocklist","addblocklist","addblocklist_contacts");
        BlockListManager manager = BlockListManager.getInstance();
        if (null != manager && null != contactAdapter) {
            List<ContactInfo> all = new ArrayList<>(contactAdapter.getSelectedContacts().size());
            all.addAll(contactAdapter.getSelectedContacts());
            manager.addContacts(all);
            Toast.makeText(this, R.string.success, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void showProgress() {
        if (progressBar != null) {
            progressBar.show();
        }
    }

    final void hideProgress() {
        if (progressBar != null) {
            progressBar.hide();
        }
    }

    /**
     * For example, size 2 gives a visible, enabled button labelled with the confirm text plus "
     * (2)". Size 0 hides and disables it with the plain label.
     */
    @Override
    public void onSelectionChanged(int size) {
        confirmButton.setEnabled(size != 0);
        confirmButton.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
        confirmButton.setText(size == 0 ? getString(R.string.set_block_confirm)
                : (getString(R.string.set_block_confirm) + " (" + size + ")"));
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Empty text shows the mask and any text hides it. The adapter gets the trimmed query, so "
     * ann " filters as "ann".
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        if (TextUtils.isEmpty(newText)) {
            searchMask.setVisibility(View.VISIBLE);
        } else {
            searchMask.setVisibility(View.GONE);
        }
        contactAdapter.filter(newText.trim());
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.interception_contact_confirm:
                saveSelectedContacts();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The content view must be set before setColor and initViews look up views.
        super.onCreate(bundle);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_interception_contact_list);
        StatusBarUtil.setColor(this, 0xff1f9cf6, (CoordinatorLayout) findViewById(R.id.rootLayout));
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint(getString(R.string.quick_searching));
        // When the search field loses focus, the search plate background is reset to the default
        // contacts drawable.
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    view.findViewById(R.id.search_plate).setBackgroundResource(R.drawable.contacts_search_default_material);
                }
            }
        });

        try {
            // Tint the search cursor via the private cursor drawable field
            final AutoCompleteTextView autoComplete =
                    (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);
            final Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            // Any failure, such as the field not existing, is printed, and the menu is still
            // shown.
            f.set(autoComplete, R.drawable.cursor_yellow);
        } catch (Exception e) {

            e.printStackTrace();
        }
        // Returning true displays the menu.
        return true;
    }

    /**
     * Runs on every return to the screen: the adapter gets its listener back, confirm is reset to
     * hidden and disabled, and contacts reload. Adapter resources are released in onStop to match.
     */
    @Override
    protected void onStart() {
        super.onStart();

        contactAdapter.setListener(this);
        confirmButton.setText(getString(R.string.set_block_confirm));
        confirmButton.setEnabled(false);
        confirmButton.setVisibility(View.GONE);

        reloadContacts();

    }

    @Override
    protected void onStop() {
        // Releases adapter resources; onStart sets the listener again and reloads, so the same
        // adapter is reused after a stop.
        super.onStop();

        if (contactAdapter != null) {
            contactAdapter.release();
        }
    }
}
