package com.rensaza.phone.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler of a HeadIconView on the main thread; any message it is sent redraws the view. It holds
 * the view weakly, so a pending message does not keep a closed screen alive.
 */
class HeadIconHandler extends Handler {
    private final WeakReference<HeadIconView> viewReference;

    HeadIconHandler(HeadIconView view) {
        // The main looper makes invalidate run on the UI thread, whichever thread sends.
        super(Looper.getMainLooper());
        viewReference = new WeakReference<HeadIconView>(view);
    }

    @Override
    public void handleMessage(Message msg) {
        // Null once the view has been collected; the message is then dropped.
        HeadIconView view = viewReference.get();
        if (view != null) {
            view.invalidate();
        }
    }
}
