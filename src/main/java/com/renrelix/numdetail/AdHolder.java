package com.renrelix.numdetail;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.renrelix.ad.loader.AdLoader;

/**
 * The number page's ad place in the call log list; it shows the ad the loader gives.
 */
class AdHolder extends NumDetailHolder<View> implements CalllogPlayListener {
    private static final int AD_ID = 136221;

    private final Activity activity;
    AdLoader adLoader;

    AdHolder(View view, Activity activity) {
        super(view);
        this.activity = activity;
    }

    void showAd() {
        // The loader is made once and reused on later calls.
        if (adLoader == null) {
            adLoader = new AdLoader(activity, AD_ID);
        }
        adLoader.load();
        adLoader.prepareShow();
        View adView = adLoader.getAdView();
        ViewGroup container = (ViewGroup) view;
        // Earlier ad views are removed, so only one is shown.
        container.removeAllViews();
        container.addView(adView);
        // The ad place is shown or hidden as the ad view is.
        view.setVisibility(adView.getVisibility());
    }
}
