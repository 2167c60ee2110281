package com.rensaza.phone.record;

/**
 * What a row of the recordings list asks of its screen.
 */
public interface RecordActionListener {
    /**
     * position: the row's index in the list the screen shows.
     */
    void onDeleteRecord(int position);

    void onPlayRecord(int position);
}
