package com.renrelix.util;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the screens' side work: execute(task) on a background thread; the view forms run the task
 * on the main thread once the given view is attached and laid out (posted to the view's queue).
 */
public class AdTaskExecutor {
    private static AdTaskExecutor instance;

    /**
     * A cached pool reuses idle threads and starts new ones as needed, with no limit.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized so two threads cannot each make an instance.
     */
    public static synchronized AdTaskExecutor getInstance() {
        if (instance == null) {
            instance = new AdTaskExecutor();
        }
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    /**
     * Same as schedule: both only post to the view's queue.
     */
    public void execute(View view, Runnable task) {
        postOnView(view, task);
    }

    public void schedule(View view, Runnable task) {
        postOnView(view, task);
    }

    public void postOnView(View view, Runnable task) {
        if (view != null) {
            // A view that is not attached yet runs the task once it is. A null view falls back to
            // the main handler, with no wait for layout.
            view.post(task);
        } else {
            handler.post(task);
        }
    }

    public Handler getHandler() {
        return handler;
    }
}
