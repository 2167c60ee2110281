package com.renrelix.smsui.messagelist;

/**
 * Told of taps and long presses on an adapter's rows.
 */
public interface DataListener<DataType> {
    /**
     * Arrives with the item of the tapped row.
     */
    void onItemClick(DataType item);

    void onItemLongClick(DataType item);
}
