package com.renrelix.caller;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrelix.callmonitor.helper.CallFormatter;
import com.renrelix.privacycall.model.CallItem;
import com.renrelix.record.dao.RecordEntity;
import com.rensaza.phone.executor.BackgroundExecutor;
import com.rensaza.phone.main.MainApplication;
import com.rensaza.phone.record.dao.RecordContract;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads, off the main thread, what the number screens show of a number or of a listed call, and
 * hands it back on the main thread. What a number lookup found is kept until clearCache().
 */
public class CallerInfoLoader {

    /** A recording belongs to a call when it started at most this long before or after it. */
    private static final long RECORD_WINDOW = 60 * 1000L;

    /**
     * Created on first use by getInstance().
     */
    private static CallerInfoLoader instance;
    /**
     * The cache is static, so every loader shares it. It is keyed by the normalized number, so
     * different spellings of one number share an entry. Every access locks on the map.
     */
    private static final Map<String, NumberInfo> cache = new HashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized so that two threads calling at once still get one instance.
     */
    public static synchronized CallerInfoLoader getInstance() {
        if (instance == null) {
            instance = new CallerInfoLoader();
        }
        return instance;
    }

    /**
     * After this, the next load of any number queries the databases again.
     */
    public static void clearCache() {
        synchronized (cache) {
            cache.clear();
        }
    }

    /**
     * Loads the call's number info and recording into its detail. The row's views are tagged with
     * the call so a row reused for another call meanwhile is left alone.
     */
    public void loadCallLogItem(final CallerLoadCallback callback, final CallItem item, ImageView typeIcon,
                                TextView durationText, final TextView infoText, final TextView tagText, final View recordView) {
        // The row's view is tagged with this call. If the row is rebound to another call before
        // the load ends, the stale result is not shown in it.
        recordView.setTag(item);
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final CallItem.Detail detail = new CallItem.Detail();
                // A cached lookup of the number is reused when one exists.
                detail.info = cachedQuery(new NumberQuery(item.number, CallFormatter.normalizeNumber(item.number)));
                detail.record = findRecord(item);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The detail is kept on the call even when the row has moved on, so the
                        // call already has it the next time it is shown.
                        item.setDetail(detail);
                        // The check is by identity: a different CallItem for the same number does
                        // not count.
                        if (recordView.getTag() == item) {
                            callback.onCallLoaded(item, infoText, tagText, recordView);
                        }
                    }
                });
            }
        });
    }

    /**
     * Looks the number up; the number view shows the number with where it is from, and the
     * callback gets the rest.
     */
    public void loadNumberInfo(final NumberInfoCallback callback, final NumberQuery query, final TextView numberText,
                               final TextView tagText) {
        // A later query for the same view replaces this tag, so only the newest query's result
        // reaches the views.
        numberText.setTag(query);
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final NumberInfo info = query.query();
                synchronized (cache) {
                    // This always queries afresh and overwrites any cached entry for the number.
                    cache.put(query.formattedNumber, info);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (numberText.getTag() != query) {
                            return;
                        }
                        // An empty location or tag leaves that view's current text as it is.
                        if (!TextUtils.isEmpty(info.location)) {
                            numberText.setText(CallFormatter.formatForDisplay(query.number) + "  " + info.location);
                        }
                        if (!TextUtils.isEmpty(info.tag)) {
                            tagText.setText(info.tag);
                        }
                        // Runs only while the view still shows this query.
                        callback.onNumberInfoLoaded(info);
                    }
                });
            }
        });
    }

    /**
     * The query runs outside the lock, so other threads can still read and write the cache during
     * a slow lookup. If two threads look up one number at once, both query and the later put
     * stays.
     */
    private static NumberInfo cachedQuery(NumberQuery query) {
        synchronized (cache) {
            NumberInfo info = cache.get(query.formattedNumber);
            if (info != null) {
                return info;
            }
        }
        NumberInfo info = query.query();
        synchronized (cache) {
            cache.put(query.formattedNumber, info);
        }
        return info;
    }

    /**
     * The kept recording of the call's number that started closest to the call, within the call's
     * time and a minute around it; null when there is none.
     */
    static RecordEntity findRecord(CallItem item) {
        // Example: a call at time t lasting 30 s matches recordings that started from t − 60 000
        // ms up to t + 30 000 + 60 000 ms.
        long from = item.getDate() - RECORD_WINDOW;
        long to = item.getDate() + item.getDuration() * 1000L + RECORD_WINDOW;
        Cursor cursor = MainApplication.getInstance().getContentResolver().query(RecordContract.CONTENT_URI, null,
                RecordContract.TIME + ">=? AND " + RecordContract.TIME + "<=? AND " + RecordContract.DELETE_FLAG + "=0",
                new String[]{String.valueOf(from), String.valueOf(to)}, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Numbers are compared normalized, so a recording of a differently written form of the
            // same number matches. Recordings of other numbers inside the window are skipped.
            String number = CallFormatter.normalizeNumber(item.number);
            RecordEntity found = null;
            while (cursor.moveToNext()) {
                String recordNumber = cursor.getString(cursor.getColumnIndexOrThrow(RecordContract.NUMBER));
                if (!TextUtils.equals(number, CallFormatter.normalizeNumber(recordNumber))) {
                    continue;
                }
                long time = cursor.getLong(cursor.getColumnIndexOrThrow(RecordContract.TIME));
                // Only a recording strictly closer to the call's start replaces the one found. On
                // a tie the earlier row stays.
                if (found != null && Math.abs(time - item.getDate()) >= Math.abs(found.time - item.getDate())) {
                    continue;
                }
                found = new RecordEntity();
                found.id = cursor.getLong(cursor.getColumnIndexOrThrow(RecordContract._ID));
                found.number = recordNumber;
                found.filePath = cursor.getString(cursor.getColumnIndexOrThrow(RecordContract.FILE_PATH));
                found.time = time;
                found.recordType = cursor.getInt(cursor.getColumnIndexOrThrow(RecordContract.RECORD_TYPE));
                found.remark = cursor.getString(cursor.getColumnIndexOrThrow(RecordContract.REMARK));
                found.deleteFlag = cursor.getInt(cursor.getColumnIndexOrThrow(RecordContract.DELETE_FLAG));
            }
            return found;
        } finally {
            // The cursor is closed on every path, including an exception while reading a row.
            cursor.close();
        }
    }
}
