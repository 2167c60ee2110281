package com.renrelix.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.provider.Telephony;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.util.Log;

import com.rensaza.downloadlibrary.DownloadService;
import com.rensaza.phone.main.MainApplication;
import com.rensaza.phone.util.ServerConfig;

import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Helpers the messaging, number and permission screens share: recording playback and block
 * changes, their executors, the app's locale, the SIM a conversation uses, a guard against
 * sending twice, and the start of the update flow.
 */
public class AudioPlayer {
    private static final String TAG = "AudioPlayer";
    /** A second send within this time of the last one is taken for a double tap. */
    private static final long SEND_INTERVAL = 1000L;

    /** One background thread for work that must run in order. */
    public static final Executor EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * The same object as EXECUTOR, so tasks given to either share one queue and run one at a time.
     */
    public static final Executor BACKGROUND_EXECUTOR = EXECUTOR;
    /** Tasks that may run side by side. */
    public static final Executor TASK_EXECUTOR = AsyncTask.THREAD_POOL_EXECUTOR;

    /**
     * 0 means no send has been let through yet.
     */
    private static long lastSendTime;

    public static void play(String filePath) {
        com.rensaza.phone.util.AudioPlayer.play(filePath);
    }

    /**
     * The name is not passed on; setBlocked gets null.
     */
    public static void block(String number, String name, int type, AudioPlayerUtil.OnBlockChangedListener listener) {
        AudioPlayerUtil.setBlocked(number, null, type, true, listener);
    }

    public static void unblock(String number, String name, int type, AudioPlayerUtil.OnBlockChangedListener listener) {
        AudioPlayerUtil.setBlocked(number, null, type, false, listener);
    }

    /**
     * The process default, not a setting of the app's own.
     */
    public static Locale getLocale() {
        return Locale.getDefault();
    }

    public static boolean hasPermission(Context context) {
        return PermissionUtil.hasNotificationPermission(context);
    }

    /**
     * Starts the app's update flow: DownloadService asks the app's server for the newest version,
     * and a newer one opens UpdateActivity (or downloads quietly where that is allowed).
     */
    public static void openUpdatePage() {
        // The application context, so the update can start without an activity.
        Context context = MainApplication.getInstance();
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("function", 0);
        intent.putExtra("url", ServerConfig.url("/api/update"));
        context.startService(intent);
    }

    /**
     * True when a send comes right after the previous one, which a double tap does.
     */
    public static synchronized boolean isSendBlocked() {
        // elapsedRealtime does not move when the wall clock is changed.
        long now = SystemClock.elapsedRealtime();
        // Blocked calls do not move lastSendTime, so the gap counts from the last allowed send.
        // For example, 5000 is allowed, 5600 is blocked, and 6100 is allowed (1100 ms after 5000).
        if (lastSendTime != 0 && now - lastSendTime < SEND_INTERVAL) {
            return true;
        }
        lastSendTime = now;
        return false;
    }

    /**
     * The SIM slot (0 or 1) of the card that carried the conversation's latest message; 0 when
     * that is not known.
     */
    public static int getSimSlot(Context context, String threadId) {
        Cursor cursor = null;
        try {
            // Newest message first; only the first row is read.
            cursor = context.getContentResolver().query(Telephony.Sms.CONTENT_URI,
                    new String[]{Telephony.Sms.SUBSCRIPTION_ID}, Telephony.Sms.THREAD_ID + "=?",
                    new String[]{threadId}, Telephony.Sms.DATE + " DESC");
            if (cursor != null && cursor.moveToFirst()) {
                // Null when that subscription is not active now, such as a removed card, and the
                // slot then falls back to 0.
                SubscriptionInfo info = SubscriptionManager.from(context).getActiveSubscriptionInfo(cursor.getInt(0));
                if (info != null) {
                    return info.getSimSlotIndex();
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing permission, is logged and gives slot 0.
            Log.w(TAG, "no SIM for thread " + threadId, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }
}
