package com.rensaza.phone.main;

import android.graphics.Bitmap;

import com.rensaza.callerid.R;
import com.rensaza.phone.model.AvatarLoader;
import com.rensaza.phone.widget.HeadIconView;

/**
 * ContactDetailActivity's head for a number that is not blocked: the contact's photo when
 * AvatarLoader found one (it shows it), else the blue placeholder head.
 */
class AvatarLoadCallback implements AvatarLoader.Callback {
    private final ContactDetailActivity activity;

    AvatarLoadCallback(ContactDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAvatarLoaded(Bitmap avatar) {
        HeadIconView headIcon = (HeadIconView) activity.findViewById(R.id.mHeadImg);
        // Only the missing-photo case is handled here; a found photo is already shown. The null
        // check covers a layout without mHeadImg.
        if (avatar == null && headIcon != null) {
            headIcon.setDefaultCenterBitmap(R.drawable.icon_head_blue);
        }
    }
}
