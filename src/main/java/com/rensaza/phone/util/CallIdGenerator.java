package com.rensaza.phone.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.rensaza.phone.main.MainApplication;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Ids that tell one call (and the lookup made for it) from another, and the network check made
 * before a lookup is asked of the server.
 */
public class CallIdGenerator {
    /**
     * Seeded with the clock at class load and raised by one per id: a seed of 5000 gives "5001",
     * then "5002".
     */
    private static final AtomicLong lastId = new AtomicLong(System.currentTimeMillis());

    /**
     * A new id each call, never given before in this process.
     */
    public static String nextId() {
        return String.valueOf(lastId.incrementAndGet());
    }

    /**
     * A number lookup can be asked of the server only with a network.
     */
    public static boolean canRequest() {
        Context context = MainApplication.getInstance();
        // Also false while the application instance is not there.
        return context != null && isNetworkAvailable(context);
    }

    /**
     * Whether work that needs the server can run now.
     */
    public static boolean isReady(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // No connectivity service, no active network, or a network not yet connected all count as
        // offline.
        return info != null && info.isConnected();
    }
}
