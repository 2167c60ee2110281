package com.renrelix.mmssmslib.data;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.Telephony;

import com.renrelix.mmssmslib.util.DefaultSmsChecker;

/**
 * The host's SMS store: where received messages are written and conversations are read.
 */
public class SmsStore {
    /** One row per conversation: its latest message. */
    public static final Uri CONVERSATIONS_URI = Uri.parse("content://mms-sms/conversations");
    /**
     * Every SMS row, in any box.
     */
    public static final Uri SMS_URI = Uri.parse("content://sms");
    /**
     * Rows inserted here are received messages.
     */
    public static final Uri INBOX_URI = Uri.parse("content://sms/inbox");

    /**
     * Writes a received message to the inbox, in the sender's thread, unread.
     */
    public static Uri insertMessage(Context context, String address, String body, long date) {
        return context.getContentResolver().insert(INBOX_URI, inboxValues(context, address, body, date));
    }

    /**
     * Same as the single-SIM insert, with the subscription that received it (-1 when unknown).
     * The user's own number is not stored: the inbox has no column for it.
     */
    public static Uri insertMessage(Context context, String address, String body, long date, int subscriptionId, String myNumber) {
        ContentValues values = inboxValues(context, address, body, date);
        // The subscription is written as given, including -1.
        values.put(Telephony.Sms.SUBSCRIPTION_ID, subscriptionId);
        return context.getContentResolver().insert(INBOX_URI, values);
    }

    private static ContentValues inboxValues(Context context, String address, String body, long date) {
        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.ADDRESS, address);
        values.put(Telephony.Sms.BODY, body);
        values.put(Telephony.Sms.DATE, date);
        // Unread and unseen, so the message counts as new.
        values.put(Telephony.Sms.READ, 0);
        values.put(Telephony.Sms.SEEN, 0);
        values.put(Telephony.Sms.TYPE, Telephony.Sms.MESSAGE_TYPE_INBOX);
        long threadId = DefaultSmsChecker.getThreadId(context, address);
        // A thread id is written only when one was found. On -1 the column is left out.
        if (threadId > 0) {
            values.put(Telephony.Sms.THREAD_ID, threadId);
        }
        return values;
    }
}
