/*
 * Keeps one process-wide list of listeners, and each notifyChanged, from any thread, posts one
 * task to the main looper that calls every listener in the list. A listener already in the list is
 * not added again.
 */
package com.renrelix.util;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the screens that list numbers that the numbers changed, on the main thread.
 */
public class DataRefreshManager {

    public interface Listener {
        void onDataChanged();
    }

    private static DataRefreshManager instance;

    /**
     * The copy-on-write list lets the main-thread loop iterate while other threads register or
     * unregister without locking; each loop walks the list as it stood when that loop began.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized DataRefreshManager getInstance() {
        if (instance == null) {
            instance = new DataRefreshManager();
        }
        return instance;
    }

    public void register(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(Listener listener) {
        listeners.remove(listener);
    }

    public void notifyChanged() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : listeners) {
                    listener.onDataChanged();
                }
            }
        });
    }
}
