package com.renrelix.numdetail;

import com.renrelix.util.StringUtil;

/**
 * Reloads what the number page shows of its numbers after the app's number data changed.
 */
class DbChangeRunnable implements Runnable {
    private final NumberDetailActivity activity;

    DbChangeRunnable(NumberDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // phoneNumbers must hold at least one element; if the first is blank, nothing is reloaded.
        if (activity.isFinishing() || StringUtil.isBlank(activity.phoneNumbers[0])) {
            return;
        }
        activity.presenter.queryCallHistory(activity.phoneNumbers);
    }
}
