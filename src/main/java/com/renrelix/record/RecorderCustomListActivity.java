/*
 * Builds a list screen from one layout and asks subclasses, through abstract hooks, for the title,
 * the empty text and icon, the adapter and the items. onCreate sets up the toolbar's back button,
 * lets both the add button and the empty icon open a phone-number dialog, creates the adapter and
 * loads the items. refresh and setOnItemMenuListener use the adapter, so they depend on onCreate
 * having run.
 */
package com.renrelix.record;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rensaza.callerid.R;
import com.rensaza.phone.base.BaseCompatActivity;

import java.util.List;

/**
 * A screen listing the numbers of one custom list, with an add button (and, while the list is
 * empty, the empty icon) that asks for a number. Subclasses give the title, the empty texts, the
 * adapter that stores the list and the items to show.
 */
public abstract class RecorderCustomListActivity extends BaseCompatActivity {

    /** Told when the menu button of a row is tapped. */
    public interface OnItemMenuListener {
        void onItemMenu(CustomListItem item, View anchor);
    }

    private CustomListAdapter adapter;
    private View emptyView;

    public abstract int getTitleRes();

    public abstract void setupEmptyText(TextView emptyTextView);

    public abstract void setupEmptyIcon(ImageView imageView);

    public abstract CustomListAdapter createAdapter();

    public abstract List<CustomListItem> loadItems();

    public CustomListAdapter getAdapter() {
        return adapter;
    }

    public void setOnItemMenuListener(OnItemMenuListener listener) {
        // Only valid after onCreate, because the adapter is created there.
        adapter.setOnItemMenuListener(listener);
    }

    /** Shows the stored items again. */
    public void refresh() {
        List<CustomListItem> items = loadItems();
        adapter.setItems(items);
        // The empty view follows the freshly loaded list, so an empty list shows the add icon and
        // text in place of a blank screen. loadItems must return a list, never null.
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    final void showAddDialog() {
        final EditText numberEdit = new EditText(this);
        numberEdit.setId(R.id.custom_list_number_edit);
        // The phone input type brings up the dial keypad in place of the full keyboard.
        numberEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        numberEdit.setHint(R.string.custom_list_number_hint);
        new AlertDialog.Builder(this)
                .setTitle(R.string.custom_list_add)
                .setView(numberEdit)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The entry is trimmed, so "  555 " reaches add as "555". Whether the
                        // number is stored and shown depends on the subclass's add.
                        adapter.add(numberEdit.getText().toString().trim());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_list_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.custom_list_toolbar);
        toolbar.setTitle(getTitleRes());
        toolbar.setNavigationIcon(R.drawable.global_btn_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView = findViewById(R.id.custom_list_empty);
        setupEmptyText((TextView) findViewById(R.id.custom_list_empty_text));
        ImageView emptyIcon = (ImageView) findViewById(R.id.custom_list_empty_icon);
        setupEmptyIcon(emptyIcon);
        View.OnClickListener addListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddDialog();
            }
        };
        emptyIcon.setOnClickListener(addListener);
        findViewById(R.id.custom_list_add).setOnClickListener(addListener);
        // Created after the empty views are set up and before refresh, which needs both the
        // adapter and emptyView.
        adapter = createAdapter();
        ((ListView) findViewById(R.id.custom_list_view)).setAdapter(adapter);
        refresh();
    }
}
