package com.rensaza.phone.model;

import android.text.TextUtils;

import com.rensaza.phone.dao.FantasticFour;
import com.rensaza.phone.data.BlockListManager;
import com.rensaza.phone.listener.CallLogListener;
import com.rensaza.phone.model.bean.CallHistoryItem;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The recent calls the home page and the history picker show: one item per number, newest first.
 * CallLogRepository fills it from the system call log.
 */
public class CallLogModel {
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_LOADED = 2;

    private static final CallLogModel instance = new CallLogModel();

    /**
     * Copy-on-write, so the main thread can iterate while the loading thread replaces the items.
     */
    private final List<CallHistoryItem> callLogs = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<CallLogListener> listeners = new CopyOnWriteArrayList<>();
    private volatile int loadState = STATE_IDLE;

    public static CallLogModel getInstance() {
        return instance;
    }

    /**
     * The live list: adapters given it see each later load.
     */
    public List<CallHistoryItem> getCallLogs() {
        return callLogs;
    }

    public int getCallLogCount() {
        return callLogs.size();
    }

    /**
     * STATE_IDLE before the first load and after a failed one, STATE_LOADING while one runs.
     */
    public int getLoadState() {
        return loadState;
    }

    void setLoadState(int loadState) {
        this.loadState = loadState;
    }

    /**
     * Replaces the items with a new load and tells the listeners.
     */
    void setCallLogs(List<CallHistoryItem> items) {
        // Two steps, not one: a reader between them sees an empty list.
        callLogs.clear();
        callLogs.addAll(items);
        // Set after the items are in place, so STATE_LOADED always means the new items are there.
        loadState = STATE_LOADED;
        for (CallLogListener listener : listeners) {
            // Listeners run on the thread that did the load, the background executor when called
            // from CallLogRepository.
            listener.onUpdateRequested();
        }
    }

    /**
     * Takes a number just put in the block list into the items of that number. Returns whether an
     * item showed the number, so the list has to be drawn again.
     */
    public boolean addCallLog(FantasticFour contact) {
        if (contact == null || TextUtils.isEmpty(contact.getPhoneNumber())) {
            return false;
        }
        boolean changed = false;
        for (CallHistoryItem item : callLogs) {
            // Matches on normalizedNumber, so the contact's number must be in the same normalized
            // form.
            if (contact.getPhoneNumber().equals(item.normalizedNumber)) {
                // Items are changed in place. Adapters holding the live list see the change once
                // they redraw.
                item.tag = contact.getTag();
                item.blocked = contact.getBlack() != null && contact.getBlack() == BlockListManager.BLACK;
                changed = true;
            }
        }
        return changed;
    }

    public void addListener(CallLogListener listener) {
        // A listener added twice is told once.
        listeners.addIfAbsent(listener);
    }

    public void removeListener(CallLogListener listener) {
        listeners.remove(listener);
    }

    /**
     * Reads the call log again, for example after the language changed.
     */
    public void refresh() {
        CallLogRepository.getInstance().load();
    }
}
