/*
 * Holds a call's position, counted among calls only; on confirm it asks the list's adapter to
 * delete that call's recording, which also redraws the list.
 */
package com.renrelix.numdetail;

import android.content.DialogInterface;

/**
 * Deletes a call's recording when the user confirms.
 */
class DeleteRecordClickListener implements DialogInterface.OnClickListener {
    private final NumSearchCalllogList list;
    private final int position;

    DeleteRecordClickListener(NumSearchCalllogList list, int position) {
        this.list = list;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        list.adapter.deleteItem(position);
    }
}
