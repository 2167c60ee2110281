package com.rensaza.phone.fragment;

import com.rensaza.phone.dao.FantasticFour;
import com.rensaza.phone.model.CallLogManager;
import com.rensaza.phone.util.BlockListLoader;

import java.util.List;

/**
 * The block list changed on this page: the recent calls are read again so they show the numbers'
 * new state.
 */
class OnBlockListChangedListener implements BlockListLoader.Listener {
    private final ContactListFragment fragment;

    OnBlockListChangedListener(ContactListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoaded(List<FantasticFour> list) {
        // The list argument goes unused. refresh(true) reads the call log again, so blocked
        // numbers show their new state.
        CallLogManager.getInstance().refresh(true);
    }
}
