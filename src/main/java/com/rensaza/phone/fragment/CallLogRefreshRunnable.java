package com.rensaza.phone.fragment;

/**
 * On the main thread: shows the recent calls of a new call log read.
 */
class CallLogRefreshRunnable implements Runnable {
    private final MainPagerFragment fragment;

    CallLogRefreshRunnable(MainPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Same work as CallLogAddRunnable; only the cause of posting differs.
        fragment.loadCallLog();
    }
}
