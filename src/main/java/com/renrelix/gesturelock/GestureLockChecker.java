package com.renrelix.gesturelock;

import android.app.Activity;

/**
 * The gesture lock in front of call recordings. This program has no screen to draw or check a
 * lock pattern, so no lock is ever set: nothing is started and the caller goes on unlocked.
 */
public class GestureLockChecker {

    /**
     * Starts the lock check for a result with requestCode when a lock is set; returns whether it
     * was started.
     */
    public static boolean startIfNeeded(Activity activity, int requestCode) {
        return false;
    }

    public static boolean checkLock(Activity activity, int requestCode) {
        return startIfNeeded(activity, requestCode);
    }
}
