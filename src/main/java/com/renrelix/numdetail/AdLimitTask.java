package com.renrelix.numdetail;

/**
 * Shows the search page's ad once the page has been opened more often than the ad limit.
 */
class AdLimitTask implements Runnable {
    private final NumSearchDetailActivity activity;

    AdLimitTask(NumSearchDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The page may have closed before this runs. In that case nothing is changed.
                if (activity.isFinishing()) {
                    return;
                }
                activity.adLoaded = true;
                activity.refreshAd();
            }
        });
    }
}
