package com.rensaza.phone.util;

import java.util.HashSet;
import java.util.Set;

/**
 * Keys of the number lookups still waiting for an answer; an answer is used only while its key is
 * still registered, and using it removes the key.
 */
public class RequestTagManager {

    private static RequestTagManager instance;

    private final Set<String> tags = new HashSet<String>();

    public static synchronized RequestTagManager getInstance() {
        if (instance == null) {
            instance = new RequestTagManager();
        }
        return instance;
    }

    public synchronized void addTag(String tag) {
        // Adding a key twice keeps one entry, so a single removal clears it.
        tags.add(tag);
    }

    /** Returns whether the tag was still registered. */
    public synchronized boolean removeTag(String tag) {
        // True only for the first removal, so a second answer for the same key is dropped.
        return tags.remove(tag);
    }
}
