package com.renrelix.smsui.messagelist;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;

import com.renrelix.mmssmslib.provider.cursor.ColumnIndices;

import java.util.regex.Pattern;

/**
 * One SMS or MMS of a conversation, read from a row of SmsProjection.PROJECTION. For an SMS, type
 * is its box (1 inbox, 2 sent, 3 draft, 4 outbox, 5 failed, 6 queued); for an MMS it is the PDU
 * type (130: a notification of a message not yet downloaded) and the box is msg_box.
 */
public class MessageItem {

    public enum DeliveryStatus {
        NONE, PENDING, RECEIVED, FAILED
    }

    public long id;
    public long msgId;
    public String transportType;
    public int type;
    public int boxType;
    public String address;
    public String body;
    public String subject;
    public long timestamp;
    public int status;
    public boolean locked;
    public boolean starred;
    public int size;
    public Uri messageUri;
    public DeliveryStatus deliveryStatus = DeliveryStatus.NONE;
    public String statusText;
    public Pattern highlightPattern;
    /** 0 none, 1 image. */
    public int attachmentType;
    /** The image part of an MMS, when it has one. */
    public Object thumbnailModel;
    public boolean loadCancelled;
    public int listPosition;
    private MmsLoadCallback loadCallback;

    public MessageItem(Context context, String transportType, ColumnIndices columns, Cursor cursor, Pattern highlightPattern) {
        this.transportType = transportType;
        this.highlightPattern = highlightPattern;
        // For both kinds the row id is also the message id.
        this.id = cursor.getLong(columns.columnMsgId);
        this.msgId = id;
        this.address = columns.getString(cursor, columns.columnAddress);
        // Any nonzero value counts as locked.
        this.locked = columns.getInt(cursor, columns.columnLocked) != 0;
        if (isMms()) {
            this.type = columns.getInt(cursor, columns.columnMmsType);
            this.boxType = columns.getInt(cursor, columns.columnMmsBox);
            this.status = columns.getInt(cursor, columns.columnMmsStatus);
            this.subject = columns.getString(cursor, columns.columnMmsSubject);
            this.size = columns.getInt(cursor, columns.columnMmsSize);
            // MMS dates are in seconds.
            this.timestamp = columns.getLong(cursor, columns.columnDate) * 1000L;
            this.messageUri = Uri.withAppendedPath(Telephony.Mms.CONTENT_URI, String.valueOf(id));
            // Reads the parts table on the calling thread, once for each MMS item made. If that
            // read fails, body stays null and no image is set.
            MmsParts parts = MmsParts.load(context, id);
            this.body = parts.text;
            if (parts.image != null) {
                this.thumbnailModel = parts.image;
                this.attachmentType = 1;
            }
        } else {
            this.type = columns.getInt(cursor, columns.columnSmsType);
            // For an SMS the type column is its box, so both fields hold the same value.
            this.boxType = type;
            this.status = columns.getInt(cursor, columns.columnSmsStatus);
            this.body = columns.getString(cursor, columns.columnBody);
            this.timestamp = columns.getLong(cursor, columns.columnDate);
            this.messageUri = Uri.withAppendedPath(Telephony.Sms.CONTENT_URI, String.valueOf(id));
            // The failed test comes first, because 64 (failed) is also at least 32 (pending). For
            // example, status 64 gives FAILED, 32 gives PENDING, 0 gives RECEIVED, and -1 (none)
            // stays NONE.
            if (boxType == Telephony.Sms.MESSAGE_TYPE_FAILED || status >= Telephony.Sms.STATUS_FAILED) {
                deliveryStatus = DeliveryStatus.FAILED;
            } else if (status >= Telephony.Sms.STATUS_PENDING) {
                deliveryStatus = DeliveryStatus.PENDING;
            } else if (status == Telephony.Sms.STATUS_COMPLETE) {
                deliveryStatus = DeliveryStatus.RECEIVED;
            }
        }
    }

    public long getId() {
        return id;
    }

    public boolean isMms() {
        return "mms".equals(transportType);
    }

    /**
     * Only box 1 counts as incoming. MMS msg_box uses the same numbers, so drafts, outbox, queued
     * and failed all count as outgoing.
     */
    public boolean isIncoming() {
        return boxType == Telephony.Sms.MESSAGE_TYPE_INBOX;
    }

    public boolean isOutgoing() {
        return !isIncoming();
    }

    /**
     * The box the message is in, which says its direction: 1 received, any other sent or to send.
     */
    public int getDirection() {
        return boxType;
    }

    /**
     * A failed message is never reported as sending, even when it is still in the outbox or queued
     * box.
     */
    public boolean isSending() {
        return !isFailed() && (boxType == Telephony.Sms.MESSAGE_TYPE_OUTBOX || boxType == Telephony.Sms.MESSAGE_TYPE_QUEUED);
    }

    public boolean isFailed() {
        return boxType == Telephony.Sms.MESSAGE_TYPE_FAILED || deliveryStatus == DeliveryStatus.FAILED;
    }

    public int getMessageStatus() {
        return status;
    }

    /**
     * timestamp is in milliseconds for both kinds. An MMS date of 1500 s is stored as 1500000 and
     * returned as 1500.
     */
    public long getTimestampSeconds() {
        return timestamp / 1000L;
    }

    /**
     * An MMS notification whose message is being downloaded (status 129 or 136).
     */
    public boolean isDownloadPending() {
        return isMms() && type == 130 && (status == 129 || status == 136);
    }

    public Object getMmsContent() {
        return thumbnailModel;
    }

    public void setLoadCallback(MmsLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }
}
