package com.renrelix.numdetail;

/**
 * Shows the ask view for the check type just loaded; with fourceall the whole page is shown again.
 */
class CheckTypeLoadedTask implements Runnable {
    private final NumSearchDetailActivity activity;
    private final boolean fourceall;

    CheckTypeLoadedTask(NumSearchDetailActivity activity, boolean fourceall) {
        this.activity = activity;
        this.fourceall = fourceall;
    }

    @Override
    public void run() {
        if (activity.isFinishing() || activity.searchInfo == null) {
            return;
        }
        if (fourceall) {
            activity.refreshBaseInfo();
        }
        activity.askView.setInfo(activity.checkType);
    }
}
