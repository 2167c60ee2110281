package com.renrelix.mmssmslib.transaction;

import android.content.ContentValues;
import android.content.Context;
import android.provider.Telephony;
import android.telephony.SmsManager;

import com.renrelix.mmssmslib.util.DefaultSmsChecker;

import java.util.ArrayList;

/**
 * Sends text messages through the host's SmsManager, from the given subscription (-1: the
 * default one), and, as the default SMS app must, writes each to the sent box of its thread.
 */
public class SmsSender {
    private final Context context;
    private final int subscriptionId;

    public SmsSender(Context context, int subscriptionId) {
        this.context = context;
        this.subscriptionId = subscriptionId;
    }

    /**
     * @param threadId the conversation of the message; 0 when unknown (each number's thread is used)
     */
    public void send(SmsMessage message, long threadId) {
        // -1 picks the default SmsManager. Any other value picks that subscription.
        SmsManager smsManager = subscriptionId == -1 ? SmsManager.getDefault()
                : SmsManager.getSmsManagerForSubscriptionId(subscriptionId);
        String text = message.toString();
        for (String address : message.getAddresses()) {
            ContentValues values = new ContentValues();
            values.put(Telephony.Sms.ADDRESS, address);
            values.put(Telephony.Sms.BODY, text);
            values.put(Telephony.Sms.DATE, System.currentTimeMillis());
            values.put(Telephony.Sms.READ, 1);
            values.put(Telephony.Sms.SEEN, 1);
            values.put(Telephony.Sms.TYPE, Telephony.Sms.MESSAGE_TYPE_SENT);
            // A known threadId puts every address in that one thread. With 0, each address gets
            // its own thread, or -1 when the store cannot give one.
            values.put(Telephony.Sms.THREAD_ID, threadId > 0 ? threadId : DefaultSmsChecker.getThreadId(context, address));
            if (subscriptionId != -1) {
                values.put(Telephony.Sms.SUBSCRIPTION_ID, subscriptionId);
            }
            // The sent-box row is written before the send. No sent or delivery intents are passed,
            // so the outcome is not reported here.
            context.getContentResolver().insert(Telephony.Sms.Sent.CONTENT_URI, values);

            // A text longer than one SMS goes out in parts.
            if (android.telephony.SmsMessage.calculateLength(text, false)[0] > 1) {
                // The first value of calculateLength is the number of SMS the text needs. For
                // example, 200 GSM 7-bit characters need 2 parts of up to 153.
                ArrayList<String> parts = smsManager.divideMessage(text);
                smsManager.sendMultipartTextMessage(address, null, parts, null, null);
            } else {
                smsManager.sendTextMessage(address, null, text, null, null);
            }
        }
    }
}
