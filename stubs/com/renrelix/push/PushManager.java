package com.renrelix.push;

import android.content.Context;

/**
 * Stand-in for the push service client (outside code). Plain: registering does nothing, so no
 * push message arrives. Only the members the app calls.
 */
public class PushManager {

    public static void register(Context context) {
    }
}
