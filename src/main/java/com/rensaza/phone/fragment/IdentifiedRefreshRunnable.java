package com.rensaza.phone.fragment;

/**
 * On the main thread: shows the identified numbers as they are now.
 */
class IdentifiedRefreshRunnable implements Runnable {
    private final IdentifiedFragment fragment;

    IdentifiedRefreshRunnable(IdentifiedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Shows the current list only; it does not read the call log again.
        fragment.updateList();
    }
}
