package com.renrelix.privacycall.ui.fragment;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import com.rensaza.callerid.R;

/**
 * The private call page's toolbar as a page sees it: its title, colour, right-hand button and the
 * page's loading progress.
 */
class TitleBar {
    private final Activity activity;
    private final Toolbar toolbar;
    private final ImageView rightButton;

    TitleBar(Activity activity) {
        this.activity = activity;
        this.toolbar = (Toolbar) activity.findViewById(R.id.dl);
        this.rightButton = (ImageView) activity.findViewById(R.id.privacy_title_right_btn);
    }

    void setTitle(String title) {
        toolbar.setTitle(title);
    }

    void setBackgroundColor(int color) {
        toolbar.setBackgroundColor(color);
    }

    ImageView getRightButton() {
        return rightButton;
    }

    void showLoading() {
        if (activity instanceof PrivacyCallHost) {
            ((PrivacyCallHost) activity).showProgress();
        }
    }

    void hideLoading() {
        if (activity instanceof PrivacyCallHost) {
            ((PrivacyCallHost) activity).hideProgress();
        }
    }
}
