/*
 * A single process-wide executor whose one thread runs every task passed to execute, submit or
 * onCall, one at a time and in the order given. getInstance builds it lazily on first call. onCall
 * only queues a log line for that thread.
 */
package com.rensaza.phone.executor;

import com.rensaza.phone.util.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * One background thread that runs the app's tasks in the order they are given.
 */
public class BackgroundExecutor {

    private static BackgroundExecutor instance;

    private final ExecutorService executor;

    private BackgroundExecutor() {
        executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "background-executor");
                // A daemon thread, so queued or running tasks do not on their own keep the JVM
                // from exiting.
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public static synchronized BackgroundExecutor getInstance() {
        if (instance == null) {
            instance = new BackgroundExecutor();
        }
        return instance;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    /**
     * Unlike execute, the returned Future lets the caller wait for or cancel the task, and an
     * exception from the task is held in the Future instead of reaching the thread.
     */
    public Future<?> submit(Runnable task) {
        return executor.submit(task);
    }

    /**
     * Notes a call (ringing or outgoing) in the log, off the phone-state broadcast's thread.
     */
    public void onCall(final String number, final boolean outgoing) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Logger.info("BackgroundExecutor", (outgoing ? "outgoing call " : "incoming call ") + number);
            }
        });
    }
}
