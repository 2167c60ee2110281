package com.renrelix.permission;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import com.rensaza.phone.util.Analytics;

/**
 * Shows the floating notification-access guide over the system settings, and takes it away
 * again (when the user comes back, closes it, or has granted the access).
 */
public class FloatNPGuideViewManager {
    /**
     * Where the guide was opened from; it is only sent with the analytics event.
     */
    final int from;
    private FloatNPGuideView guideView;
    private WindowManager windowManager;

    public FloatNPGuideViewManager(int from) {
        this.from = from;
    }

    public boolean isShowing() {
        return guideView != null;
    }

    /**
     * show true floats the guide (once) with the given context; false removes it, and the context
     * is not used.
     */
    public void refresh(boolean show, Context context) {
        if (show) {
            if (guideView != null) {
                return;
            }
            // The application context lets the guide outlive the activity that showed it.
            Context appContext = context.getApplicationContext();
            windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
            // From API 26, overlays must use TYPE_APPLICATION_OVERLAY; older releases use
            // TYPE_PHONE.
            int type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE;
            // FLAG_NOT_FOCUSABLE leaves key input to the settings screen beneath the guide.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.BOTTOM;
            FloatNPGuideView view = new FloatNPGuideView(appContext, this);
            view.setLayoutParams(params);
            view.setWindowManager(windowManager);
            try {
                windowManager.addView(view, params);
            } catch (RuntimeException e) {
                // No permission to draw over other apps: the settings show without the guide.
                view.run();
                return;
            }
            // Set only once the view was added, so isShowing stays false when adding failed.
            guideView = view;
            Analytics.sendEvent("permission", "noti_pms_guide", String.valueOf(from));
        } else if (guideView != null) {
            FloatNPGuideView view = guideView;
            // Cleared first, so a second refresh(false) does nothing.
            guideView = null;
            // Only an attached view is removed, because removeView throws for a view the window
            // manager does not hold.
            if (view.getParent() != null) {
                windowManager.removeView(view);
            }
            view.run();
        }
    }
}
