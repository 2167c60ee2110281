/*
 * Passes each call log load result to the registered listeners. They are called on whatever thread
 * calls dispatchRefresh, which for CallLogRepository is its background read.
 */
package com.rensaza.phone.model;

import com.rensaza.phone.listener.CallLogRefreshListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the end of each call log load on to the screens that show it.
 */
public class EventDispatcher {
    private static final EventDispatcher instance = new EventDispatcher();
    /**
     * Copy-on-write lets listeners add or remove themselves during a dispatch. addIfAbsent keeps
     * one entry per listener.
     */
    private final CopyOnWriteArrayList<CallLogRefreshListener> listeners = new CopyOnWriteArrayList<>();

    public static EventDispatcher getInstance() {
        return instance;
    }

    public void addListener(CallLogRefreshListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(CallLogRefreshListener listener) {
        listeners.remove(listener);
    }

    public void dispatchRefresh(boolean isSuccess) {
        for (CallLogRefreshListener listener : listeners) {
            listener.onRefresh(isSuccess);
        }
    }
}
