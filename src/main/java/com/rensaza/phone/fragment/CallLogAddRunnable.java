package com.rensaza.phone.fragment;

/**
 * On the main thread: shows the recent calls again after a number of them was blocked or tagged.
 */
class CallLogAddRunnable implements Runnable {
    private final MainPagerFragment fragment;

    CallLogAddRunnable(MainPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Same work as CallLogRefreshRunnable; only the cause of posting differs.
        fragment.loadCallLog();
    }
}
