/*
 * Turns an incoming SMS broadcast into a stored message. It rebuilds the SmsMessage parts from the
 * "pdus" extra, joins their bodies, takes the sender and timestamp from the first part, and
 * inserts the row through SmsStore. When dual SIM is enabled and an own number is saved, the
 * subscription id and that number go into the insert as well.
 */
package com.renrelix.sms.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.renrelix.dualsim.DualSimManager;
import com.renrelix.mmssmslib.util.DefaultSmsChecker;
import com.renrelix.mmssmslib.data.SmsStore;
import com.rensaza.phone.util.PrefsUtil;

/**
 * Broadcast receiver for incoming Sms messages.
 */
public class MessagingReceiver extends BroadcastReceiver {

    private Context context;
    private String sender;
    private String body;
    private Uri uri;
    private long timestamp;

    /**
     * Stays -1 unless a dual-SIM broadcast carries a non-negative "subscription" extra.
     */
    private int subscriptionId = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Called before any other step, so an ordered broadcast stops here even when the method
        // then returns early.
        abortBroadcast();
        // While this is the default SMS app, SMSReceiver (SMS_DELIVER) stores the message that
        // SMS_RECEIVED brings again.
        if (Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction()) && DefaultSmsChecker.isDefaultSmsApp(context)) {
            return;
        }

        this.context = context;

        PreferenceManager.getDefaultSharedPreferences(context);

        // get the message from the intent
        Bundle extras = intent.getExtras();

        if (extras == null) {
            return;
        }

        Object[] pdus = (Object[]) extras.get("pdus");
        SmsMessage[] msg = new SmsMessage[pdus.length];
        for (int i = 0; i < msg.length; i++) {
            msg[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
        }

        SmsMessage sms = msg[0];

        // A single part, or a replace-type message, uses its display body alone; otherwise the raw
        // bodies of all parts are joined in PDU order, so parts "Hel" and "lo" give "Hello".
        if (msg.length == 1 || sms.isReplace()) {
            body = sms.getDisplayMessageBody();
        } else {
            StringBuilder bodyText = new StringBuilder();
            for (SmsMessage aMsg : msg) {
                bodyText.append(aMsg.getMessageBody());
            }
            body = bodyText.toString();
        }

        sender = sms.getDisplayOriginatingAddress();
        timestamp = sms.getTimestampMillis();


        if (DualSimManager.getInstance().isDualSimEnabled(this.context)){

            subscriptionId = intent.getIntExtra("subscription", -1);

            // Any negative value, including the -1 default when the extra is missing, is stored as
            // -1.
            if (subscriptionId < 0){
                subscriptionId = -1;
            }

            String myNumber = PrefsUtil.getMyNumber();
            // Without a saved own number, the dual-SIM path falls back to the same four-argument
            // insert that single-SIM devices use.
            if (!TextUtils.isEmpty(myNumber)){
                uri = SmsStore.insertMessage(this.context, sender, body, timestamp, subscriptionId, myNumber);
            }else {
                uri = SmsStore.insertMessage(this.context, sender, body, timestamp);
            }
        }else {
            uri = SmsStore.insertMessage(this.context, sender, body, timestamp);
        }
    }
}
