package com.rensaza.phone.listener;

/**
 * Told by IdentifiedManager each time its list of identified numbers changed.
 */
public interface IdentifiedListener {
    /**
     * Called after IdentifiedManager's list already holds the new numbers.
     */
    void onDataChanged();
}
