package com.renrelix.numdetail;

/**
 * Loads a number page again.
 */
public interface NumDetailLoader {
    /**
     * NumDetailPresenter reloads only the numbers' history, not their calls.
     */
    void reload(String[] numbers);
}
