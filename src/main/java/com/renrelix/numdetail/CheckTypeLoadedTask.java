package com.renrelix.numdetail;

/**
 * Shows the ask view for the check type just loaded; with forceAll the whole page is shown again.
 */
class CheckTypeLoadedTask implements Runnable {
    private final NumSearchDetailActivity activity;
    private final boolean forceAll;

    CheckTypeLoadedTask(NumSearchDetailActivity activity, boolean forceAll) {
        this.activity = activity;
        this.forceAll = forceAll;
    }

    @Override
    public void run() {
        // Posted work can run after the page starts closing or before a search is loaded; in
        // either case nothing is shown.
        if (activity.isFinishing() || activity.searchInfo == null) {
            return;
        }
        if (forceAll) {
            activity.refreshBaseInfo();
        }
        activity.askView.setInfo(activity.checkType);
    }
}
