/*
 * Every public load runs on BackgroundExecutor and hands its result back through a Handler on the
 * main looper, so the view's callbacks run on the main thread. queryCalllog goes through
 * loadCalllogs: the numbers are widened to their stored forms and the matching kept recordings are
 * read once. Each call log row of those forms then becomes a CallLogItem with its blocked flag and
 * any recording timed near the call. syncCalllog deletes the checked calls in the background and
 * prunes the same list on the main thread before showing it, and reload only repeats
 * queryCallHistory.
 */
package com.renrelix.numdetail;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog;
import android.text.TextUtils;

import com.renrelix.bean.vo.CallLogItem;
import com.renrelix.callmonitor.helper.CallFormatter;
import com.renrelix.callmonitor.model.CallHistoryEvent;
import com.renrelix.db.ContactDatabase;
import com.rensaza.phone.executor.BackgroundExecutor;
import com.rensaza.phone.main.MainApplication;
import com.rensaza.phone.record.RecordEntry;
import com.rensaza.phone.record.RecordStoreProvider;
import com.rensaza.phone.record.dao.RecordContract;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Loads the number page off the main thread: what the app knows of each number (local data, the
 * contacts, the app's server) and the numbers' calls from the phone's call log, with their block
 * state and recordings; deletes the calls checked for batch delete. Results go to the view on the
 * main thread.
 */
public class NumDetailPresenter implements NumDetailLoader {
    /** A recording starts with its call, so its time may differ from the call's by this much. */
    private static final long RECORD_WINDOW = 60 * 1000L;

    private final NumDetailView view;
    /**
     * Bound to the main looper, so posts land on the UI thread whatever thread created the
     * presenter.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public NumDetailPresenter(NumDetailView view) {
        this.view = view;
    }

    /**
     * numbers must not be null, since it is iterated directly on the background thread; one
     * CallHistoryEvent is made per number, in order, with both flags set.
     */
    public void queryCallHistory(final String[] numbers) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<CallHistoryEvent> list = new ArrayList<CallHistoryEvent>();
                for (String number : numbers) {
                    list.add(new CallHistoryEvent(number, true, true));
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.onCallHistoryLoaded(list);
                    }
                });
            }
        });
    }

    public void queryCalllog(final String[] numbers) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Null or empty numbers give an empty list, which is still delivered to the view.
                final ArrayList<CallLogItem> list = loadCalllogs(resolver(), numbers);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.onCalllogLoaded(list);
                    }
                });
            }
        });
    }

    /**
     * When changed, deletes the checked calls from the phone's call log and from the list, with
     * their recordings when withRecording is set, then shows the rest and closes batch delete.
     */
    public void syncCalllog(final List<CallLogItem> list, boolean changed, final boolean withRecording) {
        // Nothing happens, and batch delete stays open, when nothing changed or there is no list.
        if (!changed || list == null) {
            return;
        }
        // The checked items are picked on the caller's thread before the work leaves it, so later
        // unchecks do not change what gets deleted.
        final List<CallLogItem> checked = new ArrayList<CallLogItem>();
        for (CallLogItem item : list) {
            if (item != null && item.checked) {
                checked.add(item);
            }
        }
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (CallLogItem item : checked) {
                    // Each call is deleted from the phone's call log by its _ID.
                    resolver().delete(CallLog.Calls.CONTENT_URI, CallLog.Calls._ID + "=?",
                            new String[]{String.valueOf(item.id)});
                    // The recording goes only when withRecording is set and the call has one;
                    // otherwise it stays in the record store.
                    if (withRecording && item.record != null) {
                        RecordEntry entry = new RecordEntry();
                        entry.id = item.record.id;
                        entry.filePath = item.record.path;
                        RecordStoreProvider.getInstance().delete(entry);
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Pruning runs on the main thread after all deletes, and uses the iterator
                        // so that removing during the walk is allowed.
                        Iterator<CallLogItem> iterator = list.iterator();
                        while (iterator.hasNext()) {
                            if (checked.contains(iterator.next())) {
                                iterator.remove();
                            }
                        }
                        // The view gets a copy, so it does not share the list just pruned.
                        view.onCalllogLoaded(new ArrayList<CallLogItem>(list));
                        view.hideBatchDelete();
                    }
                });
            }
        });
    }

    @Override
    public void reload(String[] numbers) {
        queryCallHistory(numbers);
    }

    private static ContentResolver resolver() {
        return MainApplication.getInstance().getContentResolver();
    }

    /**
     * The forms a number may be stored in: as given and normalized.
     */
    private static String[] numberForms(String[] numbers) {
        // LinkedHashSet drops duplicates while keeping the given order; when normalizing leaves a
        // number unchanged, it appears once.
        Set<String> forms = new LinkedHashSet<String>();
        for (String number : numbers) {
            // Null or empty entries are skipped, so input with only such entries gives no forms.
            if (!TextUtils.isEmpty(number)) {
                forms.add(number);
                String normalized = CallFormatter.normalizeNumber(number);
                if (!TextUtils.isEmpty(normalized)) {
                    forms.add(normalized);
                }
            }
        }
        return forms.toArray(new String[forms.size()]);
    }

    /**
     * One placeholder per value, so count 3 gives column IN (?,?,?); callers only build it with at
     * least one form.
     */
    private static String inSelection(String column, int count) {
        StringBuilder selection = new StringBuilder(column).append(" IN (");
        for (int i = 0; i < count; i++) {
            selection.append(i == 0 ? "?" : ",?");
        }
        return selection.append(")").toString();
    }

    /**
     * The calls of the numbers in the phone's call log, newest first.
     */
    static ArrayList<CallLogItem> loadCalllogs(ContentResolver resolver, String[] numbers) {
        ArrayList<CallLogItem> list = new ArrayList<CallLogItem>();
        // With no usable form, the query is skipped and an empty list is returned.
        String[] forms = numbers == null ? new String[0] : numberForms(numbers);
        if (forms.length == 0) {
            return list;
        }
        // Recordings are read once for all forms and then matched to each call, instead of one
        // query per call.
        List<CallLogItem.Record> records = loadRecords(resolver, forms);
        Cursor cursor = null;
        try {
            // Sorting by date descending makes the list newest first, and the forms bind to the IN
            // placeholders.
            cursor = resolver.query(CallLog.Calls.CONTENT_URI,
                    new String[]{CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME,
                            CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls.TYPE},
                    inSelection(CallLog.Calls.NUMBER, forms.length), forms, CallLog.Calls.DATE + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                CallLogItem item = new CallLogItem();
                // Column indexes follow the projection order above.
                item.id = cursor.getLong(0);
                item.number = cursor.getString(1);
                item.name = cursor.getString(2);
                item.date = cursor.getLong(3);
                item.duration = cursor.getLong(4);
                item.callType = cursor.getInt(5);
                // Blocked is checked per call by number and time, and flagged simply mirrors it.
                item.blocked = ContactDatabase.getInstance().isBlockedCall(item.number, item.date);
                item.flagged = item.blocked;
                item.record = findRecord(records, item);
                list.add(item);
            }
        } catch (Exception e) {
            // A failed query or read is printed and the calls read so far are still returned; the
            // cursor is closed in finally either way.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    private static List<CallLogItem.Record> loadRecords(ContentResolver resolver, String[] forms) {
        List<CallLogItem.Record> records = new ArrayList<CallLogItem.Record>();
        Cursor cursor = null;
        try {
            // Only rows with delete flag 0 are read, so recordings marked deleted never match a
            // call; no order is requested.
            cursor = resolver.query(RecordContract.CONTENT_URI,
                    new String[]{RecordContract._ID, RecordContract.FILE_PATH, RecordContract.TIME,
                            RecordContract.RECORD_TYPE, RecordContract.REMARK},
                    inSelection(RecordContract.NUMBER, forms.length) + " AND " + RecordContract.DELETE_FLAG + "=0",
                    forms, null);
            while (cursor != null && cursor.moveToNext()) {
                CallLogItem.Record record = new CallLogItem.Record();
                record.id = cursor.getLong(0);
                record.path = cursor.getString(1);
                record.time = cursor.getLong(2);
                record.recordType = cursor.getInt(3);
                record.remark = cursor.getString(4);
                records.add(record);
            }
        } catch (Exception e) {
            // On failure, the recordings read so far, possibly none, are used, and calls without a
            // match show no recording.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return records;
    }

    /**
     * The recording made during the call, if one was kept.
     */
    private static CallLogItem.Record findRecord(List<CallLogItem.Record> records, CallLogItem item) {
        // CallLog date is in milliseconds and duration in seconds, hence the * 1000L; a 30 s call
        // at time T accepts recordings timed from T - 60000 to T + 90000.
        long end = item.date + item.duration * 1000L + RECORD_WINDOW;
        for (CallLogItem.Record record : records) {
            // The first match in query order wins, and one recording can match several calls whose
            // windows cover its time.
            if (record.time >= item.date - RECORD_WINDOW && record.time <= end) {
                return record;
            }
        }
        return null;
    }
}
