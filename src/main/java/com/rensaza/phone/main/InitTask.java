package com.rensaza.phone.main;

/**
 * Main process, after start: builds the country list off the main thread, so the number
 * verification screen finds it ready.
 */
class InitTask implements Runnable {
    private final MainApplication application;

    InitTask(MainApplication application) {
        this.application = application;
    }

    @Override
    public void run() {
        // The returned list is not used here; the call is made only to have it built.
        application.getCountryList();
    }
}
