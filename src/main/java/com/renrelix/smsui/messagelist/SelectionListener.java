package com.renrelix.smsui.messagelist;

/**
 * Told when rows are selected or unselected, and when selection starts or ends.
 */
public interface SelectionListener {
    /**
     * True when selecting starts, false when it ends.
     */
    void onSelectionModeChanged(boolean selectionMode);

    void onItemSelected(long key);

    void onItemDeselected(long key);
}
