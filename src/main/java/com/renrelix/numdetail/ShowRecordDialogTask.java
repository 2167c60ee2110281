/*
 * Shows the record dialog for one call-log item at its list position. It calls showRecordDialog
 * directly, skipping the locked path that RequestRecordTask uses.
 */
package com.renrelix.numdetail;

import com.renrelix.bean.vo.CallLogItem;

/**
 * Shows a call's recording once the lock is passed.
 */
class ShowRecordDialogTask implements Runnable {
    private final NumSearchCalllogList list;
    private final CallLogItem data;
    private final int position;

    ShowRecordDialogTask(NumSearchCalllogList list, CallLogItem data, int position) {
        this.list = list;
        this.data = data;
        this.position = position;
    }

    @Override
    public void run() {
        list.showRecordDialog(data, position);
    }
}
