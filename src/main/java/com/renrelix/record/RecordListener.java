package com.renrelix.record;

/**
 * Does what the record menu's entries ask with the recording of the row at a position.
 */
public interface RecordListener {
    /**
     * Each method gets the position of the row whose recording is meant.
     */
    void playRecord(int position);

    void saveRecord(int position);

    void showDeleteConfirm(int position);
}
