package com.renrelix.privacycall.ui.fragment;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import com.rensaza.callerid.R;

/**
 * The private call page's toolbar as a page sees it: its title, colour, right-hand button and the
 * page's loading progress. The views are looked up when used, because a page restored after
 * recreation is attached before the activity has set its content view.
 */
class TitleBar {
    private final Activity activity;

    TitleBar(Activity activity) {
        this.activity = activity;
    }

    void setTitle(String title) {
        ((Toolbar) activity.findViewById(R.id.dl)).setTitle(title);
    }

    void setBackgroundColor(int color) {
        ((Toolbar) activity.findViewById(R.id.dl)).setBackgroundColor(color);
    }

    ImageView getRightButton() {
        // Returns null while the layout has no such view, for example on a restored page before
        // the activity has set its content view.
        return (ImageView) activity.findViewById(R.id.privacy_title_right_btn);
    }

    void showLoading() {
        // Progress shows only when the activity is a PrivacyCallHost. For any other activity these
        // calls do nothing.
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
