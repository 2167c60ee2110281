package com.renrelix.gesturelock;

import android.app.Activity;

/**
 * The gesture lock in front of call recordings: the private calls' pattern (GestureLockHelper), checked
 * by GestureLockActivity when one is set; without one the caller goes on unlocked.
 */
public class GestureLockChecker {

    /**
     * Starts the lock check for a result with requestCode when a lock is set; returns whether it
     * was started.
     */
    public static boolean startIfNeeded(Activity activity, int requestCode) {
        // Without a lock nothing starts and no result comes, so the caller must go on by itself.
        if (!GestureLockHelper.isLockSet()) {
            return false;
        }
        activity.startActivityForResult(GestureLockActivity.intent(activity, GestureLockActivity.MODE_VERIFY), requestCode);
        return true;
    }

    /**
     * Same as startIfNeeded.
     */
    public static boolean checkLock(Activity activity, int requestCode) {
        return startIfNeeded(activity, requestCode);
    }
}
