package com.renrelix.smsui.messagelist;

import android.provider.Telephony;

import com.renrelix.mmssmslib.util.DefaultSmsChecker;

/**
 * On leaving a conversation: asks the SMS store to drop threads left without messages (a thread
 * made for a number that was never written to). Only the default SMS app may.
 */
class CleanupTask implements Runnable {
    private final MessageListFragment fragment;

    CleanupTask(MessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Context is null once the fragment is detached; only the default SMS app may delete
        // threads.
        if (fragment.context == null || !DefaultSmsChecker.isDefaultSmsApp(fragment.context)) {
            return;
        }
        try {
            fragment.context.getContentResolver().delete(Telephony.Threads.OBSOLETE_THREADS_URI, null, null);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
