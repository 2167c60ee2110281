package com.rensaza.phone.fragment;

import com.rensaza.phone.dao.FantasticFour;
import com.rensaza.phone.util.BlockListLoader;

import java.util.List;

/**
 * The block list was read again: the page shows it.
 */
class OnBlockListLoadedListener implements BlockListLoader.Listener {
    private final ContactListFragment fragment;

    OnBlockListLoadedListener(ContactListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoaded(List<FantasticFour> list) {
        // The list argument goes unused; refreshList(true) redraws the page.
        fragment.refreshList(true);
    }
}
