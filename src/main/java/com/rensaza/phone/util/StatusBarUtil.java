package com.rensaza.phone.util;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colouring through the Window API. Screens first make the status bar translucent,
 * before setContentView, then give it a colour once their layout is in place.
 */
public class StatusBarUtil {

    /**
     * The app's blue, the status bar colour of its ordinary screens.
     */
    private static final int DEFAULT_COLOR = 0xFF1F9CF6;

    /**
     * Lets the content draw under a translucent status bar, until a colour is set.
     */
    public static void setTranslucent(Activity activity) {
        // Content is laid out under the status bar from here on, until a setColor call clears this
        // flag.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * Same as setTranslucent.
     */
    public static void setTranslucentStatus(Activity activity) {
        setTranslucent(activity);
    }

    /**
     * Same as setTranslucent.
     */
    public static void setup(Activity activity) {
        setTranslucent(activity);
    }

    /**
     * Gives the status bar the app's blue.
     */
    public static void applyStatusBarStyle(Activity activity) {
        setColor(activity, DEFAULT_COLOR);
    }

    /**
     * Same as applyStatusBarStyle.
     */
    public static void initStatusBar(Activity activity) {
        setColor(activity, DEFAULT_COLOR);
    }

    /**
     * Paints the status bar with the colour (packed ARGB); the content is laid out below it.
     */
    public static void setColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // The window paints the setStatusBarColor colour only without FLAG_TRANSLUCENT_STATUS and
        // with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, so all three steps go together.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * Like setColor(Activity, int); the root view keeps its content clear of the status bar.
     */
    public static void setColor(Activity activity, int color, View rootView) {
        setColor(activity, color);
        // A null root view leaves the layout as setColor left it.
        if (rootView != null) {
            rootView.setFitsSystemWindows(true);
        }
    }

    /**
     * With inDrawer set and a DrawerLayout given, the drawer paints the colour behind a
     * transparent status bar, so the opened drawer slides under the status bar.
     */
    public static void setColor(Activity activity, int color, View rootView, boolean inDrawer) {
        // Any other root view, or inDrawer false, falls back to the three-argument setColor.
        if (inDrawer && rootView instanceof DrawerLayout) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // A transparent window colour lets the DrawerLayout's own status bar background, set
            // below, show through.
            window.setStatusBarColor(Color.TRANSPARENT);
            DrawerLayout drawerLayout = (DrawerLayout) rootView;
            drawerLayout.setFitsSystemWindows(true);
            drawerLayout.setStatusBarBackgroundColor(color);
        } else {
            setColor(activity, color, rootView);
        }
    }

    /**
     * Same as setColor(Activity, int).
     */
    public static void setStatusBarColor(Activity activity, int color) {
        setColor(activity, color);
    }

    /**
     * Same as setColor(Activity, int, View).
     */
    public static void setStatusBarColor(Activity activity, int color, View rootView) {
        setColor(activity, color, rootView);
    }
}
