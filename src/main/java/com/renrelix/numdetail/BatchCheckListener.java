package com.renrelix.numdetail;

/**
 * Told how many calls the batch delete list holds and how many of them are checked.
 */
public interface BatchCheckListener {
    /**
     * total counts every call in the list, and checked counts those with the flag set.
     */
    void onCheckCountChange(int total, int checked);
}
