package com.rensaza.phone.adapter;

/**
 * Told by a list adapter after the user changed one of its items (for example took a number out
 * of the block list), so the screen can read its data again.
 */
public interface AdapterCallback {
    /**
     * The screen reloads everything here; nothing tells it which item changed.
     */
    void onDataChanged();
}
