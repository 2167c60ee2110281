package com.rensaza.phone.util;

import android.app.Activity;

/**
 * Marks in a screen's (or receiver's) start-up. The markers without an Activity record, through
 * Analytics, which class reached which marker, e.g. "ContactListActivity / prepare"; the ones given
 * an Activity record that screen as opened, and initStyle gives it the app's status bar style.
 */
public class ActivityHelper {

    private static final String CATEGORY = "page";

    public static void init() {
        record("init");
    }

    public static void initActivity() {
        record("initActivity");
    }

    public static void initCard() {
        record("initCard");
    }

    public static void initHistory() {
        record("initHistory");
    }

    public static void prepare() {
        record("prepare");
    }

    public static void refresh() {
        record("refresh");
    }

    public static void warmUp() {
        record("warmUp");
    }

    public static void setupWindow() {
        record("setupWindow");
    }

    public static void onPageOpened() {
        record("onPageOpened");
    }

    public static void onRatingPageOpened() {
        record("onRatingPageOpened");
    }

    public static void onReportPageOpened() {
        record("onReportPageOpened");
    }

    public static void onScreenCreated() {
        record("onScreenCreated");
    }

    public static void onScreenShown() {
        record("onScreenShown");
    }

    public static void onServiceStarted() {
        record("onServiceStarted");
    }

    public static void onPowerConnected() {
        record("onPowerConnected");
    }

    public static void setup(Activity activity) {
        // setup, setupActivity and init(Activity) all log the same open event.
        recordOpened(activity);
    }

    public static void setupActivity(Activity activity) {
        recordOpened(activity);
    }

    public static void init(Activity activity) {
        recordOpened(activity);
    }

    /**
     * Gives the screen the app's status bar style.
     */
    public static void initStyle(Activity activity) {
        StatusBarUtil.applyStatusBarStyle(activity);
    }

    private static void recordOpened(Activity activity) {
        // Logged as page/simple class name/open, e.g. "page/ContactListActivity/open".
        Analytics.logEvent(CATEGORY, activity.getClass().getSimpleName(), "open");
    }

    private static void record(String marker) {
        Analytics.logEvent(CATEGORY, callerName(), marker);
    }

    /**
     * Simple name of the class that called into ActivityHelper, read from the call stack.
     */
    private static String callerName() {
        // A fresh Throwable's stack begins with callerName, record and the public marker, all in
        // ActivityHelper, so the first other frame is the class that called the marker.
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            String className = element.getClassName();
            if (!className.equals(ActivityHelper.class.getName())) {
                String simpleName = className.substring(className.lastIndexOf('.') + 1);
                // Inner and anonymous classes report as their outer class, e.g. "MainActivity$1"
                // becomes "MainActivity".
                int nested = simpleName.indexOf('$');
                return nested < 0 ? simpleName : simpleName.substring(0, nested);
            }
        }
        // Reached only if every frame belongs to ActivityHelper; the event then has an empty
        // action.
        return "";
    }
}
