/*
 * Keeps one shared instance holding three things: a copy-on-write subscriber list that post()
 * walks without locking, a one-thread executor, and a main-thread Handler through which each
 * matching onEvent is invoked by reflection. Both the execution and the delivery are asynchronous,
 * so post returns before any of them runs.
 */
package com.renrelix.network;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's bus. A posted task or request (a Runnable) runs on the bus's background thread; every
 * posted object is also handed, on the main thread, to each registered subscriber's public
 * onEvent method whose one parameter accepts it.
 */
public class DuBus {
    private static final String TAG = "DuBus";
    private static DuBus instance;

    private final List<Object> subscribers = new CopyOnWriteArrayList<>();
    /**
     * A single thread, so posted Runnables run one after another in posting order and never at the
     * same time.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized DuBus getInstance() {
        if (instance == null) {
            instance = new DuBus();
        }
        return instance;
    }

    public void register(Object subscriber) {
        // Duplicates are detected with equals, so an object registered twice still gets each event
        // only once.
        if (subscriber != null && !subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(final Object event) {
        if (event == null) {
            return;
        }
        // A Runnable is both executed here and offered to subscribers below; the execution does
        // not wait for the delivery.
        if (event instanceof Runnable) {
            executor.execute((Runnable) event);
        }
        for (final Object subscriber : subscribers) {
            // getMethods lists public methods, inherited ones included. They are scanned again on
            // every post, with nothing cached.
            for (final Method method : subscriber.getClass().getMethods()) {
                Class<?>[] types = method.getParameterTypes();
                // Matching is by assignability, so onEvent(Object) receives every event, and a
                // class with several matching overloads gets one call per overload.
                if ("onEvent".equals(method.getName()) && types.length == 1
                        && types[0].isInstance(event)) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                method.invoke(subscriber, event);
                            } catch (Exception e) {
                                // An exception from a handler is logged and swallowed, so the
                                // remaining subscribers still receive the event.
                                Log.w(TAG, "onEvent failed for " + event, e);
                            }
                        }
                    });
                }
            }
        }
    }
}
