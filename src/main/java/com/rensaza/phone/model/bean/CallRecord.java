package com.rensaza.phone.model.bean;

import com.rensaza.phone.record.RecordEntry;

import java.io.File;

/**
 * A call's recording as the history screens list it: the saved row and whether the call was
 * outgoing (the recorder names the files of outgoing calls with a leading 1).
 */
public class CallRecord {
    public final RecordEntry record;
    public final boolean outgoing;

    public CallRecord(RecordEntry record) {
        this.record = record;
        // A null path counts as not outgoing. Only the file name's first character is checked, not
        // the folders above it.
        this.outgoing = record.filePath != null && new File(record.filePath).getName().startsWith("1");
    }
}
