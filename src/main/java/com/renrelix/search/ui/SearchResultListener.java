package com.renrelix.search.ui;

import com.renrelix.dialer.model.ContactItem;

import java.util.List;

/**
 * Sees each search result list before it is shown and may add to it.
 */
public interface SearchResultListener {
    /**
     * Changes must go into list itself, since nothing is returned.
     */
    void onResultList(List<ContactItem> list, String matchStr);
}
