/*
 * Writes the switch's new state as the auto-record setting for the searched number.
 */
package com.renrelix.numdetail;

import android.widget.CompoundButton;

import com.renrelix.record.dao.RecordDao;

/**
 * Turns automatic recording of the searched number on or off.
 */
class AutoRecordCheckedListener implements CompoundButton.OnCheckedChangeListener {
    private final NumSearchDetailActivity activity;

    AutoRecordCheckedListener(NumSearchDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The number is read at toggle time, so it is whatever searchInfo holds then. The DAO
        // takes an array, here holding one number.
        RecordDao.getInstance().setAutoRecord(new String[]{activity.searchInfo.number}, isChecked);
    }
}
