package com.renrelix.listener;

/**
 * Told that the app's number data (titles, tags, block list, block log) changed, so a list built
 * from it should reload.
 */
public interface DataChangeListener {
    /**
     * The listener rebuilds its whole list, because nothing says what changed.
     */
    void refreshList();
}
