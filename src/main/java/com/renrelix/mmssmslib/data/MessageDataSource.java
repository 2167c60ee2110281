/*
 * Caches one conversation's SMS draft, read from the Telephony draft box. It loads at
 * construction, and loads again lazily after pause() clears the loaded flag. saveDraft deletes
 * every draft row of the thread before inserting its own, so a save replaces the thread's drafts
 * instead of adding to them. discardDraft and markSent delete the rows and clear the cache.
 */
package com.renrelix.mmssmslib.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.Telephony;

import com.renrelix.smsui.conversation.ConversationModel;

/**
 * The draft of a conversation, kept in the host's draft box (one per thread).
 */
public class MessageDataSource {
    private final Context context;
    private final ConversationModel conversation;
    private String draft;
    /**
     * False after pause(); hasDraft and getDraft then reload from the store before answering.
     */
    private boolean loaded;

    public MessageDataSource(Context context, ConversationModel conversation) {
        this.context = context.getApplicationContext();
        this.conversation = conversation;
        load();
    }

    private void load() {
        // Cleared first so that a failed or empty query leaves no stale text behind.
        draft = null;
        Cursor cursor = null;
        try {
            // Sorted newest first, so when the thread has several draft rows, only the latest body
            // is kept.
            cursor = context.getContentResolver().query(Telephony.Sms.Draft.CONTENT_URI,
                    new String[]{Telephony.Sms.BODY}, Telephony.Sms.THREAD_ID + " = ?",
                    new String[]{String.valueOf(conversation.getThreadId())}, Telephony.Sms.DATE + " DESC");
            if (cursor != null && cursor.moveToFirst()) {
                draft = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        loaded = true;
    }

    public boolean hasDraft() {
        if (!loaded) {
            load();
        }
        // An empty body counts as no draft here, although getDraft still returns the empty string.
        return draft != null && !draft.isEmpty();
    }

    public String getDraft() {
        if (!loaded) {
            load();
        }
        return draft;
    }

    /**
     * Replaces the thread's draft with text, addressed to phoneNumber.
     */
    public void saveDraft(String text, String phoneNumber) {
        // The old rows go first, so the insert below leaves one current draft. The cache takes the
        // text whether or not the insert succeeds, because its result is not checked.
        deleteDraft();
        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.ADDRESS, phoneNumber);
        values.put(Telephony.Sms.BODY, text);
        values.put(Telephony.Sms.DATE, System.currentTimeMillis());
        values.put(Telephony.Sms.TYPE, Telephony.Sms.MESSAGE_TYPE_DRAFT);
        values.put(Telephony.Sms.THREAD_ID, conversation.getThreadId());
        context.getContentResolver().insert(Telephony.Sms.Draft.CONTENT_URI, values);
        draft = text;
    }

    public void discardDraft() {
        deleteDraft();
        draft = null;
    }

    /**
     * The draft went out as a message, so it is no longer kept.
     */
    public void markSent() {
        // hasDraft reloads after pause(), so a draft written while this screen was paused is still
        // deleted.
        if (hasDraft()) {
            discardDraft();
        }
    }

    /**
     * Forgets what was read, so the draft is read again from the store when next asked.
     */
    public void pause() {
        loaded = false;
    }

    private void deleteDraft() {
        context.getContentResolver().delete(Telephony.Sms.Draft.CONTENT_URI, Telephony.Sms.THREAD_ID + " = ?",
                new String[]{String.valueOf(conversation.getThreadId())});
    }
}
