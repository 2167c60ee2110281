package com.dianxinos.dxservice.core;

import android.content.Context;

/**
 * Stand-in for the DianXinOS statistics SDK's service (obfuscated name, not served). Plain: it
 * remembers which of its steps were started and reports nothing. Only the members the app calls.
 */
public class a_2 {

    private static a_2 instance;

    private final Context context;
    private boolean initialised;
    private boolean started;
    private boolean reporting;

    private a_2(Context context) {
        this.context = context;
    }

    /** The service for this application. */
    public static synchronized a_2 a(Context context) {
        if (instance == null) {
            instance = new a_2(context.getApplicationContext());
        }
        return instance;
    }

    /** Initialises the service. */
    public void a() {
        initialised = true;
    }

    /** Starts the service. */
    public void b() {
        started = true;
    }

    /** Starts reporting. */
    public void c() {
        reporting = true;
    }
}
