/*
 * Asks the list to show the record dialog for one call-log item at its position. It goes through
 * showRecordDialogWithLock, not the plain showRecordDialog.
 */
package com.renrelix.numdetail;

import com.renrelix.bean.vo.CallLogItem;

/**
 * Shows a call's recording once recording is allowed.
 */
class RequestRecordTask implements Runnable {
    private final NumSearchCalllogList list;
    private final CallLogItem data;
    private final int position;

    RequestRecordTask(NumSearchCalllogList list, CallLogItem data, int position) {
        this.list = list;
        this.data = data;
        this.position = position;
    }

    @Override
    public void run() {
        list.showRecordDialogWithLock(data, position);
    }
}
