package com.rensaza.phone.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Starts CirclePercentProgressView's animations: 1 the shield's breathing while progress runs,
 * 3 the halo pulse once collapsed, 4 the second wave half a second after the pulse.
 */
class ProgressMessageHandler extends Handler {

    private final CirclePercentProgressView view;

    ProgressMessageHandler(CirclePercentProgressView view) {
        // The main looper makes the animations start on the UI thread, whichever thread sends the
        // message.
        super(Looper.getMainLooper());
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other what value is ignored.
        switch (msg.what) {
            case 1:
                view.startShrinkAnimation();
                break;
            case 3:
                view.startPulse();
                break;
            case 4:
                view.startWaveAnimation();
                break;
        }
    }
}
