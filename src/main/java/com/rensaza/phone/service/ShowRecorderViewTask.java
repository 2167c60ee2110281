/*
 * Shows a FloatRecorderView through RecorderService's recordController, which first removes any
 * record button already up. The task can be run from any thread; off the main thread it moves
 * itself there before building or adding any view.
 */
package com.rensaza.phone.service;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;

import com.rensaza.phone.util.AppSettings;
import com.rensaza.phone.widget.FloatRecorderView;

/**
 * Puts the floating record button over the call screen, on the main thread, through the
 * service's controller; its type is the recorder status (1: recording works).
 */
class ShowRecorderViewTask implements Runnable {
    private final RecorderService service;

    ShowRecorderViewTask(RecorderService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // On another thread the task posts itself to the main looper and returns; that second run
        // passes this check and does the work.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(this);
            return;
        }
        WindowManager windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        int type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        // Half the screen height down, e.g. 960 pixels on a 1920-pixel display; x keeps its
        // default 0, so the button sits at the left edge.
        params.y = service.getResources().getDisplayMetrics().heightPixels / 2;
        FloatRecorderView view = new FloatRecorderView(service, AppSettings.getRecordStatus());
        view.setWindowManager(windowManager);
        view.setLayoutParams(params);
        service.recordController.show(service, view, params);
    }
}
