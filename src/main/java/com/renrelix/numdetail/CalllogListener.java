package com.renrelix.numdetail;

import com.renrelix.bean.vo.CallLogItem;

/**
 * Told what the user does with a call's recording on the number page.
 */
public interface CalllogListener {

    /**
     * Positions count calls only, not the rows shown above them.
     */
    void onPlayRecord(int position);

    void onDeleteRecord(int position);

    void onWarningChange(int position, boolean haswarning);

    void onEditNote(int position, String note);

    void onRecordClick(CallLogItem c, int postion);
}
