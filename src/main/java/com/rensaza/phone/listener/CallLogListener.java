package com.rensaza.phone.listener;

import com.rensaza.phone.dao.FantasticFour;

import java.util.List;

/**
 * Told about the block list (an entry added, the list replaced) by BlockListManager, and told by
 * CallLogModel when its call log was loaded again. A listener overrides the calls it cares for.
 */
public interface CallLogListener {
    default void onContactAdded(FantasticFour contact) {
    }

    default void onListChanged(List<FantasticFour> callLogs) {
    }

    /** Called from the loading thread after CallLogModel holds a new call log. */
    default void onUpdateRequested() {
    }
}
