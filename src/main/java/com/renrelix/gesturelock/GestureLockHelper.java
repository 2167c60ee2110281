package com.renrelix.gesturelock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.rensaza.phone.main.MainApplication;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The gesture lock in front of the private calls: the user's pattern (its hash is kept), and the
 * screens that set it and check it (GestureLockActivity, which answers RESULT_OK when done).
 */
public class GestureLockHelper {

    public static final int REQUEST_VERIFY = 333;

    private static final String PREFS = "gesture_lock";
    private static final String KEY_PATTERN = "pattern_hash";

    public static boolean isLockSet() {
        return preferences().contains(KEY_PATTERN);
    }

    /**
     * Asks the user to draw the pattern; the result comes to the activity's onActivityResult.
     */
    public static void startVerify(Activity activity) {
        // Verification always answers to REQUEST_VERIFY, 333.
        activity.startActivityForResult(GestureLockActivity.intent(activity, GestureLockActivity.MODE_VERIFY), REQUEST_VERIFY);
    }

    /**
     * Asks the user to choose a pattern, drawn twice alike.
     */
    public static void startSetup(Activity activity, int requestCode) {
        activity.startActivityForResult(GestureLockActivity.intent(activity, GestureLockActivity.MODE_SETUP), requestCode);
    }

    static void savePattern(String pattern) {
        // Only the SHA-256 hex of the pattern is stored, never the digits themselves.
        preferences().edit().putString(KEY_PATTERN, hash(pattern)).apply();
    }

    static boolean checkPattern(String pattern) {
        String saved = preferences().getString(KEY_PATTERN, null);
        // With no stored hash, no pattern passes.
        return saved != null && saved.equals(hash(pattern));
    }

    private static String hash(String pattern) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(pattern.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Two hex digits per byte make a 64 character hash; %02x keeps the leading zero,
                // so byte 0x0a gives "0a", not "a".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this is not expected to throw.
            throw new IllegalStateException(e);
        }
    }

    private static SharedPreferences preferences() {
        return MainApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
