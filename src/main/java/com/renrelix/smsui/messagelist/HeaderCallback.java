package com.renrelix.smsui.messagelist;

/**
 * What the message screen's header asks of its screen.
 */
public interface HeaderCallback {
    /**
     * Asked by the header to end the screen it belongs to.
     */
    void closeActivity();
}
