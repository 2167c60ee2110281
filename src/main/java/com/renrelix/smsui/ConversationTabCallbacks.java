package com.renrelix.smsui;

/**
 * A part of the SMS screens that may take the back press (batch mode, an open emoji keyboard).
 */
public interface ConversationTabCallbacks {
    /**
     * @return true when the back press was used here
     */
    boolean handleBackPressed();
}
