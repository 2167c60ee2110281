package com.renrelix.smsui.messagelist;

import android.content.Context;
import android.database.Cursor;
import android.util.LruCache;

import com.renrelix.mmssmslib.provider.cursor.ColumnIndices;

import java.util.regex.Pattern;

/**
 * Makes the MessageItem of a cursor row and keeps the last ones made, keyed by transport and id.
 */
public class MessageItemFactory {
    private final Context context;
    private final ColumnIndices columnIndices;
    private final Pattern highlightPattern;
    private final LruCache<String, MessageItem> cache;

    public MessageItemFactory(Context context, ColumnIndices columnIndices, Pattern highlightPattern, int cacheSize) {
        this.context = context;
        this.columnIndices = columnIndices;
        this.highlightPattern = highlightPattern;
        // LruCache counts entries here, so cacheSize is the number of items kept.
        this.cache = new LruCache<>(cacheSize);
    }

    /**
     * The item of the cursor's current row.
     */
    public MessageItem getCachedMessageItem(String type, long msgId, Cursor cursor) {
        // For example, "sms" and 42 give "sms42", so an SMS and an MMS with the same id get
        // different keys.
        String key = type + msgId;
        MessageItem item = cache.get(key);
        // A cached item is returned as it is, without reading the cursor, so changes to the row
        // are not seen until the item leaves the cache.
        if (item == null) {
            item = new MessageItem(context, type, columnIndices, cursor, highlightPattern);
            cache.put(key, item);
        }
        return item;
    }
}
