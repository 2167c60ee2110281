/*
 * Builds a snapshot of one SMS conversation in one of two ways: from one row of the conversation
 * list (from), or by querying every SMS in a thread for its numbers (load). Recipients is an
 * ArrayList that can also look up entries by number string. markAsRead writes the read state back
 * to the SMS store for the whole thread.
 */
package com.renrelix.smsui.conversation;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.text.TextUtils;

import com.renrelix.mmssmslib.data.SmsStore;

import java.util.ArrayList;

/**
 * One SMS conversation: its thread, the numbers taking part and its latest message.
 */
public class ConversationModel {
    /** Columns read from SmsStore.CONVERSATIONS_URI, in the order from(Cursor) reads them. */
    public static final String[] PROJECTION = {"thread_id", "address", "body", "date", "read"};

    /**
     * The application context is held so that a long-lived model does not keep an activity alive.
     */
    private final Context context;
    /**
     * A value of zero or less means there is no thread yet; getUri and markAsRead then do nothing.
     */
    private long threadId;
    private final Recipients recipients = new Recipients();
    public String snippet;
    public long date;
    public boolean read;

    private ConversationModel(Context context, long threadId) {
        this.context = context.getApplicationContext();
        this.threadId = threadId;
    }

    /**
     * The conversation in the cursor's current row (a row of PROJECTION).
     */
    public static ConversationModel from(Context context, Cursor cursor) {
        // Columns are read by index in PROJECTION order, so a cursor with any other projection
        // yields wrong fields.
        ConversationModel model = new ConversationModel(context, cursor.getLong(0));
        // A null or empty address leaves the recipient list empty.
        if (!TextUtils.isEmpty(cursor.getString(1))) {
            model.recipients.add(new Recipient(cursor.getString(1)));
        }
        model.snippet = cursor.getString(2);
        model.date = cursor.getLong(3);
        model.read = cursor.getInt(4) != 0;
        return model;
    }

    /**
     * The conversation of a thread, with the numbers its messages came from or went to; a thread
     * without messages yet takes the given address.
     */
    public static ConversationModel load(Context context, long threadId, String address) {
        ConversationModel model = new ConversationModel(context, threadId);
        // Ascending date order lists recipients in the order each number first appears in the
        // thread.
        Cursor cursor = context.getContentResolver().query(SmsStore.SMS_URI,
                new String[]{Telephony.Sms.ADDRESS}, Telephony.Sms.THREAD_ID + " = ?",
                new String[]{String.valueOf(threadId)}, Telephony.Sms.DATE + " ASC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String number = cursor.getString(0);
                    // Duplicates are caught only on an exact string match, so two spellings of one
                    // number both become recipients.
                    if (!TextUtils.isEmpty(number) && !model.recipients.contains(number)) {
                        model.recipients.add(new Recipient(number));
                    }
                }
            } finally {
                cursor.close();
            }
        }
        // The given address is used only when no message in the thread had a number.
        if (model.recipients.isEmpty() && !TextUtils.isEmpty(address)) {
            model.recipients.add(new Recipient(address));
        }
        return model;
    }

    public long getThreadId() {
        return threadId;
    }

    public Recipients getRecipients() {
        return recipients;
    }

    /**
     * The thread's messages, or null while the conversation has no thread.
     */
    public Uri getUri() {
        if (threadId <= 0) {
            return null;
        }
        return Uri.withAppendedPath(SmsStore.CONVERSATIONS_URI, String.valueOf(threadId));
    }

    public void markAsRead() {
        if (threadId <= 0) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.READ, 1);
        values.put(Telephony.Sms.SEEN, 1);
        try {
            // Only unread rows are touched, and read is set only when the update does not throw.
            context.getContentResolver().update(SmsStore.SMS_URI, values,
                    Telephony.Sms.THREAD_ID + " = ? AND " + Telephony.Sms.READ + " = 0",
                    new String[]{String.valueOf(threadId)});
            read = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class Recipient {
        private final String number;

        public Recipient(String number) {
            this.number = number;
        }

        public String getNumber() {
            return number;
        }
    }

    public static class Recipients extends ArrayList<Recipient> {
        /**
         * This overload takes a String and is separate from ArrayList.contains(Object); a number
         * whose static type is Object would reach the inherited method and compare against
         * Recipient objects.
         */
        public boolean contains(String number) {
            for (Recipient recipient : this) {
                if (TextUtils.equals(recipient.getNumber(), number)) {
                    return true;
                }
            }
            return false;
        }

        public String[] getNumbers() {
            // The numbers keep the list's order.
            String[] numbers = new String[size()];
            for (int i = 0; i < size(); i++) {
                numbers[i] = get(i).getNumber();
            }
            return numbers;
        }
    }
}
