package com.renrelix.privacycall.ui.fragment;

import com.renrelix.privacycall.core.PrivacyCallManager;

/**
 * Reloads the log when the private calls of its number changed.
 */
class EventBusListener {
    private final PrivacyCallLogFragment fragment;

    EventBusListener(PrivacyCallLogFragment fragment) {
        this.fragment = fragment;
    }

    public void onEvent(PrivacyCallManager.PrivacyCallsChanged event) {
        // Numbers are compared as exact strings. A null number, another number or a detached
        // fragment leads to no reload.
        if (fragment.isAdded() && event.number != null && event.number.equals(fragment.phoneNumber)) {
            fragment.reload();
        }
    }
}
