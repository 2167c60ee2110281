package com.rensaza.phone.main;

import com.rensaza.phone.cloud.CloudCallInfo;
import com.rensaza.phone.request.FloatRequest;

/**
 * Brings what is known of ContactDetailActivity's number (its type, tag and name, from the user's
 * own tags or the server) to the screen on its UI thread.
 */
class DetailInfoCallback implements FloatRequest.Callback {
    private final ContactDetailActivity activity;

    DetailInfoCallback(ContactDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(final CloudCallInfo info) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                if (info != null) {
                    activity.tagType = info.type;
                    activity.presetTag = info.tag;
                    activity.displayName = info.name;
                }
                activity.updateViews();
            }
        });
    }
}
