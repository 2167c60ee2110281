/*
 * Starts listening for incoming SMS as soon as it is built. Each delivery's message parts are
 * joined into one text, and any code found in it is posted to the handler. release stops
 * listening; calling it again does nothing.
 */
package com.rensaza.phone.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Listens, while the verify screen is open, for incoming SMS and sends the first run of 4 to 6
 * digits in one to the given handler (what {@link #MSG_SMS_CODE}, obj the code as a String).
 */
public class SmsCodeReceiver extends BroadcastReceiver {

    public static final int MSG_SMS_CODE = 0x5c;

    /**
     * The lookarounds reject a run inside a longer number: "code 4821, valid 10 min" gives 4821,
     * but "123456789" gives no match at all.
     */
    private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");

    private final Context context;
    private final Handler handler;
    private boolean registered;

    public SmsCodeReceiver(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        IntentFilter filter = new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY - 1);
        context.registerReceiver(this, filter);
        registered = true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (messages == null) {
            return;
        }
        // A long SMS arrives in several parts, so they are joined first; a code split across two
        // parts is still found.
        StringBuilder body = new StringBuilder();
        for (SmsMessage message : messages) {
            if (message != null && message.getMessageBody() != null) {
                body.append(message.getMessageBody());
            }
        }
        Matcher matcher = CODE.matcher(body);
        if (matcher.find()) {
            handler.obtainMessage(MSG_SMS_CODE, matcher.group()).sendToTarget();
        }
    }

    /**
     * Synchronized with the flag, so two calls unregister only once.
     */
    public synchronized void release() {
        if (registered) {
            registered = false;
            context.unregisterReceiver(this);
        }
    }
}
