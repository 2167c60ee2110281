package com.rensaza.phone.adapter;

/**
 * Told by ContactAdapter each time the user ticks or unticks a contact, with how many are ticked.
 */
public interface OnSelectionChangeListener {
    /**
     * size is the count ticked after the change, and 0 when none are ticked.
     */
    void onSelectionChanged(int size);
}
