/*
 * An empty MessagingReceiver subclass, so it stores messages the same way.
 */
package com.renrelix.sms.receiver;

public class SmsReceiverPre extends MessagingReceiver {
}
