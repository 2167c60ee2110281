package com.baidu.crabsdk;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for Baidu's Crab crash-reporting SDK (not served by any registry). Plain: it keeps the
 * settings it is given and reports nothing. Only the members the app calls.
 */
public class CrabSDK {

    private static boolean collectScreenshot;
    private static String userName;
    private static String developerName;
    private static String channel;
    private static boolean debugMode;
    private static boolean sendPrivacyInformation;
    private static String appVersionName;
    private static String appKey;

    public static void init(Context context, String key) {
        appKey = key;
    }

    public static void setCollectScreenshot(boolean collect) {
        collectScreenshot = collect;
    }

    public static void setUserName(String name) {
        userName = name;
    }

    public static void setDeveloperName(String name) {
        developerName = name;
    }

    public static void setChannel(String name) {
        channel = name;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void setSendPrivacyInformation(boolean send) {
        sendPrivacyInformation = send;
    }

    public static void setAppVersionName(String versionName) {
        appVersionName = versionName;
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void doActivityStart(Activity activity) {
    }

    public static void doActivityStop(Activity activity) {
    }
}
