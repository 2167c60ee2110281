package com.renrelix.callmonitor.widget;

import android.graphics.Bitmap;

import com.rensaza.phone.model.AvatarLoader;
import com.rensaza.phone.util.LogUtil;

/**
 * Notes whether the card's contact photo was found; without one the default picture stays.
 */
class AvatarLoadCallback implements AvatarLoader.Callback {
    private final DetailCardItemView view;

    AvatarLoadCallback(DetailCardItemView view) {
        this.view = view;
    }

    @Override
    public void onAvatarLoaded(Bitmap avatar) {
        // A null bitmap means no photo was found; either way only the outcome is logged.
        LogUtil.log("CallMonitor", "card avatar " + (avatar == null ? "not found" : "loaded"));
    }
}
