package com.rensaza.phone.record;

import com.rensaza.phone.model.bean.CallRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The call recordings the screens list, play and delete, read from the RecordStore.
 */
public class RecordManager {

    /**
     * Created eagerly; it holds no state, and each call reads the store afresh.
     */
    private static final RecordManager instance = new RecordManager();

    public static RecordManager getInstance() {
        return instance;
    }

    /** The recordings of a number, newest first; all recordings when number is null. */
    public List<CallRecord> getCallRecords(String number) {
        List<CallRecord> records = new ArrayList<>();
        for (RecordEntry entry : RecordStoreProvider.getInstance().query(number)) {
            records.add(new CallRecord(entry));
        }
        return records;
    }

    /** Deletes the recording's row and file. */
    public boolean delete(CallRecord record) {
        // True only when a row was marked deleted, whatever removing the file did.
        return RecordStoreProvider.getInstance().delete(record.record);
    }
}
