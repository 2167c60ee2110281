package com.renrelix.mmssmslib.database.query;

/**
 * The columns read for a conversation's messages (SMS and MMS rows together). Column 1 is the
 * message id.
 */
public class SmsProjection {
    /**
     * Order matters to code that reads by position, so _id must stay at index 1.
     */
    public static final String[] PROJECTION = {
            "transport_type", "_id", "thread_id", "address", "body", "date", "read", "type", "status",
            "locked", "sub", "m_type", "msg_box", "st", "m_size"
    };
}
