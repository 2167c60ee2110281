package com.renrelix.caller;

/**
 * Told on the main thread what a number lookup found.
 */
public interface NumberInfoCallback {
    /**
     * Called only while the number view still shows the query.
     */
    void onNumberInfoLoaded(NumberInfo info);
}
