/*
 * Shows a FloatPhoneView for one number through CallMonitorService's overlayController, which
 * first removes any overlay already up, in a full-width window hung from the top of the screen.
 */
package com.rensaza.phone.service;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import com.rensaza.phone.util.AppSettings;
import com.rensaza.phone.widget.FloatPhoneView;

/**
 * Puts the caller overlay for a number over the call screen, through the service's controller, at
 * the height the user last dragged it to.
 */
class ShowFloatViewTask implements Runnable {

    private final CallMonitorService service;
    private final boolean outgoing;
    private final String number;

    ShowFloatViewTask(CallMonitorService service, boolean outgoing, String number) {
        this.service = service;
        this.outgoing = outgoing;
        this.number = number;
    }

    @Override
    public void run() {
        WindowManager windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        // From API 26, windows over other apps may only use TYPE_APPLICATION_OVERLAY; earlier
        // releases use TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // FLAG_NOT_FOCUSABLE leaves key input to the window below, and FLAG_SHOW_WHEN_LOCKED lets
        // the overlay appear over the lock screen.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // The saved height wins; without one the overlay starts a quarter of the way down: on a
        // 1920-pixel-high display, 1920 / 4 = 480 pixels below the top.
        params.y = AppSettings.getFloatViewY(service.getResources().getDisplayMetrics().heightPixels / 4);
        FloatPhoneView view = new FloatPhoneView(service);
        view.setWindowManager(windowManager);
        view.setLayoutParams(params);
        service.overlayController.show(service, view, params);
        view.setPhoneNumber(number, outgoing);
    }
}
