/*
 * Builds a title-and-list dialog: the constructor hides an empty title, fills a ListView with an
 * ArrayAdapter over the items, and routes each tap to the builder's listener before dismissing.
 */
package com.renrelix.component;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rensaza.callerid.R;

/**
 * A title over a list of texts; built by ListDialogBuilder. Picking an item tells the builder's
 * listener the item and its position, then closes the dialog.
 */
public class ListDialog extends Dialog {

    ListDialog(Context context, CharSequence title, final String[] items,
               final ListDialogBuilder.OnItemClickListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.list_dialog);
        TextView titleView = (TextView) findViewById(R.id.list_dialog_title);
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ListView listView = (ListView) findViewById(R.id.list_dialog_list);
        // A null items array becomes an empty list, showing no rows instead of failing in the
        // adapter.
        listView.setAdapter(new ArrayAdapter<String>(context, R.layout.list_dialog_item, R.id.list_dialog_item_text,
                items == null ? new String[0] : items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // position indexes the same array the adapter shows, so items[position] is the
                    // tapped text; with a null array there are no rows and this never runs.
                    listener.onItemClick(items[position], position);
                }
                dismiss();
            }
        });
    }
}
