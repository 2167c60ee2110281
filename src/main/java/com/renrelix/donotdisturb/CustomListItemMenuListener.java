/*
 * Shows a dialog for a tapped custom-list row, titled with its number and holding a single remove
 * entry. Choosing that entry hands the row to the activity's adapter.
 */
package com.renrelix.donotdisturb;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.renrelix.record.CustomListItem;
import com.renrelix.record.RecorderCustomListActivity;
import com.rensaza.callerid.R;

/**
 * A row's menu on the custom list: one entry, which removes the number from the list.
 */
public class CustomListItemMenuListener implements RecorderCustomListActivity.OnItemMenuListener {
    private final DoNotDisturbCustomlistActivity activity;

    public CustomListItemMenuListener(DoNotDisturbCustomlistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemMenu(final CustomListItem item, View anchor) {
        new AlertDialog.Builder(activity)
                .setTitle(item.number)
                .setItems(new CharSequence[]{activity.getString(R.string.custom_list_remove)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is ignored because the dialog has only one entry; the adapter's
                        // remove, not this listener, updates storage and the shown list.
                        activity.getAdapter().remove(item);
                    }
                })
                .show();
    }
}
