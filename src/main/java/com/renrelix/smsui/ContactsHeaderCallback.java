package com.renrelix.smsui;

/**
 * Fills the picker's ad header once it is laid out. Ads are not served in this build, so the
 * header stays hidden.
 */
class ContactsHeaderCallback implements Runnable {
    private final SMSContactsSelectActivity activity;

    ContactsHeaderCallback(SMSContactsSelectActivity activity) {
        this.activity = activity;
    }

    /**
     * Does nothing, so the header keeps its hidden state.
     */
    @Override
    public void run() {
    }
}
