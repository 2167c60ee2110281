package com.renrelix.privacycall.ui.fragment;

import android.graphics.Bitmap;

import com.rensaza.phone.util.LogUtil;
import com.rensaza.phone.model.AvatarLoader;

/**
 * The contact's photo for the unblocked header; without one the default picture stays.
 */
class UnblockedAvatarCallback implements AvatarLoader.Callback {
    private final PrivacyCallDetailsFragment fragment;

    UnblockedAvatarCallback(PrivacyCallDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAvatarLoaded(Bitmap avatar) {
        // A null avatar means the contact has no photo. Either way the outcome is only logged
        // here.
        LogUtil.log("Privacy_Call", "avatar of " + fragment.phoneNumber + (avatar == null ? " none" : " loaded"));
    }
}
