/*
 * Reads the system call log into CallLogModel on the background executor, grouping the calls by
 * normalized number, and reports how each read went through EventDispatcher. load() and sync() let
 * only one read run, using the model's STATE_LOADING under this object's lock. A sync() during a
 * read sets readAgain instead, and LoadTask repeats readCallLog() until takeReadAgain() returns
 * false. A failed query leaves the model's old items in place, sets it idle and dispatches false.
 */
package com.rensaza.phone.model;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.text.TextUtils;

import com.rensaza.phone.dao.FantasticFour;
import com.rensaza.phone.data.BlockListManager;
import com.rensaza.phone.executor.BackgroundExecutor;
import com.rensaza.phone.main.MainApplication;
import com.rensaza.phone.model.bean.CallHistoryItem;
import com.rensaza.phone.util.PhoneNumberUtil2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the system call log into CallLogModel on the background executor, one item per number,
 * and tells EventDispatcher how the read went.
 */
public class CallLogRepository {
    private static final CallLogRepository instance = new CallLogRepository();

    private static final String[] PROJECTION = {CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME,
            CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.DURATION};

    /**
     * Guarded by this object's monitor. It is set by sync() and cleared by takeReadAgain().
     */
    private boolean readAgain;

    public static CallLogRepository getInstance() {
        return instance;
    }

    /**
     * Starts a read unless one is already running.
     */
    public void load() {
        CallLogModel model = CallLogModel.getInstance();
        // The state is checked and set under one lock, so two callers cannot both start a read.
        synchronized (this) {
            if (model.getLoadState() == CallLogModel.STATE_LOADING) {
                return;
            }
            model.setLoadState(CallLogModel.STATE_LOADING);
        }
        BackgroundExecutor.getInstance().submit(new LoadTask(this));
    }

    /**
     * Reads the call log again after the system's call log or contacts changed.
     */
    public void sync() {
        synchronized (this) {
            if (CallLogModel.getInstance().getLoadState() == CallLogModel.STATE_LOADING) {
                // The running read may have passed the change: it reads once more when done.
                readAgain = true;
                return;
            }
        }
        load();
    }

    /**
     * The flag is read and reset together, so however many sync() calls arrive during a read, they
     * cause at most one extra read.
     */
    final synchronized boolean takeReadAgain() {
        boolean again = readAgain;
        readAgain = false;
        return again;
    }

    final void readCallLog() {
        Context context = MainApplication.getInstance();
        CallLogModel model = CallLogModel.getInstance();
        Cursor cursor = null;
        try {
            // A missing application context counts as a failed read, the same as a refused query.
            cursor = context == null ? null : context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    PROJECTION, null, null, CallLog.Calls.DATE + " DESC");
        } catch (RuntimeException e) {
            // No permission to read the call log: the load fails like a missing call log.
            cursor = null;
        }
        if (cursor == null) {
            // STATE_IDLE lets the next load() or sync() start a read. Left at STATE_LOADING, every
            // later load() would return at once.
            model.setLoadState(CallLogModel.STATE_IDLE);
            EventDispatcher.getInstance().dispatchRefresh(false);
            return;
        }
        // A LinkedHashMap keeps first-seen order and the cursor is sorted newest first. Each item
        // therefore holds its number's latest call, and the list stays newest first.
        Map<String, CallHistoryItem> byNumber = new LinkedHashMap<>();
        try {
            while (cursor.moveToNext()) {
                String number = cursor.getString(0);
                // All calls without a number share one key and fold into a single item, which
                // skips the block-list lookup.
                String key = TextUtils.isEmpty(number) ? "" : PhoneNumberUtil2.normalize(number);
                CallHistoryItem item = byNumber.get(key);
                if (item == null) {
                    item = new CallHistoryItem();
                    item.number = number;
                    item.normalizedNumber = key;
                    item.name = cursor.getString(1);
                    item.type = cursor.getInt(2);
                    item.date = cursor.getLong(3);
                    item.duration = cursor.getLong(4);
                    FantasticFour entry = TextUtils.isEmpty(key) ? null : BlockListManager.getInstance().find(key);
                    if (entry != null) {
                        item.tag = entry.getTag();
                        // Only a black value equal to BlockListManager.BLACK marks the item
                        // blocked; a null value leaves it unblocked.
                        item.blocked = entry.getBlack() != null && entry.getBlack() == BlockListManager.BLACK;
                    }
                    byNumber.put(key, item);
                }
                // Incremented for every row of the number, the first included, so three calls from
                // one number add three.
                item.callCount++;
            }
        } finally {
            cursor.close();
        }
        // setCallLogs sets STATE_LOADED and tells the model's listeners before the refresh event
        // goes out.
        model.setCallLogs(new ArrayList<>(byNumber.values()));
        EventDispatcher.getInstance().dispatchRefresh(true);
    }

    private static class LoadTask implements Runnable {
        private final CallLogRepository repository;

        LoadTask(CallLogRepository repository) {
            this.repository = repository;
        }

        @Override
        public void run() {
            // The first read always runs. Further reads run only while a sync() asked for one
            // during the previous read.
            do {
                repository.readCallLog();
            } while (repository.takeReadAgain());
        }
    }
}
