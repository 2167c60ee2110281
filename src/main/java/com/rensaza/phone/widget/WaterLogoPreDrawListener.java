/*
 * A one-shot pre-draw hook on FloatPhoneView's container: it unregisters itself on its first call,
 * then adds the watermark image unless one exists, caching it in mLogoImageView so a later
 * registration does not add a second logo.
 */
package com.rensaza.phone.widget;

import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rensaza.callerid.R;

/** Before the caller overlay is first drawn, puts the app's watermark logo in its bottom right corner. */
class WaterLogoPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    private final FloatPhoneView view;

    WaterLogoPreDrawListener(FloatPhoneView view) {
        this.view = view;
    }

    @Override
    public boolean onPreDraw() {
        // Removing itself first makes the body run on only the first pre-draw pass after
        // registration.
        view.mContainerView.getViewTreeObserver().removeOnPreDrawListener(this);
        if (view.mLogoImageView == null) {
            ImageView logo = new ImageView(view.getContext());
            logo.setImageResource(R.drawable.logo_watermark);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.phone_top);
            // Index 0 places the logo first among the container's children, behind the others in
            // drawing order.
            view.mContainerView.addView(logo, 0, params);
            view.mLogoImageView = logo;
        }
        // Returning true lets the current draw pass go ahead.
        return true;
    }
}
