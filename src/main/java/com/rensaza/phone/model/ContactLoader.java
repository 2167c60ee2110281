package com.rensaza.phone.model;

import com.rensaza.phone.executor.BackgroundExecutor;
import com.rensaza.phone.request.FloatRequest;
import com.rensaza.phone.util.RequestTagManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the server what it knows of a number for a screen, off the main thread. clear() drops the
 * answers still to come when the home screen goes.
 */
public class ContactLoader {
    /**
     * Guarded by itself. Touched from the caller's thread and from the executor.
     */
    private static final List<FloatRequest> pending = new ArrayList<>();

    /**
     * The callback gets the answer on the loading thread. A key, when given, is registered with
     * RequestTagManager so the callback can tell the answer is still wanted.
     */
    public static void query(String number, String key, FloatRequest.Callback callback) {
        final FloatRequest request = new FloatRequest(number);
        request.callback = callback;
        if (key != null) {
            // Registered before the request is queued, so the tag exists when the answer arrives.
            RequestTagManager.getInstance().addTag(key);
        }
        synchronized (pending) {
            pending.add(request);
        }
        BackgroundExecutor.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    request.run();
                } finally {
                    // Removed in finally, so a request that throws does not stay listed.
                    synchronized (pending) {
                        pending.remove(request);
                    }
                }
            }
        });
    }

    public static void clear() {
        synchronized (pending) {
            for (FloatRequest request : pending) {
                // Running requests are not stopped. Only their callbacks are dropped.
                request.callback = null;
            }
            pending.clear();
        }
    }
}
