package com.rensaza.phone.listener;

/**
 * Told by EventDispatcher each time a call log load ends; isSuccess is false when the call log
 * could not be read.
 */
public interface CallLogRefreshListener {
    /**
     * Called for failed loads too; check isSuccess before using the data.
     */
    void onRefresh(boolean isSuccess);
}
