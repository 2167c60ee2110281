package com.dianxinos.dxservice.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the DianXinOS statistics SDK's configuration class (obfuscated name "e", not served).
 * Plain: it keeps the environment and the server URLs it is given. Only the members the app calls.
 */
public class e {

    static String environment;
    static final Map<String, String> serverUrls = new HashMap<>();

    /** Sets the environment ("prod"). */
    public static void a(String env) {
        environment = env;
    }

    /** Sets the service's server URLs by name. */
    public static void a(HashMap<String, String> urls) {
        serverUrls.clear();
        serverUrls.putAll(urls);
    }
}
