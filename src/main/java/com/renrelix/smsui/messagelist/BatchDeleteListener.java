/*
 * Delete button of the batch bar: checks that there is a selection and that this app is the
 * default SMS app, then asks for confirmation. Confirming copies the selected messages, leaves
 * batch mode, and hands the copy to the fragment's BatchListener. That listener does the deleting.
 */
package com.renrelix.smsui.messagelist;

import android.content.DialogInterface;
import android.view.View;

import com.renrelix.component.ConfirmDialog;
import com.renrelix.component.ConfirmDialogBuilder;
import com.renrelix.mmssmslib.util.DefaultSmsChecker;
import com.rensaza.callerid.R;

import java.util.ArrayList;

/**
 * Deletes the chosen messages once the user confirms, then leaves batch mode. Only the default SMS
 * app may delete, so otherwise the user is asked to make it so.
 */
class BatchDeleteListener implements View.OnClickListener {
    private final BatchProcessFragment fragment;

    BatchDeleteListener(BatchProcessFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Both checks run before the dialog, so an empty selection or a non-default app never gets
        // a dialog.
        if (fragment.cursorAdapter.getSelectedItems().isEmpty()
                || !DefaultSmsChecker.checkDefaultSmsApp(fragment.context)) {
            return;
        }
        ConfirmDialog dialog = new ConfirmDialogBuilder(fragment.getActivity())
                .setTitle(R.string.delete_message_title)
                .setMessage(R.string.delete_message_content)
                .setNegativeButton(R.string.notification_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.global_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The selection is copied into a new list before leaving batch mode, so
                        // the listener gets a list that does not depend on the adapter's map.
                        ArrayList<MessageItem> items = new ArrayList<>(fragment.cursorAdapter.getSelectedItems().values());
                        fragment.exitBatchMode();
                        // Without a listener, batch mode still ends but nothing is deleted.
                        if (fragment.listener != null) {
                            fragment.listener.onDelete(items);
                        }
                    }
                })
                .create();
        // Back or an outside tap dismisses the dialog just like the negative button.
        dialog.setCancelable(true);
        dialog.show();
    }
}
