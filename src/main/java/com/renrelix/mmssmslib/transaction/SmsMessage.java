package com.renrelix.mmssmslib.transaction;

/**
 * A text message to send to one or more numbers.
 */
public class SmsMessage {
    private final String text;
    private final String[] addresses;
    /**
     * Stays 0, a plain text message, until setType is called.
     */
    private int type;

    public SmsMessage(String text, String[] addresses) {
        this.text = text;
        this.addresses = addresses;
    }

    public String[] getAddresses() {
        return addresses;
    }

    public int getType() {
        return type;
    }

    /**
     * 0 is a plain text message.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // This is the text that is sent. A null text is sent as empty.
        return text == null ? "" : text;
    }
}
