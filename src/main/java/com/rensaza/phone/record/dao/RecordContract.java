package com.rensaza.phone.record.dao;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Table "record" of RecordContentProvider: one row for each saved call recording.
 */
public final class RecordContract implements BaseColumns {

    public static final String AUTHORITY = "com.rensaza.phone.record.dao";

    public static final String TABLE_NAME = "record";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

    /** The phone number of the call. */
    public static final String NUMBER = "number";

    /** The absolute path of the recording file. */
    public static final String FILE_PATH = "file_path";

    /** When the recording started, in milliseconds. */
    public static final String TIME = "time";

    /** 0 for a recording started by the user, 1 for an automatic recording. */
    public static final String RECORD_TYPE = "record_type";

    /** The user's note on the recording. */
    public static final String REMARK = "remark";

    /** 1 once the recording is deleted, 0 while it is kept. */
    public static final String DELETE_FLAG = "delete_flag";

    /**
     * Holds only constants; never instantiated.
     */
    private RecordContract() {
    }
}
