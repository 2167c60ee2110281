package com.renrelix.record;

/**
 * A call log list that a RecordDialog shows a recording for.
 */
public interface RecordStateListener {
}
