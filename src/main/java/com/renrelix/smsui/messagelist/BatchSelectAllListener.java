package com.renrelix.smsui.messagelist;

import android.database.Cursor;
import android.view.View;

/**
 * Select-all: chooses every message of the conversation when checked, none when unchecked.
 * Forward and copy take one message, so they hide while more than one is chosen.
 */
class BatchSelectAllListener implements View.OnClickListener {
    private final BatchProcessFragment fragment;

    BatchSelectAllListener(BatchProcessFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        MessageListCursorAdapter adapter = fragment.cursorAdapter;
        // The check box has already toggled when onClick runs, so checked means select all.
        if (fragment.selectAllCb.isChecked()) {
            Cursor cursor = adapter.getCursor();
            if (cursor != null) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    MessageItem item = adapter.getMessageItem(cursor);
                    // Keyed by message id, so messages already chosen are not added twice.
                    adapter.putSelected(item.id, item);
                }
            }
        } else {
            adapter.getSelectedItems().clear();
        }
        adapter.notifyDataSetChanged();
        // Three chosen hides forward and copy; one or none shows them.
        int visibility = adapter.getSelectedItems().size() > 1 ? View.GONE : View.VISIBLE;
        fragment.forwardingTv.setVisibility(visibility);
        fragment.copyTv.setVisibility(visibility);
    }
}
