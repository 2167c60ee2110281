package com.renrelix.permission;

import com.renrelix.util.PermissionUtil;

/**
 * Watches, while the guide floats, for the notification access to be granted, and then takes the
 * guide away on the main thread.
 */
class FloatGuideWorker implements Runnable {
    /**
     * Milliseconds between two checks of the notification access.
     */
    static final long CHECK_INTERVAL = 500;
    private final FloatNPGuideView view;

    FloatGuideWorker(FloatNPGuideView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Loops until the guide is finished, access is granted, or the thread is interrupted.
        while (!view.finished) {
            if (PermissionUtil.isNotificationListenerEnabled(view.getContext())) {
                // Removal touches the window manager, so it is posted to the main thread.
                view.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.manager.refresh(false, null);
                    }
                });
                return;
            }
            try {
                Thread.sleep(CHECK_INTERVAL);
            } catch (InterruptedException e) {
                // An interrupt ends the watch without removing the guide.
                return;
            }
        }
    }
}
