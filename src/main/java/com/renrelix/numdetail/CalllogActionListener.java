package com.renrelix.numdetail;

import com.renrelix.bean.vo.CallLogItem;

/**
 * Told what the user does with a call of a call log list; each action does nothing unless the
 * listener takes it.
 */
public interface CalllogActionListener {

    /**
     * Positions count calls only, not the page parts shown above them; every default here does
     * nothing.
     */
    default void onItemChecked(int position, boolean enabled) {
    }

    default void requestRecord(CallLogItem data, int position) {
    }

    default void playRecord(int position) {
    }

    default void setCallRemark(int position, String remark) {
    }

    default void showDeleteDialog(int position) {
    }
}
