/*
 * Deletes the call at a fixed list position from the delete dialog. Its recording, if any, is
 * marked deleted and saved, and its file is removed. The call is then dropped from the adapter and
 * deleted through the fragment.
 */
package com.renrelix.privacycall.ui.fragment;

import android.content.DialogInterface;

import com.renrelix.privacycall.model.CallItem;
import com.renrelix.record.dao.RecordDao;
import com.renrelix.record.dao.RecordEntity;

import java.io.File;

/**
 * The delete dialog's delete button: the call's recording is deleted (marked deleted and its file
 * removed), then the call.
 */
class OptionsDeleteListener implements DialogInterface.OnClickListener {
    private final PrivacyCallLogFragment fragment;
    /**
     * The position is fixed when the dialog is built, and both lookups below use it.
     */
    private final int position;

    OptionsDeleteListener(PrivacyCallLogFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RecordEntity record = fragment.adapter.getRecord(position);
        if (record != null) {
            // The record is kept with deleteFlag set to 1 and saved rather than removed.
            record.deleteFlag = 1;
            RecordDao.getInstance().save(record, record.number);
            if (record.filePath != null) {
                // The file delete's boolean result is not checked.
                new File(record.filePath).delete();
            }
        }
        CallItem callItem = fragment.adapter.getCallInfo(position);
        if (callItem != null) {
            // The row leaves the adapter before the stored call is deleted, so the list changes at
            // once.
            fragment.adapter.removeCallInfo(callItem.getId());
            // The call id is passed as a string, the form deleteCallLog takes.
            fragment.deleteCallLog(String.valueOf(callItem.getId()));
        }
    }
}
