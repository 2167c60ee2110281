package com.rensaza.phone.main;

/**
 * Keys for MainApplication.getTracker. Only GLOBAL_TRACKER gets the XML configuration.
 */
public enum MainApplication$TrackerName {
    APP_TRACKER,
    GLOBAL_TRACKER,
    ECOMMERCE_TRACKER
}
