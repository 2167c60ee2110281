package com.renrelix.main;

import android.graphics.Bitmap;

import com.rensaza.phone.model.AvatarLoader;
import com.rensaza.phone.util.LogUtil;

/**
 * Notes whether the number's contact photo was found; without one the default picture stays.
 */
class AvatarLoadCallback implements AvatarLoader.Callback {
    private final NumberDetailActivity activity;

    AvatarLoadCallback(NumberDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAvatarLoaded(Bitmap avatar) {
        // Only logs; a null avatar means none was found, and the default picture is left as it is.
        LogUtil.d("NumberDetail", "avatar of " + activity.phoneNumber + (avatar == null ? " not found" : " loaded"));
    }
}
