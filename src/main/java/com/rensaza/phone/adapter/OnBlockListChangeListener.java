package com.rensaza.phone.adapter;

import com.rensaza.phone.dao.FantasticFour;

/**
 * Told by BlockListAdapter when the user takes a number out of the block list.
 */
public interface OnBlockListChangeListener {
    /** The last number was taken out: the list is now empty. */
    void onListEmpty();

    /**
     * Called with the entry just taken out of the block list.
     */
    void onItemRemoved(FantasticFour item);
}
