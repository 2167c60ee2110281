package com.renrelix.ad.loader;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the ad SDK's loader (ads are outside code). Plain: loading finds no ad, so the ad
 * view it gives is an empty view that stays hidden. Only the members the app calls.
 */
public class AdLoader implements AdHolder {

    private final Context context;
    private final int placementId;
    private View adView;

    public AdLoader(Context context, int placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    @Override
    public void load() {
    }

    @Override
    public void prepareShow() {
    }

    @Override
    public View getAdView() {
        if (adView == null) {
            adView = new View(context);
            adView.setVisibility(View.GONE);
        }
        return adView;
    }

    @Override
    public void destroy(int reason) {
        adView = null;
    }

    public void release(int reason) {
        destroy(reason);
    }
}
